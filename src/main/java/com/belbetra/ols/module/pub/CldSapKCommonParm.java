package com.belbetra.ols.module.pub;

/**
 * Results of the common (version) service. The service client fills the fields.
 */
public class CldSapKCommonParm {

    /** Map data versions known to the server; a field is null until the server sent it. */
    public static class CldVersionInfo {
        String ver;
        String onlinever;
        String patchMap;
        String patchSp;
        String isbn;
        String check;
        String product;
        String publish;
        String symbolVer;
        String symbolMd5;

        public String getVer() {
            return ver;
        }

        public String getOnlinever() {
            return onlinever;
        }

        public String getPatchMap() {
            return patchMap;
        }

        public String getPatchSp() {
            return patchSp;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getCheck() {
            return check;
        }

        public String getProduct() {
            return product;
        }

        public String getPublish() {
            return publish;
        }

        public String getSymbolVer() {
            return symbolVer;
        }

        public String getSymbolMd5() {
            return symbolMd5;
        }
    }
}
