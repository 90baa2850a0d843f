/*
 * A text overlay that holds its string, colours, alignment, screen offset, rotation and font size.
 * It also keeps an anti-aliased Paint whose text size follows fontSize. The Paint is what reports
 * font metrics and measures text width, so setFontsize updates both the field and the Paint.
 */
package com.belbetra.nv.map;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;

import hmi.packages.HPDefine.HPWPoint;

public class MapText extends Overlay {
    private String content;
    private int alignType;
    private int xScreenOffset          = 0;
    private int yScreenOffset          = 0;
    private int textColor;
    private int bgColor;
    private int fontSize;
    private int rotationAngel;
    private Paint paint;
    
    

    public int getRotationAngel() {
        return rotationAngel;
    }

    public MapText setRotationAngel(int rotationAngel) {
        this.rotationAngel = rotationAngel;
        return this;
    }

    public MapText() {
        initData();
    }

    public MapText(String content) {
        this.content = content;
        initData();
    }

    /**
     * alignType is assigned after initData because initData resets it to its default of 3.
     */
    public MapText(String content, int alignType) {
        this.content = content;
        initData();
        this.alignType = alignType;
    }

    /**
     * Every constructor calls this. It sets black text, a transparent background and size 30, and
     * creates the Paint with that same size.
     */
    private int initData() {
        alignType = 3;  
        textColor = Color.BLACK;
        fontSize = 30;
        bgColor = Color.TRANSPARENT;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        return 0;
    }

    protected String getContent() {
        return content;
    }

    public MapText setContent(String content) {
        this.content = content;
        return this;
    }

    protected int getAlignType() {
        return alignType;
    }

    public MapText setAlignType(int alignType) {
        this.alignType = alignType;
        return this;
    }

    protected int getTextColor() {
        return textColor;
    }

    public MapText setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    protected int getBgColor() {
        return bgColor;
    }

    public MapText setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    protected int getFontsize() {
        return fontSize;
    }
    
    public MapText setFontsize(int fontsize) {
        this.fontSize = fontsize;
        if (paint != null) {
            paint.setTextSize(fontsize);
        }
        return this;
    }
    
    /**
     * The metrics follow the Paint's current text size, so they change after setFontsize.
     */
    protected FontMetrics getFontMetrics() {
        return paint.getFontMetrics();
    }

    /**
     * Returns the text width plus the width of one '一' glyph as padding, in pixels at the current
     * text size. Example: a text measured at 90.7 truncates to 90, and with a glyph width of 30.0
     * the result is 120.
     */
    protected int measureText(String text) {
        int  sw = (int) paint.measureText(text);
        int  extendWidth = (int) (sw + paint.measureText("一"));
        return extendWidth;
    }
    
    @Override
    public Overlay setPosition(HPWPoint position) {
        return super.setPosition(position);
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

}
