/*
 * Shows one point of interest from the list passed in by the search screen, centred on a map with
 * a single marker. The previous and next buttons step through that list. The navigation button
 * either sends the destination through PresenterNAVI or stores it in AppPref, depending on the
 * connection state, and then closes the screen. The home and company buttons save the point as a
 * formatted string. initWidgets reads the extras and sets POIData, setTitle reads POIData, and
 * onResume draws the marker for the current position.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.presenter.PresenterNAVI;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.utils.ToastUtil;
import com.tellelia.btsdk.utils.LogUtils;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.map.MarkerOptions;
import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;

public class H6ActivityNaviPoiShow extends ActivityBase {
    private Button btnNavi;

    MapView mMapView = null;
    private CldMap cldMap;
    private Marker marker;
    private PresenterNAVI mPresenterNAVI;

    /**
     * The list and index both come from the search screen's extras; mPosition is kept within the
     * list's bounds by locationPOI.
     */
    ArrayList<H6NaviListViewPOIData> arr;
    private H6NaviListViewPOIData POIData;

    int mPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenterNAVI = PresenterNAVI.getInstance(mContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_navi_poi_show;
    }

    @Override
    public void handlerMessage(int what) {
    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }

    @Override
    public void setTitle() {
        // Dereferences POIData, so initWidgets must already have read the extras.
        tvTitle.setText(POIData.strPOIName);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        findViewById(R.id.ib_pre).setOnClickListener(this);
        findViewById(R.id.ib_next).setOnClickListener(this);
        btnNavi = (Button) findViewById(R.id.ib_kld_navi);
        btnNavi.setOnClickListener(this);
        findViewById(R.id.btn_set_company).setOnClickListener(this);
        findViewById(R.id.btn_set_home).setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.showZoomControls(false);
        cldMap = mMapView.getMap();
        cldMap.setLocationIconEnabled(false);
        mMapView.showZoomControls(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // A missing "Position" extra is read as 0.
        mPosition = bundle.getInt("Position");
        arr = bundle.getParcelableArrayList("SearchedPOI");

        POIData = (H6NaviListViewPOIData) arr.get(mPosition);

        // The label only reflects the connection state when the screen is built; the click handler
        // checks the state again when the button is tapped.
        if (mUtils.isConnected()) {
            btnNavi.setText(R.string.route);
        } else {
            btnNavi.setText(R.string.order);
        }

    }

    /**
     * The index is clamped into range before use. For example, index 12 with 10 items becomes 9
     * and index -1 becomes 0. The previous marker is removed before a new one is added, so
     * repeated calls from onResume and the step buttons leave exactly one marker.
     */
    protected void locationPOI() {
        if (mPosition < 0) {
            mPosition = 0;
        }

        int iPOICount = arr.size();

        if (iPOICount == 0) {
            return;
        }

        if (mPosition > iPOICount - 1) {
            mPosition = iPOICount - 1;
        }

        POIData = (H6NaviListViewPOIData) arr.get(mPosition);
        LatLng cenpt = null;
        LogUtils.i("mPosition" + mPosition + POIData.strPOIName
                + "  initWidgets:" + POIData.dblLat + "|" + POIData.dblLng);
        cenpt = new LatLng(POIData.dblLat, POIData.dblLng);
        mMapView.getMap().setMapCenter(cenpt);

        if (marker != null) {
            cldMap.removeOverlay(marker);
        }
        marker = (Marker) (cldMap.addOverlay(new MarkerOptions()
                .position(cenpt).icon(
                        ContextCompat.getDrawable(this, R.drawable.water))));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int iPOICount = arr.size();
        switch (v.getId()) {
            case R.id.ib_kld_navi:
                if (mUtils.isConnected()) {
                    // When connected, the destination is sent straight away. Otherwise its name
                    // and its coordinates, converted to strings, are stored under "poi_name",
                    // "lng" and "lat".
                    mPresenterNAVI.NaviDestSetUpdate(CommonUtils.getNaviType(), POIData.dblLng, POIData.dblLat, POIData.strPOIName);

                } else {
                    AppPref.setStringValue("poi_name", POIData.strPOIName);
                    AppPref.setStringValue("lng", Double.toString(POIData.dblLng));
                    AppPref.setStringValue("lat", Double.toString(POIData.dblLat));
                }
                finish();
                break;

            case R.id.btn_set_home:
                // Produces text such as "&name=Mall,&addr=Main St,&Lat=1.5,&Lng=2.5". The home and
                // company entries use the same format and differ only in their key.
                String strHome = "&name=" + POIData.strPOIName + ",&addr=" + POIData.strAddress + ",&Lat=" + POIData.dblLat + ",&Lng=" + POIData.dblLng;
                AppPref.setPoiAddress("poi_home", strHome);
                ToastUtil.showMessage(mContext, R.string.prompt_set_home);
                break;

            case R.id.btn_set_company:
                String strCompany = "&name=" + POIData.strPOIName + ",&addr=" + POIData.strAddress + ",&Lat=" + POIData.dblLat + ",&Lng=" + POIData.dblLng;
                AppPref.setPoiAddress("poi_company", strCompany);
                ToastUtil.showMessage(mContext, R.string.prompt_set_company);
                break;

            case R.id.ib_pre:
                // The bounds checks keep the index within the list, so the title only changes when
                // the marker moves.
                if (mPosition > 0) {
                    mPosition -= 1;
                    locationPOI();
                    tvTitle.setText(POIData.strPOIName);
                }
                break;
            case R.id.ib_next:
                if (mPosition < iPOICount - 1) {
                    mPosition += 1;
                    locationPOI();
                    tvTitle.setText(POIData.strPOIName);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The marker is drawn here rather than in initWidgets, so it is redrawn for the current
        // index every time the screen resumes.
        locationPOI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.destroy();
        if (marker != null) {
            cldMap.removeOverlay(marker);
        }
    }



}
