// Stand-in for the native engine's 2-D drawing into its frame buffer (can't be had): nothing is drawn.
package hmi.packages;

public class HPGraphicAPI {
    private volatile HPGraphicListener listener;

    public interface HPCopyScreenToTargetInterface {
        int OnCopyScreenToTarget(int hSrcVSN, int hDstVSN, byte[] data, HPDefine.HPIRect srcRect, int w, int h, HPDefine.HPIRect dstRect);
    }
    public interface HPScaleJpegToRgb565Interface {
        void OnScaleJpegToRgb565(Object jpeg, int bytes, Object dst, int dstW, int dstH, Object outW, Object outH, boolean dayToNight);
    }
    public interface HPScaleRgb565Interface {
        void OnScaleRgb565(Object src, int srcW, int srcH, Object dst, int dstW, int dstH, int filterColor, boolean dayToNight);
    }

    public static class HPGraphicListener {
        private HPCopyScreenToTargetInterface copyScreen;
        private HPScaleJpegToRgb565Interface scaleJpeg;
        private HPScaleRgb565Interface scaleRgb;
        public void setOnCopyScreenToTargetListener(HPCopyScreenToTargetInterface l) { copyScreen = l; }
        public void setOnScaleJpegToRgb565Listener(HPScaleJpegToRgb565Interface l) { scaleJpeg = l; }
        public void setOnScaleRgb565Listener(HPScaleRgb565Interface l) { scaleRgb = l; }
    }

    public void setGraphicListener(HPGraphicListener l) { listener = l; }

    /** No junction-view pictures reach Java (see HPGuidanceAPI.getJVImageData): -1. */
    public int copy16To32(byte[] src, int width, int height, int[] dst) { return -1; }

    /** Picture cache handle for an image: 0 (not cached), no pictures are loaded by the stand-in. */
    public int getPicCacheByUID(int imageId, int hVSN) { return 0; }
    public int releasePicCache(int cache, int hVSN) { return 0; }

    public void drawLine(HPDefine.HPLPoint p1, HPDefine.HPLPoint p2, int a, int b, int c, int d, int hVSN) { }
    public void drawPicInCache(int a, int b, int c, int d, int e, int hVSN) { }
    public void drawPng(int a, int b, int c, int hVSN) { }
    public void drawPolyLine(HPDefine.HPLPoint[] p, int n, int a, int b, int c, int d, int hVSN) { }
    public void drawPolyLineInCache(HPDefine.HPLPoint[] p, int n, int a, short b, short c, int d, int hVSN) { }
    public void drawPolyLineOfPngEx(HPDefine.HPLPoint[] p, int n, int a, int b, int hVSN) { }
    public void drawPolyLineOfTexture(HPDefine.HPLPoint[] p, int n, int[] t, int a, int b, int c, int hVSN) { }
    public int drawPolygon(HPDefine.HPLPoint[] p, int n, int a, int b, int c, int d, int e, int f, byte[] t, int hVSN) { return 0; }
    public void drawRectangle(HPDefine.HPLRect r, int a, int b, int c, int hVSN) { }
    public void drawRgbMatrix(int a, int b, int c, int d, int[] rgb, int e, int hVSN) { }
    public void drawRotationTextW(int a, String t, HPDefine.HPIRect r, int b, int c, int d, int hVSN, HPDefine.HPPoint p, short e, short f) { }
    public void drawTextW(int a, String t, HPDefine.HPIRect r, int b, int c, int d, int hVSN) { }
    public void drawWorldPolyLineInCache(HPDefine.HPWPoint[] p, int n, int a, short b, short c, byte d, byte e, byte f, short hVSN) { }
    public void drawWorldPolyLineOfPngEx(HPDefine.HPWPoint[] p, int n, int a, byte b, byte c, byte d, short hVSN) { }
}
