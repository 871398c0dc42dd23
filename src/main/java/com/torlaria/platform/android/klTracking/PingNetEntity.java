package com.torlaria.platform.android.klTracking;

/** Input and result of one PingNet.ping run. */
public class PingNetEntity {
    String host;
    /**
     * Passed as ping's -c count.
     */
    int pingCount;
    /** per-reply wait in ms */
    int timeOut;
    /** raw output of the ping command */
    StringBuffer resultBuffer;
    String pingTime = "";
    String pingTTL = "";

    /**
     * resultBuffer is only appended to, never cleared. The caller keeps it and reads the raw
     * output after ping returns.
     */
    public PingNetEntity(String host, int pingCount, int timeOut, StringBuffer resultBuffer) {
        this.host = host;
        this.pingCount = pingCount;
        this.timeOut = timeOut;
        this.resultBuffer = resultBuffer;
    }

    /** round-trip time of the last reply, e.g. "12.3 ms"; "" without a reply */
    public String getPingTime() {
        return pingTime;
    }

    /** TTL of the last reply; "" without a reply */
    public String getPingTTL() {
        return pingTTL;
    }
}
