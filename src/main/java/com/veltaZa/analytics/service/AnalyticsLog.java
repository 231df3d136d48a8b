/*
 * Groups the stored events that share one transaction id into one object for JSON upload through
 * Gson. The origin field is written under the key "operate" and the event list under "eventArray".
 * The list starts empty, so addLog works without a prior setDbLogList.
 */
package com.veltaZa.analytics.service;

import com.veltaZa.analytics.db.AnalyticsDbLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;


public class AnalyticsLog {
    @SerializedName("transactionId")
    @Expose
    private String transactionId;
    @SerializedName("operate")
    @Expose
    private String origin;
    @SerializedName("eventArray")
    @Expose
    private List<AnalyticsDbLog> dbLogList = new ArrayList<AnalyticsDbLog>();

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public List<AnalyticsDbLog> getDbLogList() {
        return dbLogList;
    }

    public void setDbLogList(List<AnalyticsDbLog> dbLogList) {
        this.dbLogList = dbLogList;
    }

    public void addLog(AnalyticsDbLog log) {
        dbLogList.add(log);
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
