// Stand-in for the Bmob cloud backend SDK (can't be had): this device's push installation; saving has no backend to go to.
package cn.bmob.v3;

import android.content.Context;

public class BmobInstallation extends BmobObject {
    private static final long serialVersionUID = 1L;

    public static BmobInstallation getCurrentInstallation(Context context) {
        return new BmobInstallation();
    }

    public void save() {
    }
}
