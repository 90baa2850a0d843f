/*
 * Lets the user search for points of interest by keyword within a city and shows the results with
 * their distance from the current location. Typing in the input box runs a city search on the
 * shared PoiSearch instance, and onGetPoiSearchResult turns each hit into a list row. Tapping a
 * row saves the input to a comma-separated history in SharedPreferences and opens
 * H6ActivityNaviPoiShow with the whole result list and the chosen index. While the input is empty,
 * the history list is shown instead. The city button posts a download message first; the download
 * messages that come back through handlerMessage open the region picker, and the picker's result
 * sets the button text.
 */
package com.vallanix.hudapp.h6;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.HudApp;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.adapter.NaviPoiAdapter;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.vallanix.hudapp.widgets.NumberProgressBar;
import com.tellelia.btsdk.utils.LogUtils;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiCitySearchOption;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.mapapi.search.poi.PoiSearch;
import com.belbetra.mapapi.util.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class H6ActivityNaviPoiSearch extends ActivityBase implements
        OnPoiSearchResultListener {

    /**
     * Request code for the region picker; onActivityResult only reads the returned city when this
     * code matches.
     */
    public final int CODE = 0x717;
    private ListView lstViewPOI;
    private List<H6NaviListViewPOIData> mList;
    private NaviPoiAdapter mAdapter;
    private AutoCompleteTextView tvPoiInput;
    private Button btnPoiRegion;
    /**
     * Captured once in initWidgets from HudApp's coordinates, so every distance shown is measured
     * from where the device was when the screen was built.
     */
    private LatLng mCurrentLocation;

    /**
     * Shared by the confirm, progress and error dialogs, so closeDownloadDlg dismisses whichever
     * of them was created last.
     */
    private CustomDlg dlgDownload = null;
    private NumberProgressBar pbDownload = null;

    private ListView lvHistoryPoi;
    private ArrayAdapter<String> arr_adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_navi_poi_search;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        TextView tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

        // The city comes first from the saved navigation city, then from HudApp.sCity, and only
        // then falls back to the select-city prompt. search() sends the button's current text as
        // the city, so whatever is shown here becomes the search city.
        String poiRegion = AppPref.getNaviCity();
        btnPoiRegion = (Button) findViewById(R.id.btn_poi_region);
        if (!TextUtils.isEmpty(poiRegion)) {
            btnPoiRegion.setText(poiRegion);
        } else {
            if (null == HudApp.sCity) {
                btnPoiRegion.setText(R.string.select_city);
            } else {
                btnPoiRegion.setText(HudApp.sCity);
            }
        }

        btnPoiRegion.setOnClickListener(this);

        tvPoiInput = (AutoCompleteTextView) findViewById(R.id.tv_poi_input);
        tvPoiInput.addTextChangedListener(poiWatcher);

        /* 历史记录列表 */
        lvHistoryPoi = (ListView) findViewById(R.id.lv_history_poi);
        // Built from the stored history string; refreshHistoryPoiList rebuilds it the same way
        // after the history changes.
        arr_adapter = refreshHistoryAdapter();

        lvHistoryPoi.setAdapter(arr_adapter);
        lvHistoryPoi.setOnItemClickListener(historyPoItemClickListener);

        lstViewPOI = (ListView) findViewById(R.id.lv_poi_search);
        lstViewPOI.setOnItemClickListener(poiListItemClickListener);

        //create list view of POI infomation
        mList = new ArrayList<H6NaviListViewPOIData>();

        //init adapter
        mAdapter = new NaviPoiAdapter(mContext, mList);
        lstViewPOI.setAdapter(mAdapter);

        //get current location
        mCurrentLocation = new LatLng(HudApp.sLatitude, HudApp.sLongitude);

        // 设置Poi地点检索监听者
        PoiSearch.getInstance().setOnPoiSearchListner(this);
    }


    /**
     * If the widgets are not built yet the result is dropped; otherwise the previous rows are
     * always cleared first, so each result replaces the list rather than adding to it.
     */
    @Override
    public void onGetPoiSearchResult(int errorCode, PoiResult result) {
        //处理Poi地点检索结果
        if (lstViewPOI != null) {
            mList.clear();
        } else {
            return;
        }
        // A successful search with zero hits leaves the list empty. The no-result placeholder row
        // is only added on an error code or a null result.
        if (errorCode == 0 && null != result) {
            List<PoiInfo> poiInfo_array = result.getPoiInfos();
            for (PoiInfo pinfo : poiInfo_array) {
                LogUtils.i("名字：" + pinfo.name + "地址：" + pinfo.address);
                LogUtils.i("经纬度：" + pinfo.location.longitude + ":" + pinfo.location.latitude);

                H6NaviListViewPOIData pOIData = new H6NaviListViewPOIData();

                pOIData.strPOIName = pinfo.name;
                pOIData.dblLat = pinfo.location.latitude;
                pOIData.dblLng = pinfo.location.longitude;

                // The distance is divided by 1000 and labelled km, with at most two fraction
                // digits. For example, 1234.5 becomes 1.2345 and is shown as "1.23km".
                double dblDistance = (double) DistanceUtil
                        .getDistance(pinfo.location, mCurrentLocation) / 1000.0;

                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);

                pOIData.strPOIDistance = df.format(dblDistance) + "km";
                pOIData.strAddress = pinfo.address;

                mList.add(pOIData);
            }
            //update List value
            mAdapter.updateListView(mList);
        } else {
            LogUtils.e("Can't find the POI");

            //update List value
            H6NaviListViewPOIData pOIData = new H6NaviListViewPOIData();
            pOIData.strPOIName = getString(R.string.no_result);
            pOIData.strPOIDistance = "";
            pOIData.strAddress = "";

            mList.add(pOIData);
            //update List value
            mAdapter.updateListView(mList);
        }
    }

    //List click listener
    private final AdapterView.OnItemClickListener historyPoItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The history adapter appends the clear-history label as its last item, so a
                    // tap is told apart by comparing text. Any other item is copied into the input
                    // box, and the text watcher then runs the search.
                    String strClearPoi = getResources().getString(R.string.clear_poi);
                    String strItem = parent.getItemAtPosition(position).toString();
                    if (strClearPoi.equals(strItem)) {
                        clearHistory();
                        refreshHistoryPoiList();
                    } else {
                        tvPoiInput.setText(strItem);
                    }
                }
            };

    //List view click listener
    private final AdapterView.OnItemClickListener poiListItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View v,
                                        int position, long id) {
                    LogUtils.i("setOnItemClickListener ListView Click :arg2");
                    // Position indexes mList directly; this relies on the adapter showing mList in
                    // the same order.
                    String selPoiName = mList.get(position).strPOIName;
                    if (!selPoiName.equals(getString(R.string.no_result))) {
                        tvPoiInput.setText(selPoiName);
                        // save() reads the input box, so it must run after setText to store the
                        // selected name rather than what was typed.
                        save();

                        // The list is copied because putParcelableArrayList takes an ArrayList;
                        // the show screen reads it back under the key "SearchedPOI" together with
                        // "Position".
                        ArrayList<H6NaviListViewPOIData> arrPOIDatas = new ArrayList<H6NaviListViewPOIData>();
                        int size = mList.size();

                        for (int i = 0; i < size; i++) {
                            H6NaviListViewPOIData POIData = mList.get(i);
                            arrPOIDatas.add(POIData);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("Position", position);
                        bundle.putParcelableArrayList("SearchedPOI", arrPOIDatas);

                        Intent intent = new Intent(mContext,
                                H6ActivityNaviPoiShow.class);
                        intent.putExtras(bundle);
                        startActivityTransition(intent);
                    }
                }
            };

    // input text box watcher
    private final TextWatcher poiWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }


        @Override
        public void onTextChanged(CharSequence cs, int arg1,
                                  int arg2, int arg3) {
            // Every change to a non-empty text starts a new first-page search and switches to the
            // results list. Clearing the box switches back to the history list.
            if (cs.length() <= 0) {
                refreshHistoryPoiList();
            } else {
                search(0);
                lvHistoryPoi.setVisibility(View.GONE);
                lstViewPOI.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_poi_region:
                // The city button does not open the picker directly. It asks for the area database
                // first, and the picker opens from handlerMessage on MSG_DOWNLOAD_NONEED, on
                // MSG_DOWNLOAD_PROCESS_DONE, or on a failure when the area.db flag is set.
                postMsg(Constant.MSG_DOWNLOAD_AREADB, null);
                break;
            case R.id.tv_search:
                onPOISearchClick();
                break;

            default:
                break;
        }
    }

    private void onPOIRegionClick() {
        LogUtils.i("------onPOIRegionClick");

        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext,
                H6ActivityNaviRegion.class);
        intent.putExtras(bundle);
        startActivityTransitionForResult(intent, CODE);
    }

    private void onPOISearchClick() {
        LogUtils.i("------btn_search");
        search(0);
    }

    /**
     * Blank or whitespace-only input sends no request. Each request asks for ten results from the
     * given page, and every call shown here passes page 0.
     */
    protected void search(int pageNum) {
        LogUtils.i("CLDLOG", "pageNum:" + pageNum);
        String strPoi = tvPoiInput.getText().toString().trim();

        if (TextUtils.isEmpty(strPoi)) {
            LogUtils.i("------txtPoiInput null!");
            return;
        }

        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city = btnPoiRegion.getText().toString();
        option.keyword = strPoi;
        option.pageCapacity = 10;
        option.pageNum = pageNum;
        // The service takes the single listener for voice searches, so take it back first.
        PoiSearch.getInstance().setOnPoiSearchListner(this);
        PoiSearch.getInstance().searchInCity(option);
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.poi_search);
    }

    /**
     * Handles the download steps in order: start shows the progress dialog, finish asks for the
     * archive to be processed, and process-done closes the dialog and opens the region picker.
     */
    @Override
    public void handlerMessage(int what) {
        switch (what) {
            case Constant.MSG_DOWNLOAD_NONEED:
                onPOIRegionClick();
                break;

            case Constant.MSG_DOWNLOAD_STATE_START:
                LogUtils.i("Download Start");
                createDownloadDialog();
                break;

            case Constant.MSG_DOWNLOAD_STATE_FINISH:
                LogUtils.i("Download Finished");
                downloadStartFinish();
                break;

            case Constant.MSG_DOWNLOAD_STATE_FAIL:
                LogUtils.i("Download Fail");
                // On download failure the progress dialog is closed. The region screen still
                // opens if the "area.db" flag is already set; otherwise an error dialog is shown.
                if (AppPref.getBoolValue("area.db", false)) {
                    closeDownloadDlg();
                    clearDownloadProgress();
                    onPOIRegionClick();
                } else {
                    closeDownloadDlg();
                    clearDownloadProgress();
                    createDownloadErrorDlg();
                }
                break;

            case Constant.MSG_DOWNLOAD_PROCESS_DONE:
                LogUtils.i("Process Data Done");
                closeDownloadDlg();
                clearDownloadProgress();

                onPOIRegionClick();
                break;

            default:
                break;
        }
    }

    /**
     * Names the downloaded archive and the database file to build from it. Completion comes back
     * as MSG_DOWNLOAD_PROCESS_DONE.
     */
    private void downloadStartFinish() {
        Intent intent = new Intent();
        intent.putExtra("DBZip", "area.zip");
        intent.putExtra("DB", "area.db");
        postMsg(Constant.MSG_DOWNLOAD_PROCESS_DB, intent);
    }

    @Override
    public void handlerMessage(int what, Intent intent) {
        switch (what) {
            case Constant.MSG_DOWNLOAD_CONFIRM:
                // A missing size extra is read as 0. The value is formatted by
                // CommonUtils.FormetFileSize before it is put into the confirmation text.
                int size = intent.getIntExtra("size", 0);
                createDownConfirmDialog(size);
                break;

            case Constant.MSG_DOWNLOAD_RATE:
                // Rates arrive as progress values for a bar whose maximum is 100. They are ignored
                // once the bar reference has been cleared.
                int rate = intent.getIntExtra("Rate", 0);
                LogUtils.i("Rate : " + rate);
                refreshDownloadRate(rate);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the listener means the shared PoiSearch instance no longer calls back into
        // this activity after it is destroyed.
        PoiSearch.getInstance().setOnPoiSearchListner(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CODE) {
            if (resultCode == RESULT_OK) {
                // The region screen returns the chosen city under "City" and has already saved it
                // as the navigation city; here only the button text is updated.
                Bundle b = data.getExtras();
                String strCity = b.getString("City");

                //refresh UI
                btnPoiRegion.setText(strCity);
            }
        }
    }

    private void createDownConfirmDialog(int size) {
        LogUtils.i("DownLoad Confirm");
        CustomDlg.Builder builder = new CustomDlg.Builder(this);
        builder.setTitle(R.string.down_confirm);
        String sizeStr = CommonUtils.FormetFileSize(size);

        String content = getString(R.string.down_confirm_msg, sizeStr);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming posts the download start; MSG_DOWNLOAD_STATE_START then arrives and
                // replaces this dialog with the progress dialog.
                postMsg(Constant.MSG_DOWNLOAD_START, null);

            }

        });

        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whitch) {

            }

        });
        dlgDownload = builder.create();
        dlgDownload.show();
    }

    private void createDownloadDialog() {
        LogUtils.i("DownLoad Dialog");
        CustomDlg.Builder builder = new CustomDlg.Builder(this);
        builder.setTitle(R.string.down_rate);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The temporary LinearLayout only supplies layout parameters for inflation; the view is
        // not attached to it, and the dialog takes it as content.
        View vProgress = inflater.inflate(R.layout.dialog_progress, new LinearLayout(this), false);
        pbDownload = (NumberProgressBar) vProgress.findViewById(R.id.pb_progress);
        int MAX_PROGRESS = 100;
        pbDownload.setMax(MAX_PROGRESS);
        pbDownload.setProgress(0);
        builder.setContentView(vProgress);
        dlgDownload = builder.create();
        // The progress dialog cannot be cancelled by the user, so it stays open until a fail or
        // process-done message closes it.
        dlgDownload.setCancelable(false);
        dlgDownload.show();
    }

    private void createDownloadErrorDlg() {
        LogUtils.i("DownLoad Dialog");
        CustomDlg.Builder builder = new CustomDlg.Builder(mContext);
        builder.setMessage(R.string.down_fail_msg);
        dlgDownload = builder.create();
        dlgDownload.show();
    }

    /**
     * Dropping the reference makes refreshDownloadRate ignore any rate messages that arrive after
     * the dialog is closed.
     */
    private void clearDownloadProgress() {
        if (pbDownload != null) {
            pbDownload = null;
        }
    }

    private void closeDownloadDlg() {
        if (dlgDownload != null) {
            dlgDownload.dismiss();
        }
    }

    private void refreshDownloadRate(int rate) {
        if (pbDownload != null) {
            pbDownload.setProgress(rate);
        }
    }

    /******************************** History *****************************************************/
    private ArrayAdapter<String> refreshHistoryAdapter() {
        SharedPreferences history = getSharedPreferences("search_history",
                MODE_PRIVATE);
        String values = history.getString("history", "");

        // Splitting an empty string gives a single empty element, so this check detects an empty
        // history. In that case the adapter holds one empty string and no clear entry. For
        // "mall,park,", the split drops the trailing empty element and gives "mall" and "park",
        // and the clear label is then added after them.
        String[] histroy_arr = values.split(",");
        if (!TextUtils.isEmpty(histroy_arr[0])) {
            List<String> historyList = new ArrayList<String>();
            Collections.addAll(historyList, histroy_arr);
            historyList.add(getResources().getString(R.string.clear_poi));
            // The list always holds at least two items here, so toArray returns a newly sized
            // array rather than filling the one-element array passed in.
            histroy_arr = historyList.toArray(new String[1]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, histroy_arr);
        return adapter;
    }

    /*
     * Save search history
     */

    private void save() {
        // The new entry goes in front of the old string. For example, "mall" added to "park,"
        // gives "mall,park,". It is skipped when "mall," already occurs anywhere in the stored
        // string.
        String text = tvPoiInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            SharedPreferences mysp = getSharedPreferences("search_history", MODE_PRIVATE);
            String old_text = mysp.getString("history", "");//get the old text history,or it will empty
            StringBuilder builder = new StringBuilder(text + ",");//make the text as a style of "***,"
            builder.append(old_text);
            if (!old_text.contains(text + ",")) {
                SharedPreferences.Editor myeditor = mysp.edit();
                myeditor.putString("history", builder.toString());
                myeditor.apply();
                LogUtils.i(text + "Add");
            } else {
                LogUtils.i(text + "is Added");
            }
        }
    }

    /*
    * Clear search history
    */
    private void clearHistory() {
        SharedPreferences sp = getSharedPreferences("search_history", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // This clears every key in the "search_history" preferences file, not only "history".
        editor.clear();
        editor.apply();
        LogUtils.i("Clear All");
    }

    /**
     * Rebuilds the adapter from storage and shows history in place of results; the text watcher
     * and the history clear entry both rely on it.
     */
    private void refreshHistoryPoiList() {
        arr_adapter = refreshHistoryAdapter();
        lvHistoryPoi.setAdapter(arr_adapter);
        lvHistoryPoi.setVisibility(View.VISIBLE);
        lstViewPOI.setVisibility(View.GONE);
    }

}
