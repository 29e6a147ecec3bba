package com.vellavik.kzsecprotect.data;

/**
 * Mutable holder for one recommended app. Until their setters run, fields keep Java defaults: 0 for
 * size and appId, null for the strings.
 */
public final class AppRecord {
	private long size;
	private String title;
	private String body;
	private String iconFile;
	private String link;
	private int appId;
	
	public final int getAppId() {
		return appId;
	}
	public final void setAppId(int appId) {
		this.appId = appId;
	}
	public final void setSize(long size) {
		this.size = size;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getTitle() {
		return this.title;
	}
	public final void setBody(String body) {
		this.body = body;
	}
	public final String getBody() {
		return this.body;
	}
	public final void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}
	public final String getIconFile() {
		return this.iconFile;
	}
	public final void setLink(String link) {
		this.link = link;
	}
	public final String getLink() {
		return this.link;
	}
	public final long getSize() {
		return this.size;
	}
}
