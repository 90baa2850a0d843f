/*
 * Shows the navigation tab: a map centred on the app's last known position, a search box, and
 * shortcut icons for phone navigation, driving home or to work, and voice input. Clicks go through
 * onClick, which does one of three things: it opens another screen, it broadcasts a connect
 * request, or it parses a saved home or company string with parsePoiString and hands the
 * coordinates to the presenter. Voice input is driven by messages. The voice button opens a dialog
 * and posts MSG_IFLY_START. MSG_IFLY_VOLUME then redraws the dialog's level image through
 * refreshVolume, MSG_IFLY_END closes the dialog, and MSG_IFLY_SHOW_POI opens the POI list screen.
 * The map and the dialog follow the fragment's resume, pause and view destruction.
 */
package com.vallanix.hudapp.h6;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.HudApp;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.presenter.PresenterNAVI;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.utils.PromptDlg;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.tellelia.btsdk.utils.LogUtils;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapPoi;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.model.LatLng;

public class H6FragmentNAVI extends FragmentBase {
    /**
     * Map widget found in initMap; its onResume, onPause and destroy calls are made from the
     * matching fragment lifecycle methods.
     */
    private MapView mMapView = null;
    private EditText etPoiInput;
    /**
     * Row of navigation shortcuts; every tap on the map toggles it between visible and gone.
     */
    private LinearLayout llNaviIcon;
    /**
     * Voice dialog shown while speech input runs; createVoiceDlg sets it and closeVoiceDlg
     * dismisses it.
     */
    private CustomDlg mVoiceDlg = null;
    /**
     * Level image inside the voice dialog. It is null until a dialog is created and set back to
     * null when the dialog closes, and refreshVolume checks for that before drawing.
     */
    private ImageView ivVoice = null;
    private PresenterNAVI mPresenterNAVI;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_fragment_navi;
    }

    @Override
    protected View initWidgets(View contentView) {
        initMap(contentView);
        initLocation();
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);

        contentView.findViewById(R.id.iv_poi_search).setOnClickListener(this);

        etPoiInput = (EditText) contentView.findViewById(R.id.et_poi_input);
        // Gaining focus opens the POI search screen, so typing never happens in this box itself.
        etPoiInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i("------onFocusChange hasFocus = " + hasFocus);
                if (hasFocus) {
                    startActivityTransition(H6ActivityNaviPoiSearch.class);
                }
            }
        });
        contentView.findViewById(R.id.btn_navi_voice).setOnClickListener(this);

        llNaviIcon = (LinearLayout) contentView.findViewById(R.id.ll_navi_icon);
        contentView.findViewById(R.id.tv_phone_navi).setOnClickListener(this);
        contentView.findViewById(R.id.tv_go_home).setOnClickListener(this);
        contentView.findViewById(R.id.tv_go_company).setOnClickListener(this);

        mPresenterNAVI = PresenterNAVI.getInstance(mContext);

        return contentView;
    }

    @Override
    protected void setTitle() {
        if (tvTitle != null) {
            tvTitle.setText(R.string.navigate);
        }
    }

    private void initMap(View contentView) {
        mMapView = (MapView) contentView.findViewById(R.id.mapview);
        mMapView.showZoomControls(false);
        CldMap map = mMapView.getMap();

        // Centres the map on the coordinates in HudApp's static fields, which are read once when
        // the view is built.
        map.setNMapCenter(new LatLng(HudApp.sLatitude, HudApp.sLongitude));

        map.setOnMapClickListener(new CldMap.OnMapClickListener() {
            @Override
            public boolean OnMapPoiClick(MapPoi mapPoi) {

                return false;
            }

            @Override
            public void OnMapClick(LatLng latLng) {
                LogUtils.i("-----------OnMapClick");
                // Any map tap flips the shortcut row, so a second tap restores the first state.
                if (llNaviIcon.getVisibility() == View.VISIBLE) {
                    llNaviIcon.setVisibility(View.GONE);
                } else {
                    llNaviIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initLocation() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_poi_search:
                startActivityTransition(H6ActivityNaviPoiSearch.class);
                break;

            case R.id.tv_phone_navi:
                LogUtils.i("------btn_phone_navigtion");

                // getNaviType decides which navigation app must be installed. Types 1 and 0 each
                // check their own package before broadcasting the connect request, a missing app
                // shows an install prompt, and any other value does nothing.
                if (CommonUtils.getNaviType() == 1) {
                    if (checkCldValid()) {
                        connectCldHud();
                    } else {
                        PromptDlg.createPromptDlg(getActivity(), R.string.install_cld_prompt);
                    }
                } else if (CommonUtils.getNaviType() == 0) {
                    if (checkBdNaviValid()) {
                        connectCldHud();
                    } else {
                        PromptDlg.createPromptDlg(getActivity(), R.string.install_bd_prompt);
                    }
                }
                break;
            case R.id.btn_navi_voice:
                // The dialog is created before recognition starts, so volume messages already have
                // an image to draw on.
                createVoiceDlg();
                postMsg(Constant.MSG_IFLY_START, null);
                break;
            case R.id.tv_go_company:{
                // The saved value must use the layout parsePoiString expects. An empty or missing
                // value gives null, which shows a toast instead of sending a destination.
                String strCompany = AppPref.getPoiData("poi_company");

                LogUtils.i("Home : " + strCompany);
                H6NaviListViewPOIData POICompany = parsePoiString(strCompany);
                if (POICompany != null) {
                    // The presenter receives longitude first, then latitude, then the name.
                    mPresenterNAVI.NaviDestSetUpdate(CommonUtils.getNaviType(), POICompany.dblLng, POICompany.dblLat, POICompany.strPOIName);
                } else {
                    ToastUtil.showMessage(mContext, R.string.prompt_no_company);
                }
                break;
            }
            case R.id.tv_go_home:{
                String strHome = AppPref.getPoiData("poi_home");

                LogUtils.i("Home : " + strHome);
                H6NaviListViewPOIData POIHome = parsePoiString(strHome);
                if (POIHome != null) {
                    mPresenterNAVI.NaviDestSetUpdate(CommonUtils.getNaviType(), POIHome.dblLng, POIHome.dblLat, POIHome.strPOIName);
                } else {
                    ToastUtil.showMessage(mContext, R.string.prompt_no_home);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the map and dismisses any open voice dialog together with the view, so neither
        // outlives the view it belongs to.
        mMapView.destroy();
        closeVoiceDlg();
    }

    @Override
    public void onResume() {
        super.onResume();

        mMapView.onResume();
        // Focus is cleared on return from the search screen, so a later tap into the box fires
        // onFocusChange with hasFocus true again.
        etPoiInput.clearFocus();

        LogUtils.i("---------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        LogUtils.i("---------onPause");
    }

    private void connectCldHud() {
        // Implicit broadcast carrying only an action string; a receiver registered for this action
        // performs the connection, and this method gets no result back.
        Intent intent = new Intent("BtSppService.ACTION_CONNECT_CLD_HUD");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void handlerMessage(int MsgID) {
        switch (MsgID) {
            case Constant.MSG_IFLY_END:
                closeVoiceDlg();
                break;

            default:
                break;
        }
    }

    @Override
    public void handlerMessage(int MsgID, Intent data) {
        switch (MsgID) {
            case Constant.MSG_IFLY_VOLUME: {
                // A missing Volume extra reads as 0, which draws the lowest level image.
                int iVolume = data.getIntExtra("Volume", 0);
                refreshVolume(iVolume);
            }
            break;

            case Constant.MSG_IFLY_SHOW_POI: {
                LogUtils.i("Fragment Rev Poi List");
                // Passes the received bundle unchanged as the extras of the POI show screen.
                Bundle bdPOI = data.getBundleExtra("PoiList");
                Intent intent = new Intent(getActivity(), H6ActivityNaviPoiShow.class);
                intent.putExtras(bdPOI);
                startActivity(intent);
            }
            break;
        }
    }

    // Expects "key=name,key=address,key=lat,key=lng"
    private H6NaviListViewPOIData parsePoiString(String strPoi) {
        // Reads four fields left to right. Each field is the text after the first '=' up to the
        // next ','; the consumed part is then cut off, and the last field runs to the end.
        // Example: "n=Park,a=Gate 2,lat=22.5,lng=113.9" gives name Park, address Gate 2, lat 22.5,
        // lng 113.9.
        H6NaviListViewPOIData POIData = new H6NaviListViewPOIData();

        // Null or empty input returns null, which callers treat as "not set".
        if (TextUtils.isEmpty(strPoi)) {
            POIData = null;
        } else {
            // A comma inside a value ends that field early. A string with fewer than three commas
            // makes substring throw StringIndexOutOfBoundsException.
            int s1 = strPoi.indexOf("=")+1;
            int e1 = strPoi.indexOf(",");
            POIData.strPOIName = strPoi.substring(s1, e1);
            LogUtils.i("Name : " + POIData.strPOIName);

            String strTemp = strPoi.substring(e1+1);
            int s2 = strTemp.indexOf("=")+1;
            int e2 = strTemp.indexOf(",");
            POIData.strAddress = strTemp.substring(s2, e2);
            LogUtils.i("Addr : " + POIData.strAddress);

            strTemp = strTemp.substring(e2+1);
            int s3 = strTemp.indexOf("=")+1;
            int e3 = strTemp.indexOf(",");
            String strLat = strTemp.substring(s3, e3);

            // parseDouble throws NumberFormatException on a non-numeric value, and nothing here
            // catches it.
            POIData.dblLat = Double.parseDouble(strLat);
            LogUtils.i("Lat : " + POIData.dblLat);

            strTemp = strTemp.substring(e3+1);
            int s4 = strTemp.indexOf("=")+1;
            String strLng = strTemp.substring(s4);
            POIData.dblLng = Double.parseDouble(strLng);
            LogUtils.i("Lng : " + POIData.dblLng);
        }

        return POIData;
    }

    private void createVoiceDlg() {
        // The dialog is built on the hosting activity, so this must run while the fragment is
        // attached.
        Context context = getActivity();
        CustomDlg.Builder builder = new CustomDlg.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against a throwaway LinearLayout without attaching lets the layout's root
        // parameters be resolved before the dialog takes the view.
        View vVoice = inflater.inflate(R.layout.dialog_voice, new LinearLayout(context), false);
        ivVoice = (ImageView) vVoice.findViewById(R.id.iv_navi_voice);

        builder.setContentView(vVoice);
        mVoiceDlg = builder.create();
        mVoiceDlg.show();
    }

    private void closeVoiceDlg() {
        if (mVoiceDlg != null) {
            mVoiceDlg.dismiss();
            ivVoice = null;
        }
    }

    private void refreshVolume(int imageSource) {
        // Maps volume onto six images. Values 0 to 14 divide by 3 into levels 0 to 4, and 15 or
        // more is level 5; for example, 11 gives 3, so voice_level_3 is used.
        int iSource = 5;
        if(imageSource < 15){
            iSource = imageSource/3;
        }
        // getIdentifier returns 0 when no drawable has that name, and the image then stays
        // unchanged.
        int resID = getResources().getIdentifier("voice_level_" + iSource, "drawable", "com.vallanix.hudapp");
        if(resID != 0 && ivVoice != null){
            Drawable image = ContextCompat.getDrawable(getActivity(), resID);
            ivVoice.setImageDrawable(image);
        }
    }

    private Boolean checkCldValid() {
        // The app counts as installed when the package manager can build a launch intent for its
        // package.
        Intent cldIntent = getActivity().getPackageManager().getLaunchIntentForPackage("cld.navi.mainframe");
        if (cldIntent == null) {
            LogUtils.i("Pls Install CLD Navi");
            return false;
        }
        return true;
    }

    private Boolean checkBdNaviValid() {
        // Requires version 4.7.12 or newer, judged on the first three dot-separated numbers. A
        // major version below 4 fails and one above 4 passes; at 4, the second and then the third
        // number are compared.
        try {
            Intent bdIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.baidu.navi");
            if (bdIntent == null) {
                LogUtils.i("Pls Install Baidu Navi");
                return false;
            } else {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.baidu.navi", 0);
                String bdVersion = packageInfo.versionName;
                if (bdVersion == null) {
                    LogUtils.i("Can't get Baidu Navi Version");
                    return false;
                } else {
                    LogUtils.i("bdVersion = " + bdVersion);
                    int indexDot1 = bdVersion.indexOf(".");
                    // The version must contain a dot with a numeric prefix, or substring or
                    // parseInt throws; neither exception is caught here.
                    int hVersion = Integer.parseInt(bdVersion.substring(0, indexDot1));
                    if (hVersion < 4) {
                        LogUtils.i("Lower version = " + bdVersion);
                        return false;
                    } else if (hVersion == 4) {
                        String strTemp = bdVersion.substring(indexDot1 + 1, bdVersion.length()) + ".0.0";
                        int indexDot2 = strTemp.indexOf(".");
                        int mVersion = Integer.parseInt(strTemp.substring(0, indexDot2));
                        if (mVersion < 7) {
                            LogUtils.i("Lower version = " + mVersion);
                            return false;
                        } else if (mVersion == 7) {
                            String strLow = strTemp.substring(indexDot2 + 1);
                            int lVersion = Integer.parseInt(strLow.substring(0, strLow.indexOf(".")));
                            if (lVersion < 12) {
                                LogUtils.i("Lower mVersion = " + mVersion);
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    private Boolean checkBdMapValid() {
        // Same scheme with a minimum of 9.1. No ".0.0" is appended, so a version whose major part
        // is 9 must have exactly three numeric parts, or substring or parseInt throws.
        try {
            Intent bdIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.baidu.BaiduMap");
            if (bdIntent == null) {
                LogUtils.i("Pls Install Baidu Map");
                return false;
            } else {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
                String bdVersion = packageInfo.versionName;
                if (bdVersion == null) {
                    LogUtils.i("Can't get Baidu Navi Version");
                    return false;
                } else {
                    LogUtils.i("bdVersion = " + bdVersion);
                    int indexDot1 = bdVersion.indexOf(".");
                    int hVersion = Integer.parseInt(bdVersion.substring(0, indexDot1));
                    if (hVersion < 9) {
                        LogUtils.i("Lower version = " + bdVersion);
                        return false;
                    } else if (hVersion == 9) {
                        String strTemp = bdVersion.substring(indexDot1 + 1, bdVersion.length());
                        int indexDot2 = strTemp.indexOf(".");
                        int mVersion = Integer.parseInt(strTemp.substring(0, indexDot2));
                        if (mVersion < 1) {
                            LogUtils.i("Lower version = " + mVersion);
                            return false;
                        } else if (mVersion == 1) {
                            int lVersion = Integer.parseInt(strTemp.substring(indexDot2 + 1, strTemp.length()));
                            if (lVersion < 0) {
                                LogUtils.i("Lower mVersion = " + mVersion);
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
