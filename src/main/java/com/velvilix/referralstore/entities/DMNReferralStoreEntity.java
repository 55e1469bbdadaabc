/*
 * Holds the settings and device details for one referral store request as plain mutable
 * properties, each read and written through a getter and setter with no checks.
 * DMNReferralStoreUtils.getConfigGCSJSON reads the URL, application ID, size, Disney ID, language,
 * location and pixel density from it to build a query string.
 */
package com.velvilix.referralstore.entities;

public class DMNReferralStoreEntity {
    
	private String gcsUrl;
	private boolean enableDebugLog;
	/**
	 * When this stays null, the request leaves out the disney_id parameter altogether.
	 */
	private String disneyId;
	private String dmoUserId;
	private String userAgentStr;
	private String location;
	/**
	 * Width and height default to 0 when never set, and are then sent as view_width=0 and
	 * view_height=0.
	 */
	private int width;
	private int height;
	private String applicationID;
	/**
	 * Capitalized, unlike the other fields, so its getter and setter still read as Language.
	 */
	private String Language;
	private String pixelDensity;
	private String dimensions;
	private String deviceType;
	
	
	public String getGcsUrl() {
		return gcsUrl;
	}
	public void setGcsUrl(String gcsUrl) {
		this.gcsUrl = gcsUrl;
	}
	public boolean isEnableDebugLog() {
		return enableDebugLog;
	}
	public void setEnableDebugLog(boolean enableDebugLog) {
		this.enableDebugLog = enableDebugLog;
	}
	public String getDisneyId() {
		return disneyId;
	}
	public void setDisneyId(String disneyId) {
		this.disneyId = disneyId;
	}
	public String getDmoUserId() {
		return dmoUserId;
	}
	public void setDmoUserId(String dmoUserId) {
		this.dmoUserId = dmoUserId;
	}
	public String getUserAgentStr() {
		return userAgentStr;
	}
	public void setUserAgentStr(String userAgentStr) {
		this.userAgentStr = userAgentStr;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getApplicationID() {
		return applicationID;
	}
	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		// Needs no this. prefix because the lowercase parameter name does not shadow the
		// capitalized field.
		Language = language;
	}
	public String getPixelDensity() {
		return pixelDensity;
	}
	public void setPixelDensity(String pixelDensity) {
		this.pixelDensity = pixelDensity;
	}
	public String getDimensions() {
		return dimensions;
	}
	public void setDimensions(String dimensions) {
		this.dimensions = dimensions;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
}
