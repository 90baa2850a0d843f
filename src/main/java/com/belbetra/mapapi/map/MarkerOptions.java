/*
 * Collects marker settings through chained setters that each return this same instance: position,
 * layer order, extra bundle, anchor offsets, alpha, rotation and one image source. The image
 * source lives in a single image descriptor created by the constructor. icon, imageNdzResouceId
 * and layout each overwrite that descriptor's image data, so whichever is called last decides what
 * getImageDesc reports. The matching getters still return whatever each setter stored earlier.
 * Alpha starts fully opaque and rotation at zero.
 */
package com.belbetra.mapapi.map;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.map.MapMarker;

public class MarkerOptions extends OverlayOptions {
  private Drawable                          icon;
  private MapMarker.MarkImageDesc           imageDesc;
  private int                               imageNdzResourceId;
  private View                              layout;
  protected int                             xOffset;
  protected int                             yOffset;

  /**
   * 设置marker所在图层的zIndex
   * 
   * @param zIndex
   *            zIndex值
   * @return 该MarkerOptions对象
   */
  @Override
  public MarkerOptions zIndex(int zIndex) {
    this.zIndex = zIndex;
    return this;
  }

  /**
   * 设置marker的透明度,与rotate共同作用
   * 
   * @param alpha
   */
  protected float alpha = 1.0f;

  /**
   * Only values in (0, 1] are kept and anything else resets to 1.0: 0.5 stays 0.5, while 0 and 1.5
   * both become fully opaque.
   */
  public MarkerOptions alpha(float alpha) {
    if (alpha > 0 && alpha <= 1) {
      this.alpha = alpha;
    }
    else {
      this.alpha = 1.0f;
    }
    return this;
  }

  public float getAlpha() {
    return alpha;
  }

  /**
   * 设置marker的旋转角度,与alpha共同作用
   * 
   * @param rotate
   */
  protected int rotate;

  /**
   * Stored as given, with no range check or normalisation.
   */
  public MarkerOptions rotate(int rotate) {
    this.rotate = rotate;
    return this;
  }

  public int getRotate() {
    return rotate;
  }

  /**
   * 指定图标
   * 
   * @param drawable
   *            图标
   * @return 该MarkerOptions对象
   */
  public MarkerOptions icon(Drawable drawable) {
    if (null != drawable) {
      // The cast needs a BitmapDrawable, and any other Drawable subclass throws ClassCastException
      // here. A null drawable is ignored and keeps the earlier image data.
      imageDesc.setImageData((BitmapDrawable) drawable);
      icon = drawable;
    }
    return this;
  }

  /**
   * 获取图标
   * 
   * @return 图标
   */
  public Drawable getIcon() {
    return icon;
  }

  /**
   * 指定ndz资源id
   * 
   * @param ndzResouceId
   *            资源id
   * @return 该MarkerOptions对象
   */
  public MarkerOptions imageNdzResouceId(int ndzResouceId) {
    // Boxed into an Integer so the descriptor holds it as its image data, replacing any icon or
    // view set before. Unlike icon and layout, there is no null case to skip.
    imageDesc.setImageData(new Integer(ndzResouceId));
    imageNdzResourceId = ndzResouceId;
    return this;
  }

  /**
   * 获取ndz资源id
   * 
   * @return ndz资源id
   */
  public int getImageNdzResourceId() {
    return imageNdzResourceId;
  }

  /**
   * 指定自定义view
   * 
   * @param customView
   *            view控件
   * @return 该MarkerOptions对象
   */
  public MarkerOptions layout(View customView) {
    // A null view is ignored, which keeps the image data from any earlier setter.
    if (null != customView) {
      imageDesc.setImageData(customView);
      layout = customView;

    }
    return this;
  }

  /**
   * 获取custom view
   * 
   * @return custom view
   */
  public View getLayout() {
    return layout;
  }

  /**
   * 设置marker覆盖物的位置坐标
   * 
   * @param position
   *            marker坐标点
   * @return 该MarkerOptions对象
   */
  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MapMarker.MarkImageDesc getImageDesc() {
    return imageDesc;
  }

  public MarkerOptions() {
    super();
    // The descriptor must exist before any image setter runs, since icon, imageNdzResouceId and
    // layout write into it without a null check.
    imageDesc = new MapMarker.MarkImageDesc();
  }
  
  /**
   * 设置marker覆盖物的anchor点X坐标，anchor点为marker自身的坐标，以箭头当做为例。默认的anchor点在图片的中心点
   * 
   * @param xOffset
   *            marker的anchor点x坐标
   * @return 该MarkerOptions对象
   */
  public MarkerOptions xOffset(int xOffset) {
    this.xOffset = xOffset;
    return this;
  }

  /**
   * 设置marker覆盖物的anchor点Y坐标，anchor点为marker自身的坐标，以箭头当做为例。默认的anchor点在图片的中心点
   * 
   * @param yOffset
   *            marker的anchor点Y坐标
   * @return 该MarkerOptions对象
   */
  public MarkerOptions yOffset(int yOffset) {
    this.yOffset = yOffset;
    return this;
  }

  /**
   * 获取marker的anchor点x坐标
   * 
   * @return marker的anchor点x坐标
   */
  public int getXOffset() {
    return xOffset;
  }

  /**
   * 获取marker的anchor点y坐标
   * 
   * @return marker的anchor点y坐标
   */
  public int getYOffset() {
    return yOffset;
  }

  /**
   * 设置当前对象额外的信息
   * 
   * @param extraInfo
   *            用户定义的Bundle对象
   * @return 该MarkerOptions对象
   */
  @Override
  public MarkerOptions extraInfo(Bundle extraInfo) {
    this.extraInfo = extraInfo;
    return this;
  }
}
