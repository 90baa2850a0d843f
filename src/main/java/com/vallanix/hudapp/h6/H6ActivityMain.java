/*
 * Home screen for the H6 model: a bottom radio group switches between four top-level fragments
 * through FragmentTabAdapter. Each resume checks network reachability off the main thread, and an
 * invalid network is reported as a toast. Messages open the selected navigation app. When a
 * connection is made, any stored destination is sent through the NAVI presenter once and then
 * cleared.
 */
package com.vallanix.hudapp.h6;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.presenter.PresenterNAVI;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.utils.NetWorkUtil;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.fragment.FragmentTabAdapter;
import com.tellelia.btsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * H6车型主页
 */
public class H6ActivityMain extends ActivityBase {
    private List<FragmentBase> mTabFragments;
    private FragmentTabAdapter mTabAdapter;
    private RadioGroup mTabContainer;
    private PresenterNAVI mPresenterNAVI;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_main;
    }

    @Override
    public void setTitle() {
    }

    @Override
    protected void initWidgets() {
        mTabContainer = (RadioGroup) findViewById(R.id.bottom_tab_container);
        // 获取底部Radio组，一级页面的切换通过这个Radio组加载
        mTabContainer.getChildAt(0).performClick();//默认选中第一个
        // 添加一级页面Fragment
        mTabFragments = new ArrayList<>();
        mTabFragments.add(new H6FragmentNAVI());
        mTabFragments.add(new H6FragmentVoice());
        mTabFragments.add(new H6FragmentCarSafety());
        mTabFragments.add(new H6FragmentMine());
        // Fragment加载到容器，返回TabAdapter
        mTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mTabFragments, R.id.activity_fragments_container, mTabContainer);
        // Resets the "aaa" flag to false each time the widgets are set up.
        AppPref.setBoolValue("aaa", false);

        postMsg(Constant.MSG_HUD_INIT_BD, null);
        mPresenterNAVI = PresenterNAVI.getInstance(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The availability check and ping run on a new thread each resume, so the main thread is
        // not held while they run. A failure posts the same message as having no network at all.
        new Thread() {
            @Override
            public void run() {
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    if (!NetWorkUtil.ping()) {
                        postMsg(Constant.MSG_NETWORK_INVALID, null);
                    }
                } else {
                    postMsg(Constant.MSG_NETWORK_INVALID, null);
                }
            }
        }.start();
    }

    @Override
    public void handlerMessage(int what) {
        switch (what) {
            case Constant.MSG_HUD_OPEN_NAVI: {
                // 根据导航类型启动对应的导航应用
                int navitype = CommonUtils.getNaviType();
                // Type 0 launches the installed app by package name and skips the launch if it is
                // not installed. MSG_HUD_CONNECT_BD is posted either way.
                if (navitype == 0) {
                    Intent baiduIntent = getPackageManager().getLaunchIntentForPackage("com.baidu.navi");
                    if (baiduIntent != null) {
                        startActivity(baiduIntent);
                    }
                    postMsg(Constant.MSG_HUD_CONNECT_BD, null);
                    break;
                }
                // Any other navi type opens the "navione" URI scheme. The catch keeps the activity
                // from crashing when no app handles that scheme.
                Intent kldIntent = new Intent("android.intent.action.VIEW");
                kldIntent.setData(Uri.parse("navione://www.kldlk.com"));
                try {
                    startActivity(kldIntent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.i("no app handles navione scheme");
                }
                break;
            }
            case Constant.MSG_NETWORK_INVALID:
                ToastUtil.showMessage(mContext, R.string.down_fail_msg);
                break;
        }
    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // "-1" marks an unset value. A destination is sent only when both lng and lat are set, and
        // a stored non-numeric coordinate would make Double.valueOf throw.
        String poiName = AppPref.getStringValue("poi_name", "-1");
        String lng = AppPref.getStringValue("lng", "-1");
        String lat = AppPref.getStringValue("lat", "-1");
        if (!lng.equals("-1") && !lat.equals("-1")) {
            LogUtils.i("lng = " + lng + " lat = " + lat);
            mPresenterNAVI.NaviDestSetUpdate(CommonUtils.getNaviType(), Double.valueOf(lng), Double.valueOf(lat), poiName);
        }
        // Cleared whether or not a destination was sent, so each stored destination is sent on at
        // most one connection.
        AppPref.setStringValue("poi_name", "-1");
        AppPref.setStringValue("lng", "-1");
        AppPref.setStringValue("lat", "-1");
    }
}
