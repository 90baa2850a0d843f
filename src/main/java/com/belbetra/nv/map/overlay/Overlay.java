/*
 * Abstract base holding the shared state of a map overlay item: visibility, clickability, click
 * and draw listeners, draw order, a world position, a screen rectangle, a scale factor and two
 * slots for caller data. It does no drawing or hit testing itself; each member is a plain field
 * accessor, and several setters return this so calls can be chained.
 */
package com.belbetra.nv.map.overlay;

import android.os.Bundle;

import hmi.packages.HPDefine;

public abstract class Overlay {

    private boolean visible = true;
    private boolean canClick = true;
    /**
     * The listener types are nested in com.belbetra.nv.map.Overlay, a different class with the
     * same simple name, so they are written fully qualified here.
     */
    private com.belbetra.nv.map.Overlay.IOverlayOnClickListener onClickListener;
    private com.belbetra.nv.map.Overlay.IOverlayDrawListener onDrawListener;
    private int zIndex;
    private Object dataEx;
    /**
     * Position, bundle and rect start as fresh empty objects, so their getters return non-null
     * until a setter passes null; setters store the given object itself.
     */
    private HPDefine.HPWPoint position = new HPDefine.HPWPoint();
    private Bundle bundle = new Bundle();
    private HPDefine.HPIRect rect = new HPDefine.HPIRect();
    private float scale = 1.0f;

    protected Overlay() {}

    public com.belbetra.nv.map.Overlay.IOverlayOnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(com.belbetra.nv.map.Overlay.IOverlayOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public com.belbetra.nv.map.Overlay.IOverlayDrawListener getOnDrawListener() {
        return onDrawListener;
    }

    public void setOnDrawListener(com.belbetra.nv.map.Overlay.IOverlayDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public int getzIndex() {
        return zIndex;
    }

    /**
     * zIndex defaults to 0. This setter, like setPosition, setVisible and setCanClick, returns
     * this for chaining, while the other setters return nothing.
     */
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

    public Overlay setPosition(HPDefine.HPWPoint position) {
        this.position = position;
        return this;
    }

    public HPDefine.HPWPoint getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public Overlay setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public HPDefine.HPIRect getRect() {
        return rect;
    }

    public void setRect(HPDefine.HPIRect rect) {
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
        return scale;
    }

    public void setScal(float scal) {
        this.scale = scal;
    }

}
