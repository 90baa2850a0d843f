package com.belbetra.ols.module.position;

/**
 * Results of the position service. The service client fills the fields.
 */
public class CldSapKPositionParm {

    /** Another user of the service near the map view or the route, at a world point. */
    public static class CldKFellow {
        long duid;
        String kuName;
        long x;
        long y;
        /** Distance in metres, set by the caller (e.g. along the route). */
        private int dis;

        public long getDuid() {
            return duid;
        }

        public String getKuName() {
            return kuName;
        }

        public long getX() {
            return x;
        }

        public long getY() {
            return y;
        }

        public int getDis() {
            return dis;
        }

        public void setDis(int dis) {
            this.dis = dis;
        }
    }
}
