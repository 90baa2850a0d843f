/*
 * Runs lifecycle steps over registered models in registration order, stopping at the first nonzero
 * code and returning it; an empty list returns 0. Duplicates are allowed, so a model registered
 * twice is run twice.
 */
package com.belbetra.nv.frame;

import com.belbetra.log.CldLog;

import java.util.ArrayList;

public class CldBaseModelManager {

	private ArrayList<CldBaseModel> models = new ArrayList<CldBaseModel>();
	
	public void regist(CldBaseModel model){
		if(null != model){
			models.add(model);
		}
	}
	
	public void unRegist(CldBaseModel model){
		if(null != model){
			models.remove(model);
		}
	}
	
	public int init(){
		int ret = 0;
		for(CldBaseModel item : models){
			Object makeParam = null;
			// Models without an interface get a null init parameter.
			if(null != item.mInterface){
				makeParam = item.mInterface.getInitParams();
			}
			long start = System.currentTimeMillis();
			ret = item.init(makeParam);
			long end = System.currentTimeMillis() - start;
			// Only timing is logged here; a slow model still counts as success if it returns 0.
			if( end > 200 ){
				CldLog.warn("init time too much! model name: " + item.getModelName() + ", elapse: " + end);
			} else { 
				CldLog.debug("init model name: " + item.getModelName() + ", elapse: " + end);
			}
			if(ret != 0){
				CldLog.error("init error! model name: " + item.getModelName() + ", ret: " + ret);
				break;
			} 
		}		
		return ret;
	}
	
	public int unInit(){
		int ret = 0;
		// Teardown runs in reverse registration order.
		for(int i = models.size()-1 ; i >= 0  ; i--){
			CldBaseModel item = models.get(i);
			long start = System.currentTimeMillis();
			ret = item.unInit();
			long end = System.currentTimeMillis() - start;
			if( end > 200 ){
				CldLog.warn("unInit time too much! model name: " + item.getModelName() + ", elapse: " + end);
			} else { 
				CldLog.debug("unInit model name: " + item.getModelName() + ", elapse: " + end);
			}
			if(ret != 0){
				CldLog.error("uninit error! model name: " + item.getModelName() + ", ret: " + ret);
				// Returns before clearing, so models already torn down stay registered and a retry
				// calls their unInit again.
				return ret;
			}
		}
		// The list is emptied only after every model has uninitialized, so a later init has no
		// models until they are registered again.
		models.clear();
		return ret;
	}
	
	public int loadData(){
		int ret = 0;
		for(CldBaseModel item : models){
			ret = item.loadData();
			if(ret != 0){
				CldLog.error("load data error! model name: " + item.getModelName() + ", ret: " + ret);
				break;
			}
		}
		return ret;
	}
	
	public int loadDefaultData(){
		int ret = 0;
		for(CldBaseModel item : models){
			ret = item.loadDefaultData();
			if(ret != 0){
				CldLog.error("load default data error! model name: " + item.getModelName() + ", ret: " + ret);
				break;
			}
		}
		return ret;
	}
}
