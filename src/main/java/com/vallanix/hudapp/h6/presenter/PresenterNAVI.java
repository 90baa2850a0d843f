/*
 * Single shared instance that relays phone navigation data to the HUD through one ModelBtSpp. It
 * covers navigation on/off, status, turn advice, speed, limits, special roads, service areas, the
 * remaining trip, road names, GPS, cruise and off-route state, junction images, the destination
 * and POIs. Each update passes its arguments on unchanged, and every update except POI sending
 * carries naviType. getInstance is synchronized, so concurrent first calls still build only one
 * instance.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;

/**
 * PresenterNAVI，导航
 *
 */
public class PresenterNAVI {
    /**
     * Static, but set only by the private constructor, so it stays null until getInstance is first
     * called.
     */
    private static ModelBtSpp mModel = null;
    private static PresenterNAVI sInstance = null;
    private PresenterNAVI(Context vContext) {
        mModel = new ModelBtSpp(vContext);
    }
    /**
     * The context from the first call builds the model; contexts passed later are ignored.
     */
    public static synchronized PresenterNAVI getInstance(Context vContext) {
        if (sInstance == null) {
            sInstance = new PresenterNAVI(vContext);
        }
        return sInstance;
    }
    //手机导航开关，总状态控制协议
    public void openInnerNavi() {
        mModel.InnerNaviSwitch(true);
    }
    public void closeInnerNavi() {
        mModel.InnerNaviSwitch(false);
    }
    //手机导航状态更新消息
    public void NaviStatusUpdate(int naviType, int naviStatus) {
        mModel.hudNaviStatusUpdate(naviType, naviStatus);
    }
    //手机导航提示信息更新消息
    public void NaviTurnAdviseUpdate(int naviType, int turnAdvise, int distance, String nextRoadName) {
        mModel.hudNaviTurnAdviseUpdate(naviType, turnAdvise, distance, nextRoadName);
    }
    //手机导航速度更新消息
    public void NaviSpeedUpdate(int naviType, int speed) {
        mModel.hudNaviSpeedUpdate(naviType, speed);
    }
    //手机导航特殊路线更新 (SpecialInfo)
    public void NaviSpecialRoadUpdate(int naviType, int specialInfo, int distance) {
        mModel.hudNaviSpecialRoadUpdate(naviType, specialInfo, distance);
    }
    //手机导航限制速度（LimitInfo）
    public void NaviLimitSpeedUpdate(int naviType, int nextDistance, int limitSpeed) {
        mModel.hudNaviLimitSpeedUpdate(naviType, nextDistance, limitSpeed);
    }
    //手机导航服务区信息更新
    public void NaviServiceAreaChangeUpdate(int naviType, int distance, String serviceAreaName) {
        mModel.hudNaviServiceAreaChangeUpdate(naviType, distance, serviceAreaName);
    }
    //手机导航剩余行车信息更新
    public void NaviRemainInfoUpdate(int naviType, int remainDistance, int remainSecond) {
        mModel.hudNaviRemainInfoUpdate(naviType, remainDistance, remainSecond);
    }
    //手机导航当前道路名称更新
    public void NaviCurrentRoadUpdate(int naviType, String currentRoadName) {
        mModel.hudNaviCurrentRoadUpdate(naviType, currentRoadName);
    }
    //手机导航GPS状态更新
    public void NaviGpsStatusUpdate(int naviType, int isGpsOn) {
        mModel.hudNaviGpsStatusUpdate(naviType, isGpsOn);
    }
    //巡航状态更新
    public void NaviCruiseStatusUpdate(int naviType, int cruiseStatus) {
        mModel.hudNaviCruiseStatusUpdate(naviType, cruiseStatus);
    }
    //车机偏航状态更新
    public void NaviRouteYawingUpdate(int naviType, int yawingStatus) {
        mModel.hudNaviRouteYawingUpdate(naviType, yawingStatus);
    }
    //手机导航路口放大图数据
    public void NaviRoadEnlargedUpdate(int naviType,int index,Byte data[]) {
        mModel.hudNaviRoadEnlargedUpdate(naviType,index,data);
    }
    //目的地设置消息
    public void NaviDestSetUpdate(int naviType, double longitude, double latitude, String description) {
        mModel.hudNaviDestSetUpdate(naviType, longitude, latitude, description);
    }

    //发送POI消息
    public void NaviPoiSend(byte currentIndex, byte totalMessageCount, double longitude, double latitude, int distance, String name, String address) {
        mModel.NaviPoiSend(currentIndex, totalMessageCount, longitude, latitude, distance, name, address);
    }
}
