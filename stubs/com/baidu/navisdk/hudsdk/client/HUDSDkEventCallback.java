// Stand-in for the Baidu navigation app's HUD SDK (a link to another app, can't be had): link and route-guidance callbacks.
package com.baidu.navisdk.hudsdk.client;

import com.baidu.navisdk.hudsdk.BNRemoteMessage;

public interface HUDSDkEventCallback {
    interface OnConnectCallback {
        void onConnected();

        void onReConnected();

        void onClose(int ec, String reason);

        void onAuth(BNRemoteMessage.BNRGAuthSuccess authSuccess);

        void onStartLBSAuth();

        void onEndLBSAuth(int res, String message);
    }

    interface OnRGInfoEventCallback {
        void onManeuver(BNRemoteMessage.BNRGManeuver msg);

        void onServiceArea(BNRemoteMessage.BNRGServiceArea msg);

        void onAssistant(BNRemoteMessage.BNRGAssistant msg);

        void onRemainInfo(BNRemoteMessage.BNRGRemainInfo msg);

        void onCurrentRoad(BNRemoteMessage.BNRGCurrentRoad msg);

        void onNextRoad(BNRemoteMessage.BNRGNextRoad msg);

        void onGPSLost(BNRemoteMessage.BNRGGPSLost msg);

        void onGPSNormal(BNRemoteMessage.BNRGGPSNormal msg);

        void onNaviStart(BNRemoteMessage.BNRGNaviStart msg);

        void onNaviEnd(BNRemoteMessage.BNRGNaviEnd msg);

        void onCruiseStart(BNRemoteMessage.BNRGCruiseStart msg);

        void onCruiseEnd(BNRemoteMessage.BNRGCruiseEnd msg);

        void onRoutePlanYawing(BNRemoteMessage.BNRGRPYawing msg);

        void onRoutePlanYawComplete(BNRemoteMessage.BNRGRPYawComplete msg);

        void onEnlargeRoad(BNRemoteMessage.BNEnlargeRoad msg);

        void onCarInfo(BNRemoteMessage.BNRGCarInfo msg);

        void onCarFreeStatus(BNRemoteMessage.BNRGCarFreeStatus msg);

        void onCarTunelInfo(BNRemoteMessage.BNRGCarTunelInfo msg);

        void onDestInfo(BNRemoteMessage.BNRGDestInfo msg);

        void onRouteInfo(BNRemoteMessage.BNRGRouteInfo msg);

        void onCurShapeIndexUpdate(BNRemoteMessage.BNRGCurShapeIndexUpdate msg);

        void onNearByCamera(BNRemoteMessage.BNRGNearByCameraInfo msg);
    }
}
