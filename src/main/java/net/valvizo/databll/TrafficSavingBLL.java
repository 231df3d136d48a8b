/*
 * Turns a month label in yyyy年MM月 form and a monthly settlement day into a billing cycle window.
 * It then asks MainApplication.mDb for total stats or per-agent lists in that window, optionally
 * with a filter string. initUserData first pulls new access-log days from the server into the
 * database, then reports capacity, cycle and overall figures as one string. The settlement day
 * comes from preferences unless a caller passes it, and date-parsing or query failures are printed
 * and turned into null.
 */
package net.valvizo.databll;

import com.turbomanage.httpclient.HttpResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.DateCurve;
import net.valvizo.database.bean.TotalStats;
import net.valvizo.database.bean.UserAgent;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.service.UserCapacityService;
import net.valvizo.util.DateUtils;

import org.json.JSONObject;

public class TrafficSavingBLL  {
	public static final int ORDER_BY_RATE = 1;
	public static final int ORDER_BY_AMOUNT = 2;

	

	public String[] getAllStatisticsMonth() {
		return MainApplication.mDb.queryMonth();
	}

	public TotalStats getDetailedData(long minDate, long maxDate) {
		return MainApplication.mDb.queryTotalStats(minDate, maxDate);
	}

	/**
	 * 根据月份日期查询一个月的流量总统计
	 */
	public TotalStats getOneMonthData( String currMonthStr, int tpDate){
	// Window rule shared by every month method: the cycle starts on the settlement day of the
	// labelled month at 00:00, moved back a month if that is still in the future, and ends one
	// month later minus one day at 23:59:59.999. With day 15 and today the 10th of the labelled
	// month, the window runs from the 15th of the month before through the 14th of this one; on
	// the 20th it runs from this month's 15th to next month's 14th.
	try {
		Date currMonthFirstDay = DateUtils.parseChinaDate(currMonthStr,
				"yyyy年MM月");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currMonthFirstDay);
		// The default Calendar is lenient, so a day past the month's end rolls into the next month
		// rather than failing.
		calendar.set(Calendar.DAY_OF_MONTH, tpDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		if (calendar.getTime().after(new Date())) {
			calendar.add(Calendar.MONTH, -1);
		}
		currMonthFirstDay = calendar.getTime();
		// Adding a month clamps to the last valid day, so a cycle starting on January 31st ends on
		// the day before February's last day.
		calendar.add(Calendar.MONTH, 1);

		calendar.add(Calendar.DAY_OF_MONTH, -1);

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		TotalStats stats = getDetailedData(currMonthFirstDay.getTime(),
				calendar.getTime().getTime());
		
		return stats;
	} catch (Exception e) {
		e.printStackTrace();
		return null;
	}


	}
	/**
	 * Same window as the other overload, with the settlement day taken from preferences; a null or
	 * empty minFlowWhere falls back to the unfiltered query.
	 */
	public TotalStats getOneMonthData( String currMonthStr,String minFlowWhere){
	int tpDate = MainApplication.mPref.getInt(
	    		"trafficPackageDate",JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
		try {
			Date currMonthFirstDay = DateUtils.parseChinaDate(currMonthStr,
					"yyyy年MM月");

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currMonthFirstDay);
			calendar.set(Calendar.DAY_OF_MONTH, tpDate);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			
			if (calendar.getTime().after(new Date())) {
				calendar.add(Calendar.MONTH, -1);
			}
			currMonthFirstDay = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);

			calendar.add(Calendar.DAY_OF_MONTH, -1);

			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);
			TotalStats stats = null;
			if(minFlowWhere!=null&&minFlowWhere.length()>0){
				stats = MainApplication.mDb.queryTotalStats(currMonthFirstDay.getTime(),calendar.getTime().getTime(),minFlowWhere);
			}else{
				stats = getDetailedData(currMonthFirstDay.getTime(),calendar.getTime().getTime());
			}
			return stats;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}


}
	

	/**
	 * Reads the settlement day from preferences and delegates, so both overloads share the window
	 * rule.
	 */
	public TotalStats getOneMonthData( String currMonthStr) {
	int tpDate = MainApplication.mPref.getInt(
    		"trafficPackageDate",JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
   return  getOneMonthData(currMonthStr, tpDate);
	}

	/**
	 * 根据时间范围查询app信息拼凑的list
	 */
	 public  List<UserAgent> getgetOneMonthDataList(long minDate,long maxDate,int orderBy){
			return MainApplication.mDb.queryMonthAgentData(minDate, maxDate,orderBy);
	}
	
	/**
	 * 根据月份日期查询一个月的app信息拼凑的list
	 */
	 public  List<UserAgent> getgetOneMonthDataList(String currMonthStr,int orderBy){
		 // Delegates with the stored settlement day to the overload that takes it.
		 int tpDate = MainApplication.mPref.getInt(
				 "trafficPackageDate",JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
		 return  getgetOneMonthDataList(currMonthStr, tpDate,orderBy);


	}
	
	 /**
	  * Same window rule; a non-empty minFlowWhwre selects the filtered agent query, otherwise the
	  * plain one is used, and orderBy passes through unchanged.
	  */
	 public  List<UserAgent> getgetOneMonthDataList(String currMonthStr,String minFlowWhwre ,int orderBy){
		 int tpDate = MainApplication.mPref.getInt(
				 "trafficPackageDate",JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
		 try {
			 Date currMonthFirstDay = DateUtils.parseChinaDate(currMonthStr,"yyyy年MM月");
					
				 Calendar calendar = Calendar.getInstance();
				 calendar.setTime(currMonthFirstDay);
				 calendar.set(Calendar.DAY_OF_MONTH, tpDate);
				 calendar.set(Calendar.HOUR_OF_DAY, 0);
				 calendar.set(Calendar.MINUTE, 0);
				 calendar.set(Calendar.SECOND, 0);
				 calendar.set(Calendar.MILLISECOND, 0);
				//需要回调到上个月
				 if (calendar.getTime().after(new Date())) {
					 calendar.add(Calendar.MONTH, -1);
				 }
				 currMonthFirstDay = calendar.getTime();
				 calendar.add(Calendar.MONTH, 1);
				//结算周期的最后一天
				 calendar.add(Calendar.DAY_OF_MONTH, -1);

				 calendar.set(Calendar.HOUR_OF_DAY, 23);
				 calendar.set(Calendar.MINUTE, 59);
				 calendar.set(Calendar.SECOND, 59);
				 calendar.set(Calendar.MILLISECOND, 999);
				 List<UserAgent> dataList = null;
				 if(minFlowWhwre != null && minFlowWhwre.length() > 0){
					 dataList = MainApplication.mDb.queryMonthAgentData(currMonthFirstDay.getTime(), calendar.getTime().getTime(),minFlowWhwre,orderBy);;
				 }else{
					 dataList =  MainApplication.mDb.queryMonthAgentData(currMonthFirstDay.getTime(), calendar.getTime().getTime(),orderBy);;
				 }
				 
				return dataList;
				 } catch (Exception e) {
					e.printStackTrace();
					return null;
				}
	}
	/**
	 * 根据月份日期查询一个月的app信息拼凑的list
	 */
	 public  List<UserAgent> getgetOneMonthDataList(String currMonthStr,int tpDate,int orderBy){
	 try {
	 Date currMonthFirstDay = DateUtils.parseChinaDate(currMonthStr,"yyyy年MM月");
			
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTime(currMonthFirstDay);
		 calendar.set(Calendar.DAY_OF_MONTH, tpDate);
		 calendar.set(Calendar.HOUR_OF_DAY, 0);
		 calendar.set(Calendar.MINUTE, 0);
		 calendar.set(Calendar.SECOND, 0);
		 calendar.set(Calendar.MILLISECOND, 0);
		//需要回调到上个月
		 if (calendar.getTime().after(new Date())) {
			 calendar.add(Calendar.MONTH, -1);
		 }
		 currMonthFirstDay = calendar.getTime();
		 calendar.add(Calendar.MONTH, 1);
		//结算周期的最后一天
		 calendar.add(Calendar.DAY_OF_MONTH, -1);

		 calendar.set(Calendar.HOUR_OF_DAY, 23);
		 calendar.set(Calendar.MINUTE, 59);
		 calendar.set(Calendar.SECOND, 59);
		 calendar.set(Calendar.MILLISECOND, 999);
		 List<UserAgent> dataList = MainApplication.mDb.queryMonthAgentData(currMonthFirstDay.getTime(), calendar.getTime().getTime(),orderBy);;
		return dataList;
		 } catch (Exception e) {
		e.printStackTrace();
		return null;   
    	}
    }
    
    
    /**
     * Static, unlike the query methods. Returns capacity, cycle figure and overall figure joined
     * by underscores, for example 0.0_1.25_3.5, where the two figures are before minus after in
     * MB. A null or empty userId, or any exception such as a failed request or unreadable body,
     * gives 0_0_0.
     */
    public static String initUserData(String userId){
		  // Proxy settings default to empty strings when unset and are passed straight to the
		  // access-log request.
		  String proxyHost = MainApplication.mPref.getString("ValvizoProxyHost", "");
		  String proxyPort = MainApplication.mPref.getString("ValvizoProxyPort", "");	
    	
    	try{
    		if (userId!=null&&!"".equals(userId))
    		{   //首先自动同步
    			// The sync must finish before the stats below so that they include the days just
    			// fetched.
    			Date lastDay = MainApplication.mDb.queryLastDay();
    			String lastDayStr;    			
    			// The request starts from the last stored day, or from a fixed early date when the
    			// database has none.
    			if(lastDay!=null) lastDayStr = DateUtils.formatChinaDate(lastDay,
						"yyyy-MM-dd");
    			else lastDayStr = DateUtils.formatChinaDate(DateUtils.parseChinaDate("2010-1-1",
						"yyyy-MM-dd"),"yyyy-MM-dd");
    			HttpResponse res =MainApplication.mApi.getAccesslog(userId,lastDayStr, proxyHost, proxyPort);   			
    			JSONObject jsonObject  = new JSONObject(res.getBodyAsString());
    	    	// insertDayStats receives the same start-day string that was sent in the request.
    	    	MainApplication.mDb.insertDayStats(jsonObject,lastDayStr);

    			//接着计算本结算周期的统计
    	    	Date nowDate = new Date();
        		Calendar calendar = Calendar.getInstance();
        		calendar.setTime(nowDate);
        		
        		int tpDate = MainApplication.mPref.getInt(
        	    		"trafficPackageDate",JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
        		calendar.set(Calendar.DAY_OF_MONTH, tpDate);
        		calendar.set(Calendar.HOUR_OF_DAY, 0);
        		calendar.set(Calendar.MINUTE, 0);
        		calendar.set(Calendar.SECOND, 0);
        		calendar.set(Calendar.MILLISECOND, 0);
        		
        		// Same window rule as getOneMonthData, but anchored on the current date rather
        		// than a month label.
        		if (calendar.getTime().after(nowDate)) {
        			calendar.add(Calendar.MONTH, -1);
        		}
        		
        		long minDate = calendar.getTimeInMillis();
        		calendar.add(Calendar.MONTH, 1);
        		calendar.add(Calendar.DAY_OF_MONTH, -1);
        		calendar.set(Calendar.HOUR_OF_DAY, 23);
        		calendar.set(Calendar.MINUTE, 59);
        		calendar.set(Calendar.SECOND, 59);
        		calendar.set(Calendar.MILLISECOND, 999);
        		long maxDate = calendar.getTimeInMillis();

        		TotalStats monthStats = MainApplication.mDb.queryTotalStats(minDate,maxDate);
				
        		// The result for the zero range is used as the overall total below.
        		TotalStats totalStats = MainApplication.mDb.queryTotalStats(0,0);
        		
        		
        		//月已结算的流量
        		String monthStatStr = String.valueOf(monthStats.getDivCompressTotal().floatValue());
        		//总共已结算的流量
        		String totalStatStr =  String.valueOf(totalStats.getDivCompressTotal().floatValue());
        		// Capacity comes from preferences, 0.0 when unset, not from the server response.
        		float userCapacity = MainApplication.mPref.getFloat(UserCapacityService.USER_CAPACITY, 0.0f);
    		   
        		
    			return String.valueOf(userCapacity)+"_"+monthStatStr+"_"+totalStatStr;
	
    		}else{
    		  return "0_0_0";
    		  }
    		
  
    	}
    	catch(Exception jsone){
    	   return "0_0_0";	 
    	}

   }
    
    /**
	 * 查询app一个月每天的流量并且封装成list
	 */
    
    public List<DateCurve>  getAppTrafficDateList(String userAgent,String monthStr){
    	
    	// Bounds come from DateUtils for the month string, not from the settlement-day window used
    	// elsewhere, and are passed to queryDate as strings.
    	String[] minMaxTimestampForMonth =DateUtils.getMinMaxTimestampForMonth(monthStr);
    	String min = minMaxTimestampForMonth[0];
    	String max = minMaxTimestampForMonth[1];
    	List<DateCurve> queryCurvelist = MainApplication.mDb.queryDate(min, max, userAgent);
    	return queryCurvelist;
    }

}
