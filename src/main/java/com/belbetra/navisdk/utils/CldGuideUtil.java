/*
 * Turns one guidance snapshot (HPGDInfo, with the junction view from getJv and its pins) into what
 * a navigation screen draws. That covers maneuver icons, distance and road-name captions as styled
 * spans, remaining distance and time, lane pictures, progress, safety and camera icon IDs, and
 * service-area pin lists. Most methods treat pin 0 as the next maneuver and fall back to the
 * route's remaining distance when no pins are listed. Two static fields are shared by all callers:
 * hudMode, set through setHud, and glintFrame, which drawNormalDirection advances. Image numbers
 * are IDs resolved through CldNaviSdkUtils.getDrawableByID.
 */
package com.belbetra.navisdk.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.CldLocator.GPSInfo;
import com.belbetra.nv.route.CldRoute;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CldGuideUtil {
	/**
	 * A value of -1 means the blink condition is off. From 0 upward it counts consecutive
	 * drawNormalDirection calls in which checkGlintTip held, and its parity picks which of two
	 * icons is shown.
	 */
	private static int glintFrame =-1;// 顺行闪烁帧数
	/**
	 * When true, fromateDis and getNextCrossDistance drop the space before units and before the
	 * "后" suffix. getNextCrossDistance then adds no spans, and getNextCrossRoadName deletes the
	 * leading prompt word instead of colouring it.
	 */
	private static boolean hudMode;

	/**
	 * The counter changes only inside drawNormalDirection, so this reflects the most recent call
	 * to that method.
	 */
	public static int getPlayGlintFrameCount() {
		return glintFrame;
	}
	/**
	 * Builds the next-maneuver icon and advances the blink counter, so each call is one animation
	 * step. Returns null when there is no locator API or no junction view.
	 */
	public static Drawable drawNormalDirection(HPGDInfo in_pGDInfo) {

		HPGDJV jvInfo = in_pGDInfo.getJv();
		HPLocAPI locApi=CldNvBaseEnv.getHpSysEnv().getLocAPI();
		int limgID;
		Drawable ret=null;
		if(locApi==null||jvInfo==null){
			return ret;
		}
        boolean isHighWay = locApi.isHighWay();
        // While the condition stays true across calls the counter steps 0, 1, 2 and so on. The
        // first call where it is false resets it to -1, so the sequence restarts from 0 next time.
        if (checkGlintTip(in_pGDInfo)){
        	if(-1==glintFrame){
        		glintFrame = 0;
        	}else {
        		glintFrame++;
        	}
        }else{
        	glintFrame = -1;
        }
		// The base icon is overridden in order, so the last matching rule wins: a highway forces
		// 9660, and then an empty pin list, or a first pin of special type 1 or 2, forces 9730.
		limgID = getNormalDrectionPic(jvInfo.eDirection); 
		if (isHighWay) {
			limgID = 9660;
		}
		if (jvInfo.ucNumber > 0) {
			HPGDPinInfo nextPoit = jvInfo.getPinInfo(0);
			int spGpType = nextPoit.eSPGPType;
			if (spGpType == 1) {
				limgID = 9730;
			} else if (spGpType == 2) {
				limgID = 9730;
			}
		}else{
			limgID = 9730;
		}
		// While blinking, even frames use status 0 and odd frames status 1. For directions 1 to 6
		// the status-1 image equals what getNormalDrectionPic returns, so the icon alternates
		// between a variant and the plain arrow. For example, direction 2 gives 9800 on frame 0
		// and 9700 on frame 1.
		if(-1!=glintFrame){
			boolean isEvenNum;
			if (glintFrame % 2 == 0) {
				isEvenNum = true;
			} else {
				isEvenNum = false;
			}
			ret = CldNaviSdkUtils.getDrawableByID(getNormalGlintDrectionPic(jvInfo.eDirection, isEvenNum ? 0 : 1));
		}else{
			ret = CldNaviSdkUtils.getDrawableByID(limgID);
		}
		return ret;
	}
	
	/**
	 *顺行图标
	 * @param in_pGDInfo
	 * @return
	 */
	private static boolean checkGlintTip(HPGDInfo in_pGDInfo){
		// Blinking needs all of the following: at least one pin, and the first pin not of special
		// type 1 or 2. It must be at most 50 from the next point, with either a GPS fix and
		// average speed above 5 or emulated navigation. The direction must also be other than 0
		// and 7. With no pins the result is false.
		boolean isGlint;
		HPGDJV jvInfo = in_pGDInfo.getJv();
		if (jvInfo.ucNumber > 0) {
			HPGDPinInfo nextPoit = jvInfo.getPinInfo(0);
			int spGpType = nextPoit.eSPGPType;
			GPSInfo gpsInfo = CldLocator.getGpsInfo();
			isGlint = nextPoit != null
			  		&& spGpType != 1
			  		&& spGpType != 2
					&& nextPoit.lRemLength <= 50
					&& ((CldLocator.hasGpsFix() && gpsInfo != null && gpsInfo.dAvgSpeed > 5) || CldGuideRecord.getInStance().isNaviEmulate())
					&& jvInfo.eDirection != 7 && jvInfo.eDirection != 0;
		} else {
			isGlint = false;
		}
        return isGlint;
	}
	
	
    
	/**
	 * 设置hud模式
	 * @param hud
	 */
	public static void setHud(boolean hud) {
		// The field is static, so every caller of the caption methods sees the latest value;
		// setting it for one display changes the text built for all others.
		hudMode=hud;
	}
	
	
	
	/**
	 * Distance caption for the next maneuver: the remaining length to pin 0, or the route's
	 * remaining distance when there are no pins, formatted by fromateDis. A null junction view
	 * yields an empty builder.
	 */
	public static SpannableStringBuilder getNextCrossDistance(HPGDInfo gdInfo) {
		HPGDJV jvInfo = gdInfo.getJv();
		if (jvInfo == null) {
			return new SpannableStringBuilder("");
		}
		int lDis = 0;
		if (jvInfo.ucNumber <= 0) {
			lDis = gdInfo.lRemDistance;
		} else {
			lDis = jvInfo.getPinInfo(0).lRemLength;
		}
		// A zero or negative distance is shown as 1, so the caption reads "1米" rather than "0米" or
		// a negative number.
		if(lDis<=0){
			lDis=1;
		}
		
		String strDis = fromateDis(lDis);
		// The "后" suffix is left off when getNextEnterTip chooses "沿", which happens when the next
		// target is more than 500 away; that method is evaluated again here to decide.
		if (!getNextEnterTip(gdInfo).startsWith("沿")) {
			strDis += hudMode?"后":" 后";
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(strDis);
		
		if (!hudMode ) {
			// Only the suffix is sized and coloured; the span starts at the "后" character, so the
			// space before it in non-HUD mode stays unstyled. The true flag makes sizes dip.
			// Portrait uses 20; landscape uses 28 when a junction view is displayed with eType 3,
			// 18 for other displayed types and 20 when none is displayed.
			if(strDis.endsWith("后")){
				AbsoluteSizeSpan textSize;
				ForegroundColorSpan textColor;
				if (CldModeUtils.isPortraitScreen()) {
					textSize = new AbsoluteSizeSpan(20, true);
					textColor = new ForegroundColorSpan(Color.parseColor("#b8e2d5"));
				} else {
					if(CldGuide.isDisplayJV()){
						if (jvInfo.eType == 3) {
							textSize = new AbsoluteSizeSpan(28, true);
							textColor = new ForegroundColorSpan(Color.parseColor("#8996a2"));
						} else {
							textSize = new AbsoluteSizeSpan(18, true);
							textColor = new ForegroundColorSpan(Color.parseColor("#8996a2"));
						}
					}else{
						textSize = new AbsoluteSizeSpan(20, true);
						textColor = new ForegroundColorSpan(Color.parseColor("#8996a2"));
					}
				}
				ssb.setSpan(textSize, strDis.indexOf("后"), strDis.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(textColor, strDis.indexOf("后"), strDis.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}
	
	/**
	 * Formats metres: below 1000 as whole metres, below 1,000,000 as kilometres with one truncated
	 * decimal, otherwise whole kilometres. For example, 12345 gives iInt 12 and iDec 345/100 = 3,
	 * so "12.3公里"; 2050 gives "2.0公里"; 999 gives "999米"; 1,500,000 gives "1500公里". HUD mode puts a
	 * space before the unit.
	 */
	private static String fromateDis(int in_iDis) {
		String strUnit = hudMode?" 公里":"公里";
		int iInt = in_iDis / 1000;
		int iDec = in_iDis % 1000;
		String strDis = "";
		if (iInt >= 1000) {
			strDis = String.format("%d%s", iInt, strUnit);
		} else if (iInt >= 10) {
			iDec = iDec / 100;
			strDis = String.format("%d.%d%s", iInt, iDec, strUnit);
		} else if (iInt >= 1) {
			iDec = iDec / 100;
			strDis = String.format("%d.%d%s", iInt, iDec, strUnit);
		} else {
			strUnit = hudMode?" 米":"米";
			strDis = String.format("%d%s", iDec, strUnit);
		}
		return strDis;
	}
	
	/**
	 * Picks the prompt word placed before the road name. For special pin types 1 and 2, or when
	 * there are no pins, only distance matters: more than 500 gives "沿", otherwise "到达". Other
	 * pins give "往" when the pin has a direction name, "经过" for view types 14 and 15, else "进入".
	 * The junction view must be non-null.
	 */
	public static String getNextEnterTip(HPGDInfo in_pGDInfo) {
		String s = "进入";
		HPGDJV jvInfo = in_pGDInfo.getJv();
		if (jvInfo.ucNumber > 0) {
			HPGDPinInfo nextPoit = jvInfo.getPinInfo(0);
			int spGpType = nextPoit.eSPGPType;
			if (spGpType == 1) {
				if (nextPoit.lRemLength > 500) {
					s = "沿";
				} else {
					s = "到达";
				}
			} else if (spGpType == 2) {
				if (nextPoit.lRemLength > 500) {
					s = "沿";
				} else {
					s = "到达";
				}
			} else if (nextPoit.blDirectionName > 0) {
				s = "往";
			} else {
				if (jvInfo.eType == 14 || jvInfo.eType == 15) {
					s = "经过";
				} 
				 else {
					s=  "进入";
				}
			}

		} else {
			if (in_pGDInfo.lRemDistance > 500) {
				s = "沿";
			} else {
				s = "到达";
			}
		}
		return s;
	}

	/**
	 * Builds the road caption as prompt word plus target, then colours or strips the prompt. It
	 * branches on pin 0's special type; with no pins it uses the literal "当前道路" or the route
	 * destination's name.
	 */
	public static SpannableStringBuilder getNextCrossRoadName(HPGDInfo gdInfo) {
		HPGDJV jvInfo = gdInfo.getJv();
		String result = "";
		String sNextTip = getNextEnterTip(gdInfo);
		if (jvInfo.ucNumber > 0) {
			HPGDPinInfo nextPin = jvInfo.getPinInfo(0);
			String uiName1 = nextPin.uiName1;
			String uiName2 = nextPin.uiName2;
			String roadNo = nextPin.uiRoadNo;
			int spGpType = nextPin.eSPGPType;
			if (spGpType == 1) {
				// For type 1 with a distant target, the road name comes from the map view's tips.
				// "当前道路" is used when the tips or their road name are missing; near targets use
				// the pin's first name.
				if (sNextTip.startsWith("沿")) {
					HPMapAPI.HPMapTips mapTips = CldNvBaseEnv.getHpSysEnv().getMapView()
							.getTips(false);
					if (mapTips != null) {
						String sRoad = mapTips.uiRoad;
						if (sRoad != null && sRoad.length() > 0) {
							result = sNextTip + sRoad;
						} else {
							result = sNextTip + "当前道路";
						}
					} else {
						result = sNextTip  + "当前道路";
					}
				} else {
					result = sNextTip + uiName1;
				}
			} else if (spGpType == 2) {
				if (sNextTip.startsWith("沿")) {
					result = sNextTip + "当前道路";
				} else {
					result = sNextTip + uiName1;
				}
			} else {
				// For ordinary pins, two names are joined as "name1;name2". A single name farther
				// than 5000 stands alone; closer, the road number is prefixed unless its second
				// character equals the name's first character. For example, roadNo "X1" with a
				// name starting "1" drops the number. A pin with no first name gives "当前道路" or
				// "岔路口".
				if (!TextUtils.isEmpty(uiName1)) {
					if (!TextUtils.isEmpty(uiName2)) {
						result = sNextTip + " " + uiName1 + ";" + uiName2;

					} else {
						if (nextPin.lRemLength > 5000) {
							result = sNextTip + uiName1;
						} else {
							String sRoadNo = null;
							if (!TextUtils.isEmpty(roadNo)) {
								if (roadNo.length() > 1
										&& roadNo.charAt(1) == uiName1
												.charAt(0)) {
									sRoadNo = null;
								} else {
									sRoadNo = roadNo;
								}
							}
							result = sNextTip + " "
									+ (TextUtils.isEmpty(sRoadNo) ? "" : sRoadNo)
									+ uiName1;
						}
					}
					// The " 方向" suffix is added whenever the pin has a direction name, and later
					// gets its own colour span.
					if (nextPin.blDirectionName > 0) {
						result += " 方向";
					}
				} else {
					if (sNextTip.startsWith("沿")) {
						result = sNextTip + " " + "当前道路";
					} else {
						result = sNextTip + " " + "岔路口";
					}

				}
			}

		} else {
			if (sNextTip.startsWith("沿")) {
				result = sNextTip + " " + "当前道路";
			} else {

				result = sNextTip + " "
						+ CldRoute.getDestination().uiName;
			}
		}
		
		// Decides how many leading characters form the prompt. "经过" matches none of the tests and
		// keeps the "进入" default; both are two characters, so the span or deletion still covers
		// exactly the prompt.
		String specileStr="进入";
		if (result.startsWith("沿")) {
			specileStr="沿";
		}else if (result.startsWith("往")) {
			specileStr="往";
		}else if (result.startsWith("进入")) {
			specileStr="进入";
		}else if (result.startsWith("到达")) {
			specileStr="到达";
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(result);
		// In HUD mode the prompt is deleted, leaving any separating space at the start of the
		// text. Otherwise the prompt and a trailing "方向" are coloured.
		if (hudMode) {
			// 将specileStr从result剔除
			ssb = ssb.delete(0, specileStr.length());
		}else{
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#b8e2d5")), 0, specileStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(result.endsWith("方向")){
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#b8e2d5")), result.indexOf("方向"), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}


	/**
	 * 获取普通连续转向
	 * @param in_pGDInfo
	 * @return
	 */
	public static int getNormalLinkTurn(HPGDInfo in_pGDInfo) {
		// Returns the icon ID for the maneuver after the next one when the two are linked, else
		// -1. They are linked when pin 0's blCombined is positive and the gap between their
		// remaining lengths is 10 to 4000 inclusive. At least one of the two directions must also
		// differ from 0 and 7. For example, 120 and 300 remaining give a gap of 180. The pin list
		// must hold at least one entry.
		HPGDJV jvInfo = in_pGDInfo.getJv();
		if (jvInfo == null) {
			return -1;
		} else {
			HPGDPinInfo nextPoint = jvInfo.getPinInfo(0);
			boolean isHaveLinkPoint = nextPoint.blCombined > 0;
			CldLog.log("GD", "isHaveLinkPoint:" + isHaveLinkPoint);
			if (isHaveLinkPoint) {
				HPGDPinInfo point = CldGuide.getNextPinInfo(in_pGDInfo);
				int linkTurnDis = point.lRemLength - nextPoint.lRemLength;
				boolean is = linkTurnDis >= 10 && linkTurnDis <= 4000 && (
						!isStright(jvInfo.eDirection) || !isStright(
								point.eDirection));
				CldLog.log("GD", "getDirection1:" + jvInfo.eDirection);
				CldLog.log("GD", "getDirection2:" + point.eDirection);
				if (is) {
					return getNormalDrectionPic(point.eDirection);
				}
			}
		}
		return -1;
	}
	
	/**
	 * 获取剩余路程 km
	 * @param gdInfo
	 * @param isHud
	 * @return
	 */
	public static SpannableStringBuilder getRemainDistance(HPGDInfo gdInfo, boolean isHud) {
		// Under 1000 the content is rebuilt in whole metres, replacing the kilometre text computed
		// first; otherwise the CldDataFromat.m2Km text is kept.
		long lDis = gdInfo.lRemDistance;
		String spec = " 公里";
		String content = "剩 " + CldDataFromat.m2Km((int) lDis, 1) + spec;
		if (lDis < 1000) {
			spec = " 米";
			content = "剩 " + lDis + spec;
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		
		// In HUD mode, in either orientation, the bold span from 0 up to the unit covers the
		// number and also the "剩" span. Landscape without HUD greys "剩" and the unit instead, and
		// portrait without HUD gets no spans.
		if (CldModeUtils.isPortraitScreen()) {
			if (isHud) {
				ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, "剩".length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.BOLD), 0,
						content.indexOf(spec), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			if (isHud) {
				ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, "剩".length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.BOLD), 0,
						content.indexOf(spec), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#606e7b")), 0, "剩".length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#606e7b")),
						content.indexOf(spec), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}
	
	/**
	 * 获取剩余时间
	 * @param gdInfo
	 * @param isHud
	 * @return
	 */
	public static SpannableStringBuilder getRemainTime(HPGDInfo gdInfo, boolean isHud) {
		// Without GPS info, or below an average speed of 20, the engine's lRemTime is used;
		// otherwise time is recomputed from remaining distance and current average speed.
		GPSInfo gpsInfo = CldLocator.getGpsInfo();
		int remainTime;
		if (gpsInfo == null || gpsInfo.dAvgSpeed < 20) {
			remainTime = gdInfo.lRemTime;
		} else {
			int dis = gdInfo.lRemDistance;
			remainTime = (int) getRemainTime(dis, gpsInfo.dAvgSpeed);
		}
		// An arrival still today shows the formatted duration; later arrivals show a day label,
		// for example 1 gives "明天 到达", 2 gives "后天 到达" and 5 gives "5天 到达". The spans below are
		// applied only when the text contains "到达".
		int needDay= getRemainDay(remainTime);
		String timeStr="";
		if (needDay < 1) {
			String time = CldDataFromat.formatTime_1(remainTime);
			timeStr = time;
		} else if (needDay == 1) {
			timeStr = "明天 到达";
			
		} else if (needDay == 2) {
			timeStr = "后天 到达";
			
		}else if(needDay > 2){
			timeStr = needDay +"天 到达";
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(timeStr);
		// Portrait bolds up to " 到达" while landscape bolds up to "到达", so the space is bold there.
		// Landscape also greys "到达" whether or not HUD is on.
		if (CldModeUtils.isPortraitScreen()) {
			if (isHud) {
				if (timeStr.contains("到达")) {
					ssb.setSpan(new StyleSpan(Typeface.BOLD), 0,
							timeStr.indexOf(" 到达"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
			}
		} else {
			if (isHud) {
				if (timeStr.contains("到达")) {
					ssb.setSpan(new StyleSpan(Typeface.BOLD), 0,
							timeStr.indexOf("到达"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			if (timeStr.contains("到达")) {
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#606e7b")),
						timeStr.indexOf("到达"), timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}
	
	/**
	 * Treating dis as metres and speed as km/h, this gives seconds: dis × 3.6 / speed. For
	 * example, 36000 × 3.6 / 72 = 1800. A speed of zero or less yields 0.
	 */
	private static long getRemainTime(int dis, double gpsSpeed) {
		if (gpsSpeed > 0) {
			return (long) (((double) dis * 3.6) / gpsSpeed);
		}
		return 0;
	}
	
	/**
	 * Counts midnights crossed: seconds since local midnight plus the remaining seconds, divided
	 * by 86400. For example, at 22:00 (79200) with 7200 remaining, 86400 / 86400 = 1, shown as
	 * tomorrow; at 10:00 with the same remaining time the result is 0.
	 */
	private static int getRemainDay(int remainTime) {
		long curTime = System.currentTimeMillis() / 1000;
		// Dividing by 1000 and multiplying back drops the milliseconds; the hour, minute and
		// second getters read the default time zone.
		Date date = new Date(1000 * curTime);
		int curSeconds = date.getHours() * 60 * 60 + date.getMinutes() * 60
				+ date.getSeconds();
		return (curSeconds + remainTime) / (24 * 60 * 60);
	}
	
	/**
	 * Directions 0 and 7 count as straight; getNormalDrectionPic maps both to 9660 and
	 * checkGlintTip never blinks for them.
	 */
	private static boolean isStright(int direction) {
		return direction == 7 || direction == 0;
	}


	/**
	 * 半高速进度
	 */
	public static int getHalfJVProgress(HPGuidanceAPI.HPGDInfo in_pGDInfo) {
		// Percentage of pin 0's total length already covered, using integer division. For example,
		// a total of 2000 with 500 remaining gives 1500 × 100 / 2000 = 75. A total of 0 returns 0.
		int maxProgress = in_pGDInfo.getJv().getPinInfo(0).lTotalLength;
		int pProgress = in_pGDInfo.getJv().getPinInfo(0).lTotalLength - in_pGDInfo.getJv().getPinInfo(0).lRemLength;
		int resultProgess = maxProgress != 0 ? pProgress * 100 / maxProgress : 0;
		return resultProgess;
	}
	
	
	/**
	 * 车道信息
	 */
	public static List<Drawable> getLanesDrawable(HPGuidanceAPI.HPGDInfo in_pGDInfo){
		HPGuidanceAPI.HPGDJV jv = in_pGDInfo.getJv();
        // The lane count comes from b5NumOfLanes, and each lane's state byte is mapped through
        // getLaneImage.
        int laneNums = jv.b5NumOfLanes;

        List<Drawable> lanesPic= new ArrayList<Drawable>();
        Drawable sqlitPic = CldNaviSdkUtils.getDrawableByID(50230);
        for (int i = 0; i < laneNums; i++) {
        	byte type = in_pGDInfo.getJv().getByteLaneStates(i);
            int laneImage = getLaneImage(type);
            Drawable drawable = CldNaviSdkUtils.getDrawableByID(laneImage);
            if(drawable != null){
            	lanesPic.add(drawable);
            }
            //添加车道间隔符号
            if(i !=laneNums -1){
            	if(sqlitPic != null){
                	lanesPic.add(sqlitPic);
                }
            }
        }
        return lanesPic;
	}
	
	
	//安全提示
	public static int getSafetyImageID(Object safetyInfo) {
		// Accepts either pin extra info or a safety record; any other object, including null,
		// leaves the code at -1. Codes 1001 to 1020 map to fixed IDs, with 1001 and 1002 sharing
		// one; every other code returns 0.
		int limgID = 0;
		int safetyCode = -1;
		if (safetyInfo instanceof HPGuidanceAPI.HPGDPinExInfo) {
			HPGuidanceAPI.HPGDPinExInfo safety = (HPGuidanceAPI.HPGDPinExInfo) safetyInfo;
			safetyCode = safety.lCode;
		} else if (safetyInfo instanceof HPCommonAPI.HPSafety) {
			HPCommonAPI.HPSafety safety = (HPCommonAPI.HPSafety) safetyInfo;
			safetyCode = safety.TypeCode;
		}
		switch (safetyCode) {
		case 1001:
			limgID = 7930;
			break;
		case 1002:
			limgID = 7930;
			break;
		case 1003:
			limgID = 7900;
			break;
		case 1004:
			limgID = 7910;
			break;
		case 1005:
			limgID = 7790;
			break;
		case 1006:
			limgID = 7970;
			break;
		case 1007:
			limgID = 7920;
			break;
		case 1008:
			limgID = 7950;
			break;
		case 1009:
			limgID = 7860;
			break;
		case 1010:
			limgID = 7960;
			break;
		case 1011:
			limgID = 7800;
			break;
		case 1012:
			limgID = 7840;
			break;
		case 1013:
			limgID = 7810;
			break;
		case 1014:
			limgID = 7820;
			break;
		case 1015:
			limgID = 7830;
			break;
		case 1016:
			limgID = 7940;
			break;
		case 1017:
			limgID = 7870;
			break;
		case 1018:
			limgID = 7850;
			break;
		case 1019:
			limgID = 7880;
			break;
		case 1020:
			limgID = 8000;
			break;
		default:
			break;
		}
		return limgID;
	}
	
	
	//安全提示电子眼提示
	
	public static int getCameraImageID(Object cameraInfo) {
		// Camera types 1, 2 and 3 each have a speed table, and types 4 and 14 share one. Each
		// table picks an image by limit in bands of ten, from below 10 to below 170, and a limit
		// of 170 or more leaves 0. For example, type 1 at 65 gives 7290. Types 5 to 13 have one
		// image each; other types and unsupported objects return 0.
		int lImageID = 0;
		int camraCode = -1;
		int speedValue = -1;
		if (cameraInfo instanceof HPGuidanceAPI.HPGDPinExInfo) {
			HPGuidanceAPI.HPGDPinExInfo camra = (HPGuidanceAPI.HPGDPinExInfo) cameraInfo;
			camraCode = camra.lCode;
			speedValue = camra.lSpeedLimit;
		} else if (cameraInfo instanceof HPCommonAPI.HPCamera) {
			HPCommonAPI.HPCamera camra = (HPCommonAPI.HPCamera) cameraInfo;
			camraCode = camra.TypeCode;
			speedValue = camra.SpeedLimit;
		}
		switch (camraCode) {

		case 1:
			if (speedValue < 10) {
				lImageID = 7230;
			} else if (speedValue < 20) {
				lImageID = 7240;
			} else if (speedValue < 30) {
				lImageID = 7250;
			} else if (speedValue < 40) {
				lImageID = 7260;
			} else if (speedValue < 50) {
				lImageID = 7270;
			} else if (speedValue < 60) {
				lImageID = 7280;
			} else if (speedValue < 70) {
				lImageID = 7290;
			} else if (speedValue < 80) {
				lImageID = 7300;
			} else if (speedValue < 90) {
				lImageID = 7310;
			} else if (speedValue < 100) {
				lImageID = 7320;
			} else if (speedValue < 110) {
				lImageID = 7330;
			} else if (speedValue < 120) {
				lImageID = 7340;
			} else if (speedValue < 130) {
				lImageID = 7350;
			} else if (speedValue < 140) {
				lImageID = 7360;
			} else if (speedValue < 150) {
				lImageID = 7370;
			} else if (speedValue < 160) {
				lImageID = 7380;
			} else if (speedValue < 170) {
				lImageID = 7390;
			}

			break;
		case 2:
			if (speedValue < 10) {
				lImageID = 7060;
			} else if (speedValue < 20) {
				lImageID = 7070;
			} else if (speedValue < 30) {
				lImageID = 7080;
			} else if (speedValue < 40) {
				lImageID = 7090;
			} else if (speedValue < 50) {
				lImageID = 7100;
			} else if (speedValue < 60) {
				lImageID = 7110;
			} else if (speedValue < 70) {
				lImageID = 7120;
			} else if (speedValue < 80) {
				lImageID = 7130;
			} else if (speedValue < 90) {
				lImageID = 7140;
			} else if (speedValue < 100) {
				lImageID = 7150;
			} else if (speedValue < 110) {
				lImageID = 7160;
			} else if (speedValue < 120) {
				lImageID = 7170;
			} else if (speedValue < 130) {
				lImageID = 7180;
			} else if (speedValue < 140) {
				lImageID = 7190;
			} else if (speedValue < 150) {
				lImageID = 7200;
			} else if (speedValue < 160) {
				lImageID = 7210;
			} else if (speedValue < 170) {
				lImageID = 7220;
			}

			break;
		case 3:
			if (speedValue < 10) {
				lImageID = 7400;
			} else if (speedValue < 20) {
				lImageID = 7410;
			} else if (speedValue < 30) {
				lImageID = 7420;
			} else if (speedValue < 40) {
				lImageID = 7430;
			} else if (speedValue < 50) {
				lImageID = 7440;
			} else if (speedValue < 60) {
				lImageID = 7450;
			} else if (speedValue < 70) {
				lImageID = 7460;
			} else if (speedValue < 80) {
				lImageID = 7470;
			} else if (speedValue < 90) {
				lImageID = 7480;
			} else if (speedValue < 100) {
				lImageID = 7490;
			} else if (speedValue < 110) {
				lImageID = 7500;
			} else if (speedValue < 120) {
				lImageID = 7510;
			} else if (speedValue < 130) {
				lImageID = 7520;
			} else if (speedValue < 140) {
				lImageID = 7530;
			} else if (speedValue < 150) {
				lImageID = 7540;
			} else if (speedValue < 160) {
				lImageID = 7550;
			} else if (speedValue < 170) {
				lImageID = 7560;
			}
			break;
		case 4:
		case 14:
			if (speedValue < 10) {
				lImageID = 7570;
			} else if (speedValue < 20) {
				lImageID = 7580;
			} else if (speedValue < 30) {
				lImageID = 7590;
			} else if (speedValue < 40) {
				lImageID = 7600;
			} else if (speedValue < 50) {
				lImageID = 7610;
			} else if (speedValue < 60) {
				lImageID = 7620;
			} else if (speedValue < 70) {
				lImageID = 7630;
			} else if (speedValue < 80) {
				lImageID = 7640;
			} else if (speedValue < 90) {
				lImageID = 7650;
			} else if (speedValue < 100) {
				lImageID = 7660;
			} else if (speedValue < 110) {
				lImageID = 7670;
			} else if (speedValue < 120) {
				lImageID = 7680;
			} else if (speedValue < 130) {
				lImageID = 7690;
			} else if (speedValue < 140) {
				lImageID = 7700;
			} else if (speedValue < 150) {
				lImageID = 7710;
			} else if (speedValue < 160) {
				lImageID = 7720;
			} else if (speedValue < 170) {
				lImageID = 7730;
			}
			break;

		case 5:
			lImageID = 7060;
			break;
		case 6:
			lImageID = 7760;
			break;
		case 7:
			lImageID = 7750;
			break;
		case 8:
			lImageID = 7770;
			break;
		case 9:
			lImageID = 7940;
			break;
		case 10:
			lImageID = 7740;
			break;
		case 11:
			lImageID = 7950;
			break;
		case 12:
			lImageID = 7960;
			break;
		case 13:
			lImageID = 7970;
			break;

		}
		return lImageID;
	}

	/**
	 * Returns the blink image for directions 1 to 6, choosing by status 0 or any other status;
	 * every other direction returns -1.
	 */
	private static int getNormalGlintDrectionPic(int direction, int status) {
		int limgID = -1;
		switch (direction) {
		case 1:
			if (status == 0) {
				limgID = 9780;
			} else {
				limgID = 9680;
			}
			break;
		case 2:
			if (status == 0) {
				limgID = 9800;
			} else {
				limgID = 9700;
			}
			break;
		case 3:
			if (status == 0) {
				limgID = 9820;
			} else {
				limgID = 9720;
			}
			break;
		case 4:
			if (status == 0) {
				limgID = 9810;
			} else {
				limgID = 9710;
			}
			break;
		case 5:
			if (status == 0) {
				limgID = 9790;
			} else {
				limgID = 9690;
			}
			break;
		case 6:
			if (status == 0) {
				limgID = 9770;
			} else {
				limgID = 9670;
			}
			break;
		default:
			break;
		}
		return limgID;
	}

	/**
	 * Maps a direction to its arrow image; 0, 7 and any unlisted direction fall back to 9660.
	 */
	private static int getNormalDrectionPic(int direction) {
		int limgID=0;
		switch(direction){
		case 0 :
		case 7   :
			limgID = 9660;
			break;
		case 1   :
			limgID = 9680;
			break;
		case 2   :
			limgID = 9700;
			break;
		case 3  :
			limgID = 9720;
			break;
		case 4   :
			limgID = 9710;
			break;
		case 5   :
			limgID = 9690;
			break;
		case 6   :
			limgID = 9670;
			break;		
		default  :
			limgID = 9660;
		}
		return limgID;
	}
	
	/**
	 * 获取车道线的图片
	 * 
	 * @param laneType
	 * @return
	 */
	private static int getLaneImage(byte laneType) {

		int i = 0;

		// Masking turns the signed byte into 0–255 so states above 127 reach their cases; for
		// example, byte -127 becomes 129. Unlisted states return 0.
		int laneType_ = laneType & 0xff;
		switch (laneType_) {
		case 0:
			i = 42610;
			break;
		case 1:
			i = 50310;
			break;
		case 2:
			i = 50270;
			break;
		case 3:
			i = 50450;
			break;
		case 4:
			i = 50250;
			break;
		case 5:
			i = 50390;
			break;
		case 6:
			i = 50350;
			break;
		case 7:
			i = 50550;
			break;
		case 8:
			i = 50290;
			break;
		case 9:
			i = 50490;
			break;
		case 10:
			i = 50430;
			break;
		case 11:
			i = 50630;
			break;
		case 12:
			i = 50370;
			break;
		case 13:
			i = 50590;
			break;
		case 14:
			i = 50530;
			break;
		case 15:
			i = 50670;
			break;
		case 16:
			i = 50710;
			break;
		case 17:
			i = 50870;
			break;
		case 18:
			i = 50830;
			break;
		case 19:
			i = 51010;
			break;
		case 20:
			i = 50810;
			break;
		case 21:
			i = 50950;
			break;
		case 22:
			i = 50910;
			break;
		case 23:
			i = 51110;
			break;
		case 24:
			i = 50850;
			break;
		case 25:
			i = 51050;
			break;
		case 26:
			i = 50990;
			break;
		case 27:
			i = 51190;
			break;
		case 28:
			i = 50930;
			break;
		case 29:
			i = 51150;
			break;
		case 30:
			i = 51090;
			break;
		case 31:
			i = 51230;
			break;
		case 32:
			i = 50770;
			break;
		case 65:
			i = 50330;
			break;
		case 67:
			i = 50510;
			break;
		case 69:
			i = 50410;
			break;
		case 71:
			i = 50610;
			break;
		case 73:
			i = 50470;
			break;
		case 75:
			i = 50650;
			break;
		case 77:
			i = 50570;
			break;
		case 79:
			i = 50690;
			break;
		case 81:
			i = 50890;
			break;
		case 83:
			i = 51070;
			break;
		case 85:
			i = 50970;
			break;
		case 87:
			i = 51170;
			break;
		case 89:
			i = 51030;
			break;
		case 91:
			i = 51210;
			break;
		case 93:
			i = 51130;
			break;
		case 95:
			i = 51250;
			break;
		case 129:
			i = 50300;
			break;
		case 130:
			i = 50260;
			break;
		case 131:
			i = 50440;
			break;
		case 132:
			i = 50240;
			break;
		case 133:
			i = 50380;
			break;
		case 134:
			i = 50340;
			break;
		case 135:
			i = 50540;
			break;
		case 136:
			i = 50280;
			break;
		case 137:
			i = 50480;
			break;
		case 138:
			i = 50420;
			break;
		case 139:
			i = 50620;
			break;
		case 140:
			i = 50360;
			break;
		case 141:
			i = 50580;
			break;
		case 142:
			i = 50520;
			break;
		case 143:
			i = 50660;
			break;
		case 144:
			i = 50700;
			break;
		case 145:
			i = 50860;
			break;
		case 146:
			i = 50820;
			break;
		case 147:
			i = 51000;
			break;
		case 148:
			i = 50800;
			break;
		case 149:
			i = 50940;
			break;
		case 150:
			i = 50900;
			break;
		case 151:
			i = 51100;
			break;
		case 152:
			i = 50840;
			break;
		case 153:
			i = 51040;
			break;
		case 154:
			i = 50980;
			break;
		case 155:
			i = 51180;
			break;
		case 156:
			i = 50920;
			break;
		case 157:
			i = 51140;
			break;
		case 158:
			i = 51080;
			break;
		case 159:
			i = 51220;
			break;
		case 160:
			i = 50760;
			break;
		case 193:
			i = 50320;
			break;
		case 195:
			i = 50500;
			break;
		case 197:
			i = 50400;
			break;
		case 199:
			i = 50600;
			break;
		case 201:
			i = 50460;
			break;
		case 203:
			i = 50640;
			break;
		case 205:
			i = 50560;
			break;
		case 207:
			i = 50680;
			break;
		case 209:
			i = 50880;
			break;
		case 211:
			i = 51060;
			break;
		case 213:
			i = 50960;
			break;
		case 215:
			i = 51160;
			break;
		case 217:
			i = 51020;
			break;
		case 219:
			i = 51200;
			break;
		case 221:
			i = 51120;
			break;
		case 223:
			i = 51240;
			break;
		}
		return i;
	}
	
	/**
	 * @param pInfo
	 * @param spot
	 *            true 返回name ; false 返回distance
	 * @return
	 */
	public static String getHighWayDistanceOrNameText(HPGDPinInfo pInfo,
			boolean spot) {
		// A null pin yields null. With spot true the first name is returned, joined to the second
		// with ";" when that one is non-empty. Otherwise the remaining length is formatted by
		// CldDataFromat.meterDis2String.
		if (pInfo == null) {
			return null;
		} else {
			if (spot) {
				return !TextUtils.isEmpty(pInfo.uiName2) ? pInfo.uiName1 + ";"
						+ pInfo.uiName2 : pInfo.uiName1;
			} else {
				return CldDataFromat.meterDis2String(pInfo.lRemLength, true,
						true);
			}
		}
	}
	/**
	 * 获取剩余服务区列表（包含远距离）
	 * @param gdInfo
	 * @return
	 */
	public static ArrayList<HPGDPinInfo> getServiceList(HPGDInfo gdInfo) {
		// Collects pins whose eHWGPType is 1, in list order, then appends the farther service-area
		// pins from CldGuide when the junction view flags them. A new list is returned on each
		// call, empty when nothing matches.
		HPGDJV jvInfo = gdInfo.getJv();
		ArrayList<HPGDPinInfo> SALst = new ArrayList<HPGDPinInfo>();
		for (int i = 0; i < jvInfo.ucNumber; i++) {
			HPGDPinInfo gdPoint = jvInfo.getPinInfo(i);
			if (gdPoint.eHWGPType == 1) {
				SALst.add(gdPoint);
			}
		}
		if (isHaveFarSAs(gdInfo)) {
			ArrayList<HPGDPinInfo> farSALst = CldGuide.getFartherSAPins(gdInfo);
			if (farSALst.size() > 0) {
				SALst.addAll(farSALst);
			}
		}
		return SALst;
	}
	
	/**
	 * True only when the info is non-null and blFartherSAPins is positive; the flag is logged on
	 * the way.
	 */
	private static boolean isHaveFarSAs(HPGDInfo hpGdInfo) {
		boolean result = false;
		if (hpGdInfo != null) {
			CldLog.log("GD", "hpGdInfo.getJv().getFartherSAPins():"
					+ hpGdInfo.getJv().blFartherSAPins);
			result = hpGdInfo.getJv().blFartherSAPins > 0 ? true : false;
		}
		return result;
	}
	
}
