package com.belbetra.nv.map;

import java.util.ArrayList;

/**
 * 【功能】 单个或多个覆盖物拖动接口，可以与覆盖物事件监听相关联，定义拖动一组覆盖物中的单个覆盖物后的实现<br>
 */
public interface IOverlayListener {
    /**
     * 覆盖物拖动
     *
     * @param o_Overlays
     *            拖动的覆盖物
     */
    public void onDrag(Overlay o_Overlays);

    /**
     * 单个或多个覆盖物点击
     *
     */
    public void onClick(ArrayList<Overlay> o_Overlays);
}
