package com.vallanix.hudapp.v3;

import com.vallanix.hudapp.v3.model.X1File;

import java.util.List;

public class AidriveConstants {


    public static final String AW_SAFETY_VIDEO_URL = "http://v.qq.com/boke/page/t/0/v/t0151i0mnqv.html";
    public static final String APP_FILE_NAME = "CDR_V3_";
    public static final String OTA_FILE_NAME = "full_img.fex";
    /**
     * This shared static list is not final and stays null until something assigns it.
     */
    public static List<X1File> mPhotoFiles;

    /** The camera's HTTP server; a setting so a run can name another host. */
    public static String DEVICE_BASE_URL = "http://192.168.100.1:80";

    /**
     * The trailing '?' lets query parameters be appended directly.
     */
    public static String AIDRIVE_V3_APP_UP_URL = "http://update.example/awclient/app_up?";

    public static String AIDRIVE_V3_OTA_UP_URL = "http://update.example/awclient/ota_up?";

    public static String AIDRIVE_V3_CLINET_INFO_URL = "http://update.example/awclient/client_info?";

    /** Port on which the phone serves the firmware package to the camera. */
    public static int OTA_SERVER_PORT = 8888;

}
