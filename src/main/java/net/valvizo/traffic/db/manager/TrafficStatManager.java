/*
 * Fetches the server's access log, stores it in the stats_day and stats_detail SQLite tables, and
 * answers aggregate queries over them. addTrafficStats fetches JSON and passes it to
 * addDayTrafficStats, which writes both tables in one transaction. It then sums the current
 * billing period and all time with queryTrafficStats and caches a three-part summary in
 * preferences. The getOneMonthDataList overloads turn a month label and settlement day into a
 * millisecond range and delegate to queryMonthAgentData. That method groups detail rows by user
 * agent and sorts them by compression rate or by amount saved.
 */
package net.valvizo.traffic.db.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.turbomanage.httpclient.HttpResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.util.DateUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.traffic.db.TrafficDbHelper;
import net.valvizo.traffic.db.entity.TrafficStats;
import net.valvizo.traffic.db.entity.TrafficStatsDetail;
import net.valvizo.traffic.service.TrafficService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流量统计数据管理类
 * 该类包含流量统计的数据查询、计算等方法
 *
 */
public class TrafficStatManager {

	/**
	 * These are the only orderBy values queryMonthAgentData builds SQL for. Any other value leaves
	 * its query empty and yields an empty list.
	 */
	public static final int ORDER_BY_RATE = 1;			// 按压缩率排序
	public static final int ORDER_BY_AMOUNT = 2;		// 按压缩量排序
	
	/**
	 * Created lazily. getInstance is synchronized, so concurrent first calls still create a single
	 * instance.
	 */
	private static TrafficStatManager _instance = null;
	
	private TrafficStatManager() { }
	
	public synchronized static TrafficStatManager getInstance() {
		return _instance == null ? (_instance = new TrafficStatManager()) : _instance;
	}
	
	 
	/**
	 * 获取并保存最新的流量信息
	 * @return 格式为 "0_当月压缩量_总压缩量"
	 */
	public String addTrafficStats() {
		// This default is returned when the response is empty or when any exception is swallowed
		// below, so callers always get three underscore-separated parts.
		String findStr = "0_0_0";
		HttpResponse response = null;
		try {
			response = ValvizoHttpApi.getInstance().getAccesslog();
			if(response != null && StringUtils.isNotEmpty(response.getBodyAsString())) {
				PreferencesUtils preferences = PreferencesUtils.getInstance();
				JSONObject jsonObject = new JSONObject(response.getBodyAsString());
				// The server data is stored before the sums are taken, so both totals below
				// already include it.
				addDayTrafficStats(jsonObject);
				long minDate = 0;	// 一个普通用户流量套餐的开始时间
				long maxDate = 0;	// 一个普通用户前流量套餐的结束时间
				// 本地当前时间
				Date nowDate = new Date();
				// Uses the device's default time zone. Example: settlement day 15 with today the
				// 10th. The 15th of this month lies after now, so the period starts on the 15th of
				// last month at 00:00 and ends on the 14th of this month at 23:59:59.999.
				Calendar cal = Calendar.getInstance();
				cal.setTime(nowDate);
				// 流量结算时期
				int trafficDay = preferences.getInt("trafficPackageDate", TrafficService.TRAFFIC_SETTLEMENT_DATE);
				// 获取月流量包开始的时间
				cal.set(Calendar.DAY_OF_MONTH, trafficDay);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				if (cal.getTime().after(nowDate)) {
					cal.add(Calendar.MONTH, -1);
				}
				minDate = cal.getTimeInMillis();
				// 获取一个月流量包
				cal.add(Calendar.MONTH, 1);
				// Adding a month and stepping back a day makes the period end on the day before
				// the next settlement day.
				cal.add(Calendar.DATE, -1);

				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				cal.set(Calendar.MILLISECOND, 999);
				maxDate = cal.getTimeInMillis();
				
				// 当月流量
				TrafficStats trafficStats =  queryTrafficStats(minDate, maxDate);
				// 总流量
				TrafficStats trafficStats2 =  queryTrafficStats(0, 0);
				
				// 第一段固定为0
				float flowRatio = 0;
				
				// Despite the names, both parts are saved amounts (before minus after), not
				// after-compression totals.
				String monthAfterFlow = String.valueOf(trafficStats.getDivCompressTotal().floatValue());
				String totalAfterFlow = String.valueOf(trafficStats2.getDivCompressTotal().floatValue());
				findStr = String.valueOf(flowRatio) + "_" + monthAfterFlow + "_" + totalAfterFlow;
				// Only a successfully parsed response gets this far, so failures never overwrite
				// the cached summary with the default.
				preferences.putString("traffic_compress_total", findStr);
			}
		} catch (Exception e) {
		}
		
		return findStr;
	}
	
	/**
	 * 把服务器返回的流量数据保存到数据库
	 * @param jsonObject
	 */
	public void addDayTrafficStats(JSONObject jsonObject) {
		PreferencesUtils preferences = PreferencesUtils.getInstance();
		TrafficDbHelper dbHelper = TrafficDbHelper.getInstance();
		SQLiteDatabase db = dbHelper.getSQLiteOpenHelper().getWritableDatabase();
		Cursor cursor = null;
		try {
			// All deletes and inserts share this transaction. Any exception is rethrown as a
			// RuntimeException, and the finally block's endTransaction then rolls back, because
			// setTransactionSuccessful was not reached.
			db.beginTransaction();
			// 先处理"cur"属性：若当前天存在则先删除，然后插入即可
			if (!jsonObject.isNull("cur")) {
				// The timestamp is formatted to yyyy-MM-dd and parsed back. This drops the time of
				// day, so it matches the access_day value that inserts store for the same day.
				long curTime = jsonObject.getLong("cur");
				if (curTime > 0) {
					String date = DateUtils.formatChinaDate(new Date(curTime), "yyyy-MM-dd");
					Date accesstime = DateUtils.parseChinaDate(date, "yyyy-MM-dd");
					// 先查询是否存在本天的数据
					String sql = "SELECT  count(_id) FROM stats_day where access_day = '" + accesstime.getTime() + "'";
					cursor = db.rawQuery(sql, null);
					if (cursor != null) {
						cursor.moveToFirst();
						// Only the stats_day count gates both deletes. Detail rows for the day are
						// cleared only when stats_day also has rows for it.
						int dayCount = cursor.getInt(0);
						if (dayCount > 0) {
							// 删除本天的数据
							db.execSQL("DELETE FROM " + TrafficStats.TABLE_NAME + " where " 
									+ TrafficStats.FIELD_ACCESS_DAY + " = ? " ,
									new Object[] { accesstime.getTime() });
							db.execSQL("DELETE FROM " + TrafficStatsDetail.TABLE_NAME + " where " 
									+ "access_day" + " = ? " ,
									new Object[] { accesstime.getTime() });
						}
					}
				}
			}
			
			if (!jsonObject.isNull("cp")) {
				// 网页压缩指数：把该值保存到preferences中
				long cpValue = jsonObject.getLong("cp");
				// Stored under the preference key "cpi", not "cp".
				preferences.putLong("cpi", cpValue);
			}
			
			if (!jsonObject.isNull("accessLog")) {
				// 处理accessLog对象
				JSONArray accesslogJsonArray = jsonObject.getJSONArray("accessLog");
				// The null check sits in the loop condition, so a null array skips the loop.
				for (int i = 0; accesslogJsonArray != null && i < accesslogJsonArray.length(); i++) {
					JSONObject accesslogJsonObject = accesslogJsonArray.getJSONObject(i);
					if (!accesslogJsonObject.isNull("trip")) {
						String date = "";
						JSONObject tripJsonObject = accesslogJsonObject.getJSONObject("trip");
						// Parsed with the same pattern as "cur", giving a day-start timestamp
						// comparable with the delete above.
						date = tripJsonObject.getString("accesstime");
						
						Date accesstime = DateUtils.parseChinaDate(date, "yyyy-MM-dd");
						
						if (!tripJsonObject.isNull("totlestats")) {
							// Each trip inserts a fresh stats_day row with a random UUID as its
							// key. Rows for the same day are never merged, and queries sum them.
							JSONObject totlestatsJsonObject = tripJsonObject.getJSONObject("totlestats");
							long after = totlestatsJsonObject.getLong("total_after");
							long before = totlestatsJsonObject.getLong("total_before");
							
							// 插入到总流量表中
							db.execSQL("INSERT INTO " + TrafficStats.TABLE_NAME + " ("
									+ "_id" + ", " 
									+ TrafficStats.FIELD_TOTAL_BEFORE + ", "
									+ TrafficStats.FIELD_TOTAL_AFTER + ", "
									+ TrafficStats.FIELD_ACCESS_DAY + ", "
									+ TrafficStats.FIELD_CREATE_TIME + ") "
									+ "values (?,?,?,?,?)", 
									new Object[]{ StringUtils.getUUID(), before, after, accesstime.getTime(), new Date()});
								
							// 获取代理的流量数据
							if (!totlestatsJsonObject.isNull("stats")) {
								// The keys of "stats" are user agent names, and each one maps to
								// an object with "before" and "after" values.
								JSONObject statsJsonObject = totlestatsJsonObject.getJSONObject("stats");
								JSONArray childNames = statsJsonObject.names();
								for (int j = 0; childNames != null && j < childNames.length(); j++) {
									String childName = childNames.getString(j);
									JSONObject childJsonObject = statsJsonObject.getJSONObject(childName);
									long afterDetail = childJsonObject.getLong("after");
									long beforeDetail = childJsonObject.getLong("before");
									
									// Entries whose after exceeds before are skipped. Detail sums
									// can therefore fall short of the stats_day totals for the
									// same day.
									if (beforeDetail >= afterDetail) {
										db.execSQL("INSERT INTO " + TrafficStatsDetail.TABLE_NAME + " ("
												+ "_id" + ", " 
												+ "user_agent" + ", "
												+ "total_before" + ", " 
												+ "total_after" + ", " 
												+ "access_day" + ", "
												+ "create_time" + ") "
												+ "values (?,?,?,?,?,?)", 
												new Object[]{ StringUtils.getUUID(), childName, beforeDetail, afterDetail, accesstime.getTime(), new Date() });
									}
								}
							}
						}
					}
				}
			}
			
			// Without this call, endTransaction would roll back every insert and delete above.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs after the cursor is closed, and commits or rolls back depending on whether
			// setTransactionSuccessful ran.
			db.endTransaction();
		}	
	}
	
	/**
	 * 查询流量统计：minDate和maxDate都大于0时按日期范围查询，否则查询全部
	 */
	public TrafficStats queryTrafficStats(long minDate, long maxDate) {
		// Any error is swallowed, and a TrafficStats with zero totals is returned.
		TrafficStats trafficStats = new TrafficStats();
		TrafficDbHelper dbHelper = TrafficDbHelper.getInstance();
		SQLiteDatabase db = dbHelper.getSQLiteOpenHelper().getWritableDatabase();
		Cursor cursor = null;
		try {
			
			String sql =" select sum("  +  TrafficStats.FIELD_TOTAL_BEFORE 
						+ ") totalBefore, sum("  +  TrafficStats.FIELD_TOTAL_AFTER 
						+ ") totalAfter from  " + TrafficStats.TABLE_NAME  ;
			
			// The range filter applies only when both bounds are positive. A zero on either side
			// sums the whole table. Both bounds are inclusive.
			if(minDate>0 && maxDate>0){
				sql += "  where " + TrafficStats.FIELD_ACCESS_DAY + "<=" + maxDate 
						+ " and " + TrafficStats.FIELD_ACCESS_DAY + " >= "  + minDate ;
			}
					
			cursor = db.rawQuery(sql, null);
			if(cursor != null) {
				// An aggregate query without GROUP BY yields exactly one row, so moveToFirst has a
				// row even when the table is empty.
				cursor.moveToFirst();
				trafficStats.totalBefore = cursor.getLong(0);
				trafficStats.totalAfter = cursor.getLong(1);
			}
		} catch (Exception e) {

		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return trafficStats;
	}
	
	/**
	 * 获取一个月的流量列表
	 * @param minDate
	 * @param maxDate
	 * @param orderBy
	 * @return
	 */
	public List<TrafficStatsDetail> getOneMonthDataList(long minDate, long maxDate, int orderBy) {
		// Passes the bounds through unchanged. The caller must supply an inclusive millisecond
		// range.
		return queryMonthAgentData(minDate, maxDate, orderBy);
	}
	
	/**
	 * 获取一个月的流量列表
	 * 按月查询，直接输入月份和排序方式即可获取查询结果
	 * @param month 某月份
	 * @param orderBy 排序方式
	 * @return
	 */
	public List<TrafficStatsDetail> getOneMonthDataList(String month, int orderBy) {
		// Takes the settlement day from preferences, falling back to
		// TrafficService.TRAFFIC_SETTLEMENT_DATE.
		int trafficDay = PreferencesUtils.getInstance().getInt("trafficPackageDate", TrafficService.TRAFFIC_SETTLEMENT_DATE);
		return getOneMonthDataList(month, trafficDay, orderBy);
	}
	
	/**
	 * 获取一个月的流量列表
	 * 按月查询，直接输入月份和排序方式即可获取查询结果
	 *	
	 * @param month 某月份
	 * @param day 流量统计结算时期
	 * @param orderBy 排序方式
	 * @return 出错时返回null
	 */
	public List<TrafficStatsDetail> getOneMonthDataList(String month, int day, int orderBy) {
		// month must match the pattern yyyy年MM月. A parse failure is caught and null is returned,
		// whereas queryMonthAgentData returns an empty list on error.
		try { 
			// 当月第一天
			Date monthFist = DateUtils.parseChinaDate(month, "yyyy年MM月");
			// 当月的minDate和maxDate
			long minDate = 0;
			long maxDate = 0;
			
			// 获取最小最大的日期
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			cal.setTime(monthFist);
			cal.set(Calendar.DAY_OF_MONTH, day);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// The start moves back a month only when the settlement day of the given month is
			// still ahead of now. Example: settlement day 20 in the current month while today is
			// the 10th gives the 20th of the previous month through the 19th of this month at
			// 23:59:59.999. An earlier month keeps its own 20th.
			if (cal.getTime().after(new Date())) {
				cal.add(Calendar.MONTH, -1);
			}
			monthFist = cal.getTime();
			
			minDate = monthFist.getTime();

			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DATE, -1);

			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
			maxDate = cal.getTime().getTime();
			
			return queryMonthAgentData(minDate, maxDate, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取一个月的流量列表
	 * @param month 某月份
	 * @param minFlowWhwre 最小流量where条件
	 * @param orderBy 排序方式
	 * @return 出错时返回null
	 */
	public List<TrafficStatsDetail> getOneMonthDataList(String month, String minFlowWhwre, int orderBy) {
		// 当月第一天
		Date monthFist;
		
		// The settlement day is read before the try block, so this read is not covered by the
		// catch below.
		int trafficDay = PreferencesUtils.getInstance().getInt("trafficPackageDate", TrafficService.TRAFFIC_SETTLEMENT_DATE);
		try {
			monthFist = DateUtils.parseChinaDate(month, "yyyy年MM月");
			// 当月的minDate和maxDate
			long minDate = 0;
			long maxDate = 0;
			
			// 获取最小最大的日期 (和月份的解析、access_day 一样按东八区算)
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			cal.setTime(monthFist);
			cal.set(Calendar.DAY_OF_MONTH, trafficDay);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			if (cal.getTime().after(new Date())) {
				cal.add(Calendar.MONTH, -1);
			}
			monthFist = cal.getTime();
			
			minDate = monthFist.getTime();

			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DATE, -1);

			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
			maxDate = cal.getTime().getTime();
			
			// A null or empty filter falls back to the unfiltered query.
			if (minFlowWhwre != null && minFlowWhwre.length() > 0) {
				// The filter is appended verbatim right after the date condition and before GROUP
				// BY. It must begin with a space and a connector such as " and ", and it restricts
				// individual rows, not grouped sums.
				return queryMonthAgentData(minDate, maxDate, minFlowWhwre, orderBy);
			} else {
				return queryMonthAgentData(minDate, maxDate, orderBy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 代理的流量表
	 * 按压缩率或压缩量倒序排列
	 */
	public List<TrafficStatsDetail> queryMonthAgentData(long minDate, long maxDate, int orderBy) {
		List<TrafficStatsDetail> list = new ArrayList<TrafficStatsDetail>();	// 保存每月流量数据
	
		TrafficDbHelper dbHelper = TrafficDbHelper.getInstance();
		SQLiteDatabase db = dbHelper.getSQLiteOpenHelper().getWritableDatabase();
		Cursor cursor = null;
		try {
			
			// 每个代理的流量占用情况
			String sql = "";

			// Multiplying by 1.0 forces real division, since integer sums would otherwise divide
			// as integers. Example: before 1000 and after 250 gives a rate of 75.0 and an amount
			// of 750.
			if (orderBy == ORDER_BY_RATE) {
				sql = "SELECT " + "user_agent" + ", sum(" + "total_before" + ") total_before, " + 
						"sum(" + "total_after" + ") total_after " +
						" FROM  " + TrafficStatsDetail.TABLE_NAME + " where  " +
						 "access_day" + "<=" + maxDate + " and " + "access_day" + " >= "  + minDate +
						" group by " + "user_agent" +
						" order by  (sum(" + "total_before" + ")-sum(" + "total_after" + "))*1.0/sum(" + "total_before" + ")*100 desc ";
			} else if (orderBy == ORDER_BY_AMOUNT) {
				sql = "SELECT " + "user_agent" + ", sum(" + "total_before" + ") total_before, " + 
						"sum(" + "total_after" + ") total_after " +
						" FROM  " + TrafficStatsDetail.TABLE_NAME + " where  " +
						 "access_day" + "<=" + maxDate + " and " + "access_day" + " >= "  + minDate +
						" group by " + "user_agent" +
						" order by  (sum(" + "total_before" + ")-sum(" + "total_after" + ")) desc ";
			}
			
			// An unrecognised orderBy leaves the SQL empty, and the empty list is returned.
			if (sql.length() > 0) {
				cursor = db.rawQuery(sql, null);
				if(cursor != null) {
					// Each row is one user agent with its summed totals for the period, already in
					// the chosen descending order.
					while(cursor.moveToNext()) {
						String userAgent = cursor.getString(0);
						// Sums are read as long.
						long flowBefore = cursor.getLong(1);
						long flowAfter = cursor.getLong(2);
						
						TrafficStatsDetail bean = new TrafficStatsDetail();
						bean.userAgent = userAgent;
						// Converting through BigDecimal and back leaves the long value unchanged.
						bean.totalBefore = new BigDecimal(flowBefore).longValue();
						bean.totalAfter = new BigDecimal(flowAfter).longValue();
						
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
    /**
     * 代理的流量表
     * 支持输入流量带的where条件
     * 按压缩率或压缩量倒序排列
     */
	public List<TrafficStatsDetail> queryMonthAgentData(long minDate, long maxDate, String minFlowWhere, int orderBy) {
		List<TrafficStatsDetail> list = new ArrayList<TrafficStatsDetail>();	// 保存每月流量数据
		
		TrafficDbHelper dbHelper = TrafficDbHelper.getInstance();
		SQLiteDatabase db = dbHelper.getSQLiteOpenHelper().getWritableDatabase();
		Cursor cursor = null;
		try {
			
			// 每个代理的流量占用情况
			String sql = "";
			
			if (orderBy == ORDER_BY_RATE) {
				// The same query as the other overload, with minFlowWhere inserted between the
				// date range and GROUP BY.
				sql = "SELECT " + "user_agent" + ", sum(" + "total_before" + ") total_before, " + 
						"sum(" + "total_after" + ") total_after " +
						" FROM  " + TrafficStatsDetail.TABLE_NAME + " where  " +
						 "access_day" + "<=" + maxDate + " and " + "access_day" + " >= "  + minDate + 
						minFlowWhere +
					  	"  group by " + "user_agent" +
						" order by  (sum(" + "total_before" + ")-sum(" + "total_after" + "))*1.0/sum(" + "total_before" + ")*100 desc ";
			} else if (orderBy == ORDER_BY_AMOUNT) {
				sql = "SELECT " + "user_agent" + ", sum(" + "total_before" + ") total_before, " + 
						"sum(" + "total_after" + ") total_after " +
						" FROM  " + TrafficStatsDetail.TABLE_NAME + " where  " +
						 "access_day" + "<=" + maxDate + " and " + "access_day" + " >= "  + minDate + 
						minFlowWhere +
					  	"  group by " + "user_agent" +
						" order by  (sum(" + "total_before" + ")-sum(" + "total_after" + ")) desc ";
			}
			
			if (sql.length() > 0) {
				cursor = db.rawQuery(sql, null);
				if(cursor != null) {
					// An exception thrown midway is swallowed, so the list returned may hold only
					// the rows read before the failure.
					while(cursor.moveToNext()) {
						String userAgent = cursor.getString(0);
						long flowBefore = cursor.getLong(1);
						long flowAfter = cursor.getLong(2);
						
						TrafficStatsDetail bean = new TrafficStatsDetail();
						bean.userAgent = userAgent;
						bean.totalBefore = new BigDecimal(flowBefore).longValue();
						bean.totalAfter = new BigDecimal(flowAfter).longValue();
						
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
		
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
}
