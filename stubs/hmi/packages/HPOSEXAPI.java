// Stand-in for the native engine's OS-extension layer (can't be had): data packs are only checked for existence, screen size and settings held in memory.
package hmi.packages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HPOSEXAPI {
    /** Version reported for the loaded map data: the stand-in cannot read the packs, so it is all zeros. */
    private static final String NO_MAP_VERSION = "0000000000000000";
    private final List<String> packs = new ArrayList<String>();
    private volatile HPOSEXMessageInterface msgApi, msgApi2;
    private volatile String executePath, magicCode;
    private volatile int fileApi;
    private volatile boolean landscape;
    private int[] fontTable;

    public interface HPOSEXMessageInterface {
        int onTransferMessage(Object hHandle, int ulMsg, int lParam, int wParam);
    }

    /** Mounts a data pack: 0 when the file exists, -1 otherwise. */
    public synchronized int addPack(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        if (!packs.contains(path)) {
            packs.add(path);
        }
        return 0;
    }

    public void getManifestGetInfo(HPOSALDefine.HPManifestInfo out) {
        out.strMapVersion2 = NO_MAP_VERSION;
        out.strISBN = "";
        out.strCheckVersion = "";
        out.strProduction = "";
        out.strPublish = "";
    }

    public void setExecutePath(String path) { executePath = path; HPEngine.dataPath = path; }
    public void setFileApi(int api) { fileApi = api; }
    public void setMagicCode(String code) { magicCode = code; }
    public synchronized void setFreetypeMapTable(int[] table) { fontTable = table; }
    public void setMsgApi(HPOSEXMessageInterface api, HPOSEXMessageInterface api2) { msgApi = api; msgApi2 = api2; }
    public void setScreenLayout(boolean isLandscape) { landscape = isLandscape; }

    /** Posts an engine message to the Java side (used by other engine parts, e.g. 1025 emulator step). */
    void sendMessage(int msg, int lParam, int wParam) {
        HPOSEXMessageInterface m = msgApi;
        if (m != null) {
            m.onTransferMessage(null, msg, lParam, wParam);
        }
    }

    public void resetScreenSize(int width, int height) {
        if (width > 0 && height > 0) {
            HPEngine.screenWidth = width;
            HPEngine.screenHeight = height;
        }
    }

    /** Image conversions of the engine's junction views are not available: -1. */
    public int day2NightJV(byte[] data, int w, int h, int a, int b, int c, int d, int e, int f) { return -1; }

    public int scaleRGB565JV(byte[] src, int srcW, int srcH, byte[] dst, int dstW, int dstH, int filterColor) { return -1; }

    public int scaleJPEGJV(byte[] jpeg, int bytes, byte[] dst, int dstW, int dstH, HPDefine.HPIntResult outW,
            HPDefine.HPIntResult outH, int a, int b, int c, int d, int e, int f, int g, int h) { return -1; }
}
