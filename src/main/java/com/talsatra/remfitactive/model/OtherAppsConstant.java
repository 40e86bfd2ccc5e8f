/*
 * Holds one entry for another app: a name, a link, an image link and an id, all stored as public
 * Strings.
 */
package com.talsatra.remfitactive.model;

public class OtherAppsConstant {

	public String AppName, AppUrl, AppImageUrl, Appid;

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public String getAppUrl() {
		return AppUrl;
	}

	public void setAppUrl(String appUrl) {
		AppUrl = appUrl;
	}

	public String getAppImageUrl() {
		return AppImageUrl;
	}

	public void setAppImageUrl(String appImageUrl) {
		AppImageUrl = appImageUrl;
	}

	public String getAppid() {
		return Appid;
	}

	public void setAppid(String appid) {
		Appid = appid;
	}

	/**
	 * Arguments map in order to name, link, image link and id; because all four are Strings, a
	 * mix-up is not caught when compiling.
	 */
	public OtherAppsConstant(String appName, String appUrl, String appImageUrl,
			String appid) {
		super();
		AppName = appName;
		AppUrl = appUrl;
		AppImageUrl = appImageUrl;
		Appid = appid;
	}

	/**
	 * Leaves all four fields null until they are set.
	 */
	public OtherAppsConstant() {
		super();
	}

}
