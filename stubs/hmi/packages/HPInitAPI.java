// Stand-in for the native engine's init structs and init callbacks (engine can't be had).
package hmi.packages;

public class HPInitAPI {
    public interface HPOnInitProgressInterface {
        void OnInitProgress(int eProgress, Object pSysEnv, Object pParams);
    }

    public interface HPOnInitTaskInterface {
        int OnInitTask(int eTask, Object pSysEnv, Object pParams);
    }

    public static class HPFilePath {
        public String sMap, sParams, sTTS, sLocParams, sWaveTemp;
    }

    public static class HPInitParams {
        public short iScreenWidth, iScreenHeight, iFBWidth, iFBHeight;
        public int iScreenColorDepth, b6FBColorDepth, lMapPoolSize, lSizeOfDetailRouteBuff, ulMinOfMsg;
        public int iMaxOfAddressBookItems, iMaxOfAddressBookGroups, iMaxGroupOfItem, iMaxOfHistoryTrackItems;
        public int iMaxOfOffenUsedItems, iMaxOfHistoryPositionItems, iMaxOfCustomCameraItems;
        public int iMaxOfRpAvoided, iMaxOfRpJamLinks, iMaxOfRpPassed, iMaxOfRpRS, iNumOfRpRSPerPage;
        public boolean blSingleThread, blOnline, blIgnore3DCityImageFile, blMultiRoute, blMRDynamicMem;
        public boolean blSupportedDepth, blTMC, blKTmc, blKCloud;
        public String sDeviceID, sLicense;
    }
}
