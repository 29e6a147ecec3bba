/*
 * Holds one statistics row as MessageDB.getOperateList reads it.
 */
package com.vellavik.kzsecprotect.data;

public class StatisticsItem {
	public String sessionId;
	public String pageName;
	public String operatorTime;
	public String operatorType;
}
