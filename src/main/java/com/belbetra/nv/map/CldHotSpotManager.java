/*
 * Keeps keyed groups of map overlays, each with a priority and optional focus items, and merges
 * them into one ordered draw list. Each add, replace, remove, visibility or multi-focus change
 * ends in refresh(), which reorders the groups by ascending zindex and rebuilds sortedOverlays.
 * Hidden groups are left out, and so are customized groups while the customized layer is off.
 * drawHotSpot then projects sortedOverlays into screenHotSpots for the current view. Click lookups
 * test only screenHotSpots, so a click matches what the last draw placed on screen.
 */
package com.belbetra.nv.map;

import android.text.TextUtils;

import com.belbetra.nv.location.CoordConverter;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CldHotSpotManager {
	/**
	 * Created lazily by getInstatnce and set back to null by destroy.
	 */
	private static CldHotSpotManager instance ;
	private IOverlayListener overlayListener;
	/**
	 * refresh() replaces this map with a LinkedHashMap in ascending zindex order, so its iteration
	 * order is the draw order.
	 */
	private HashMap<String, HotSpotGroupStorage> hotSpotGroups = new HashMap<String, HotSpotGroupStorage>();
	/**
	 * Keys added with isCustomized true; refresh skips these groups while layerVisible is false.
	 */
	private ArrayList<String> customKeys = new ArrayList<String>();	
	private boolean layerVisible = true;
	private ArrayList<Overlay> sortedOverlays = new ArrayList<Overlay>();  // 排序后 绘制的overlay
	/**
	 * Rebuilt on every drawHotSpot by getHotSpotDrawData, so hit tests use marker rectangles from
	 * the last draw.
	 */
	private ArrayList<Overlay> screenHotSpots = new ArrayList<Overlay>();//用来记录可是区域的overlay
	/**
	 * When false, drawHotSpot does nothing and screenHotSpots keeps its previous content.
	 */
	public boolean isDrawHotSpot=true;
	/**
	 * Hidden groups stay stored and sorted, but their overlays are not copied into sortedOverlays.
	 */
	private ArrayList<String> hiddenKeys=new ArrayList<String>();
	/**
	 * Created on first refresh and reused afterwards.
	 */
	private MapComparator comparator;
	/**
	 * 显示/隐藏 图层
	 * @param hotGroupKey 图层key
	 * @param isShow 是否显示 true显示 , false不显示
	 * @return true操作 成功, false 操作失败
	 */
	public synchronized boolean setHotSpotGroupVisibleByKey(String hotGroupKey ,boolean isShow){
		// An unknown key returns false and leaves hiddenKeys unchanged.
		if (isContainsHotspots(hotGroupKey)) {
			if (isShow) {//true显示
				// Showing succeeds only for a key that is currently hidden; showing a visible
				// group returns false without a refresh.
				if (hiddenKeys.contains(hotGroupKey)) {
					hiddenKeys.remove(hotGroupKey);
					refresh();
					return true;
				}
			}else {//false不显示
				// Hiding is idempotent: an already hidden key is not added twice, yet the call
				// still refreshes and returns true.
				if (!hiddenKeys.contains(hotGroupKey)) {
					hiddenKeys.add(hotGroupKey);
				}
				refresh();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * After destroy() the next call builds a fresh instance with empty state.
	 */
	public static CldHotSpotManager getInstatnce() {
		if (instance == null) {
			instance = new CldHotSpotManager();
		}
		return instance;
	}
	
	public void setHotSpotListener(IOverlayListener hotSpotListener){
		overlayListener = hotSpotListener;
	}
	/**
	 * 点是否包含在可视区域的热点 内
	 * @param x 热点 x
	 * @param y 热点 y
	 * @return 有则返回热点，否则返回null
	 */
	public synchronized Overlay isClickHotSpot(float x, float y){
		// Only overlays kept by the last draw can be hit, because only screenHotSpots is searched.
		return OverlayUtil.isClickHotSpot(x, y, screenHotSpots);
	}
	/**
	 * 通知 热点被点击 
	 * @param x 热点 x
	 * @param y 热点 y
	 * @return false: 未点击到热点；<br/>
	 *         true: 点击到热点（热点自身的点击监听已处理，或 {@link IOverlayListener#onClick(ArrayList)} 方法被回调）
	 */
	public synchronized boolean notifyClickHotSpotList(float x, float y){
		// Coordinates are rounded before the rectangle test, e.g. 10.5 becomes 11 and 10.4 becomes
		// 10.
		int x1 = Math.round(x);
		int y1 = Math.round(y);
		ArrayList<Overlay> clickList = new ArrayList<Overlay>();
		int numOfScreenhotSpot = screenHotSpots.size();
		if (numOfScreenhotSpot > 0) {
	        // Walks from the last drawn overlay back to the first, so overlays drawn later,
	        // including focus items, get the first chance at the click.
	        for(int index = numOfScreenhotSpot - 1; index >= 0; index--){
	        	Overlay hotSpot = screenHotSpots.get(index);
	        	if (hotSpot.isVisible() && hotSpot.isCanClick() && OverlayUtil.inRect(x1, y1, hotSpot.getRect())){
	        		clickList.add(hotSpot);
	        		Overlay.IOverlayOnClickListener clickListener = hotSpot.getOnClickListener();
                    // An overlay whose own listener returns true ends the search, and the global
                    // listener is not called, even for hits collected before it.
                    if (clickListener != null && clickListener.onClick(hotSpot, 0))
                        return true;
            	}
			}
	        // All hits, latest drawn first, go to the global listener; the result is true even
	        // when no global listener is set.
	        if (clickList.size() > 0){
	        	if(overlayListener != null){
					overlayListener.onClick(clickList);
				}
	        	return true;
	        }
		}else {
			return false;
		}
		return false;
	}
	/**
	 * 判断图层中是否包含热点
	 * @param key 图层名
	 * return true 包含; false 不包含 
	 */
	public synchronized boolean isContainsHotspots(String key){
		return hotSpotGroups.containsKey(key);
	}
	/**
	 * 
	 * @param key 图层名
	 * @param priority 图层优先级
	 * @param hotList 热点列表
	 */
	public synchronized void addHotSpotGroup(String key ,int priority ,ArrayList<Overlay> hotList ){
		this.addHotSpotGroup(key, priority, hotList, false);
	}
	/**
	 * 
	 * @param key 图层key
	 * @param priority 图层优先级
	 * @param hotList 热点列表
	 * @param isCustomized 是否为自定义图层
	 */
	public synchronized void addHotSpotGroup(String key ,int priority ,ArrayList<Overlay> hotList ,boolean isCustomized){
		// A null or empty list changes nothing: no group, no customized mark, no refresh.
		if (null == hotList || hotList.size() == 0) return;
		if (hotSpotGroups.containsKey(key)) {
			// An existing group keeps its old priority; only its overlays are replaced and its
			// focus cleared, so the priority argument is ignored here.
			replaceHotSpotGroup(key, hotList);
		}else {
			HotSpotGroupStorage hots = new HotSpotGroupStorage();
			hots.zindex = priority;
			// The group holds its own copy, so later changes to the caller's list do not affect
			// it.
			ArrayList<Overlay> arrayList = new ArrayList<Overlay>();
			arrayList.addAll(hotList);
			hots.hotlist = arrayList;
			hotSpotGroups.put(key, hots);
		}
		if (isCustomized) {
			// A null or empty key is never recorded as customized.
			if (!TextUtils.isEmpty(key)) {
				if (!customKeys.contains(key)) {
					customKeys.add(key);
				}				
			}	
		}
	    
		refresh(); //刷新
	}
	/**
	 * 判断 图层是否存在，存在 则返回图层中的Overlay
	 * @param key 图层key
	 * @return null 不存在
	 */
	public synchronized ArrayList<Overlay> getHotSpot(String key){
		// Returns the stored list itself, so changes made through it appear at the next refresh.
		return hotSpotGroups.containsKey(key) ? hotSpotGroups.get(key).hotlist : null;
	}
	/**
	 * 替换 热点图层
	 * @param key 热点图层key
	 * @param hotList 要替换的 热点列表
	 */
	public synchronized void replaceHotSpotGroup(String key ,ArrayList<Overlay> hotList){
		if (null == hotList || hotList.size() == 0) return;
		if (hotSpotGroups.containsKey(key)) {
			HotSpotGroupStorage hotStorage = hotSpotGroups.get(key);
			// Focus is cleared because the old focus items may not be in the new list.
			hotStorage.clearFocusItem();
			ArrayList<Overlay> markLst = hotStorage.hotlist;
			if (null == markLst) {
				markLst = new ArrayList<Overlay>();
			}
			// The list is refilled in place, so references obtained from getHotSpot see the new
			// overlays.
			markLst.clear();
			markLst.addAll(hotList);
			refresh();
		}
	}
	/**
	 * 移除 热点图层
	 * @param key 图层key
	 */
	public synchronized void removeHotSpotGroup(String key){
		if (hotSpotGroups.containsKey(key)) {
			if ((null != hiddenKeys) && hiddenKeys.contains(key)) {
				hiddenKeys.remove(key);
			}
			customKeys.remove(key);
			HotSpotGroupStorage hotStorage = hotSpotGroups.get(key);
			ArrayList<Overlay> markLst = hotStorage.hotlist;
			hotStorage.clearFocusItem();
			// The list is emptied before the group is dropped, so callers still holding it from
			// getHotSpot see no overlays.
			markLst.clear();
			hotSpotGroups.remove(key);
			refresh();
		}
	}
	/**
	 * 清空 所有热点
	 */
	public synchronized void clearHotSpot(){
		// Does not refresh and leaves customKeys and screenHotSpots as they are; the next
		// drawHotSpot rebuilds screenHotSpots from the empty sortedOverlays.
		hotSpotGroups.clear();
		sortedOverlays.clear();
		hiddenKeys.clear();
		System.gc();
	}
	/**
	 * 销毁
	 */
	public synchronized void destroy(){
		// Afterwards the map, the sorted list and the comparator are null, so this object must not
		// be used again; getInstatnce creates a new one.
		hotSpotGroups.clear();
		sortedOverlays.clear();
		hiddenKeys.clear();
		sortedOverlays = null;
		hotSpotGroups = null;
		comparator = null;
		instance = null;
		System.gc();
	}
	/**
	 * 获取热点图层 焦点集合
	 * @param hotGroupKey
	 * @return
	 */
	public synchronized ArrayList<Overlay> getHotSpotGroupFocus(String hotGroupKey){
		HotSpotGroupStorage hotStorage = hotSpotGroups.get(hotGroupKey);
		// Null for an unknown key, otherwise the live focus list of the group.
		return hotStorage != null ? hotStorage.getFocusItem() : null;
	}
	/**
	 * 设置热点焦点
	 * @param hotGroupKey 热点图层key
	 * @param overlay 热点
	 */
	public synchronized void setHotSpotGroupFocus(String hotGroupKey ,Overlay overlay ){
		HotSpotGroupStorage hotStorage = hotSpotGroups.get(hotGroupKey);
		if (hotStorage != null) {
			ArrayList<Overlay> markLst = hotStorage.hotlist;
			// The overlay must be a MapMarker or the cast throws; focus is set only when the
			// marker belongs to the group. No refresh is called, so the draw order changes at the
			// next refresh.
			MapMarker marker = (MapMarker)overlay;
			if (markLst.contains(marker)) {
				hotStorage.setFocusItem(marker);
			}
		}
	}
	/**
	 * 设置热点焦点
	 * @param hotGroupKey 热点图层key
	 * @param overlays 热点列表
	 */
	public synchronized void setHotSpotGroupFocus(String hotGroupKey ,ArrayList<Overlay> overlays ){
		HotSpotGroupStorage hotStorage = hotSpotGroups.get(hotGroupKey);
		if ((hotStorage != null) && (null != overlays) && (overlays.size() > 0)) {
			ArrayList<Overlay> markLst = hotStorage.hotlist;
			ArrayList<Overlay> tmpOvLst = new ArrayList<Overlay>();
			// Every element must be a MapMarker; markers outside the group are dropped, and if
			// none remain the existing focus stays and nothing refreshes.
			for (Overlay ov : overlays) {
				MapMarker marker = (MapMarker)ov;
				if (markLst.contains(marker)) {
					tmpOvLst.add(marker);
				}
			}
			if (tmpOvLst.size() > 0 ) {
				hotStorage.setFocusItem(tmpOvLst);
				refresh();
			}
		}		
	}

	/**
	 * 排序 Z-index
	 */
	public synchronized void refresh(){
		//按优先级排序		
		HashMap<String, HotSpotGroupStorage> hotSpotMapTemp = new LinkedHashMap<String, HotSpotGroupStorage>();
		hotSpotMapTemp.clear();
		sortedOverlays.clear();
		List<Map.Entry<String, HotSpotGroupStorage>> mappingList = null;  
		// Sorts the entries by ascending zindex; Collections.sort is stable, so groups with equal
		// zindex keep their current order. E.g. A=2, B=0, C=1 gives B, C, A, so A's overlays come
		// last.
		mappingList = new ArrayList<Map.Entry<String, HotSpotGroupStorage>>(hotSpotGroups.entrySet());
		if (comparator == null) {
			comparator = new MapComparator();
		}
		Collections.sort(mappingList, comparator); 
		for (Iterator<Map.Entry<String, HotSpotGroupStorage>> iter = mappingList.iterator(); iter.hasNext();) {  
			Map.Entry<String, HotSpotGroupStorage> tmpEntry = iter.next();  
			hotSpotMapTemp.put(tmpEntry.getKey(), tmpEntry.getValue());  
		}
		// From here on the groups live in a LinkedHashMap whose iteration follows the priority
		// order just computed.
		hotSpotGroups = hotSpotMapTemp;
		
		Iterator<String> it= hotSpotGroups.keySet().iterator();  
		while(it.hasNext()){  
			String key =  it.next();
			
			// While the customized layer is off, its groups are skipped before sorting or the
			// hidden check.
			if(!layerVisible && customKeys != null){
				if (customKeys.contains(key)) {
					continue;
				}			
			}
			HotSpotGroupStorage  hotStorage = hotSpotGroups.get(key);
			ArrayList<Overlay> hotLst = hotStorage.hotlist;
			if (null != hotLst) {				
				// Sorts the group's own list in place, also for hidden groups.
				OverlayUtil.sort(hotLst);
				if(!hiddenKeys.contains(key)){				
				    ArrayList<Overlay> focusItemList = hotStorage.getFocusItem();
				    //判断是否有焦点Item
				    if(focusItemList != null && focusItemList.size() > 0 ){
				    	//将所有的Item添加到集合中，并把focusItem 添加到所有Item最后
				    	for (Overlay ov : hotLst) {
				    		boolean isFocusItem = false;
				    		for (Overlay focusItem : focusItemList) {
				    			if (ov.equals(focusItem)) {
				    				isFocusItem = true;
				    				break;
				    			}      				    				
				    		}
				    		if (!isFocusItem) {
				    			sortedOverlays.add(ov);
				    		}
				    	}
				    	for (Overlay focusItem : focusItemList) {
				    		// A focus item no longer in the group's list is not added.
				    		if (hotLst.contains(focusItem)) {
					    		sortedOverlays.add(focusItem);
							}
						}
				    }else{
				    	sortedOverlays.addAll(hotLst);
				    }
				    
				}
				 
			}
		}
	}
	/**
	 * 获取可点击范围的热点 
	 * @param hVSN
	 * @return
	 */
	private synchronized ArrayList<Overlay> getHotSpotDrawData(int hVSN) {
		screenHotSpots.clear();
		for(Overlay overlay: sortedOverlays){
			// 画多边形
			if(overlay instanceof MapPolygon){
				MapPolygon mapPolygon = (MapPolygon)overlay;
				screenHotSpots.add(mapPolygon);
				continue;
			}
			// 画线
			else if(overlay instanceof MapLine){
				MapLine mapLine = (MapLine)overlay;
				screenHotSpots.add(mapLine);
				continue;
			}
			//画折线段
			else if(overlay instanceof MapPolyLine){
				MapPolyLine mapPolyLine = (MapPolyLine)overlay;
				screenHotSpots.add(mapPolyLine);
				continue;
			}else if (overlay instanceof MapCircle) {
				//画圆 
				MapCircle mapCircle = (MapCircle)overlay;
				screenHotSpots.add(mapCircle);
				continue;
			}else if (overlay instanceof MapText) {
				//绘制文字
				MapText mt = (MapText)overlay;
				screenHotSpots.add(mt);
				continue;
			}
			 HPDefine.HPWPoint point = overlay.getPosition();
			HPDefine.HPPoint screenPoint = CoordConverter.worldToScreenByVsn(hVSN, point, false);
			
			// Points the conversion cannot map, or with a negative x or y, are dropped.
			if (null == screenPoint || screenPoint.x < 0 || screenPoint.y < 0) continue; //不是全屏时，小于0的点不要
			if(overlay instanceof MapMarker){
				MapMarker mark = (MapMarker)overlay;
				final int rectwidrh = mark.getWidth();
				final int rectHeight = mark.getHeight();
				// Markers with zero width or height are never hit-testable or drawn here.
				if (rectwidrh == 0 || rectHeight == 0) continue;
				HPDefine.HPIRect iRect = overlay.getRect();
				// Draw position is the projected point plus the marker's screen offset.
				mark.setDrawX(screenPoint.x + mark.getxScreenOffset());
				mark.setDrawY(screenPoint.y + mark.getyScreenOffset());
				// Align 32 centers the rect on the draw point: point (100,200), offset 0, size
				// 40x20 gives 80,190 to 120,210. Align 512 puts the point at bottom center: 80,180
				// to 120,200. Other align values leave the rect unchanged. Edges are cast to
				// short.
				if (mark.getAlignType() == 32) {
					iRect.left = (short) (screenPoint.x + mark.getxScreenOffset() - rectwidrh /2);
					iRect.top = (short) (screenPoint.y + mark.getyScreenOffset() - rectHeight /2);
					iRect.right = (short) (screenPoint.x + mark.getxScreenOffset() + rectwidrh /2);
					iRect.bottom = (short) (screenPoint.y + mark.getyScreenOffset() + rectHeight /2);					
				}else if (mark.getAlignType() == 512) {
					iRect.left = (short) (screenPoint.x + mark.getxScreenOffset() - rectwidrh /2);
					iRect.top = (short) (screenPoint.y + mark.getyScreenOffset() - rectHeight);
					iRect.right = (short) (screenPoint.x + mark.getxScreenOffset() + rectwidrh /2);
					iRect.bottom = (short) (screenPoint.y + mark.getyScreenOffset());	
				}
				screenHotSpots.add(overlay);
			}
		}
		return screenHotSpots;
		
	}
	/**
	 * 绘制热点
	 * @param hVSN
	 */
	protected synchronized void drawHotSpot(int hVSN) {
		if (isDrawHotSpot) {
			getHotSpotDrawData(hVSN);

			// Nothing is drawn when no overlay survived projection.
			if(screenHotSpots.size() > 0){
				OverlayUtil.drawOverlay(hVSN, screenHotSpots);
			}
		}
		
	}
	/**
	 * Writes the flag and rebuilds the draw list, so customized groups appear or vanish at the
	 * next draw.
	 */
	public void showCustomizedLayer(boolean show) {
		this.layerVisible = show;		
		refresh();
	}
	public boolean isCustomizedLayerVisible(){
		return layerVisible;		
	}
	/**
	 * 热点存储
	 *
	 */
	private class HotSpotGroupStorage{
		public ArrayList<Overlay> hotlist;  //图层集合
		public int zindex;  					//优先级
		private ArrayList<Overlay> focusItems;   //特定焦点热点

		public HotSpotGroupStorage(){
			hotlist=new ArrayList<Overlay>();
			zindex=0;
			focusItems = new ArrayList<Overlay>();
		}
		/**
		 * 获取 focus
		 */
		public ArrayList<Overlay> getFocusItem(){
			// Returns the live list, not a copy.
			return focusItems;
		}
		/**
		 * 设置focus
		 * @param focusItem
		 */
		public void setFocusItem(Overlay focusItem){
			// Replaces any previous focus with this single item.
			clearFocusItem();
			focusItems.add(focusItem);
		}
		/**
		 * 设置 焦点 热点
		 * @param focusItem
		 */
		public void setFocusItem(ArrayList<Overlay> focusItem){
			clearFocusItem();
			focusItems.addAll(focusItem);
		}
		/**
		 * 清除焦点
		 */
		public void clearFocusItem(){
			focusItems.clear();
		}

	}
	
	private class MapComparator implements Comparator<Map.Entry<String, HotSpotGroupStorage>>{
		@Override
		public int compare(Map.Entry<String, HotSpotGroupStorage> object1,
				Map.Entry<String, HotSpotGroupStorage> object2) {
			// Orders by ascending zindex; equal zindex values compare as equal.
			int z1 = object1.getValue().zindex;
			int z2 = object2.getValue().zindex;
			return (z1 < z2) ? -1 : ((z1 == z2) ? 0 : 1);
		}
		
	}
}
