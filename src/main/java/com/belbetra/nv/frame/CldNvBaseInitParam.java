package com.belbetra.nv.frame;

import android.content.Context;

/**
 * Start parameters of CldNvBaseManager.initBase. The online ids default to the online base
 * environment's own defaults, so the base model starts when the caller sets none.
 */
public class CldNvBaseInitParam {
	public Context context;
	/** NaviOne data directory; empty means the first storage card's NaviOne.CM. */
	public String appPath;
	public Object appUtilParam;
	public ICldProgressListener progressListener;
	public int productId;
	public int oemId;
	public String extFlag;
	public int extValue;
	public String apiKey;
	public int appid = 9;
	public int apptype = 1;
	public int bussinessid = 1;
	public int cid = 1;
	public String appname = "CM";
	public String appver;
}
