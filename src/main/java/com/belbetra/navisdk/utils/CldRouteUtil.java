/*
 * Turns a route-planning result code into a Chinese message for the user, logging the code first.
 */
package com.belbetra.navisdk.utils;

import com.belbetra.log.CldLog;

/**
 * 路径规划相关错误码处理类
 * 
 */
public class CldRouteUtil {

	/**
	 * 解析路径规划结果码
	 * 
	 * @param errorCode
	 *            错误码
	 */
	public static String formateError(int errorCode) {
		CldLog.print("plan_errorCode: " + errorCode);
		// Generic planning-failure text, returned for any code not matched below, including 0.
		String inforStr = "路径规划失败";
		switch (errorCode) {
		case 1:
			inforStr = "没有找到路径";
			break;
		case 2:
			inforStr = "检查失败";
			break;
		case 3:
			inforStr = "系统内存不足";
			break;
		case 4:
			inforStr = "目的地离道路太远";
			break;
		case 5:
			inforStr = "出发地离道路太远";
			break;
		case 6:
			inforStr = "请输入出发地";
			break;
		case 7:
			inforStr = "出发地与经由地太近";
			break;
		case 8:
			inforStr = "出发地与目的地太近";
			break;
		case 9:
			inforStr = "出发地与回避地太近";
			break;
		case 10:
			inforStr = "经由地与回避地太近";
			break;
		case 11:
			inforStr = "目的地与回避地太近";
			break;
		case 12:
			inforStr = "出发地与回避地在同一段路";
			break;
		case 13:
			inforStr = "经由地与回避地在同一段路";
			break;
		case 14:
			inforStr = "目的地与回避地在同一段路";
			break;
		// Negative codes and codes above 14 share messages with the positive ones; for example, 8,
		// -1004 and -1008 all give the start-too-close-to-destination text.
		case -1000:
		case -1200:
			inforStr = "参数错误";
			break;
		case -1001:
		case -1002:
		case -1003:
		// 100 is grouped with the negative route-too-long codes.
		case 100:
		case -1007:
			inforStr = "路径太长，路径规划失败";
			break;
		case -1004:
			inforStr = "出发地与目的地太近";
			break;
		case -1005:
			inforStr = "出发地与经由地太近";
			break;
		case -1006:
			inforStr = "经由地与目的地太近";
			break;
		case -1008:
			inforStr = "出发地与目的地太近";
			break;
		// Both 123 and 4356 report a closed road ahead.
		case 123:
		case 4356:
			inforStr = "前方有封闭道路，路径规划失败";
			break;
		case 59:
			inforStr = "网络超时";
			break;
		case 65:
			inforStr = "经由地与出发地在同一路段上，请重新设置";
			break;
		case 66:
		// 66 and 68 both give the waypoint-too-close-to-destination text, the same as -1006.
		case 68:
			inforStr = "经由地与目的地太近";
			break;
		case 67:
			inforStr = "经由地与经由地在同一段路";
			break;
		case 69:
			inforStr = "经由地与目的地在同一路段上，请重新设置";
			break;
		case 70:
			inforStr = "出发地与目的地在同一路段上，请重新设置";
			break;
		case 73:
			inforStr = "路径重算失败";
			break;
		case 74:
			inforStr = "路径规划失败，地图不完整";
			break;
		default:
			break;
		}
		return inforStr;
	}

}
