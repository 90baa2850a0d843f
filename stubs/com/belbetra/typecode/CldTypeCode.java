// Stand-in for the native type-code/symbol data reader (can't be had): the local symbol pack's version is the first line of symbol_version.txt in the SDK's data folder.
package com.belbetra.typecode;

import com.belbetra.nv.env.CldNvBaseEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CldTypeCode {
    /** Name of the file in the SDK's data folder that holds the local symbol pack's version. */
    private static final String VERSION_FILE = "symbol_version.txt";

    /** Version of the local symbol pack, or null when it is unknown (no update is then asked). */
    public static String getSymbolVersion() {
        try (BufferedReader in = new BufferedReader(new FileReader(new File(CldNvBaseEnv.getAppPath(), VERSION_FILE)))) {
            String line = in.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
