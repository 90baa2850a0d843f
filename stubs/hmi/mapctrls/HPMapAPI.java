// Stand-in for the native engine's map settings structs (engine can't be had): plain holders.
package hmi.mapctrls;

import hmi.packages.HPDefine;

public class HPMapAPI {
    public static class HPMapBeforeInit {
        public int uiHDPI, uiVDPI, lJuncViewScale, iMaxOfNotDisMapLabelPoi, sugArrowSpaceDis, slaveSugArrowSpaceDis;
        public int ucNormalTextSizeOffsetIn3D, ucFarTextSizeOffsetIn3D, b2DisplayPOIPicSize, eDisplayMetroPolygon;
        public int eMapBGMode, eLabelingType;
        public float fScaling;
        public Object lpNotDisMapLabelPoi;
        public boolean blUnselectedRouteTmc;
    }

    public static class HPMapSysSettings {
        public int b5HWScaleIndex;
        public boolean blHighWayScale, blFullScreenJV, blResetCenter, blZoomNormalJV, blSyncScale;
        public String uiDefaultName;
        private final HPDefine.HPWPoint defaultPos = new HPDefine.HPWPoint();
        public HPDefine.HPWPoint getDefaultPos() { return defaultPos; }
    }

    public static class HPMapUserSettings {
        public int eJVASMode, eCursorMode, b5StartHourOfDay, b6StartMinuteOfDay, b5EndHourOfDay, b6EndMinuteOfDay;
        public int b5ScaleIndex, b5ScaleIndexOf3D, b9Direction, eDisplayRouteMode;
        public short eViewMode, eRenderMode;
        public boolean blDisplayJV, blDynamicRoadName;
        private final HPDefine.HPWPoint wpCurrentCenter = new HPDefine.HPWPoint();
        public HPDefine.HPWPoint getWpCurrentCenter() { return wpCurrentCenter; }
    }

    public static class HPMapDisCtrl {
        public boolean blDepthBuffer, blDisableARoad, blDynamicRoadName, blNewLookDownAngle, blOffenUsed, blUse2DRender;
        public int blOGLIconSametoLabel, eAddrBDisMode, eDisplayMetroMode, eDrawOneWayRoadArrow, eIconScalesSwitch;
        public byte eDisplayPinIcon, exPoiRectPoints;
        public float fIconHeightScales, fIconWidthScales;
        public int floorHeightCM, lBuildingMaxScaleValue, lTilePngMinScaleValue, ucMaxRoadNameLenIn3D;
        public int ucNumOfSacleTable, ucNumOfSacleTableBirdView, ucShadowAlpha;
        public short iNumOfNoDisplayRoadLayer;
        public int[] lpMapScaleTable, lpMapScaleTableBirdview, lpNoDisplayRoadLayer;
        public float[] pfZLevelHeight;
    }

    public static class HPMapCurrentSettings {
        public int b5ScaleIndex, eViewMode, eGDJVType;
        public boolean blDisplayJV;
    }

    public static class HPMapScreenSettings {
        public int iFieldOfView, lSkyHeight;
        public short iLookDownAngle;
        private final HPDefine.HPLRect master = new HPDefine.HPLRect(), slave = new HPDefine.HPLRect();
        private final HPDefine.HPPoint msCenter = new HPDefine.HPPoint(), seCenter = new HPDefine.HPPoint();
        public HPDefine.HPLRect getMaster() { return master; }
        public HPDefine.HPLRect getSlave() { return slave; }
        public HPDefine.HPPoint getMsCenter() { return msCenter; }
        public HPDefine.HPPoint getSeCenter() { return seCenter; }
    }

    public static class HPMapCoordinateTransformation {
        public boolean blDay;
        public int iFieldOfView, lSacleValue, lSkyHeight;
        public short iLookDownAngle, iRotationAngle, eViewMode;
        private final HPDefine.HPLRect sRect = new HPDefine.HPLRect();
        private final HPDefine.HPPoint sCenter = new HPDefine.HPPoint();
        private final HPDefine.HPWPoint wCenter = new HPDefine.HPWPoint();
        public void setSRect(HPDefine.HPLRect r) { if (r != null) { sRect.left = r.left; sRect.top = r.top; sRect.right = r.right; sRect.bottom = r.bottom; } }
        public void setSCenter(HPDefine.HPPoint p) { if (p != null) { sCenter.x = p.x; sCenter.y = p.y; } }
        public void setWCenter(HPDefine.HPWPoint p) { if (p != null) { wCenter.x = p.x; wCenter.y = p.y; } }
        HPDefine.HPLRect getSRect() { return sRect; }
        HPDefine.HPPoint getSCenter() { return sCenter; }
        HPDefine.HPWPoint getWCenter() { return wCenter; }
    }

    public static class HPMapCarIconInfo {
        public int iCarDir;
        private final HPDefine.HPPoint carPoint = new HPDefine.HPPoint();
        public HPDefine.HPPoint getCarPoint() { return carPoint; }
    }

    public static class HPMapTips {
        public String uiRoad;
    }

    public static class HPMdPoiLabel {
        public String wstrName;
        private final HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        public HPDefine.HPWPoint getPoint() { return point; }
    }
}
