// Stand-in for the native engine's picture-resource facade (can't be had): the resource files are only checked for existence; no picture is known.
package hmi.facades;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HWPicresAPI {
    private final List<String> files = new ArrayList<String>();
    private HWResourceMapping[] mappings = new HWResourceMapping[0];

    public static class HWPRImage { public int uiWidth, uiHeight; }
    public static class HWResourceMapping { public int iPrivateIndex, iCommonIndex; }

    /** Starts the resource list with the given file: 0 when it exists. */
    public synchronized int initResource(int width, int height, String file, int flags) {
        files.clear();
        files.add(file);
        return new File(file).isFile() ? 0 : -1;
    }

    public synchronized void addResourceFile(String file) { files.add(file); }

    public synchronized void setResourceMappings(HWResourceMapping[] m, int num) {
        mappings = m == null ? new HWResourceMapping[0] : m.clone();
    }

    public int initSymbol(String file) { return new File(file).isFile() ? 0 : -1; }

    /** The resource files cannot be decoded here: no image is known (null). */
    public HWPRImage getImageInfoByUId(int uid) { return null; }

    public Drawable loadImageByUId(int uid) { return null; }
}
