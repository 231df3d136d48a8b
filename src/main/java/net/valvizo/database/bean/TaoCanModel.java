/*
 * Plain holder for a plan record: an id, a traffic count as BigDecimal, a user-agent string and a
 * day number. It has a getter and setter for each and no other logic.
 */
package net.valvizo.database.bean;

import java.math.BigDecimal;

public class TaoCanModel{
    /**
     * Boxed Long, so it stays null until set.
     */
    private Long id;
    private BigDecimal TrafficCount;
    private String userAgent;
    private int trafficDay;
    

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getTrafficCount() {
        return TrafficCount;
    }

    public void setTrafficCount(BigDecimal trafficCount) {
        TrafficCount = trafficCount;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getTrafficDay() {
        return trafficDay;
    }

    public void setTrafficDay(int trafficDay) {
        this.trafficDay = trafficDay;
    }
    
}
