package com.belbetra.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.OverlayUtil;

import hmi.packages.HPDefine;

/**
 * Marker keeps its initial image apart from the one shown. Each alpha or rotation change rebuilds
 * the shown image from that initial image, so repeated calls do not stack.
 */
public class Marker extends MapMarker {
  //初始图片描述
  private MarkImageDesc initImage;
  //旋转角度
  private float angle;
  //透明度，0完全透明，1完全不透明
  private float alphaValue;

  public void setPosition(LatLng position) {
    if (null != position) {
      //传入的坐标需要转换
      LatLng latLng = position;
      // The input is converted first, then truncated to whole numbers. HPWPoint holds longitude in
      // x and latitude in y.
      latLng = CoordinateConverter.LatLngConvertCld(latLng);
      HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
      // The cast to long drops any fractional part left after conversion.
      pt.x = (long) latLng.longitude;
      pt.y = (long) latLng.latitude;
      setPosition(pt);
    }
  }

  public void setImageNdzResouceId(int resourceId) {
    MarkImageDesc markImageDesc = new MarkImageDesc();
    // The resource id is boxed, so the descriptor holds an Integer, apart from the BitmapDrawable
    // and View cases.
    markImageDesc.setImageData(new Integer(resourceId));
    setImageDesc(markImageDesc);
  }

  public void setLayout(View itemlayout) {
    MarkImageDesc markImageDesc = new MarkImageDesc();
    markImageDesc.setImageData(itemlayout);
    setImageDesc(markImageDesc);
  }

  public void setIcon(Drawable drawable) {
    MarkImageDesc markImageDesc = new MarkImageDesc();
    // Only a BitmapDrawable is accepted. Any other Drawable subclass throws ClassCastException
    // here.
    markImageDesc.setImageData((BitmapDrawable) drawable);
    setImageDesc(markImageDesc);
  }

  public Object getIcon() {
    MarkImageDesc markImageDesc = getImageDesc();
    return markImageDesc.getImageData();
  }

  public MarkImageDesc getInitImage() {
    return initImage;
  }

  public void setInitImage(MarkImageDesc initImage) {
    this.initImage = initImage;
  }

  /**
   * This function retrieves the marker position geographic coordinates.
   * 
   * This function retrieves the geographic coordinates of the position of the
   * map marker.
   * 
   * @return LatLng the marker position, empty if the marker has no position.
   */
  public LatLng getLatLng() {
    // The engine point is converted back to degrees, less the fraction setPosition truncated.
    // With no position set, both fields keep their defaults.
    LatLng latLng = new LatLng();
    HPDefine.HPWPoint pt = getPosition();
    if (null != pt) {
      latLng.longitude = pt.x;
      latLng.latitude = pt.y;
    }
    return CoordinateConverter.CldConverLatLng(latLng);
  }

  /**
   * This function is used to set the transparency of the marker, this method is only
   * effective for Markers whose initial image is a BitmapDrawable or a View.
   * 
   * @param alpha
   *            transparency,0 complete transparency ,1 complete opacity
   */
  public void setAlpha(float alpha) {
    setAlphaValue(alpha);
    // The stored angle is reapplied with the new alpha, so changing transparency keeps the current
    // rotation.
    resetImageDesc(getAlphaValue(), getAngle());
  }

  /**
   * This function is used to set marker maker rotate degree and fix the anchor point
   * in the center of the picture.
   * 
   * @param rotate angle
   */
  public void setRotate(float rotate) {
    setAngle(rotate);
    // The stored alpha is reapplied with the new angle, so rotating keeps the current
    // transparency.
    resetImageDesc(getAlphaValue(), getAngle());
  }

  private void resetImageDesc(float alpha, float rotate) {
    // Always starts from the initial image, so setInitImage must have been called first. An
    // Integer resource image matches neither branch and is left unchanged.
    Object obj = getInitImage().getImageData();
    if (null != obj) {
      if (obj instanceof BitmapDrawable) {
        Bitmap bitmabp = drawableToBitmap((Drawable) obj);
        Bitmap rotateBitmap = rotateBitmap(bitmabp, rotate);
        // Alpha 0..1 maps to paint alpha 0..255 with truncation, e.g. 0.5 gives 127.
        Bitmap newBitmap = getTransparentBitmap(rotateBitmap, (int) (255 * alpha));
        // 释放中间生成的图片
        if (null != bitmabp) {
          bitmabp.recycle();
        }
        if (null != rotateBitmap) {
          rotateBitmap.recycle();
        }
        // 重新设置图片
        setIcon(new BitmapDrawable(CldSdkCxt.getAppContext().getResources(), newBitmap));
      }
      else if (obj instanceof View) {
        View view = (View) obj;
        // 测量使得view指定大小
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        // 调用layout方法，根据传入的四个值放置View
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        view.layout(0, 0, width, height);
        // 调用方法创建缓存
        view.buildDrawingCache();
        Bitmap bitmap = OverlayUtil.loadBitmapFromView(view);
        // 旋转
        bitmap = rotateBitmap(bitmap, rotate);
        Bitmap bitmabp = getTransparentBitmap(bitmap, (int) (255 * alpha));
        BitmapDrawable bd = new BitmapDrawable(bitmabp);
        // 重新设置图片
        setImageDesc(new MarkImageDesc(bd));
      }
      // The map is redrawn after any non-null initial image, even one whose type matched neither
      // branch.
      CldMapController.getInstatnce().updateMap(true);
    }
  }

  private static Bitmap drawableToBitmap(Drawable drawable) {
    // Opaque drawables use RGB_565 (2 bytes per pixel); others keep alpha with ARGB_8888. The
    // intrinsic width and height must be positive, or createBitmap throws.
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
        drawable.getIntrinsicHeight(),
        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
            : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  private static Bitmap rotateBitmap(Bitmap bitmap, float rotate) {
    Matrix matrix = new Matrix();
    // The rotation pivots on the image centre. The result is sized to the rotated bounds, so 90
    // degrees on 40x20 gives 20x40.
    matrix.setRotate(rotate, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    Bitmap rotateBitmap = null;
    rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
        matrix, true);
    return rotateBitmap;
  }

  /**
   * number is a paint alpha in 0..255. Drawing onto a new ARGB_8888 bitmap gives the result an
   * alpha channel even when the source is RGB_565.
   */
  private static Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
    Bitmap bitmap = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setAlpha(number);
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);
    canvas.drawBitmap(sourceImg, 0f, 0f, paint);
    return bitmap;
  }

  private float getAngle() {
    return angle;
  }

  private void setAngle(float angle) {
    this.angle = angle;
  }

  private float getAlphaValue() {
    return alphaValue;
  }

  private void setAlphaValue(float alphaValue) {
    this.alphaValue = alphaValue;
  }
}
