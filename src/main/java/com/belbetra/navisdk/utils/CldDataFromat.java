package com.belbetra.navisdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 距离、时间文本格式化
 */
public class CldDataFromat {

    /** Metres to km, rounded half up to the given number of decimals (1234, 1 gives 1.2). */
    public static float m2Km(int meter, int decimals) {
        double factor = Math.pow(10, decimals);
        return (float) (Math.round(meter / 1000.0 * factor) / factor);
    }

    /** Drops a zero fraction: 12.0 gives "12", 12.5 gives "12.5". */
    public static String formateDigit(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /** Below 1000 m in metres ("800米"), else km with one decimal ("1.5公里"). */
    public static String formateDis(int meter) {
        return meterDis2String(meter, true, true);
    }

    /** mode 1: Chinese units ("800米", "1.5公里"); other modes: "800m", "1.5km". */
    public static String meterDis2String(int meter, int mode) {
        return meterDis2String(meter, mode == 1, true);
    }

    /**
     * Below 1000 m in metres, else in km; cnUnit picks 米/公里 over m/km, oneDecimal keeps one
     * decimal of the km value (else whole km).
     */
    public static String meterDis2String(int meter, boolean cnUnit, boolean oneDecimal) {
        if (meter < 1000) {
            return Math.max(meter, 0) + (cnUnit ? "米" : "m");
        }
        return formateDigit(m2Km(meter, oneDecimal ? 1 : 0)) + (cnUnit ? "公里" : "km");
    }

    /** Duration: "1小时5分钟", "25分钟"; empty for 0 or less. Seconds round up to a minute. */
    public static String formateTimeStr(int seconds) {
        if (seconds <= 0) {
            return "";
        }
        int minutes = (seconds + 59) / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.toString();
    }

    /** Arrival clock time after the given seconds from now: "14:35 到达". */
    public static String formatTime_1(int seconds) {
        Date arrive = new Date(System.currentTimeMillis() + Math.max(seconds, 0) * 1000L);
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(arrive) + " 到达";
    }
}
