/*
 * A plain holder for one application entry: a numeric id, name, description, icon name, download
 * URL and size. Each field has a getter and a setter that do no checks. Strings that are never set
 * stay null, and an id or size that is never set stays 0.
 */
package com.vellavik.kzsecprotect.data;

public class ApplicationItem {
	private int mId;
	private String mAppDesc;
	private String mAppName;
	private String mIconName;
	private String mDownloadUrl;
	private long mSize; 
	
	public void setId(int id)
	{
		mId = id;
	}
	
	public int getId()
	{
		return mId;
	}
	
	public void setAppName(String appName)
	{
		mAppName = appName;
	}
	
	public String getAppName()
	{
		return mAppName;
	}
	
	public void setAppDesc(String appDesc)
	{
		mAppDesc = appDesc;
	}
	
	public String getAppDesc()
	{
		return mAppDesc;
	}
	
	public void setIconName(String iconName)
	{
		mIconName = iconName;
	}
	
	public String getIconName()
	{
		return mIconName;
	}
	
	public void setDownloadUrl(String downloadUrl)
	{
		mDownloadUrl = downloadUrl;
	}
	
	public String getDownloadUrl()
	{
		return mDownloadUrl;
	}
	
	/**
	 * The size is stored exactly as given, with no range check, so a negative value is kept.
	 */
	public void setSize(long size)
	{
		mSize = size;
	}
	
	public long getSize()
	{
		return mSize;
	}
}
