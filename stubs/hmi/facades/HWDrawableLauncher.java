// Stand-in for the native engine's drawable lookup facade (can't be had): pictures come from HWPicresAPI.
package hmi.facades;

import android.graphics.drawable.Drawable;

public class HWDrawableLauncher {
    private final HWPicresAPI picres;

    public HWDrawableLauncher(HWPicresAPI picres) {
        this.picres = picres;
    }

    public Drawable SearchBitmapOffset(int id) {
        return picres == null ? null : picres.loadImageByUId(id * 100);
    }
}
