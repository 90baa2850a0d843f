// Stand-in for the native engine's shared value types (engine can't be had): plain mutable holders.
package hmi.packages;

public class HPDefine {
    /** World point in 1/1000 arc-second (x = lon * 3600000, y = lat * 3600000). */
    public static class HPWPoint { public long x, y; }
    /** Screen point in pixels. */
    public static class HPPoint {
        public int x, y;
        public HPPoint() { }
        public HPPoint(short x, short y) { this.x = x; this.y = y; }
        public void setXY(float x, float y) { this.x = (int) x; this.y = (int) y; }
    }
    public static class HPLPoint { public long x, y; }
    public static class HPLRect { public long left, top, right, bottom; }
    public static class HPIRect { public int left, top, right, bottom; }
    public static class HPSize {
        public int width, height;
        public HPSize() { }
        public HPSize(int width, int height) { this.width = width; this.height = height; }
    }
    public static class HPLongResult {
        private int data;
        public int getData() { return data; }
        public void setData(int data) { this.data = data; }
    }
    public static class HPIntResult {
        private int data;
        public int getData() { return data; }
        public void setData(int data) { this.data = data; }
    }
    public static class HPLong {
        private int data;
        public int getData() { return data; }
        public void setData(int data) { this.data = data; }
    }
    public static class HPString {
        private String data;
        public String getData() { return data; }
        public void setData(String data) { this.data = data; }
    }
    public static class HPStringResult {
        private String data;
        public String getData() { return data; }
        public void setArrayList(String data) { this.data = data; }
    }
    public static class HPSysTime { public int Year, Month, DayOfWeek, Day, Hour, Minute, Second, Milliseconds; }
}
