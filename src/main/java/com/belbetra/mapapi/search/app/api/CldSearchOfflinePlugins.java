/*
 * Runs offline POI searches, either by city and keyword or near a location, and hands the results
 * back to the caller's listener. Each search copies the caller's options into an offline option
 * object and starts the matching offline search singleton. A bridging callback posts the outcome
 * through CldToolKit.runOnMainThreadSync, updates the total count on PoiSearch or PoiNearSearch,
 * and converts the result to a PoiResult. Each bridging callback is built once and reads the
 * listener field when the result arrives, so results go to the most recently set listener. A
 * static helper also resolves a city name to a district ID through the native POI API.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.poi.AbsSearchOfflinePlugins;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiNearSearch;
import com.belbetra.mapapi.search.poi.PoiNearSearchOption;
import com.belbetra.mapapi.search.poi.PoiSearch;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

public class CldSearchOfflinePlugins extends AbsSearchOfflinePlugins {
    /**
     * Overwritten by every searchPoi call and read only when a result arrives, so it is not tied
     * to the request that produced the result.
     */
    private OnPoiSearchResultListener poiListener;
    private OnPoiSearchResultListener nearByListener;
    /**
     * Created on first use and reused by later city searches; each call reassigns the six fields
     * set below.
     */
    private CldPoiCitySearchOption     cityOption;
    /**
     * Built once and reused, so every city search shares this one callback.
     */
    private CldOnPoiSearchResultListener cityResultListener = null;
    private CldOnPoiSearchResultListener nearByResultListener = null;
    
    @Override
    public boolean isEnable() {
        return true;
    }
    
    @Override
    public void searchPoi(OnPoiSearchResultListener listener, CldPoiSearchOption option) {
        // Stored before the null check, so passing null clears the field and the callback then
        // drops any later result.
        poiListener = listener;
        
        if (poiListener == null) {
            return;
        }
        if (option != null) {
            if (cityOption == null) {
                cityOption = new CldPoiCitySearchOption();
            }
            
            // A null or empty city fails at once with -1 and a null result, and no offline search
            // is started.
            if (TextUtils.isEmpty(option.city)) {
                poiListener.onGetPoiSearchResult(-1, null);
            } else {
                cityOption.city = option.city;
                // Converted to Cld coordinates here, while the nearby search passes its location
                // unchanged.
                cityOption.location = SDKInitializer.CoordinateConvert.latLng2Cld(option.location);
                cityOption.pageCapacity = option.pageCapacity;
                cityOption.pageNum = option.pageNum;
                cityOption.keyword = option.keyword;
                cityOption.searchPattern = SearchPattern.SEARCH_OFFLINE;
                
                if (cityResultListener == null) {
                    cityResultListener = new CldOnPoiSearchResultListener() {
                        @Override
                        public void onGetPoiSearchResult(final int errCode, final CldSearchResult result) {
                            // The listener field is checked inside the runnable, so a listener
                            // cleared before the runnable runs is skipped.
                            CldToolKit.runOnMainThreadSync(new Runnable() {
                                @Override
                                public void run() {
                                    if (poiListener != null) {
                                        if (result != null) {
                                            // Set before the listener is called, so the new count
                                            // is already stored when the listener runs; a null
                                            // result leaves the previous count in place.
                                            PoiSearch.getInstance().setTotalCount(result.totalCount);
                                        }
                                        poiListener.onGetPoiSearchResult(errCode, 
                                                CldModelUtil.convertCldSearchResult2PoiResult(result));
                                    }
                                }
                            });
                        }
                    };
                }
                // The second argument is passed as null.
                CldOfflinePoiSearch.getInstance().search(cityOption, null, cityResultListener);
            }
        } else {
            poiListener.onGetPoiSearchResult(-1, null);
        }
    }
    
    @Override
    public void searchNearBy(OnPoiSearchResultListener listener, final PoiNearSearchOption option) {
        nearByListener = listener;
        if (nearByListener == null) {
            return;
        }
        
        if (option != null) {
            if (nearByResultListener == null) {
                nearByResultListener = new CldOnPoiSearchResultListener() {
                    
                    @Override
                    public void onGetPoiSearchResult(final int errCode, final CldSearchResult result) {
                        CldToolKit.runOnMainThreadSync(new Runnable() {
                            @Override
                            public void run() {
                                if (nearByListener != null) {
                                    if (result != null) {
                                        PoiNearSearch.getInstance().setTotalCount(result.totalCount);
                                    }
                                    nearByListener.onGetPoiSearchResult(errCode, 
                                            CldModelUtil.convertCldSearchResult2PoiResult(result));
                                }
                            }
                        });
                    }
                };
            }
            // Unlike the city search, a fresh option object is built for each call.
            CldPoiNearSearchOption nearByOption = new CldPoiNearSearchOption();
            nearByOption.searchPattern = SearchPattern.SEARCH_OFFLINE;
            nearByOption.keyword = option.keyword;
            nearByOption.location = option.location;
            nearByOption.pageCapacity = option.pageCapacity;
            nearByOption.pageNum = option.pageNum;
            // A negative page number is clamped, so -1 becomes page 0; page capacity is passed
            // through unchecked.
            if (nearByOption.pageNum < 0) {
                nearByOption.pageNum = 0;
            }
            nearByOption.radius = option.radius;
            nearByOption.sortType = option.sortType;
            CldOfflinePoiNearSearch.getInstance().search(nearByOption, nearByResultListener);
        } else {
            nearByListener.onGetPoiSearchResult(-1, null);
        }
    }
    
    /**
     * Returns 0 when the name is null or empty, the environment or API is missing, or no district
     * matches.
     */
    public static int getCityIdByCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return 0;
        }
        int cityId = 0;
        HPSysEnv sysenv = CldNvBaseEnv.getHpSysEnv();
        if (sysenv != null) {
            HPPOISearchAPI pApi = sysenv.getPOISearchAPI();
            if (pApi != null) {
                // Only the first match (index 0) is read when the returned count is positive.
                int size = pApi.searchChildrenDistrict(cityName, 2, -1);
                if (size > 0) {
                    HPPOISearchAPI.HPPSDistrictInfo pInfo = new HPPOISearchAPI.HPPSDistrictInfo();
                    pApi.getDCItem(0, pInfo, null);
                    // The district ID is narrowed to int by a cast.
                    cityId = (int) pInfo.ID;
                    Log.v("CLDLOG", "cityId:" + cityId);
                }
            }
        }
        return cityId;
    }
}
