package com.vellavik.kzsecprotect.data;

/**
 * Mutable holder for one message. Until their setters run, fields keep Java defaults: 0 for
 * timestamp and msgType, null for the strings.
 */
public final class AppRecord {
	private long timestamp;
	private String title;
	private String body;
	private String sender;
	private String link;
	private int msgType;
	
	public final int getMsgType() {
		return msgType;
	}
	public final void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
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
	public final void setSender(String sender) {
		this.sender = sender;
	}
	public final String getSender() {
		return this.sender;
	}
	public final void setLink(String link) {
		this.link = link;
	}
	public final String getLink() {
		return this.link;
	}
	public final long getTimestamp() {
		return this.timestamp;
	}
}
