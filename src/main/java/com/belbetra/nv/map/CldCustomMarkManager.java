/*
 * Keeps two ordered lists of map overlays, a normal list and a custom-layer list, guarded by one
 * lock object, and shares one instance through getInstatnce. Each successful single add or remove,
 * and every accepted batch add, re-sorts both lists via refresh. drawCustomMark rebuilds drawList
 * from the normal list and, when the hot-spot manager reports the custom layer visible, from the
 * custom list as well. While doing so it computes the marker screen rectangles that the click
 * methods later test against. A click goes first to per-overlay listeners, and if none consumes
 * it, to customMarkListener with every overlay that was hit.
 */
package com.belbetra.nv.map;

import android.view.View;
import android.view.ViewGroup;

import com.belbetra.nv.location.CoordConverter;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 定制图层点Overlay管理器
 * 
 * 
 */
public class CldCustomMarkManager {

    /**
     * Created lazily by getInstatnce and cleared by destroy, after which the next getInstatnce
     * call builds a fresh manager.
     */
    private static CldCustomMarkManager instance;

    /** 最大叠加Overlay数量 */
    private final int maxOverlayCount = 9999;

    /** 热点列表 */
    private ArrayList<Overlay> overlayList;

    /** 定制图层热点列表 */
    private ArrayList<Overlay> customOverlayList;

    /** 需要绘制热点列表 */
    private ArrayList<Overlay> drawList = new ArrayList<Overlay>();

    /** 线程锁 */
    private Object lock = new Object();

    /** 定制图层点击回调接口 */
    public IOverlayListener customMarkListener;

    public static CldCustomMarkManager getInstatnce() {
        if (null == instance) {
            instance = new CldCustomMarkManager();
        }
        return instance;
    }

    /**
     * The constructor is public, so separate instances can exist beside the shared one; drawList
     * is initialised at its declaration.
     */
    public CldCustomMarkManager() {
        overlayList = new ArrayList<Overlay>();
        customOverlayList = new ArrayList<Overlay>();
    }

    /**
     * 热点列表
     * 
     * @return
     */
    public ArrayList<Overlay> getOverlayList() {
        synchronized (lock) {
            // Returns the live internal list, not a copy, so changes made by the caller affect
            // drawing and hit tests.
            return overlayList;
        }
    }

    /**
     * 定制图层热点列表
     * 
     * @return
     */
    public ArrayList<Overlay> getOverlayListCustom() {
        synchronized (lock) {
            return customOverlayList;
        }
    }

    /**
     * 添加热点
     * 
     * @param overlay
     */
    public void addOverlay(Overlay overlay) {
        synchronized (lock) {
            // Duplicates, as judged by equals, are ignored and do not trigger a re-sort.
            if (!overlayList.contains(overlay)) {
                overlayList.add(overlay);
                refresh();
            }
        }
    }

    /**
     * 添加定制图层热点
     * 
     * @param overlay
     */
    public void addOverlayCustom(Overlay overlay) {
        synchronized (lock) {
            if (!customOverlayList.contains(overlay)) {
                customOverlayList.add(overlay);
                refresh();
            }
        }
    }

    /**
     * 批量添加热点
     * 
     * @param list
     * @return
     */
    public int addOverlay(ArrayList<Overlay> list) {
        synchronized (lock) {
            // The limit counts the whole incoming list plus both existing lists, including entries
            // that are null or already present and will be skipped; e.g. 9990 existing plus 10 new
            // gives 10000, over 9999, so nothing is added and -1 is returned. A null list also
            // returns -1.
            if (list != null && (list.size() + overlayList.size() + customOverlayList.size()) <= maxOverlayCount) {
                for (int i = 0; i < list.size(); i++) {
                    Overlay overlay = list.get(i);
                    if (overlay != null && !overlayList.contains(overlay)) {
                        overlayList.add(overlay);
                    }
                }
                // One re-sort follows the whole batch, and it runs even if every entry was
                // skipped.
                refresh();
                return 0;
            }
            return -1;
        }
    }

    /**
     * 批量添加定制图层热点
     * 
     * @param list
     * @return
     */
    public int addOverlayCustom(ArrayList<Overlay> list) {
        synchronized (lock) {
            // Same shared limit as the normal batch add, counted against both lists.
            if (list != null && (list.size() + customOverlayList.size() + overlayList.size()) <= maxOverlayCount) {
                for (int i = 0; i < list.size(); i++) {
                    Overlay overlay = list.get(i);
                    if (overlay != null && !customOverlayList.contains(overlay)) {
                        customOverlayList.add(overlay);
                    }
                }
                refresh();
                return 0;
            }
            return -1;
        }
    }

    /**
     * 热点列表是否包含指定OVERLAY
     * 
     * @param overlay
     * @return
     */
    public boolean contains(Overlay overlay) {
        synchronized (lock) {
            return overlayList.contains(overlay);
        }
    }

    /**
     * 定制图层热点列表是否包含指定OVERLAY
     * 
     * @param overlay
     * @return
     */
    public boolean containsCustom(Overlay overlay) {
        synchronized (lock) {
            return customOverlayList.contains(overlay);
        }
    }

    /**
     * 移除添加热点
     * 
     * @param overlay
     */
    public void remove(Overlay overlay) {
        synchronized (lock) {
            // Only a successful removal triggers refresh.
            if (overlayList.contains(overlay)) {
                overlayList.remove(overlay);
                refresh();
            }
        }
    }

    /**
     * 移除定制图层热点
     * 
     * @param overlay
     */
    public void removeCustom(Overlay overlay) {
        synchronized (lock) {
            if (customOverlayList.contains(overlay)) {
                customOverlayList.remove(overlay);
                refresh();
            }
        }
    }

    /**
     * 清理所有热点
     */
    public void clear() {
        synchronized (lock) {
            // drawList is emptied too, dropping the overlays queued by the last draw.
            overlayList.clear();
            customOverlayList.clear();
            drawList.clear();
        }
    }

    /**
     * 鼠标事件：点击了热点
     * 
     * @param x
     * @param y
     * @return
     */
    public synchronized Overlay isClickCustomMark(float x, float y) {
        // Normal overlays are tested before the custom layer, so where they overlap, the normal
        // overlay wins. A hidden custom layer is not tested.
        synchronized (lock) {
            Overlay overlay = OverlayUtil.isClickHotSpot(x, y, overlayList);
            if (overlay == null && CldHotSpotManager.getInstatnce().isCustomizedLayerVisible()) {
                overlay = OverlayUtil.isClickHotSpot(x, y, customOverlayList);
            }
            return overlay;
        }
    }

    /**
     * 鼠标事件：点击了定制图层热点，并通知点击回调
     * 
     * @param x
     * @param y
     * @return
     */
    public synchronized boolean notifyClickCustomMarkList(float x, float y) {
        // Touch coordinates are rounded to whole pixels before being compared with the integer
        // rectangles.
        int posx = Math.round(x);
        int posy = Math.round(y);
        ArrayList<Overlay> list = new ArrayList<Overlay>();
        ArrayList<Overlay> screenList;
        ArrayList<Overlay> customList;
        synchronized (lock) {
            // Copies are taken under the lock, and the lock is released before listeners run, so a
            // listener may add or remove overlays without disturbing this iteration.
            screenList = new ArrayList<Overlay>(overlayList);
            customList = new ArrayList<Overlay>(customOverlayList);
        }
        // 全图贴图图层
        int numOfScreenhotSpot = screenList.size();
        // 从最上层开始检测
        for (int i = numOfScreenhotSpot - 1; i >= 0; i--) {
            // Walks from the end of the sorted list, so the last element, which is the top one
            // according to the comment above, is tested first.
            Overlay overlay = screenList.get(i);
            HPDefine.HPIRect rect = overlay.getRect();
            // Hidden or non-clickable overlays are skipped even when the point lies inside them.
            if (overlay.isVisible() && overlay.isCanClick()) {
                if (OverlayUtil.inRect(posx, posy, rect)) {
                    list.add(overlay);
                    Overlay.IOverlayOnClickListener clickListener = overlay.getOnClickListener();
                    if (clickListener != null) {
                        // The child id is found from the touch point relative to the overlay's
                        // top-left corner; e.g. a touch at (105, 210) on a rect at left 100, top
                        // 200 gives (5, 10). A listener returning true consumes the click: later
                        // overlays are not tested and customMarkListener is not called.
                        if (clickListener.onClick(overlay, getClickChildId(posx - rect.left, posy - rect.top,
                                overlay))) {
                            return true;
                        }
                    }
                }
            }
        }
        // 定制图层，隐藏时不检测
        int numOfCustomhotSpot = CldHotSpotManager.getInstatnce().isCustomizedLayerVisible() ? customList.size() : 0;
        // 从最上层开始检测
        for (int i = numOfCustomhotSpot - 1; i >= 0; i--) {
            // Custom overlays are tested only after every normal overlay has declined, and only
            // while the custom layer is visible, since the count is forced to 0 otherwise.
            Overlay overlay = customList.get(i);
            HPDefine.HPIRect rect = overlay.getRect();
            if (overlay.isVisible() && overlay.isCanClick()) {
                if (OverlayUtil.inRect(posx, posy, rect)) {
                    list.add(overlay);
                    Overlay.IOverlayOnClickListener clickListener = overlay.getOnClickListener();
                    if (clickListener != null) {
                        if (clickListener.onClick(overlay, getClickChildId(posx - rect.left, posy -rect.top,
                                overlay))) {
                            return true;
                        }
                    }
                }
            }
        }
        // Any hit returns true even when customMarkListener is null; the listener receives all hit
        // overlays, normal ones first.
        if (list.size() > 0) {
            if (customMarkListener != null) {
                customMarkListener.onClick(list);
            }
            return true;
        } else {
            return false;
        }
    }

    private int getClickChildId(float x, float y, Overlay overlay) {
        int id = 0;
        // Only MapMarker overlays carry a view layout; any other overlay, or a point left of or
        // above the rectangle, yields 0.
        if (x >= 0 && y >= 0 && overlay != null && overlay instanceof MapMarker) {
            MapMarker mapMark = (MapMarker) overlay;
            View view = mapMark.getLayout();
            if (view != null) {
                id = getClickChildId(x, y, view, 0, 0);
            }
        }
        return id;
    }

    /**
     * 返回点击位置所在的最上层视图ID，未命中返回0
     * 
     * @param x
     * @param y
     * @param view
     * @param parentLeft
     * @param parentTop
     * @return
     */
    private int getClickChildId(float x, float y, View view, int parentLeft, int parentTop) {
        int id = 0;
        // Negative coordinates mean the point lies left of or above the current parent, so the
        // search stops with 0.
        if (x >= 0 && y >= 0 && view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int  childCount = viewGroup.getChildCount();
                if (childCount > 0) {
                    // 按顺序从上至下遍历
                    for (int i = childCount - 1; i >= 0 ; i--) {
                        View childView = viewGroup.getChildAt(i);
                        if (childView != null) {
                            // The point is shifted by the group's own left and top so that the
                            // child is tested in the group's coordinate space; children are tried
                            // last to first, so the topmost drawn child wins, and only a positive
                            // id ends the search.
                            id = getClickChildId(x - viewGroup.getLeft(), y - viewGroup.getTop(), childView, parentLeft + view.getLeft(), parentTop + view.getTop());
                            if (id > 0) {
                                return id;
                            }
                        }
                    }
                }
            }
            // If no child matched, the view itself is tested against its bounds in its parent's
            // space; a hit returns its id, and View.NO_ID (-1) or 0 then counts as a miss for the
            // parent.
            if (x >= view.getLeft() && x <= view.getRight() && y >= view.getTop()
                && y <= view.getBottom()) {
                return view.getId();
            }
        }
        return id;
    }

    public void refresh() {
        synchronized (lock) {
            // The click loops depend on this sorted order to test from the top.
            OverlayUtil.sort(overlayList);
            OverlayUtil.sort(customOverlayList);
        }
    }

    /**
     * Marker rectangles used by the click tests are recomputed only here, so this must run after
     * positions or the view change.
     */
    protected synchronized void drawCustomMark(int hVSN) {
        synchronized (lock) {
            // drawList is rebuilt from scratch under the lock on each call, so it holds only this
            // call's overlays.
            drawList.clear();
            Iterator<Overlay> iter = overlayList.iterator();
            // 全图贴图图层
            while (iter.hasNext()) {
                Overlay overlay = iter.next();
                drawOverlay(overlay);
            }
            boolean isShow = CldHotSpotManager.getInstatnce().isCustomizedLayerVisible();
            // Hidden custom overlays are not drawn, and the click tests skip them too.
            if (isShow) {
                // 定制图层
                iter = customOverlayList.iterator();
                while (iter.hasNext()) {
                    Overlay overlay = iter.next();
                    drawOverlay(overlay);
                }
            }
            // 给底图绘画热点
            if(drawList.size() > 0) {
                // The engine is not called at all when nothing qualified.
                OverlayUtil.drawOverlay(hVSN, drawList);
            }
        }
    }

    private void drawOverlay(Overlay overlay) {
        // Shape overlays are queued whether or not their position projects onto the screen.
        if (overlay instanceof MapPolygon) {
            MapPolygon polygon = (MapPolygon) overlay;
             drawList.add(polygon);
         } else if (overlay instanceof MapLine) {
             MapLine line = (MapLine) overlay;
             drawList.add(line);
         } else if (overlay instanceof MapPolyLine) {
             MapPolyLine polyLine = (MapPolyLine) overlay;
             drawList.add(polyLine);
         } else if (overlay instanceof MapCircle) {
             MapCircle circle = (MapCircle) overlay;
             drawList.add(circle);
         } else if (overlay instanceof MapText) {
             MapText mt = (MapText) overlay;
             drawList.add(mt);
         }
         
        // Markers need a screen position; one with no position or a failed projection, including
        // zero or negative world coordinates, is neither queued nor updated, so its previous
        // rectangle stays in use for click tests.
        HPDefine.HPWPoint point = overlay.getPosition();
        HPDefine.HPPoint xyPoint = point == null ? null : CoordConverter.worldToScreen(point.x, point.y);
        if (xyPoint != null) {
            if (overlay instanceof MapMarker) {
                MapMarker mark = (MapMarker) overlay;
                int rectwidrh = mark.getWidth();
                int rectHeight = mark.getHeight();
                HPDefine.HPIRect iRect = overlay.getRect();
                // The draw point is the projected point plus the marker's screen offset.
                mark.setDrawX(xyPoint.x + mark.getxScreenOffset());
                mark.setDrawY(xyPoint.y + mark.getyScreenOffset());
                if (mark.getAlignType() == 32) { // 居中
                    // Centred: the rectangle extends half the size on each side, e.g. point (200,
                    // 300), zero offset and a 40x20 marker give left 180, top 290, right 220,
                    // bottom 310; odd sizes lose a pixel to integer division.
                    iRect.left = (short) (xyPoint.x + mark.getxScreenOffset() - rectwidrh / 2);
                    iRect.top = (short) (xyPoint.y + mark.getyScreenOffset() - rectHeight / 2);
                    iRect.right = (short) (xyPoint.x + mark.getxScreenOffset() + rectwidrh / 2);
                    iRect.bottom = (short) (xyPoint.y + mark.getyScreenOffset() + rectHeight / 2);
                } else if (mark.getAlignType() == 512) { // 底部居中
                    iRect.left = (short) (xyPoint.x + mark.getxScreenOffset() - rectwidrh / 2);
                    // Bottom-centred: the point marks the bottom edge, so the same marker gives
                    // top 280 and bottom 300. Any other align type leaves the rectangle unchanged.
                    iRect.top = (short) (xyPoint.y + mark.getyScreenOffset() - rectHeight);
                    iRect.right = (short) (xyPoint.x + mark.getxScreenOffset() + rectwidrh / 2);
                    iRect.bottom = (short) (xyPoint.y + mark.getyScreenOffset());
                }
                // A marker is queued only when its projection succeeded.
                drawList.add(overlay);
            }
        }
    }
    
    public void destroy() {
        synchronized (lock) {
            // This instance must not be used afterwards, because its lists are gone; dropping the
            // static reference makes getInstatnce build a new manager.
            overlayList = null;
            customOverlayList = null;
        }
        // 清空静态对象
        instance = null;
    }
    
}
