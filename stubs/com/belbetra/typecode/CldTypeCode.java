// Stand-in for the native type-code/symbol data reader (can't be had): no symbol pack can be read.
package com.belbetra.typecode;

public class CldTypeCode {
    /** Version of the local symbol pack, or null when it is unknown (no update is then asked). */
    public static String getSymbolVersion() {
        return null;
    }
}
