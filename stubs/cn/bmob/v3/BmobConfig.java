// Stand-in for the Bmob cloud backend SDK (can't be had): request settings, which no backend uses.
package cn.bmob.v3;

public class BmobConfig {
    public static class Builder {
        public Builder setConnectTimeout(int seconds) {
            return this;
        }

        public Builder setBlockSize(int bytes) {
            return this;
        }

        public BmobConfig build() {
            return new BmobConfig();
        }
    }
}
