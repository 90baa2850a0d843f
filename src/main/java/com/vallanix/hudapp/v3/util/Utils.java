/*
 * Static helpers for parsing numbers with a default, null-or-empty checks, and storage sizes. Each
 * parse method catches NumberFormatException, prints it and returns a default, which is 0 from the
 * public one-argument forms. Storage figures come from StatFs on the external storage directory.
 * Total and available bytes are block size times block count, used space is their difference, and
 * the Context overloads format the result with the platform Formatter and strip its spaces. The
 * private constructor throws, so the class is only used through its static members.
 */
package com.vallanix.hudapp.v3.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Utils
{

    public static final String TAG = Utils.class.getSimpleName();
    private Utils()
    {
        // Throwing here, rather than only hiding the constructor, also stops an instance being
        // made through reflection.
        throw new IllegalStateException("Should not instanitiate this class");
    }
    
    public static int parseInt(String source, int value)
    {
        try
        {
            // The default parameter is overwritten only when parsing succeeds, so parseInt("12a",
            // 5) returns 5; a null source also raises NumberFormatException and yields the
            // default.
            value = Integer.parseInt(source);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
    public static int parseInt(String source)
    {
        return parseInt(source, 0);
    }
    
    private static long parseLong(String source, int value)
    {
        long result;
        try
        {
            result = Long.parseLong(source);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            // The int default is widened to long here, so the public form returns 0L on bad input.
            result = value;
        }
        return result;
    }
    
    public static long parseLong(String source)
    {
        return parseLong(source, 0);
    }
    
    private static float parseFloat(String source, float value)
    {
        // Float.parseFloat throws NullPointerException rather than NumberFormatException on null,
        // so null is screened out first and simply returns the default.
        if (source != null)
        {
            try
            {
                value = Float.parseFloat(source);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }
    
    public static float parseFloat(String source)
    {
        return parseFloat(source, 0.0f);
    }
    
    private static double parseDouble(String source, int value)
    {
        double result;
        try
        {
            result = Double.parseDouble(source);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            // The int default is widened to double, so 0 becomes 0.0.
            result = value;
        }
        return result;
    }
    
    public static double parseDouble(String source)
    {
        return parseDouble(source, 0);
    }
    
    
    /**
     * check whether the collection is null or its size is zero..
     * 
     * @param collection
     *            the collection to be check
     * @return true if null or empty
     */
    public static <T> boolean isNullOrEmpty(List<T> collection)
    {
        return collection == null || collection.isEmpty();
    }
    
    /**
     * check whether the Map is null or its size is zero..
     * 
     * @param map
     *            the map to be check
     * @return true if null or empty
     */
    public static <T, V> boolean isNullOrEmpty(Map<T, V> map)
    {
        return map == null || map.isEmpty();
    }
    
    public static <T> boolean isNullOrEmpty(T[] array)
    {
        return array == null || array.length == 0;
    }
    
    
    public static boolean isNullOrEmpty(byte[] array)
    {
        return array == null || array.length == 0;
    }

    private static byte[] filterIllegalByte(byte[] array)
    {
        byte[] filterArray = null;
        if (!isNullOrEmpty(array))
        {
            // Decodes with the platform default charset and removes control characters 0x00–0x08,
            // 0x0B, 0x0C and 0x0E–0x1F, which keeps tab, line feed and carriage return. It then
            // encodes with the same charset; null or empty input returns null.
            String byteToString = new String(array);
            
            byteToString = byteToString
                    .replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]", "");
            
            filterArray = byteToString.getBytes();
        }
        return filterArray;
    }
    
    //获取SDCARD 可用空间
    public static long getAvailableSize () {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The int results are widened to long before multiplying, so the byte count of a large
        // card does not overflow int.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }
    
    
    //获取SDCARD总空间
    public static long getTotalableSize () {
        File path = Environment.getExternalStorageDirectory();
       StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return blockSize * totalBlocks;
    }
    
   //获取已用空间 
    public static long getUsedStorageSize () {
        long totalSize = getTotalableSize();
        long availableSize = getAvailableSize();
        // Because available blocks exclude those reserved for the system, reserved space counts as
        // used here.
        return totalSize - availableSize;
    }

    public static String getUsedStorageSize(Context context){
        long usesize = getUsedStorageSize();
        // Removing spaces turns a formatted result such as 1.2 GB into 1.2GB.
        return  Formatter.formatFileSize(context, usesize).replace(" ","");
    }

    public static String getTotalSize(Context context){
        long totalSize = getTotalableSize();
        return Formatter.formatFileSize(context, totalSize).replace(" ","");
    }


}
