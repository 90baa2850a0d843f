/*
 * Collects polyline settings through chained setters: an ordered point list, width, color and a
 * dotted flag, plus the layer order and extra bundle from the shared options base. Two bitmap
 * helpers sit alongside them. createTexture fills a bitmap with one solid color, and combineBitmap
 * joins two bitmaps side by side. The points are copied into a list this object owns, so later
 * changes to the caller's list don't reach it.
 */
package com.belbetra.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolyLineOptions extends OverlayOptions {
  /**
   * 点线的宽度
   */
  public static final int DOTTEDLINE_WIDTH = 10;
  /**
   * 纹理线的宽度
   */
  public static final int COLORLINE_WIDTH  = 20;

  /**
   * 添加的笔点的集合，并按添加的笔点顺序成线
   */
  private List<LatLng>    points;

  /**
   * 线的宽度　
   */
  private int       width;
  /**
   * 是否是点线
   */
  private boolean   dottedLine;
  /**
   * 线的颜色
   */
  private int       color;
  
  public int getColor() {
	return color;
}

/**
 * Returns null until points has been called. After that it returns the internal list itself, so
 * changes made through it alter this object's points.
 */
public List<LatLng> getPoints() {
	return points;
}

public int getWidth() {
	return width;
}

public boolean isDottedLine() {
	return dottedLine;
}

public PolyLineOptions() {
  }
  
  public PolyLineOptions color(int color) {
    this.color = color;
    return this;
  }
  
  /**
   * 设置该线是否画点线
   * 
   * @param dototed
   *            是否点线
   * @return 该PolylineOptions对象
   */
  public PolyLineOptions dottedLine(boolean dototed) {
    this.dottedLine = dototed;
    return this;
  }
  
  /**
   * 创建纹理
   * 
   * @param color
   *            纹理颜色
   * @param picw
   *            纹理宽度
   * @param pich
   *            纹理高度
   * @return 返回纹理
   */
  public Object createTexture(int color, int picw, int pich) {
    // Every pixel gets the same color. pix is laid out row by row as h * picw + w, so with picw 3
    // the pixel at row 1, column 2 is pix[5], which matches the stride picw passed to setPixels.
    Bitmap bmp = Bitmap.createBitmap(picw, pich, Bitmap.Config.ARGB_8888);
    int[] pix = new int[picw * pich];
    int index = 0;
    for (int h = 0; h < pich; h++) {
      for (int w = 0; w < picw; w++) {
        index = h * picw + w;
        pix[index] = color;
      }
    }
    bmp.setPixels(pix, 0, picw, 0, 0, picw, pich);
    return bmp;
  }
  
  /**
   * 合并图片
   * 
   * @param bmp1
   *            左侧图片
   * @param bmp2
   *            右侧图片
   * @return 合并后的图片，任一图片为空时返回null
   */
  public Bitmap combineBitmap(Bitmap bmp1, Bitmap bmp2) {
    if (bmp1 == null || bmp2 == null) {
      return null;   
    }  
    int width1 = bmp1.getWidth();  
    int hight1 = bmp1.getHeight();  
    int width2 = bmp2.getWidth();  
    int hight2 = bmp2.getHeight();  
    // The result is as wide as both inputs together and as tall as the taller one: 40x30 and 20x50
    // give 60x50, and the shorter bitmap leaves transparent pixels below it.
    Bitmap mBitmap = Bitmap.createBitmap(width1 + width2, Math.max(hight1, hight2),  
        Bitmap.Config.ARGB_8888);  
    Canvas mCanvas = new Canvas(mBitmap);  
    mCanvas.drawBitmap(bmp1, 0, 0, null);  
    // Drawn from x = width1, so the second bitmap sits directly to the right of the first.
    mCanvas.drawBitmap(bmp2, width1, 0, null);  
    mCanvas.save(Canvas.ALL_SAVE_FLAG );  
    mCanvas.restore();  
    return mBitmap;
  }  
  
  /**
   * 设置折线的点
   * 
   * @param points
   *            折线像经过的点
   * @return 该PolylineOptions对象
   */
  public PolyLineOptions points(List<LatLng> points) {
    // The list is created on the first call and reused afterwards. Clearing before addAll replaces
    // the previous points rather than appending to them, and a null argument leaves an empty list.
    if (null == this.points) {
      this.points = new ArrayList<LatLng>();
    }
    this.points.clear();
    if (null != points) {
      this.points.addAll(points);
    }
    return this;
  }
  
  /**
   * 设置折线的宽度
   * 
   * @param width
   *            线的宽度
   * @return 该PolylineOptions对象
   */
  public PolyLineOptions width(int width) {
    this.width = width;
    return this;
  }
  
  /**
   * 设置折线图层的zIndex
   * 
   * @param zIndex
   *            zIndex值
   * @return 该PolylineOptions对象
   */
  @Override
  public PolyLineOptions zIndex(int zIndex) {
    this.zIndex = zIndex;
    return this;
  }
  
  /**
   * 设置当前对象额外的信息
   * 
   * @param bundle
   *            用户定义的Bundle对象
   * @return 该PolylineOptions对象
   */
  @Override
  public PolyLineOptions extraInfo(Bundle bundle) {
    this.extraInfo = bundle;
    return this;
  }
}
