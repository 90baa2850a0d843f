/*
 * Keeps the latest bus line list, line detail and station search results, forwarding each to the
 * listener registered for that kind. The overridden result hooks store results and total counts as
 * they notify, and the getters expose them afterwards. A line list or detail result that is null
 * or not a BuslineResult is replaced by an empty BuslineResult and reported with code -1.
 */
package com.belbetra.mapapi.search.busline;

public class BuslineSearch extends AbsBuslineSearch {
	
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static BuslineSearch buslineSearchInstance = null;
	private OnBuslineSearchResultListener busLineListener2 = null;
	private OnBuslineSearchResultListener busLineDetailListener2 = null;
	private OnBusStationSearchResultListener busStationListener2 = null;
	
	// 需要存当前的 totalBusLines信息。
	private BuslineResult lastBusLines;
	private BuslineResult lastBusLinesDetail;
	/**
	 * Each count is reset to 0 at the start of every station or line list reply, then set from
	 * that reply's totalCount.
	 */
	private int totalBusStationsCount;
	private int totalBusLinesCount;
	
	
	/**
	 * 获取实例
	 */
	public static BuslineSearch getInstance() {
		if (null == buslineSearchInstance) {
			buslineSearchInstance = new BuslineSearch();
		}
		return buslineSearchInstance;
	}

	/**
	 * 获取上次搜索公交线路结果
	 */
    public BuslineResult getLastBusLines() {
        return lastBusLines ;
    }
	
    /**
     * 获取上次搜索公交线路详细结果
     */
    public BuslineResult getLastBusLinesDetail() {
        return lastBusLinesDetail ;
    }
	
	/**
	 * 注册公交线路搜索事件监听器
	 * @param onBuslineSearchResultListener
	 */
	public void setOnBuslineSearchResultListener(OnBuslineSearchResultListener onBuslineSearchResultListener) {
		busLineListener2 = onBuslineSearchResultListener;
	}
	
	/**
	 * 注册公交站点搜索事件监听器
	 * @param onBusStationSearchResultListener
	 */
	public void setOnBusStationSearchResultListener(OnBusStationSearchResultListener onBusStationSearchResultListener) {
		busStationListener2 = onBusStationSearchResultListener;
	}
	
	/**
	 * 注册公交线路详细搜索事件监听器
	 * @param onBuslineDetailListener
	 */
	public void setOnBuslineDetailSearchResultListener(OnBuslineSearchResultListener onBuslineDetailListener) {
		busLineDetailListener2 = onBuslineDetailListener;
	}

    @Override
    protected void onBusLineResult(int errCode, AbsBuslineResult buslineResult) {
        // The count is cleared even when no listener is registered, but lastBusLines is replaced
        // only when one is. With no listener, getTotalBusLinesCount reads 0 while getLastBusLines
        // still returns the older result.
        totalBusLinesCount = 0;
        if (null == busLineListener2) {
            return;
        }
        if (null != buslineResult && buslineResult instanceof BuslineResult) {
            lastBusLines = (BuslineResult) buslineResult;
            if (null != lastBusLines) {
                totalBusLinesCount = lastBusLines.totalCount;
            }
            this.busLineListener2.onGetBuslineSearchResult(errCode,
                    lastBusLines);
        } else {
            // An empty result is stored and passed on instead of null, with the code forced to -1.
            lastBusLines = new BuslineResult();
            this.busLineListener2.onGetBuslineSearchResult(
                    -1, lastBusLines);
        }
    }

    @Override
    protected void onBusLineDetailResult(int errCode,
            AbsBuslineResult buslineResultDetail) {
        // Detail replies never change the line or station counts, and they are not stored at all
        // when no detail listener is set.
        if (null == busLineDetailListener2) {
            return;
        }
        if (null != buslineResultDetail
                && buslineResultDetail instanceof BuslineResult) {
            this.lastBusLinesDetail = (BuslineResult) buslineResultDetail;
            this.busLineDetailListener2.onGetBuslineSearchResult(errCode,
                    this.lastBusLinesDetail);
        } else {
            lastBusLinesDetail = new BuslineResult();
            this.busLineDetailListener2.onGetBuslineSearchResult(
                    -1, lastBusLinesDetail);
        }
        
    }

    @Override
    protected void onBusStationResult(int errCode,
            BusStationResult busStationResult) {
        totalBusStationsCount = 0;
        // The station count is kept whether or not a listener is set. Station results themselves
        // are not stored, and the reply, including a null one, is passed on with its own code.
        if (null != busStationResult) {
            totalBusStationsCount = busStationResult.totalCount;
        }
        if (null != busStationListener2) {
            this.busStationListener2.onGetBusStationResult(errCode,
                    busStationResult);
        }
        
    }

    /* 
     * 获取搜索出来的总公交站点个数，是个总数，不是每页个数
     */
    public int getTotalBusStationsCount() {
        return totalBusStationsCount ;
    }
    
    /* 
     * 获取搜索出来的总公交线路个数，是个总数，不是每页个数
     */
    public int getTotalBusLinesCount() {
        return totalBusLinesCount;
    }
	
}
