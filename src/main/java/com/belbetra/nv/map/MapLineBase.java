package com.belbetra.nv.map;

/**
 * Common drawing attributes of line overlays. mTexture selects how a polyline is drawn: null
 * draws a plain line in mFillColor, a Bitmap is drawn as a pixel texture, an Integer is an
 * engine image id.
 */
public abstract class MapLineBase extends Overlay {
	public int mLineWidth = 1;
	public int mFillColor = 0xFF000000;
	public int mborderWidth = 0;
	public int mborderColor = 0xFF000000;
	public Object mTexture = null;
}
