/*
 * Models a downloadable file record as a Bmob cloud object, with a name, url, numeric version, app
 * version string and size, plus getters and setters. The numeric fields are boxed Integers, so
 * they can be null when a record lacks them, and callers must check before unboxing getVersion or
 * getSize.
 */
package com.vallanix.hudapp.javabeen;

import cn.bmob.v3.BmobObject;

public class DownloadFile extends BmobObject {
	
	private static final long serialVersionUID = 1L;
	
	private String name;
	
	private String url;
	
	private Integer version;
	
	private String appVersion;
	
	private Integer size;

	
	/**
	 * Leaves every field null until the setters run.
	 */
	public DownloadFile(){
		
	}
	public DownloadFile(String name, String url, Integer version, String appVersion, Integer size) {
		super();
		this.name = name;
		this.url = url;
		this.version = version;
		this.appVersion = appVersion;
		this.size = size;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Integer getVersion() {
		return version;
	}
	
	public void setVersion(Integer version) {
		this.version = version;
	}
	
	public Integer getSize() {
		return size;
	}
	
	public void setSize(Integer size) {
		this.size = size;
	}
	@Override
	public String toString() {
		return "DownloadFile [name=" + name + ", url=" + url + ", version=" + version + ", appVersion=" + appVersion
				+ ", size=" + size + "]";
	}
}
