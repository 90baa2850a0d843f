/*
 * Groups integer event codes by screen: login, main, video, photo preview, device file transfer,
 * settings, local files, Wi-Fi, MP4 playback and info or update. Each constant is a compile-time
 * int, so its value is inlined wherever it is referenced. Numbering restarts at 0x00 in each
 * group, so a value identifies an event only together with the group its receiver handles. The
 * same number in two groups, such as 0x00, carries no shared meaning.
 */
package com.meltelin.un.tool.domain;

public class Events {

	// 登陆界面通信消息
    public static final int GET_WIFI                          = 0x00; 
    public static final int GET_WIFI_DIRECT                   = 0x01;
    /**
     * GO_LOGIN has the same value 0x00 as GET_WIFI, so a receiver switching on the login codes
     * cannot tell these two apart by value alone.
     */
    public static final int GO_LOGIN                          = 0x00; 
    //主界面通信消息
    public static final int MAIN_WIFI_CHANGE                  = 0x00; 
    /**
     * Main-screen codes run from 0x00 to 0x04 with no gaps.
     */
    public static final int MAIN_RESET_BACK_CNT               = 0x01;
    public static final int MAIN_SHOW_NOT_PERMITTED_VIEW      = 0x02; 
    public static final int MAIN_OPEN_ORIENTATION_ECVENT      = 0x03;
    public static final int MAIN_OPEN_ORIENTATION_ONLY        = 0x04; 
    //视频界面通信消息
    public static final int VIDEO_START_VIDEOSTREAM           = 0x00; 
    /**
     * Video codes run consecutively from 0x00 to 0x10, seventeen codes in all. A new code would
     * take 0x11 to stay distinct from the others in this group.
     */
    public static final int VIDEO_STOP_VIDEOSTREAM            = 0x01;
    public static final int VIDEO_VIEW_CHANGE_POR             = 0x02; 
    public static final int VIDEO_VIEW_CHANGE_LAN             = 0x03;
    public static final int VIDEO_VIEW_SEND_IOCT_MSG          = 0x04; 
    public static final int VIDEO_VIEW_REFRESH_UI             = 0x05;
    public static final int VIDEO_CONNECT_OVER_TM             = 0x06; 
    public static final int VIDEO_SEARCH_DEVICE               = 0x07;
    public static final int VIDEO_SHOW_POR_OPT_VIEW           = 0x08;
    public static final int VIDEO_SHOW_SHOT_CUT               = 0x09;
    public static final int VIDEO_CLEAR_SHOT_CUT              = 0x0a;
    public static final int VIDEO_REFRESH_COUNTER_TXT         = 0x0b;
    public static final int VIDEO_REFRESH_VIDEO_COUNTER_TXT   = 0x0c;
    /**
     * These are declared final static rather than static final, and the order of the modifiers
     * makes no difference.
     */
    public final static int VIDEO_START_VIDEO_ANIM            = 0x0d;
    public final static int VIDEO_STOP_VIDEO_ANIM             = 0x0e;
    public final static int VIDEO_DOWN_LOAD_ADAS_FILE         = 0x0f;
    public final static int VIDEO_CHECK_WIFI_STATUE           = 0x10;
    
    //图片预览通信消息
    public static final int PHOTOS_REFRESH_UI                 = 0x00;
    /**
     * Photo preview codes run from 0x00 to 0x02.
     */
    public static final int PHOTOS_DISMISS_VIEW               = 0x01;
    public static final int PHOTOS_SHOW_VIEW                  = 0x02;
    
    //文件传输通信消息
    public static final int FILE_DEV_REFRESH_LIST             = 0x00;
    /**
     * Device file transfer codes run from 0x00 to 0x0b with no repeated values.
     */
    public static final int FILE_DEV_SEND_IOCT_MSG            = 0x01;
    public static final int FILE_DEV_REFRESH_MSG_CALLBACK     = 0x02;
    public static final int FILE_DEV_GET_DL_URL               = 0x03;
    public static final int FILE_DEV_DELETE_FILE              = 0x04; 
    public static final int FILE_DEV_DELETE_FILE_END          = 0x05;
    public static final int FILE_DEV_GET_BASE_URL             = 0x06;
    public static final int FILE_DEV_SHOW_TOAST               = 0x07; 
    public static final int FILE_DEV_ADAPTER_CHANGE           = 0x08;
    public static final int FILE_DEV_DOWNLOAD_SOS_FILE        = 0x09; 
    public static final int FILE_DEV_LOADING_LATEST_FILE      = 0x0a;
    public static final int FILE_DEV_ALLFILE_DOWNLOAD         = 0x0b;
    
    //设置项界面通信消息
    public static final int VIDEO_SIZE_SEND_IOCT_MSG          = 0x00;
    /**
     * Every settings-item send code in this run is 0x00, and only WIFI_SET_DISMISS_DIALOG is 0x01.
     * Comparing by value therefore cannot separate the 0x00 codes from one another.
     */
    public static final int VIDEOQUALITY_SEND_IOCT_MSG        = 0x00;
    public static final int WIFI_SET_SEND_IOCT_MSG            = 0x00; 
    public static final int RECORD_DUR_SEND_IOCT_MSG          = 0x00; 
    public static final int WIFI_SET_DISMISS_DIALOG           = 0x01;
    public static final int PHOTO_QT_SEND_IOCT_MSG            = 0x00;
    public static final int RECORD_DEALYTIME_SEND_IOCT_MSG    = 0x00; 
    public static final int RECORD_QT_SEND_IOCT_MSG           = 0x00;
    public static final int WHITEBALANCE_SEND_IOCT_MSG        = 0x00; 
    public static final int EXPOSURE_SEND_IOCT_MSG            = 0x00;     
    public static final int LANGUAGE_SEND_IOCT_MSG            = 0x00; 
    
    /**
     * Settings-screen codes 0x00 to 0x09 form their own gap-free sequence. They share the values
     * 0x00 and 0x01 with the settings-item codes above.
     */
    public static final int SETTING_VIEW_REFRESH_UI           = 0x00;
    public static final int SETTING_VIEW_SEND_IOCT_MSG        = 0x01;
    public static final int SETTING_VIEW_SEND_EXIT_APP        = 0x02;
    public static final int SETTING_VIEW_DISMISS_FORMAT_DIALOG= 0x03;
    public static final int SETTING_VIEW_DIALOG_CALLBACK      = 0x04;
    public static final int SETTING_VIEW_REFRESH_VALUES       = 0x05;
    public static final int SETTING_VIEW_DISMISS_FACTORY_DIALOG   = 0x06; 
    public static final int SETTING_VIEW_RESET_DEV_SUCCESS_DIALOG = 0x07;
    public final static int SETTING_VIEW_REFRESH_TFCARD_AGAIN     = 0x08;
    public static final int SETTING_VIEW_WIFI_SET_DISMISS_DIALOG  = 0x09;    
    
    /**
     * In the local file codes, FILE_LOCAL_REFRESH_LIST below repeats 0x00, which is also the value
     * of FILE_INIT_DIRS.
     */
    public static final int FILE_INIT_DIRS                    = 0x00;
    public static final int FILE_LOCAL_DELETE_FILE            = 0x01;
    public static final int FILE_LOCAL_DELETE_FILE_END        = 0x02;
    public static final int FILE_LOCAL_REFRESH_LIST           = 0x00;
    
    /**
     * Wi-Fi codes run from 0x00 to 0x05.
     */
    public static final int WIFI_SCAN                         = 0x00;
    public static final int WIFI_CHECK_CONNECT                = 0x01;
    public static final int WIFI_CONNECT_CHANGE_TIPS          = 0x02;
    public static final int WIFI_DISMISS_AND_ENTER_MAIN       = 0x03; 
    public static final int WIFI_REABLE_TRUE                  = 0x04;
    public static final int WIFI_REABLE_FALSE                 = 0x05;
    
    /**
     * MP4 playback codes run from 0x00 to 0x04.
     */
    public static final int MP4_REFRESH_PRE_SEC               = 0x00;
    public static final int MP4_TOTAL_EXIT_VIEW               = 0x01;
    public static final int MP4_PLAYEND_RESET_VIEW            = 0x02;
    public static final int MP4_VIDEO_READY_PLAY              = 0x03;
    public static final int MP4_VIDEO_RESET_PLAY              = 0x04;
    
    /**
     * Info codes run from 0x00 to 0x06, each value used once.
     */
    public static final int INFO_REFRESH_LOADING_DIALOG       = 0x00;
    public static final int INFO_REFRESH_LATEST_APK_MSG       = 0x01;
    public static final int INFO_REFRESH_ERROR                = 0x02;
    public static final int INFO_SHOW_TIPS_UPLOAD_FW          = 0x03;
    public static final int INFO_INSTALL_NEW_APK              = 0x04;
    public static final int INFO_HANDLE_UPLOADFILE            = 0x05;
    public static final int INFO_HANDLE_UPLOADFILE_SUCCESS    = 0x06;
    
}
