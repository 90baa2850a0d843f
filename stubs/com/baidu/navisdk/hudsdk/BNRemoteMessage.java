// Stand-in for the Baidu navigation app's HUD SDK (a link to another app, can't be had): the messages that app sends.
package com.baidu.navisdk.hudsdk;

/**
 * Plain holders whose public fields a test or the start point sets by hand before passing them to
 * BNRemoteVistor.send, since no navigation app sends or fills them here.
 */
public class BNRemoteMessage {
    public static class BNRGAuthSuccess {
        public String serverVersion;

        public String getServerVersion() {
            return serverVersion;
        }
    }

    public static class BNRGManeuver {
        public String maneuverName;
        public int maneuverDistance;
        public String nextRoadName;

        public String getManeuverName() {
            return maneuverName;
        }

        public int getManeuverDistance() {
            return maneuverDistance;
        }

        public String getNextRoadName() {
            return nextRoadName;
        }
    }

    public static class BNRGServiceArea {
        public String serviceAreaName;
        public int serviceAreaDistance;

        public String getServiceAreaName() {
            return serviceAreaName;
        }

        public int getServiceAreaDistance() {
            return serviceAreaDistance;
        }
    }

    public static class BNRGAssistant {
        public int assistantDistance;
        public int assistantType;

        public int getAssistantDistance() {
            return assistantDistance;
        }

        public int getAssistantType() {
            return assistantType;
        }
    }

    public static class BNRGRemainInfo {
        public int remainDistance;
        public int remainTime;

        public int getRemainDistance() {
            return remainDistance;
        }

        public int getRemainTime() {
            return remainTime;
        }
    }

    public static class BNRGCurrentRoad {
        public String currentRoadName;

        public String getCurrentRoadName() {
            return currentRoadName;
        }
    }

    public static class BNRGNextRoad {
        public String nextRoadName;

        public String getNextRoadName() {
            return nextRoadName;
        }
    }

    public static class BNRGGPSLost {
    }

    public static class BNRGGPSNormal {
    }

    public static class BNRGNaviStart {
    }

    public static class BNRGNaviEnd {
    }

    public static class BNRGCruiseStart {
    }

    public static class BNRGCruiseEnd {
    }

    public static class BNRGRPYawing {
    }

    public static class BNRGRPYawComplete {
    }

    public static class BNEnlargeRoad {
    }

    public static class BNRGCarInfo {
    }

    public static class BNRGCarFreeStatus {
    }

    public static class BNRGCarTunelInfo {
    }

    public static class BNRGDestInfo {
    }

    public static class BNRGRouteInfo {
    }

    public static class BNRGCurShapeIndexUpdate {
    }

    public static class BNRGNearByCameraInfo {
    }
}
