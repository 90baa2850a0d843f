package com.belbetra.nv.route.entity;

import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPRoutePlanAPI.HPRPErrorInfo;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.ArrayList;

/**
 * 路线规划参数
 * 
 */
public class RoutePlanParam {

	private HPRPPosition start; // 起点
	private HPRPPosition destination; // 终点
	private ArrayList<HPRPPosition> passPoints; // 途经点
	private ArrayList<HPRPPosition> avoidPoints; // 避让点
	private int planMode; // 规划方式
	private int planNetMode; // 指定规划离在线
	private boolean recoverLastRoute; // 恢复上次的路线
	private int planOption; // 规划选项
	private HPRPErrorInfo errorInfo; // 规划错误信息

	private HPTruckSetting truckSetting; // 货车设置
	private boolean truckSettingEnabled; // 是否开启货车
	private boolean weightJoinCal = true; // 货车重量是否参与路线计算

	/**
	 * Every field is non-null except truckSetting, so the getters return usable empty defaults
	 * until a setter replaces them.
	 */
	public RoutePlanParam() {
		start = new HPRPPosition();
		destination = new HPRPPosition();
		passPoints = new ArrayList<HPRPPosition>();
		avoidPoints = new ArrayList<HPRPPosition>();
		planMode = 1;
		planNetMode = 3;
		recoverLastRoute = false; // 默认false
		planOption = 0;
		errorInfo = new HPRPErrorInfo();
		
		truckSetting = null;
		truckSettingEnabled = false;
	}

	public boolean isRecoverLastRoute() {
		return recoverLastRoute;
	}

	public void setRecoverLastRoute(boolean isRecoverLastRoute) {
		this.recoverLastRoute = isRecoverLastRoute;
	}

	/**
	 * @return the start
	 */
	public HPRPPosition getStart() {
		return start;
	}

	/**
	 * @return the destination
	 */
	public HPRPPosition getDestination() {
		return destination;
	}

	/**
	 * @return the passPoints
	 */
	public ArrayList<HPRPPosition> getPassPoints() {
		return passPoints;
	}

	/**
	 * @return the avoidPoints
	 */
	public ArrayList<HPRPPosition> getAvoidPoints() {
		return avoidPoints;
	}

	/**
	 * @return the planMode
	 */
	public int getPlanMode() {
		return planMode;
	}

	/**
	 * @return the planNetMode
	 */
	public int getPlanNetMode() {
		return planNetMode;
	}

	/**
	 * @return the planOption
	 */
	public int getPlanOption() {
		return planOption;
	}

	public HPRPErrorInfo getErrorInfo() {
		return errorInfo;
	}

	/**
	 * @return the truckSetting
	 */
	public HPTruckSetting getTruckSetting() {
		return truckSetting;
	}

	public boolean isTruckSettingEnabled() {
		return truckSettingEnabled;
	}

	public boolean isWeightJoinCal() {
		return weightJoinCal;
	}

	public void setWeightJoinCal(boolean weightJoinCal) {
		this.weightJoinCal = weightJoinCal;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(HPRPPosition start) {
		this.start = start;
	}

	/**
	 * @param destination the destination to set
	 */
	public void setDestination(HPRPPosition destination) {
		this.destination = destination;
	}

	/**
	 * @param passLst the passPoints to set
	 */
	public void setPassPoints(ArrayList<HPRPPosition> passLst) {
		this.passPoints = passLst;
	}

	/**
	 * @param avoidLst the avoidPoints to set
	 */
	public void setAvoidPoints(ArrayList<HPRPPosition> avoidLst) {
		this.avoidPoints = avoidLst;
	}

	/**
	 * @param planMode the planMode to set
	 */
	public void setPlanMode(int planMode) {
		this.planMode = planMode;
	}

	/**
	 * @param planNetMode the planNetMode to set
	 */
	public void setPlanNetMode(int planNetMode) {
		this.planNetMode = planNetMode;
	}

	/**
	 * @param planOption the planOption to set
	 */
	public void setPlanOption(int planOption) {
		this.planOption = planOption;
	}

	/**
	 * @param truckSetting the truckSetting to set
	 */
	public void setTruckSetting(HPTruckSetting truckSetting) {
		this.truckSetting = truckSetting;
	}

}
