/*
 * Passes every CldKNvUser data change on to CldKclanUtil.updateKUserToHotSpots, so the hot spots
 * are refreshed whatever change type arrives.
 */
package com.belbetra.mapapi.listeners;

import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.nv.kclan.CldKNvUser;

/**
 * 车队个人信息数据监听类;<br>
 * 数据变化时，将车队个人信息同步到热区;
 * 
 *
 */
public class KUserDataListener implements CldKNvUser.ICldKNvUserListener {

    @Override
    public void onKuserDataChanged(int type) {
        CldKclanUtil.updateKUserToHotSpots();
    }

}
