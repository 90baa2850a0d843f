/*
 * Runs online bus line, bus station and bus line detail searches through CldKSearchAPI and reports
 * each outcome through one of three abstract callbacks. Each search builds a CldOlsSearchParam and
 * passes a listener that forwards the result, together with a type code, to dispatchResult.
 * dispatchResult converts the result into a BuslineResult or BusStationResult. When the error is
 * non-zero, the result is null or the expected list is missing, dispatchEmptyResult sends an empty
 * result object instead. As a result, each callback shown here always receives a non-null result
 * object.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldBusLineSearchOption;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

public abstract class AbsBuslineSearch {
    /**
     * One listener per search type is created on first use and reused; the listeners hold no
     * per-request state.
     */
    private CldKSearchAPI.ICldSearchResultListener busLineListener       = null;
    private CldKSearchAPI.ICldSearchResultListener busStationListener    = null;
    private CldKSearchAPI.ICldSearchResultListener busLineDetailListener = null;

    /**
     * These type codes route a result to the matching conversion and callback.
     */
    private final int typeBusLine       = 1;
    private final int typeBusStation    = 2;
    private final int typeBusLineDetail = 3;

    public void searchBusLine(BusLineSearchOption option) {
        searchBusLineInternal(option);
    }

    public void searchBusStation(BusStationSearchOption option) {
        searchBusStationInternal(option);
    }

    public void searchBusLineDetail(BusLineDetailSearchOption option) {
        if (option == null) {
            // A null option is reported right away with -1 and an empty result, and no request is
            // sent.
            dispatchEmptyResult(-1, typeBusLineDetail);
            return;
        }
        CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
        // The detail search sends the line id as the keyword and asks for a single item.
        param.keyword = option.id;
        param.count = 1;
        if (busLineDetailListener == null) {
            busLineDetailListener = new CldKSearchAPI.ICldSearchResultListener() {
                public void onResult(int error, ProtSearch.SearchResult result) {
                    dispatchResult(result, error, typeBusLineDetail);
                }
            };
        }
        CldKSearchAPI.searchBusLineDetail(param, busLineDetailListener);
    }

    private void searchBusLineInternal(BusLineSearchOption option) {
        if (option == null) {
            dispatchEmptyResult(-1, typeBusLine);
        } else {
            CldKSearchAPI.CldOlsSearchParam param = buildSearchParam(option.keyword, option.city, option.pageNum,
                    option.pageCapacity);
            // Extra fields apply only when the option is a CldBusLineSearchOption; a plain option
            // keeps the defaults from buildSearchParam.
            if (option instanceof CldBusLineSearchOption) {
                CldBusLineSearchOption op = (CldBusLineSearchOption) option;
                // The center is set only when both coordinates are strictly positive; a zero or
                // negative latitude or longitude leaves it unset.
                if (op.location != null && op.location.latitude > 0 && op.location.longitude > 0) {
                    ProtCommon.GeoPoint center = new ProtCommon.GeoPoint();
                    // Coordinates are truncated to int.
                    center.x = (int) op.location.longitude;
                    center.y = (int) op.location.latitude;
                    param.center = center;
                }
                param.count = op.pageCapacity;
                // Recomputed from the subclass fields, for example capacity 10 and page 2 give
                // start 20.
                param.start = op.pageCapacity * op.pageNum;
                // Each corner is checked on its own, so either one may be set without the other.
                if (op.latLngBounds != null) {
                    if (op.latLngBounds.northeast != null) {
                        ProtCommon.GeoPoint ruPoint = new ProtCommon.GeoPoint();
                        ruPoint.x = (int) op.latLngBounds.northeast.longitude;
                        ruPoint.y = (int) op.latLngBounds.northeast.latitude;
                        param.ruPoint = ruPoint;
                    }
                    if (op.latLngBounds.southwest != null) {
                        ProtCommon.GeoPoint ldPoint = new ProtCommon.GeoPoint();
                        ldPoint.x = (int) op.latLngBounds.southwest.longitude;
                        ldPoint.y = (int) op.latLngBounds.southwest.latitude;
                        param.ldPoint = ldPoint;
                    }
                }
                param.sortType = op.sortType;
            }
            if (busLineListener == null) {
                busLineListener = new CldKSearchAPI.ICldSearchResultListener() {
                    public void onResult(int error, ProtSearch.SearchResult result) {
                        dispatchResult(result, error, typeBusLine);
                    }
                };
            }
            CldKSearchAPI.searchBusLine(param, busLineListener);
        }
    }

    private void searchBusStationInternal(BusStationSearchOption option) {
        if (option == null) {
            dispatchEmptyResult(-1, typeBusStation);
        } else {
            CldKSearchAPI.CldOlsSearchParam param = buildSearchParam(option.keyword, option.city, option.pageNum,
                    option.pageCapacity);
            if (busStationListener == null) {
                busStationListener = new CldKSearchAPI.ICldSearchResultListener() {
                    public void onResult(int error, ProtSearch.SearchResult result) {
                        dispatchResult(result, error, typeBusStation);
                    }
                };
            }
            // The station query also goes through searchBusLine; it is the listener's station type
            // code that makes dispatchResult read result.pois.
            CldKSearchAPI.searchBusLine(param, busStationListener);
        }
    }

    /**
     * The start offset is count times pageNum, so capacity 20 and page 3 give start 60; neither
     * value is range-checked.
     */
    private CldKSearchAPI.CldOlsSearchParam buildSearchParam(String keyword, String city, int pageNum,
            int pageCapacity) {
        CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
        param.keyword = keyword;
        param.city = city;
        param.count = pageCapacity;
        param.start = param.count * pageNum;
        param.sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
        return param;
    }

    private void dispatchResult(ProtSearch.SearchResult result, int error, int type) {
        // A non-zero error or a null result skips conversion and sends an empty result that
        // carries the error code.
        if (error != 0 || result == null) {
            dispatchEmptyResult(error, type);
            return;
        }
        if (type == typeBusLine) {
            if (result.buslines != null) {
                BuslineResult res = new BuslineResult();
                res.totalCount = result.busline_count;
                res.setBuslines(CldModelUtil.convertBusLineSpec2Info(result.buslines));
                onBusLineResult(error, res);
            } else {
                dispatchEmptyResult(error, type);
            }
        } else if (type == typeBusLineDetail) {
            if (result.buslines != null) {
                BuslineResult res = new BuslineResult();
                res.totalCount = result.busline_count;
                res.setBuslines(CldModelUtil.convertBusLineSpec2Info(result.buslines));
                onBusLineDetailResult(error, res);
            } else {
                dispatchEmptyResult(error, type);
            }
        } else if (type == typeBusStation) {
            if (result.pois != null) {
                BusStationResult res = new BusStationResult();
                res.setBusStations(CldModelUtil.convertPois2Stations(result.pois));
                // The station total comes from result.count, while the line totals come from
                // busline_count.
                res.totalCount = result.count;
                onBusStationResult(error, res);
            } else {
                dispatchEmptyResult(error, type);
            }
        }
    }

    /**
     * A type code other than the three known ones dispatches nothing.
     */
    private void dispatchEmptyResult(int error, int type) {
        if (type == typeBusLine) {
            onBusLineResult(error, new BuslineResult());
        } else if (type == typeBusLineDetail) {
            onBusLineDetailResult(error, new BuslineResult());
        } else if (type == typeBusStation) {
            onBusStationResult(error, new BusStationResult());
        }
    }

    /**
     * Implemented by subclasses and called synchronously from dispatchResult or
     * dispatchEmptyResult.
     */
    protected abstract void onBusLineResult(int error, AbsBuslineResult result);

    protected abstract void onBusStationResult(int error, BusStationResult result);

    protected abstract void onBusLineDetailResult(int error, AbsBuslineResult result);
}
