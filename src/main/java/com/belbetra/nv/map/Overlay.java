/*
 * Base class of the map overlays, holding the state they share: world position, visibility, z
 * order, clickability, a scale factor, a screen rectangle, a Bundle and an extra object for caller
 * data, plus draw and click listeners. Setters that return Overlay allow chained calls. MapMarker
 * overrides setScal so that it also resizes its image.
 */
package com.belbetra.nv.map;

import android.os.Bundle;

import hmi.packages.HPDefine.HPIRect;
import hmi.packages.HPDefine.HPWPoint;

abstract public class Overlay {
    private HPWPoint position;
    private boolean visible          = true;
    private Bundle bundle;
    private HPIRect rect;
    private int zIndex;
    private boolean canClick         = true;
    private float scal            = 1.0f;
    
    private IOverlayDrawListener onDrawListener;
    private IOverlayOnClickListener onClickListener;
    private Object dataEx;

    public IOverlayOnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(IOverlayOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public IOverlayDrawListener getOnDrawListener() {
        return onDrawListener;
    }

    public void setOnDrawListener(IOverlayDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    /**
     * Position, bundle and rect start as fresh objects, so their getters return non-null values
     * until a setter replaces them.
     */
    protected Overlay() {
        position = new HPWPoint();
        bundle = new Bundle();
        rect = new HPIRect();
    }

    public int getzIndex() {
        return zIndex;
    }

    public Overlay setzIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }
    
    public Object getDataEx() {
        return dataEx;
    }

    public void setDataEx(Object dataEx) {
        this.dataEx = dataEx;
    }

    public HPWPoint getPosition() {
        return position;
    }

    /**
     * Stores the given point itself, so later changes to that point also move the overlay.
     */
    public Overlay setPosition(HPWPoint position) {
        this.position = position;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Overlay setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public HPIRect getRect() {
        return rect;
    }

    public void setRect(HPIRect rect) {
        this.rect = rect;
    }
    
    public boolean isCanClick() {
        return canClick;
    }

    public Overlay setCanClick(boolean canClick) {
        this.canClick = canClick;
        return this;
    }

    public float getScal() {
        return scal;
    }

    public void setScal(float scal) {
        this.scal = scal;
    }

    /**
     * onDrawEx receives a width together with the overlay being drawn.
     */
    public static interface IOverlayDrawListener {
        public void onDrawEx(int width, Overlay overlay);
    }

    /**
     * onClick receives the clicked overlay and an index and returns a boolean result.
     */
    public static interface IOverlayOnClickListener {
        public boolean onClick(Overlay item, int index);
    }

    
}
