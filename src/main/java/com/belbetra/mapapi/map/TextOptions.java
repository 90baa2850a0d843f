package com.belbetra.mapapi.map;

import android.os.Bundle;

import com.belbetra.mapapi.model.LatLng;

/**
 * Builder for a text overlay. Every setter stores its value without validation and returns this
 * for chaining.
 */
public class TextOptions extends OverlayOptions {
  private String   content;
  private int      textColor;
  private int      bgColor;
  /**
   * fontsize, textColor and bgColor stay 0 until set.
   */
  private int      fontsize;
  private int      rotationAngel;
  /**
   * alignType defaults to 3 unless alignType() is called.
   */
  private int      alignType = 3;
  protected int    xOffset;
  protected int    yOffset;
  
  /**
   * 设置文本覆盖物的位置坐标
   * 
   * @param position
   *            文本覆盖物的位置坐标
   * @return 该TextOptions对象
   */
  public TextOptions position(LatLng position) {
    // The position is stored as passed, with no coordinate conversion here.
    this.position = position;
    return this;
  }
  
  /**
   * 获取文本覆盖物的文字内容
   * 
   * @return 文本覆盖物的文字内容
   */
  public String getContent() {
    return this.content;
  }
  
  /**
   * 设置文本覆盖物的文字内容
   * 
   * @param content
   *            文本覆盖物的文字内容
   * @return 该TextOptions对象
   */
  public TextOptions content(String content) {
    // A null content is stored as is.
    this.content = content;
    return this;
  }
  
  /**
   * 获取文本覆盖物的文字颜色
   * 
   * @return 文本覆盖物的文字颜色
   */
  public int getTextColor() {
    return this.textColor;
  }
  
  /**
   * 设置文本覆盖物的文字颜色
   * 
   * @param color
   *            文本覆盖物的文字颜色
   * @return 该TextOptions对象
   */
  public TextOptions textColor(int color) {
    this.textColor = color;
    return this;
  }
  
  /**
   * 获取文本覆盖物的背景色
   * 
   * @return 文本覆盖物的背景色
   */
  public int getBgColor() {
    return this.bgColor;
  }
  
  /**
   * 设置文本覆盖物的背景色
   * 
   * @param color
   *            文本覆盖物的背景色
   * @return 该TextOptions对象
   */
  public TextOptions bgColor(int color) {
    this.bgColor = color;
    return this;
  }
  
  /**
   * 获取文本覆盖物的字体大小
   * 
   * @return 文本覆盖物的字体大小的大小
   */
  public int getFontsize() {
    return this.fontsize;
  }
  
  /**
   * 设置文本覆盖物的字体大小
   * 
   * @param size
   *            文本覆盖物的字体大小
   * @return 该TextOptions对象
   */
  public TextOptions fontsize(int size) {
    this.fontsize = size;
    return this;
  }
  
  /**
   * 获取文本覆盖物的对齐方式
   * 
   * @return 文本覆盖物的对齐方式
   */
  public int getAlignType() {
    return this.alignType;
  }
  
  /**
   * 设置文本覆盖物的对齐方式
   * 
   * @param align
   *            文本覆盖物的对齐方式
   * @return 该TextOptions对象
   */
  public TextOptions alignType(int align) {
    // Any int is accepted; there is no range check against the default of 3.
    this.alignType = align;
    return this;
  }
  
  /**
   * 设置文本覆盖物图层的zIndex
   * 
   * @param zIndex
   *            zIndex值
   * @return 该TextOptions对象
   */
  @Override
  public TextOptions zIndex(int zIndex) {
    this.zIndex = zIndex;
    return this;
  }
  
  /**
   * 设置文本覆盖物的anchor点X坐标，anchor点为覆盖物自身的坐标，以箭头当做为例，默认的anchor点在图片的中心点
   * 
   * @param xOffset
   *            设置anchor点x坐标
   * @return 该TextOptions对象
   */
  public TextOptions xOffset(int xOffset) {
    // Offsets are stored without any range check.
    this.xOffset = xOffset;
    return this;
  }
  
  /**
   * 设置文本覆盖物的anchor点Y坐标，anchor点为覆盖物自身的坐标，以箭头当做为例，默认的anchor点在图片的中心点
   * 
   * @param yOffset
   *            设置anchor点y坐标
   * @return 该TextOptions对象
   */
  public TextOptions yOffset(int yOffset) {
    this.yOffset = yOffset;
    return this;
  }
  
  /**
   * 获取文本覆盖物的anchor点x坐标
   * 
   * @return 文本覆盖物的anchor点x坐标
   */
  public int getXOffset() {
    return xOffset;
  }
  
  /**
   * 获取文本覆盖物的anchor点y坐标
   * 
   * @return 文本覆盖物的anchor点y坐标
   */
  public int getYOffset() {
    return yOffset;
  }
  
  /**
   * 设置该文本的额外信息
   * 
   * @param bundle
   *            用户定义的Bundle对象
   * @return 该TextOptions对象
   */
  @Override
  public TextOptions extraInfo(Bundle bundle) {
    this.extraInfo = bundle;
    return this;
  }
  
  /**
   * 获取文本覆盖物的旋转角度
   * 
   * @return 文本覆盖物的旋转角度
   */
  public int getRotationAngel() {
    return this.rotationAngel;
  }
  
  /**
   * 设置文本覆盖物的旋转角度
   * 
   * @param rotationAngel
   *            旋转角度
   * @return 该TextOptions对象
   */
  public TextOptions rotationAngel(int rotationAngel) {
    // The angle is stored as given, with no normalisation.
    this.rotationAngel = rotationAngel;
    return this;
  }
}
