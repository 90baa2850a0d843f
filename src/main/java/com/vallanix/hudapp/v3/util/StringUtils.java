/*
 * Builds dated file names and readable size and date strings. It produces a timestamped screenshot
 * path under CCGlobal.WONDERFUL_DIR, a per-day database file name, a byte count scaled to B, KB,
 * MB or GB, and a dashed date taken from a file name that starts with a yyyyMMdd prefix. The date
 * helpers use the default locale and the current time, so calls made in the same second produce
 * the same screenshot name.
 */
package com.vallanix.hudapp.v3.util;

import android.text.TextUtils;

import com.meltelin.un.tool.util.CCGlobal;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils
{
    public static String createShotCutFilePath()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String filename = df.format(new Date()) ;
        return CCGlobal.WONDERFUL_DIR + File.separator+ filename+"_WON.jpg";
    }
    
    public static String getCurrentDayString()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return df.format(new Date());
    }

    public static String getAdasFilePath()
    {
        return getCurrentDayString() +"_adas.db";
    }
    
    public static String formatSize(long size)
    {
        String s = "";
        
        // Each band divides by the unit below its upper bound and keeps at most two decimals; for
        // example, 1536 gives 1.5KB and 1048576 gives 1MB.
        if (size < 1024)
            s = String.valueOf(size) + "B";
        else
        if (size < 1048576)
            s = new DecimalFormat("###0.##").format((float)size / 1024F)
                + "KB";
        else
        if (size < 0x40000000)
            s = new DecimalFormat("###0.##").format((float)size / 1048576F)
                + "MB";
        else
            s = new DecimalFormat("#######0.##").format((float)size / 1.0737418E9F)
                + "GB";
        return s;
    }
    
    public static String getFileCreateTime(String filename)
    {
       String txt = null;
       if(!TextUtils.isEmpty(filename))
       {
           // Only the text before the first underscore is kept, so a name made by
           // createShotCutFilePath yields its yyyyMMdd stamp, while a name without underscores is
           // used whole.
           String[] arrays = filename.split("_");
           if(!Utils.isNullOrEmpty(arrays))
           {
               txt = arrays[0];
           }
       }
       // 输入“20170802” ，转换为 “2017-08-02”
       if((txt != null) && txt.length() >= 8)
       {
           txt =  txt.substring(0, 4) + "-" + 
                   txt.substring(4, 6) + "-" +
                   txt.substring(6, txt.length());
       }
       return txt;
    }
}
