/*
 * Lists the known upgrade firmware files, each with a model, a device name and a file name, plus
 * an INVALID entry whose fields are all null. getFileVersion derives an int from the text between
 * the last '_' and the last '.' of the file name, converting it through ServiceMath. It returns -1
 * when the name holds no such text of at least four characters.
 */
package com.vallanix.hudapp.utils;

/**
 * ************************************************************
 * 文件描述：接插件升级文件枚举类
 * 私有属性：文件所属设备、文件名、文件型号
 * 共有方法：获取文件所属设备、获取文件名、获取文件型号、获取文件版本
 * ************************************************************
 */


public enum CombinerUpgradeFile
{
    //型号、设备名、文件名
    HS_T06("HS-T06", "VALLANIX HUD", "HS-T06_0000B00F.bin"),

    /**
     * With a null name calVersion finds no marks, so getFileVersion returns -1.
     */
    INVALID(null, null, null);


    private final String upgradeFileModel;
    private final String upgradeFileName;
    private final String upgradeFileDeviceName;

    /**
     * ****************************************************
     * 函数名：CombinerUpgradeFile ☆型号、设备名、文件名☆
     * 功能 ：构造函数
     * 输入 ：
     * 型号：String ☆型号☆
     * 设备名：String ☆文件所属设备☆
     * 文件名：String ☆文件名☆
     * 输出 ：NULL
     * ****************************************************
     */
    private CombinerUpgradeFile(String upgradeFileModel, String upgradeFileDeviceName, String upgradeFileName)
    {
        this.upgradeFileModel = upgradeFileModel;
        this.upgradeFileName = upgradeFileName;
        this.upgradeFileDeviceName = upgradeFileDeviceName;
    }

    /**
     * ****************************************************
     * 函数名：getFileModel
     * 功能 ：获取文件型号
     * 输入 ：NULL
     * 输出 ：
     * 型号：String
     * ****************************************************
     */
    public String getFileModel()
    {
        return upgradeFileModel;
    }

    /**
     * ****************************************************
     * 函数名：getFileDeviceName
     * 功能 ：获取文件所属设备
     * 输入 ：NULL
     * 输出 ：
     * 文件所属设备：String
     * ****************************************************
     */
    public String getFileDeviceName(){return upgradeFileDeviceName;}

    /**
     * ****************************************************
     * 函数名：getFileName
     * 功能 ：获取文件-文件名
     * 输入 ：NULL
     * 输出 ：
     * 文件名：String
     * ****************************************************
     */
    public String getFileName()
    {
        return upgradeFileName;
    }

    /**
     * ****************************************************
     * 函数名：getFileVersion
     * 功能 ：获取文件版本
     * 输入 ：NULL
     * 输出 ：
     * 版本值：int
     * ****************************************************
     */
    public int getFileVersion()
    {
        // Computed from the file name on every call rather than stored.
        return calVersion(upgradeFileName);
    }

    /**
     * ****************************************************
     * 函数名：calVersion
     * 功能 ：根据名字计算版本
     * 输入 ：
     * 文件名：String
     * 输出 ：
     * 版本值：int
     * ****************************************************
     */
    private int calVersion(String name)
    {
        //较为严谨的做法：int长度需为4长度，否则返回-1
        int nameLen = 0;
        int startVer = 0;
        int endVer = 0;
        int retVer;
        String strVer = null;

        if(null != name) {
            nameLen = name.length();
        }

        //从name中找到'_'到'.'这一段的版本号，如果没找到，则返回-1
        for (int i = 0; i < nameLen; i ++) {
            if (name.charAt(i) == '_') {
                startVer = i + 1;
            }
            if (name.charAt(i) == '.') {
                endVer = i;
            }
        }

        // startVer is at least 1 once a '_' has been seen, so this test also needs a '.' after it
        // with one or more characters between. "a.b_c" fails here because endVer 1 is less than
        // startVer 4.
        if (startVer > 0 && startVer < endVer) {
            strVer = name.substring(startVer, endVer);
        }

        // Shorter text, as in "X_12.bin", gives -1, while "X_0000B00F.bin" passes with the eight
        // characters 0000B00F.
        if(null != strVer && strVer.length() >= 4) {

            // The buffer is sized to the character count, not half of it, and byteToInt32 reads
            // from offset 0.
            byte[] ver = new byte[strVer.length()];
            ServiceMath.hexStringToByteArray(strVer, ver);

            retVer = ServiceMath.byteToInt32(ver, 0);
        }
        else {
            retVer = -1;
        }

        return retVer;
    }
}
