/*
 * Wraps CldBuslineSearchAPI for bus line list, line detail and station searches. Line list and
 * detail replies pass through two private listeners into the listeners set here. searchBusLine
 * remembers its option and page number, and getPageNum reports the page counter as list replies
 * advance it.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.search.app.api.CldBusLineSearchOption;
import com.belbetra.mapapi.search.app.api.CldBuslineSearchAPI;
import com.belbetra.mapapi.search.app.api.CldOnBuslineSearchResultListener;
import com.belbetra.mapapi.search.app.model.CldBuslineResult;

/**
 * Both the list and detail callbacks write the same lastBuslineResult, so whichever reply arrives
 * last wins; only list replies advance pageNum.
 */
public class CldBuslineSearch {

	
	private CldOnBuslineSearchResultListener buslineSearchListener = null;
	private CldOnBuslineSearchResultListener buslineDetailSearchListener = null;

	private CldBuslineResult lastBuslineResult;
	private static CldBuslineSearch cldBuslineSearchInstance = null;
	private CldBusLineSearchOption busLineSearchOption;
	private MyOnBuslineSearchResultListener myBuslineSearchListener;
	private MyOnBuslineDetailSearchResultListener MyOnBuslineDetailSearchListener;

	/**
	 * 获取实例
	 */
	public static CldBuslineSearch getInstance() {
		if (null == cldBuslineSearchInstance) {
			cldBuslineSearchInstance = new CldBuslineSearch();
		}
		// Runs on every call, not only on creation, so each call resets the API's line and detail
		// listeners to this instance's, replacing any others set there since.
		cldBuslineSearchInstance.registerListeners();
		return cldBuslineSearchInstance;
	}

	private void registerListeners() {
		// Both private listeners are created once and reused, so repeated registration installs
		// the same objects.
		if (null == this.myBuslineSearchListener) {
			this.myBuslineSearchListener = new MyOnBuslineSearchResultListener();
		}
		CldBuslineSearchAPI.getInstance().setOnBuslineSearchResultListener(
				this.myBuslineSearchListener);

		if (null == this.MyOnBuslineDetailSearchListener) {
			this.MyOnBuslineDetailSearchListener = new MyOnBuslineDetailSearchResultListener();
		}
		CldBuslineSearchAPI.getInstance().setOnBuslineDetailSearchResultListener(
				this.MyOnBuslineDetailSearchListener);
	}

	private class MyOnBuslineSearchResultListener implements
	CldOnBuslineSearchResultListener {

		@Override
		public void onGetBuslineSearchResult(int errCode,
				CldBuslineResult buslineResult) {
			// A successful reply replaces lastBuslineResult even when it holds no lines. Any
			// failure clears it and reports -1 with null.
			if (0 == errCode
					&& null != buslineResult
					&& buslineResult instanceof CldBuslineResult) {
				lastBuslineResult = buslineResult;
				// The counter moves on only for a page with lines. A search started at page 0
				// reads 1 after one non-empty reply, and still reads 1 after a following empty
				// one.
				if (lastBuslineResult.buslines != null && lastBuslineResult.buslines.size() > 0)
				{
					pageNum++;
				}
				if (null != buslineSearchListener) {
					buslineSearchListener.onGetBuslineSearchResult(errCode,
							lastBuslineResult);
				}
			} else {
				lastBuslineResult = null;
				if (null != buslineSearchListener) {
					buslineSearchListener.onGetBuslineSearchResult(
							-1, null);
				}
			}
		}

	}

	private class MyOnBuslineDetailSearchResultListener implements
	CldOnBuslineSearchResultListener {

		@Override
		public void onGetBuslineSearchResult(int errCode,
				CldBuslineResult buslineResult) {
			if (0 == errCode
					&& null != buslineResult
					&& buslineResult instanceof CldBuslineResult) {
				// Unlike list replies, a successful but empty detail reply counts as failure: the
				// stored result is cleared and -1 with null is reported.
				lastBuslineResult = buslineResult;
				if (lastBuslineResult.buslines != null && lastBuslineResult.buslines.size() > 0)
				{
					if (null != buslineDetailSearchListener) {
						buslineDetailSearchListener.onGetBuslineSearchResult(errCode,
								lastBuslineResult);
					}
					// Returning here stops the failure path below from also notifying.
					return;
				}
			}
			// failed or empty detail result
			lastBuslineResult = null;
			if (null != buslineDetailSearchListener) {
				buslineDetailSearchListener.onGetBuslineSearchResult(
						-1, null);
			}
		}

	}
	
	/**
	 * 获取上次搜索公交线路结果
	 */
	public CldBuslineResult getLastBusLines() {
		// Never returns null. A missing result is replaced by a new empty CldBuslineResult, which
		// is also stored.
		if(lastBuslineResult == null){
			lastBuslineResult = new CldBuslineResult();
		}
		return lastBuslineResult;
	}
	
	/**
	 * Page counter, set from the option in searchBusLine and incremented by non-empty list
	 * replies.
	 */
	private int pageNum = 0;

	/**
	 * 注册公交线路搜索事件监听器
	 * 
	 * @param mOnTransitResultListener
	 */
	public void setOnBuslineSearchResultListener(
			CldOnBuslineSearchResultListener mOnTransitResultListener) {
		this.buslineSearchListener = mOnTransitResultListener;
	}
	
	/**
	 * 注册公交线路详细搜索事件监听器
	 * 
	 * @param CldOnBuslineSearchResultListener
	 */
	public void setOnBuslineDetailSearchResultListener(
			CldOnBuslineSearchResultListener CldOnBuslineSearchResultListener) {
		this.buslineDetailSearchListener = CldOnBuslineSearchResultListener;
	}

	/**
	 * 公交线路搜索
	 * 
	 * @param mBusLineSearchOption
	 */
	public void searchBusLine(CldBusLineSearchOption mBusLineSearchOption) {
		// A null option is ignored: nothing is stored or sent, and pageNum keeps its value.
		if (null != mBusLineSearchOption) {
			busLineSearchOption = mBusLineSearchOption;
			pageNum = busLineSearchOption.pageNum;
			CldBuslineSearchAPI.getInstance().searchBusLine(
					mBusLineSearchOption);
		}
	}
	
	/**
	 * 根据 BusLineDetailSearchOption 发起公交线路详情查询。
	 * @param option
	 */
	public void searchBusLineDetail(BusLineDetailSearchOption option) {
	    // Neither detail nor station options are stored, and pageNum is left unchanged.
	    CldBuslineSearchAPI.getInstance().searchBusLineDetail(option);
	}
	
	/**
	 * 根据 BusStationSearchOption 发起公交站点查询。
	 * @param option
	 */
	public void searchBusStation(BusStationSearchOption option) {
	    // Station replies do not pass through this class, which installs no station listener on
	    // the API.
	    CldBuslineSearchAPI.getInstance().searchBusStation(option);
	}

	public CldBusLineSearchOption getBusLineSearchOption() {
		// Returns a new default option, which is also kept, when no search has been started.
		if(busLineSearchOption == null) {
			busLineSearchOption = new CldBusLineSearchOption();
		}
		return busLineSearchOption;
	}

	public int getPageNum() {
		return pageNum;
	}

}
