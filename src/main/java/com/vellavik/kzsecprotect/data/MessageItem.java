/*
 * Mutable holder for one displayed message, used for both server notices and logon notices. The
 * callbacks and MessageDbHelper fill it field by field, and MessageTimeComparator orders items by
 * their time.
 */
package com.vellavik.kzsecprotect.data;

public final class MessageItem {

    public final String getIp() {
        return ip;
    }

    public final void setId( int id ) {
        this.id = id;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final String getRecvTime() {
        return recvTime;
    }

    public final void setRegion( String region ) {
        this.region = region;
    }

    public final String getTime() {
        return time;
    }

    public final void setRecvTime( String recvTime ) {
        this.recvTime = recvTime;
    }

    public final int getId() {
        return id;
    }

    public final void setTime( String time ) {
        this.time = time;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource( String source ) {
        this.source = source;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent( String content ) {
        this.content = content;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl( String url ) {
        this.url = url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle( String title ) {
        this.title = title;
    }

    /**
     * ip is filled only for logon notices, by LogonLogCallback and loadLogonLogs. region is also
     * filled by loadMessages, from the msg table's address column.
     */
    private String ip;
    private String region;
    private String recvTime;
    /**
     * Holds the server msgid, not the table's row id.
     */
    private int id;
    /**
     * The event time string, which MessageTimeComparator parses with SystemUtils.parseDateToMillis
     * when sorting.
     */
    private String time;
    private String source;
    private String content;
    private String url;
    private String title;
}
