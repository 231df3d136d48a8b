/*
 * Holds one day's traffic totals before and after compression and reports the amount saved in a
 * chosen unit. getCompressTotal subtracts total_after from total_before and scales the difference
 * to B, KB, MB or GB.
 */
package net.valvizo.database.bean;

import java.math.BigDecimal;

public class DateCurve{
    private Long id;
    private BigDecimal total_before;
    private BigDecimal total_after;
    private String access_day;//日期
    
    private final static BigDecimal exchangeKB = new BigDecimal(1024);
    private final static BigDecimal exchangeMB = new BigDecimal(1024*1024);
    /**
     * 1024*1024*1024 is 1073741824, which still fits in an int, so the multiplication does not
     * overflow.
     */
    private final static BigDecimal exchangeGB = new BigDecimal(1024*1024*1024);
    
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public BigDecimal getTotal_before() {
        return total_before;
    }
    public void setTotal_before(BigDecimal total_before) {
        this.total_before = total_before;
    }
    public BigDecimal getTotal_after() {
        return total_after;
    }
    public void setTotal_after(BigDecimal total_after) {
        this.total_after = total_after;
    }
    public String getAccess_day() {
        return access_day;
    }
    public void setAccess_day(String access_day) {
        this.access_day = access_day;
    }
    /**
     * Unit names are matched exactly and case-sensitively; any other value, including null,
     * returns zero. Both totals must be set first. Example: before 3145728, after 1048576 and "MB"
     * give 2.00.
     */
    public BigDecimal getCompressTotal(String strUnit) {
        if("B".equals(strUnit))
        {
            return total_before.subtract(total_after).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        else if("KB".equals(strUnit))
        {
            return total_before.subtract(total_after).divide(exchangeKB,2,BigDecimal.ROUND_HALF_UP);
        }
        else if("MB".equals(strUnit))
        {
            return total_before.subtract(total_after).divide(exchangeMB,2,BigDecimal.ROUND_HALF_UP);
        }
        else if("GB".equals(strUnit))
        {
            return total_before.subtract(total_after).divide(exchangeGB,2,BigDecimal.ROUND_HALF_UP);
        }
        return new BigDecimal(0);
    }
  
    
    
}
