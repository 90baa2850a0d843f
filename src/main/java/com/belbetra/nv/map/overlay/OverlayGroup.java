/*
 * Groups overlays under a key with a priority and a visibility flag, keeping a hot list of
 * overlays and a separate list of focused ones. Groups sort by ascending priority.
 */
package com.belbetra.nv.map.overlay;

import java.util.ArrayList;

public class OverlayGroup implements Comparable<OverlayGroup> {
    public String        key;
    public int           priority     = 0;
    public boolean        visible    = true;
    public ArrayList<Overlay> hotlist = new ArrayList<Overlay>();
    public ArrayList<Overlay> focusItem = new ArrayList<Overlay>();

    /**
     * Orders by priority alone, so groups with equal priority compare as 0 whatever their keys;
     * any group sorts after null.
     */
    @Override
    public int compareTo(OverlayGroup another) {
        if (another == null) {
            return 1;
        } else if (this.priority < another.priority) {
            return -1;
        } else if (this.priority > another.priority) {
            return 1;
        } else {
            return 0;
        }
    }

    public ArrayList<Overlay> getHotlist() {
        return hotlist;
    }

    public void setHotlist(ArrayList<Overlay> hotlist) {
        this.hotlist = hotlist;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public ArrayList<Overlay> getFocusItem() {
        return focusItem;
    }

    public void setFocusItem(ArrayList<Overlay> focusItem) {
        this.focusItem = focusItem;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
    
    public void clearFocusItem(){
         focusItem.clear();
    }
    
    /**
     * This overload appends one overlay to the focus list; duplicates are kept, and the list is
     * emptied only by clearFocusItem or destroy.
     */
    public void setFocusItem(Overlay focus){
        focusItem.add(focus);
    }
    
    /**
     * Empties both lists and then drops them. After this the list getters return null and
     * clearFocusItem or the single-overlay setFocusItem would throw, unless new lists are set
     * first.
     */
    public void destroy(){
        hotlist.clear();
        focusItem.clear();
        hotlist = null;
        focusItem = null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
