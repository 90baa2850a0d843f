package com.belbetra.mapapi.map;

import android.os.Bundle;

import com.belbetra.mapapi.model.LatLng;

/**
 * Base for overlay builders. The abstract setters return Object so each subclass can narrow the
 * return type to itself for chaining.
 */
public abstract class OverlayOptions {
  protected int    zIndex;
  protected Bundle extraInfo;
  protected LatLng position;

  /**
   * 返回对象的位置坐标信息
   * 
   * @return 对象的显示位置坐标
   */
  public LatLng getPosition() {
    return this.position;
  }

  /**
   * 返回当前对象所在图层的位置编号
   * 
   * @return 该对象所在图层的位置编号
   */
  public int getZIndex() {
    return this.zIndex;
  }

  /**
   * 返回当前对象额外的信息
   * 
   * @return 该对象额外的信息
   */
  public Bundle getExtraInfo() {
    return this.extraInfo;
  }

  /**
   * 设置当前对象额外的信息
   * 
   * @param bundle
   *            用户定义的Bundle对象
   * @return 当前OverlayOptions对象
   */
  public abstract Object extraInfo(Bundle bundle);

  /**
   * 设置当前对象所在图层的位置编号
   * 
   * @param zIndex
   *            该对象所在图层的位置编号
   * @return 当前OverlayOptions对象
   */
  public abstract Object zIndex(int zIndex);
}
