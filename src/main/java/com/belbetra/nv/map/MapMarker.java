/*
 * Holds a map marker overlay whose image can be an engine picture id, a Bitmap, a BitmapDrawable
 * or a View, and derives its raw and on-screen pixel size from that image. setImageDesc reads the
 * image data and fills imageWidth/imageHeight and scaledWidth/scaledHeight. setScal later
 * recomputes the scaled size from the raw size, the screen density and the overlay scale. A View
 * is measured, laid out and rendered to a bitmap, after which the descriptor is replaced by one
 * wrapping that bitmap while the View itself is kept in layout.
 */
package com.belbetra.nv.map;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;

import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWPicresAPI;
import hmi.facades.HWPicresAPI.HWPRImage;
import hmi.packages.HPDefine.HPSize;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPSysEnv;

public class MapMarker extends Overlay {
    private int xScreenOffset          = 0;
    private int yScreenOffset          = 0;
    private MarkImageDesc imageDesc        = null;
    private int rotateAngle;
    private View layout;
    private int alignType              = 32;
    /**
     * Raw image size in pixels, read from the image or from the engine picture cache; getWidth and
     * getHeight return scaledWidth and scaledHeight instead.
     */
    private int imageWidth;
    private int imageHeight;
    private int scaledWidth;
    private int scaledHeight;
    private int drawX;
    private int drawY;

    
    public int getRotateAngle() {
        return rotateAngle;
    }

    @Override
    public Overlay setPosition(HPWPoint position) {
        return super.setPosition(position);
    }
    
    @Override
    public HPWPoint getPosition() {
        return super.getPosition();
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }
    public MarkImageDesc getImageDesc() {
        return imageDesc;
    }

    /**
     * imageDesc must not be null, since its data is read at once. Data matching none of the four
     * handled types, such as the plain Object from the no-argument MarkImageDesc, leaves every
     * size as it was.
     */
    public MapMarker setImageDesc(MarkImageDesc imageDesc ){
        this.imageDesc = imageDesc;
        
        Object obj = imageDesc.getImageData();
        
        // The density scale is applied only to engine picture ids; bitmap and view sizes are used
        // as they are.
        final float scale = CldBaseVars.getInstance().densityScale;
        if( obj instanceof Integer){
            int iImageId = (Integer)obj;
            
        	// Engine picture sizes are cached by id in CldMapApi, so the picture resource is
        	// queried only on a cache miss, and its answer is then stored in the cache.
        	HPSize picSize = CldMapApi.getEnginePicCache(iImageId);
        	if(picSize != null) {
        		imageWidth = picSize.width;
        		imageHeight = picSize.height;
        	}else {
        		HPSysEnv pSysEnv = CldNvBaseEnv.getHpSysEnv();
        		HWPicresAPI pPicResAPI = (HWPicresAPI) pSysEnv.getPicresAPI();
        		HWPRImage picImage = pPicResAPI.getImageInfoByUId(iImageId);
        		// If the engine has no picture with this id, the raw size keeps its previous value
        		// and the scaled size below is computed from that.
        		if(picImage != null) {
        			 CldMapApi.setEnginePicCache(iImageId,
        			 new HPSize(picImage.uiWidth, picImage.uiHeight)); 
        				
        			imageWidth = picImage.uiWidth;
        			imageHeight = picImage.uiHeight;
        		}
        	}
			// Example: a 40x20 picture at densityScale 1.5 gives 60x30; the cast truncates, so a
			// width of 41 at 1.5 gives 61.
			scaledWidth = (int)(imageWidth * scale);
			scaledHeight = (int)(imageHeight * scale);
        }else if( obj instanceof Bitmap){
            Bitmap bm = (Bitmap)obj;
            // Bitmap sizes are taken unscaled, so the raw and scaled sizes start out equal.
            scaledWidth   = imageWidth = bm.getWidth();
            scaledHeight  = imageHeight = bm.getHeight();
        }else if( obj instanceof BitmapDrawable){
            BitmapDrawable bd = (BitmapDrawable)obj;
            scaledWidth   = imageWidth = bd.getBitmap().getWidth();
            scaledHeight  = imageHeight = bd.getBitmap().getHeight();
        }else if (obj instanceof View) {
            View layout = (View)obj;
            // An UNSPECIFIED spec lets the View take the size it wants; layout then places it at
            // the origin with that size so it can be drawn into a bitmap.
            layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
            layout.buildDrawingCache();
            Bitmap bitmap = OverlayUtil.loadBitmapFromView(layout);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            scaledWidth = imageWidth = bitmap.getWidth();
            scaledHeight = imageHeight = bitmap.getHeight();
            this.layout = layout;
            // Recursive call with the rendered bitmap: it goes through the BitmapDrawable branch,
            // sets the same sizes again and replaces imageDesc. After this, getImageDesc no longer
            // returns the View, but getLayout does.
            setImageDesc(new MarkImageDesc(bd));
        }
        return this;
    }
    
    protected int getDrawX() {
        return drawX;
    }

    protected void setDrawX(int drawX) {
        this.drawX = drawX;
    }

    protected int getDrawY() {
        return drawY;
    }

    protected void setDrawY(int drawY) {
        this.drawY = drawY;
    }

    protected int getWidth() {
        return scaledWidth;
    }

    protected int getHeight() {
        return scaledHeight;
    }
    

    /**
     * Besides storing the base scale, this resizes the marker: the scaled size becomes the raw
     * size times densityScale times scal.
     */
    @Override
    public void setScal(float scal) {
        super.setScal(scal);
        // While the raw height is still 0, only the base scale is stored. Example: raw 40x20 with
        // densityScale 2 and scal 0.5 gives 40x20.
        if(imageHeight==0||imageHeight==0){
        }else{
            float scale = CldBaseVars.getInstance().densityScale * scal;
            scaledWidth   = (int)(imageWidth * scale);
            scaledHeight  = (int)(imageHeight * scale);
        }
    }

    public int getAlignType() {
        return alignType;
    }

    public MapMarker setAlignType(int alignType) {
        this.alignType = alignType;
        return this;
    }

    
    public int getxScreenOffset() {
        return xScreenOffset;
    }

    public void setxScreenOffset(int xScreenOffset) {
        this.xScreenOffset = xScreenOffset;
    }

    public int getyScreenOffset() {
        return yScreenOffset;
    }

    public void setyScreenOffset(int yScreenOffset) {
        this.yScreenOffset = yScreenOffset;
    }

    public View getLayout() {
        return layout;
    }

    /**
     * Wraps one image source, and the constructor used picks the type that setImageDesc branches
     * on. setImageData accepts any Object, but types other than the four handled ones leave the
     * marker sizes unchanged.
     */
    public static class MarkImageDesc{
        private Object imageData ;
        
        public MarkImageDesc(){
            imageData = new Object();
        }
        
        public MarkImageDesc(int iImageId){
            imageData = new Integer(iImageId);
        }
        
        public MarkImageDesc(BitmapDrawable bd){
            imageData = bd;
        }
        
        public MarkImageDesc(Bitmap b){
            imageData = b;
        }
        
        public MarkImageDesc(View v){
            imageData = v;
        }
        
        public Object getImageData() {
            return imageData;
        }

        public MarkImageDesc setImageData(Object imageData) {
            this.imageData = imageData;
            return this;
        }
        
    }


}
