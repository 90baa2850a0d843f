// Stand-in for the native engine's OS-abstraction structs (can't be had): plain holders.
package hmi.packages;

public class HPOSALDefine {
    public static class CNV_GL_NODISLAYERID {
        public short numOfLayerId;
        private final int[] layerId = new int[64];
        public int[] getLayerId() { return layerId; }
    }

    public static class HPManifestInfo {
        public String strMapVersion2, strISBN, strCheckVersion, strProduction, strPublish;
    }

    public static class HPTruckSetting {
        public int iHeight, iWidth, uiLicenseNumberType;
        public short iWeight;
    }

    public static class NaviMdRPRoadTmcStateItem { }
}
