package net.valvizo.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.DateCurve;
import net.valvizo.database.bean.DownLoadState;
import net.valvizo.database.bean.RecommendAppCategory;
import net.valvizo.database.bean.TaoCanModel;
import net.valvizo.database.bean.TotalStats;
import net.valvizo.database.bean.UserAgent;
import net.valvizo.database.bean.UserApp;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.service.UserCapacityService;
import net.valvizo.util.AppUtil;
import net.valvizo.util.DateUtils;
import net.valvizo.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationDatabase {
	
	private static final String DATABASE_NAME = "valvizo_db";
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = "ApplicationDatabase";
	private static ApplicationDatabase instance = null;
	public static final String APP_STATE="create table download_state(_id integer PRIMARY KEY AUTOINCREMENT, state integer,url text)";
	
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	
	private Context mContext = null;
	private DatabaseHelper mOpenHelper = null;
	
	public static String APP_CATEGORY_STATE_NORMAL = "0";
	public static String APP_CATEGORY_STATE_UPDATE = "1";
	public static String APP_CATEGORY_STATE_COMPLETE = "2";
	
	public ApplicationDatabase(Context context) {
		mContext = context;
		mOpenHelper = new DatabaseHelper(context);
	}
	
	public static synchronized  ApplicationDatabase getInstance(Context context) {
		return instance == null ? new ApplicationDatabase(context) : instance;
	}
	
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}
	
	public void close() {
		if (instance != null) {
			mOpenHelper.close();
			instance = null;
		}
	}
	
	
	public void clearData() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM stats_day");
		db.execSQL("DELETE FROM userinfo");
		db.execSQL("DELETE FROM appinfo");
		db.execSQL("DELETE FROM TaoCanTraffic");
		
	}
	
	
	public synchronized void insertAppstate(Integer state,String url){
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("insert into download_state (state,url) values (?,?)",
					new Object[] {state, url});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG,e.getMessage());
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	
	public synchronized List<DownLoadState> queryAppState1(){
		List<DownLoadState> stateList = new ArrayList<DownLoadState>();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			String Sql = "select state,url from  download_state";
			Cursor cursor = db.rawQuery(Sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DownLoadState state = new DownLoadState();
					state.setState(cursor.getInt(cursor.getColumnIndex("state")));
					state.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					stateList.add(state);
				}
			}
			if(cursor!=null){
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return stateList;
	}
	
	
	public synchronized void update(String url,int state) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
        	db.execSQL("update download_state set state=? where url=?",new Object[] {state,url});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	Log.e("ddddddddd",e.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
	}
	
	public void delete(String url){
		Log.e("SQLite", "----update----");
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
        try {
        	db.execSQL("DELETE FROM download_state where url=? ", new Object[]{url});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	
        } finally {
            db.endTransaction();
        }
        db.close();

	}
	
	
	private boolean deleteDatabase() {
		File dbFile = mContext.getDatabasePath(DATABASE_NAME);
		return dbFile.delete();
	}
	
	/**
	 * 查询最后最后一次同步流量统计的日期
	 * @return
	 */
	public Date queryLastDay() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String sql = "SELECT  max(access_day) lastDay  FROM stats_day";
        Cursor mCursor = db.rawQuery(sql, null);
        Date lastDay = null;
       
        if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				try {
					lastDay = new Date(mCursor.getLong(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (mCursor != null) {
				mCursor.close();
			}
		} 
        return lastDay;
	}
	
	public void insertDayStats(JSONObject object,String lastDayStr) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
        	Date lastDay = DateUtils.parseChinaDate(lastDayStr,"yyyy-MM-dd");
        	
        	if (!object.isNull("cur")) {
        		long serverCurrTime = object.getLong("cur");
        		if(serverCurrTime>0) {
        			String serverCurrDay = DateUtils.formatChinaDate(new Date(serverCurrTime), "yyyy-MM-dd");
        			if (!serverCurrDay.equals(lastDayStr)) {
        				db.execSQL("DELETE FROM stats_day where access_day = ? ",
								new Object[] { lastDay.getTime() });
						db.execSQL("DELETE FROM stats_detail where access_day = ? ",
								new Object[] { lastDay.getTime() });
        			}
        		}
        	}
        	
        	if (!object.isNull("cp")){
				long cpi = object.getLong("cp");
				SharedPreferences.Editor editor = MainApplication.mPref.edit();
				editor.putLong("cpi", cpi);
				editor.commit();
			}
        	
            if (!object.isNull("accessLog")){
            	JSONArray jsonArray = object.getJSONArray("accessLog");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (!jsonObject.isNull("trip")){
						JSONObject trip = jsonObject.getJSONObject("trip");
						String accesstimeStr = trip.getString("accesstime");
						Date accesstime = DateUtils.parseChinaDate(accesstimeStr,"yyyy-MM-dd");
						if (!trip.isNull("totlestats")){
							JSONObject totlestats = trip.getJSONObject("totlestats");
							long totalAfter = totlestats.getLong("total_after");
							long totalBefore = totlestats.getLong("total_before");
							db.execSQL(
			        				"INSERT INTO stats_day (_id, total_before, total_after, access_day, create_time) values (?,?,?,?,?)",
			        				new Object[] {Utils.getUUID(),totalBefore,
			        						totalAfter, accesstime.getTime(),new Date()});
							if (!totlestats.isNull("stats")) {
								JSONObject stats = totlestats.getJSONObject("stats");
							
									JSONArray statsChildName = stats.names();
									for(int n=0;statsChildName!=null && n<statsChildName.length();n++) {
										String userAgent =  statsChildName.getString(n);
										JSONObject child = stats.getJSONObject(userAgent);
										long totalAfterDetail = child.getLong("after");
										long totalBeforeDetail = child.getLong("before");
										String ua = child.getString("ua");
										if(totalBeforeDetail>=totalAfterDetail){
											db.execSQL(
							        				"INSERT INTO stats_detail (_id, user_agent, total_before, total_after, access_day, create_time,ua) values (?,?,?,?,?,?,?)",
							        				new Object[] {Utils.getUUID(),userAgent,
							        						totalBeforeDetail, totalAfterDetail, accesstime.getTime(),new Date(),ua});
										}
									}
								
							}
							
							
						}
						
					}
				}
			}
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
	}
	
	public void insertMemberInfo(JSONObject object) {
		Log.e(TAG, object.toString());
		try {
			double quantity = 0;
			SharedPreferences.Editor editor = MainApplication.mPref.edit();
			if (!object.isNull("level")) {
				int level = object.getInt("level");
				editor.putInt("UserLevel", level);
			}

			if (!object.isNull("quantity")) {
				quantity = object.getDouble("quantity");
			}
			
			if (!object.isNull("steadyQuantity")) {
				object.getDouble("steadyQuantity");
			}
			
			if (!object.isNull("status")) {
				int status = object.getInt("status");
				editor.putInt("UserStatus",status);
			}
			if (!object.isNull("device")) {
				JSONObject device = object.getJSONObject("device");
				int proxyFlag = device.getInt("proxyFlag");
				editor.putInt("proxyFlag", proxyFlag);
			}

			if (!object.isNull("proxy")) {
				JSONObject proxy = object.getJSONObject("proxy");
				String serversName = proxy.getString("cname");
				if (serversName!= null && serversName.length() > 0) 
					editor.putString("currentproxy", serversName);
			}
			
			 int clicknums=Integer.valueOf(MainApplication.mPref.getString("click_time", "-1"));
			 if(clicknums<0){
				 if(!object.isNull("imgq")){
					 String imgq=object.getString("imgq");
					 switch (Integer.parseInt(imgq)) {
						case 0:
							editor.putString("click_time", "3");
							break;
						case 1:
							editor.putString("click_time","2");
							break;
						case 2:
							editor.putString("click_time", "1");
							break;	
						case 3:
							editor.putString("click_time", "0");
							break;
						}
				 }
				 
			 }
			//save lvxpcur & lvxpmax from api
			int lvxpcur = 0;
			if (!object.isNull("lvxpcur")){
				lvxpcur = object.getInt("lvxpcur");
			}
			editor.putInt("user_level_lvxpcur", lvxpcur);
			
			int lvxpmax = 0;
			if (!object.isNull("lvxpmax")){
				lvxpmax = object.getInt("lvxpmax");
			}
			editor.putInt("user_level_lvxpmax", lvxpmax);
			editor.commit();
			UserCapacityService.refreshCapacity(quantity);
			UserCapacityService.clearApiCapacity();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}
	
	public TotalStats queryTotalStats(long minDate,long maxDate) {
		TotalStats totalStats = new TotalStats();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			String sql = "select sum(total_before) totalBefore, sum(total_after) totalAfter from  stats_day";
			if(minDate>0&&maxDate>0) {
				sql += "  where access_day<="+maxDate+" and access_day >= "+minDate;
			}
			
			Cursor mCursor = db.rawQuery(sql, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
				float totalBefore = mCursor.getFloat(0);
				totalStats.setTotalBefore(totalBefore);
				
				float totalAfter = mCursor.getFloat(1);
				totalStats.setTotalAfter(totalAfter);
			}
			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return totalStats;
	}
	
	public TotalStats queryTotalStats(long minDate,long maxDate,String minFlowwhere) {
		TotalStats totalStats = new TotalStats();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			String sql = "select sum(total_before) totalBefore, sum(total_after) totalAfter from  stats_day";
			if(minDate>0&&maxDate>0) {
				sql += "  where access_day<="+maxDate+" and access_day >= "+minDate;
			}
			sql += minFlowwhere;
			
			Cursor mCursor = db.rawQuery(sql, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
				float totalBefore = mCursor.getFloat(0);
				totalStats.setTotalBefore(totalBefore);
				
				float totalAfter = mCursor.getFloat(1);
				totalStats.setTotalAfter(totalAfter);
			}
			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return totalStats;
	}
	
	
	
	public List<UserAgent> queryMonthAgentData(long minDate, long maxDate, int orderBy) {
		List<UserAgent> userAgentList = new ArrayList<UserAgent>();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			String userAgentSql = "";
			if(orderBy == 1){
				userAgentSql = "SELECT user_agent, sum(total_before) total_before, sum(total_after) total_after ,ua FROM  stats_detail where  access_day<=" 
				              + maxDate + " and access_day >= " + minDate + " group by user_agent order by  (sum(total_before)-sum(total_after))*1.0/sum(total_before)*100 desc ";
			}
			else if(orderBy == 2){
				userAgentSql = "SELECT user_agent, sum(total_before) total_before, sum(total_after) total_after ,ua FROM  stats_detail where  access_day<=" 
					      + maxDate + " and access_day >= " + minDate + " group by user_agent order by  (sum(total_before)-sum(total_after)) desc ";
			}
			
			if(userAgentSql.length() > 0){
				Cursor userAgentCursor = db.rawQuery(userAgentSql, null);
				if (userAgentCursor != null) {
					while(userAgentCursor.moveToNext()) {
						String userAgent = userAgentCursor.getString(0);
					    float totalBefore = userAgentCursor.getFloat(1);
					    float totalAfter = userAgentCursor.getFloat(2);
					    String ua = userAgentCursor.getString(3);

					    UserAgent agent = new UserAgent();
					    agent.setUserAgent(userAgent);
					    agent.setTotalBefore(totalBefore);
					    agent.setTotalAfter(totalAfter);
					    agent.setUa(ua);
					    userAgentList.add(agent);
					}
					
					if (userAgentCursor != null) {
						userAgentCursor.close();
				    }
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return userAgentList;
	}
	
	public List<UserAgent> queryMonthAgentData(long minDate,long maxDate,String minFlowWhere, int orderBy) {
		
		List<UserAgent> userAgentList = new ArrayList<UserAgent>();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			String userAgentSql = "";
			if(orderBy == 1){
				userAgentSql = "SELECT user_agent, sum(total_before) total_before, sum(total_after) total_after ,ua FROM  stats_detail where  access_day<=" 
		                  + maxDate + " and access_day >= " + minDate + minFlowWhere + "  group by user_agent order by  (sum(total_before)-sum(total_after))*1.0/sum(total_before)*100 desc ";
			}
			else if(orderBy == 2){
				userAgentSql = "SELECT user_agent, sum(total_before) total_before, sum(total_after) total_after ,ua FROM  stats_detail where  access_day<=" 
	                  + maxDate + " and access_day >= " + minDate + minFlowWhere + "  group by user_agent order by  (sum(total_before)-sum(total_after)) desc ";
			}

			if(userAgentSql.length() > 0){
				Cursor userAgentCursor = db.rawQuery(userAgentSql, null);
				if (userAgentCursor != null) {
					while(userAgentCursor.moveToNext()) {
						String userAgent = userAgentCursor.getString(0);
					    float totalBefore = userAgentCursor.getFloat(1);
					    float totalAfter = userAgentCursor.getFloat(2);
					    String ua = userAgentCursor.getString(3);
					    
					    UserAgent agent = new UserAgent();
					    agent.setUserAgent(userAgent);
					    agent.setTotalBefore(totalBefore);
					    agent.setTotalAfter(totalAfter);
					    agent.setUa(ua);
					    userAgentList.add(agent);
					}
					
					if (userAgentCursor != null) {
						userAgentCursor.close();
				    }
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return userAgentList;
	
	}
	
	
	public List<UserAgent> queryPieMonthAgentData(long minDate,long maxDate) {
		List<UserAgent> userAgentList = new ArrayList<UserAgent>();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			
			String userAgentSql = "SELECT user_agent, sum(total_before) total_before, sum(total_after) total_after  FROM  stats_detail where access_day<=" 
				              + maxDate + " and access_day >= " + minDate + " group by user_agent order by total_after desc ";
			Cursor userAgentCursor = db.rawQuery(userAgentSql, null);
			if (userAgentCursor != null) {
				
				int index = 1;
				
				UserAgent other = new UserAgent();
				other.setUserAgent("\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9");
				other.setTotalBefore(0f);
				other.setTotalAfter(0f);
				
				while(userAgentCursor.moveToNext()) {
					String userAgent = userAgentCursor.getString(0);
				    float totalBefore = userAgentCursor.getFloat(1);
				    float totalAfter = userAgentCursor.getFloat(2);
				    
				    UserAgent agent = new UserAgent();
				    agent.setUserAgent(userAgent);
				    agent.setTotalBefore(totalBefore);
				    agent.setTotalAfter(totalAfter);
				    
				    if(index == 6) {
				    	other.setTotalAfter(other.getTotalAfter()+totalAfter);
				    	other.setTotalBefore(other.getTotalBefore()+totalBefore);
				    } 
				    else {
				    	index ++;
				    	userAgentList.add(agent);
				    }
				}
				
				if (userAgentCursor != null) {
					userAgentCursor.close();
			    }
				
				if(other.getTotalAfter()>0) {
				    userAgentList.add(other);
				}
			}
		
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return userAgentList;
	}
	
	public String[] queryMonth() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			String monthSql = "SELECT min(access_day), max(access_day)  FROM  stats_day";
			Cursor monthCursor = db.rawQuery(monthSql, null);
			if (monthCursor != null) {
				if (monthCursor.moveToNext()) {
					long minDay = monthCursor.getLong(0);
					long maxDay = monthCursor.getLong(1);
					if (minDay>0&&maxDay>0) {
						Date minDate = new Date(minDay);
						Date maxDate = new Date(maxDay);

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
						
						String minDatestr = sdf.format(minDate);
						String maxDatestr = sdf.format(maxDate);
						minDate = new SimpleDateFormat("yyyy-MM-dd").parse(minDatestr);
						maxDate = new SimpleDateFormat("yyyy-MM-dd").parse(maxDatestr);

						Calendar calendar = Calendar.getInstance();
						calendar.setTime(minDate);
						calendar.set(Calendar.DAY_OF_MONTH, 1);
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);

						while (calendar.getTime().getTime() <= maxDate.getTime()) {
							String monthStr = DateUtils.formatChinaDate(calendar.getTime(),"yyyy年M月");
							list.add(monthStr);
							calendar.add(Calendar.MONTH, 1);
						}
					}
					if (monthCursor != null) {
						monthCursor.close();
					}
				} 
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return list.toArray(new String[list.size()]);
	}
	
	
	public String initUserData(String userId){
		String host = MainApplication.mPref.getString("ValvizoProxyHost","");
		String port = MainApplication.mPref.getString("ValvizoProxyPort","");
		Log.i("ApplicationDatabase","initUserData-------->>");
		String str = "0_0_0";
		try {
			if (userId!= null && !"".equals(userId)){
				Date lastDay = MainApplication.mDb.queryLastDay();
				String lastDayStr;
				if (null != lastDay) {
					lastDayStr = DateUtils.formatChinaDate(lastDay,
							"yyyy-MM-dd");
				} else {
					lastDayStr = DateUtils.formatChinaDate(DateUtils
							.parseChinaDate("2010-1-1", "yyyy-MM-dd"),"yyyy-MM-dd");
				}
					
				JSONObject obj = new JSONObject(MainApplication.mApi.getAccesslog(userId, lastDayStr, host, port).getBodyAsString());
				//下载没有下载的accesslog

				MainApplication.mDb.insertDayStats(obj, lastDayStr);

				//计算当前流量使用情况
				long minDate = 0;
				long maxDate = 0;
				
				//本结算周期的起始日
				Date nowDate = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(nowDate);
				int tpDate = MainApplication.mPref.getInt("trafficPackageDate",JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
				calendar.set(Calendar.DAY_OF_MONTH, tpDate);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				
				if(calendar.getTime().after(nowDate)) {
					calendar.add(Calendar.MONTH, -1);
				}
				minDate = calendar.getTimeInMillis();
				
				calendar.add(Calendar.MONTH, 1);
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				calendar.set(Calendar.MILLISECOND, 999);
				maxDate = calendar.getTimeInMillis();

				TotalStats monthStats = MainApplication.mDb.queryTotalStats(minDate,
						maxDate);
				TotalStats totalStats = MainApplication.mDb.queryTotalStats(0, 0);
				
				String monthStatStr = String.valueOf(monthStats.getDivCompressTotal().floatValue());
				String totalStatStr = String.valueOf(totalStats.getDivCompressTotal().floatValue());
				
				//返回格式：容量_本月流量_总流量
				float userCapacity = MainApplication.mPref.getFloat(UserCapacityService.USER_CAPACITY,0f);
				str = String.valueOf(userCapacity)
				+ "_" + monthStatStr +"_" +totalStatStr ;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return str;
	}
	public String queryUserData(String userId) {
		String str = "0_0_0";
		
		if (userId != null && !"".equals(userId)) {
			try {
				//计算当前流量使用情况
				long minDate = 0;
				long maxDate = 0;
				
				//本结算周期的起始日
				Date nowDate = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(nowDate);
				int tpDate = MainApplication.mPref.getInt("trafficPackageDate",JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
				calendar.set(Calendar.DAY_OF_MONTH, tpDate);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				
				if(calendar.getTime().after(nowDate)) {
					calendar.add(Calendar.MONTH, -1);
				}
				minDate = calendar.getTimeInMillis();
				
				calendar.add(Calendar.MONTH, 1);
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				calendar.set(Calendar.MILLISECOND, 999);
				maxDate = calendar.getTimeInMillis();

				TotalStats monthStats = queryTotalStats(minDate,maxDate);
				TotalStats totalStats = queryTotalStats(0, 0);
				
				String monthStatStr = String.valueOf(monthStats.getDivCompressTotal().floatValue());
				String totalStatStr = String.valueOf(totalStats.getDivCompressTotal().floatValue());
				
				//返回格式：总容量(用户容量＋分享容量＋启动容量)_本月流量_总流量
				float userCapacity = MainApplication.mPref.getFloat(UserCapacityService.USER_CAPACITY,0f);
				float shareCapacity = MainApplication.mPref.getFloat(UserCapacityService.SHARE_API_CAPACITY,0f);
				float startCapacity = MainApplication.mPref.getFloat(UserCapacityService.START_API_CAPACITY,0f);
				str = String.valueOf(userCapacity+shareCapacity+startCapacity)
				+ "_" + monthStatStr +"_" +totalStatStr ;
				Log.i(TAG,"queryDbUserData---------------->>>" + str);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			
		}
		return str;
	}
	
	/**
	 * 统计应用推荐分类的新增数量
	 * 
	 * @return 
	 */
	public long updateAppCategory(String userId) {
		long sum = 0;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			//download json
			JSONObject obj = new JSONObject(MainApplication.mApi.getRecommendAppCategory(userId).getBodyAsString());

			//app category change tag
			if (!obj.isNull("cp")){
				long cpi = obj.getLong("cp");
				SharedPreferences.Editor editor = MainApplication.mPref.edit();
				editor.putLong("app_category_cpi", cpi);
				editor.commit();
			}
			
			if (!obj.isNull("catsu")){
				JSONArray jsonArray = obj.getJSONArray("catsu");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					long num = jsonArray.getJSONObject(i).getLong("new");
	                sum = sum + num;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			String message = e.getMessage();
			if(message != null) {
				Log.e(TAG, e.getMessage());
			}
		} finally {
			db.endTransaction();
		}
		return sum;
	}

	/**
	 * 查询最新应用推荐分类
	 * 
	 * @return
	 */
	public List<RecommendAppCategory> queryAppCategory() {
		List<RecommendAppCategory> categoryList = new ArrayList<RecommendAppCategory>();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor appCategoryCursor = null;
		try {
			String appCategorySql = "SELECT _id, name, icon ,new_count, new_time, state from   app_category";
			appCategoryCursor = db.rawQuery(appCategorySql, null);
			if (appCategoryCursor != null) {
				while(appCategoryCursor.moveToNext()) {
					long id = appCategoryCursor.getLong(0);
					String name = appCategoryCursor.getString(1);
					String icon = appCategoryCursor.getString(2);
					long count = appCategoryCursor.getLong(3);
					long time = appCategoryCursor.getLong(4);
					int state = appCategoryCursor.getInt(5);
					
					RecommendAppCategory appCategory = new RecommendAppCategory();
					appCategory.setId(id);
					appCategory.setName(name);
					appCategory.setIcon(icon);
					appCategory.setNewCount(count);
					appCategory.setNewTime(time);
					appCategory.setState(state);
					
					categoryList.add(appCategory);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		finally {
			if (appCategoryCursor != null) {
				appCategoryCursor.close();
			}
		}
		return categoryList;
	}	

	/**
	 * 更新应用推荐分类的标记
	 * 
	 * @param id
	 */
	public void updateAppCategoryState(String id) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String updateAppCatsuSql = "UPDATE app_category SET state =" + APP_CATEGORY_STATE_NORMAL + " where _id = ?";
		db.execSQL(updateAppCatsuSql, new Object[] { id });
	}
	
	/**
	 * 插入应用
	 * 
	 * @param packages,
	 * name,
	 * version,
	 * updatestate,deletestate,addstate
	 */
	public void insertAppInfo(String packages,
			String name, String version,String updatestate,String deletestate,String addstate,String state){
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
    				"INSERT INTO appinfo (_id, packages, name, version, updatestate,deletestate,addstate,state) values (?,?,?,?,?,?,?,?)",
    				new Object[] {Utils.getUUID(), packages, name, version, updatestate,deletestate,addstate,state});
			        
	        db.setTransactionSuccessful();
	    } catch (Exception e) {
	    	Log.e(TAG, e.getMessage());
	    } finally {
	        db.endTransaction();
	    }
	}
	
	/**
	 * 更新应用删除的状态
	 * 
	 * @param packages
	 *            ,
	 *            deletestatevalue
	 */
	public void  updateAppInfoDeleteState(String packages,
			String deletestatevalue) {
		ContentValues cv=new ContentValues();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		cv.put("deletestate", deletestatevalue);
		db.update("appinfo", cv, "packages = ?",new String[] { packages });

	}
	
	/**
	 * 更新应用升级的状态
	 * 
	 * @param packages
	 *            ,
	 *            updatestatevalue,
	 *            version
	 */
	public void  updateAppInfoUpdateState(String packages,
			String updatestatevalue,String version) {
		ContentValues cv=new ContentValues();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		cv.put("updatestate", updatestatevalue);
		cv.put("version", version);
		db.update("appinfo", cv, "packages = ?",new String[] { packages });

	}
	
	
	/**
	 * 查询是否已经存储过该应用的信息
	 * 
	 * @param packageName
	 */
	public boolean isUpdateAppInfo(String packageName){
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			deletedeleteState();
			String appInfoSql = "SELECT packages FROM  appinfo where packages = ?" ;
			Cursor cursor = db.rawQuery(appInfoSql, new String[] { packageName });
			if (cursor != null) {
				if(cursor.moveToNext()){
					String packages=cursor.getString(cursor.getColumnIndex("packages"));
					if(packages.equals(packageName))
						return true;
				}
			
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return false;

	}
	
	/**
	 * 查询需要上传的应用状态
	 */
	public List<UserApp> queryAppInfoState(){
		 List<UserApp> userappList = new ArrayList<UserApp>();
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			try {
				String appInfoSql = "SELECT packages,version,name, updatestate, deletestate,addstate FROM  appinfo where updatestate =1 or deletestate=1 or addstate=1" ;
				Cursor cursor = db.rawQuery(appInfoSql, null);
				if (cursor != null) {
					while(cursor.moveToNext()){
					UserApp userapp=new UserApp();	
					userapp.setUpdatestate(cursor.getString(cursor.getColumnIndex("updatestate")));
					userapp.setDeletestate(cursor.getString(cursor.getColumnIndex("deletestate")));
					userapp.setAddstate(cursor.getString(cursor.getColumnIndex("addstate")));
					userapp.setAppName(cursor.getString(cursor.getColumnIndex("name")));
					userapp.setPackageName(cursor.getString(cursor.getColumnIndex("packages")));
					userapp.setVersionName(cursor.getString(cursor.getColumnIndex("version")));
					userappList.add(userapp);	
					}
					
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return userappList;

	}
	
	
	public void clearState() {
		try {
			ContentValues cv = new ContentValues();
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			cv.put("updatestate", "0");
			cv.put("deletestate", "0");
			cv.put("addstate", "0");
			db.update("appinfo", cv, null, null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}
	
	/**
	 * 清空应用状态
	 * 
	 * @param packages
	 */
	public void cleardeleteState(String packages) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		cv.put("updatestate",0);
		cv.put("addstate",0);
		db.update("appinfo", cv, "packages = ?", new String[] { packages });
	}
	
	/**
	 * 清空应用状态
	 * 
	 * @param packages
	 */
	public void clearupdateState(String packages) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		cv.put("deletestate",0);
		cv.put("addstate",0);
		db.update("appinfo", cv, "packages = ?", new String[] { packages });

	}
	
	/**
	 * 删除已标记为删除的应用记录
	 */
	public void deletedeleteState() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete("appinfo", "deletestate = ?", new String[] { "1" });
	}

	/**
	 *获取本地所有应用程序包名以及自定义应用名称以及版本插入数据库并上传服务器
	 */
	 public void getAllappInsertDb(){
		 List<PackageInfo> packages = Utils.getAllApps(MainApplication.mContext);
		 for(int i=0 ;i<packages.size();i++){
			 try{
			 String packagename=packages.get(i).packageName;
			 CharSequence name =packages.get(i).applicationInfo.loadLabel(MainApplication.mContext.getPackageManager());
		     String version=packages.get(i).versionName;
		     MainApplication.mDb.insertAppInfo(packagename,name.toString() ,version,"0","0","0","0");
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		}
		  String s=AppUtil.getallApps();
		  try {
			String appinfo=Utils.encryptDES(s,"valvizo");
			MainApplication.mApi.getappinfo(MainApplication.mPref.getString("ValvizoUserId",""),appinfo);
		 } catch (Exception e) {
			
		}
		  	  

	 }
	 
	 /**
		 * 查询流量数据
		 * @param min
		 * @param max
		 * @param userAgent
		 * @return
		 */
	 public List<DateCurve> queryDate(String min,String max,String userAgent){
		 List<DateCurve> list =new ArrayList<DateCurve>(); 
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			try {
				String monthSql = "SELECT total_before,total_after,access_day  FROM  stats_detail where access_day >="+min+" and  access_day <="+max+" and  (total_before-total_after)>0 and user_agent=?";
				Cursor cursor = db.rawQuery(monthSql, new String[] { userAgent });
				if (cursor != null) {
					while(cursor.moveToNext()){
						DateCurve userapp=new DateCurve();	
						userapp.setTotal_after(new BigDecimal(cursor.getString(cursor.getColumnIndex("total_after"))));
						userapp.setTotal_before(new BigDecimal(cursor.getString(cursor.getColumnIndex("total_before"))));
						userapp.setAccess_day(cursor.getString(cursor.getColumnIndex("access_day")));
						list.add(userapp);
					}
						
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return list;
	 }
	 
	/**
	 * 查询指定月度流量数据
	 * @param currMonthStr
	 * @param userAgent
	 * @return
	 */
	 public List<DateCurve> queryDate(String currMonthStr,String userAgent) {
	     List<DateCurve> list = null;
		 int tpDate = MainApplication.mPref.getInt("trafficPackageDate",JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
		 try {
				Date currMonthFirstDay = DateUtils.parseChinaDate(currMonthStr, "yyyy年M月");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(currMonthFirstDay);
				calendar.set(Calendar.DAY_OF_MONTH, tpDate);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				
				if(calendar.getTime().after(new Date())) {
					calendar.add(Calendar.MONTH, -1);
				}
				currMonthFirstDay = calendar.getTime();
				
				calendar.add(Calendar.MONTH, 1);
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				calendar.set(Calendar.MILLISECOND, 999);
				
				list = queryDate(String.valueOf(currMonthFirstDay.getTime()), String.valueOf(calendar.getTime().getTime()), userAgent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 return list;
	}
	 
	 /**
	  * 初始化用户信息
	  */
	
	 public void  insertUserInfo(String userId,String host,String port,String apiurl){
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL(
	    				"INSERT INTO userinfo (_id, userId, host, port,apiurl, create_time) values (?,?,?,?,?,?)",
	    				new Object[] {Utils.getUUID(), userId, host, port, apiurl, new Date()});
		        
	            db.setTransactionSuccessful();
		    } catch (Exception e) {
		    	Log.e(TAG, e.getMessage());
		    } finally {
		        db.endTransaction();
		    }
	 }
	 
	 /**
	  * 判断是否已存储用户信息
	  * @return
	  */
	 public boolean hasDataUserinfo(){
		 boolean flag=false;
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			try {
				String monthSql = "SELECT userId, host, port,apiurl  FROM  userinfo";
				Cursor cursor = db.rawQuery(monthSql, null);
				if (cursor.moveToNext()) {
					flag=true;
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return flag;
	 }

	 public List<TaoCanModel> getListByMonth(){
			List<TaoCanModel> list =new ArrayList<TaoCanModel>(); 
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			try {
				String monthSql = "SELECT total_traffic, strftime('%d',create_time) create_time FROM  TaoCanTraffic where   strftime('%m','now')-strftime('%m',create_time)<1";
				Cursor cursor = db.rawQuery(monthSql, null);
				if (cursor != null) {
					while(cursor.moveToNext()){
						TaoCanModel taocanModel=new TaoCanModel();	
						taocanModel.setTrafficCount(new BigDecimal(cursor.getString(cursor.getColumnIndex("total_traffic"))));
						taocanModel.setTrafficDay(Integer.parseInt(cursor.getString(cursor.getColumnIndex("create_time"))));
						list.add(taocanModel);
					}
						
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return list;
		 
	 }
	 
	 public BigDecimal getTaoCanUsed(){
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			try {
				String monthSql = "SELECT count(total_traffic) total_traffic FROM  TaoCanTraffic where   strftime('%m','now')-strftime('%m',create_time)<1";
				Cursor cursor = db.rawQuery(monthSql, null);
				if (cursor != null) {
				 if(cursor.moveToNext()) {
					return new BigDecimal(cursor.getString(cursor.getColumnIndex("total_traffic")));
				 }
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return new BigDecimal(0);
		 
	 }
	 public void InsertTaoCanModel(String userId,long total_traffic){
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		 try {
			 String monthSql = "SELECT * FROM  TaoCanTraffic where strftime('%d','now')-strftime('%d',create_time) <1";
			 Cursor cursor = db.rawQuery(monthSql, null);
			 if (cursor != null) {
				 if(cursor.moveToNext()){ 
					 db.execSQL("UPDATE TaoCanTraffic SET total_traffic = total_traffic+"+total_traffic+" where strftime('%d','now')-strftime('%d',create_time) <1");  
				 }
				 else{
					 db.execSQL(
		        				"INSERT INTO TaoCanTraffic (_id, user_agent, total_traffic, create_time) values (?,?,?,date())",
		        				new Object[] {Utils.getUUID(),userId,total_traffic});
				 }
			 }
			 else{
				 db.execSQL(
	        				"INSERT INTO TaoCanTraffic (_id, user_agent, total_traffic, create_time) values (?,?,?,date())",
	        				new Object[] {Utils.getUUID(),userId,total_traffic});
			 }
			 if (cursor != null) {
					cursor.close();
				}
		 } catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
	 }
	 public static  class DatabaseHelper extends SQLiteOpenHelper {
		
		
		 public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		public DatabaseHelper(Context context, String name) {
			this(context, name, DATABASE_VERSION);
		}
		
		public DatabaseHelper(Context context) {
			this(context, DATABASE_NAME, DATABASE_VERSION);
		}
		
		public DatabaseHelper(Context context, int version) {
			this(context, DATABASE_NAME, null, version);
		}
		
		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}
		 
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE  IF NOT EXISTS stats_day (_id text not null, total_before long, total_after long, access_day long, create_time date, PRIMARY KEY (_id))");
			db.execSQL("CREATE TABLE  IF NOT EXISTS userinfo (_id text not null, userId long, host long, port long, apiurl long, create_time date, PRIMARY KEY (_id))");
			db.execSQL("CREATE TABLE  IF NOT EXISTS stats_detail (_id text not null, user_agent text, total_before long, total_after long, access_day long, create_time date, ua text, PRIMARY KEY (_id))");
			db.execSQL("CREATE TABLE  IF NOT EXISTS appinfo(_id text not null,packages long,name long,version long,updatestate long,deletestate long, addstate long, state long, PRIMARY KEY (_id))");
			db.execSQL("CREATE TABLE  IF NOT EXISTS TaoCanTraffic (_id text not null, user_agent text, total_traffic long, create_time date, PRIMARY KEY (_id))");
			db.execSQL("CREATE TABLE  IF NOT EXISTS app_category(_id text not null,name text,icon text,new_count long,new_time long, state long, PRIMARY KEY (_id))");
			db.execSQL(APP_STATE);
		}
		
		@Override
		synchronized public void close() {
			super.close();
		}
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			dropAllTables(db);
		}
		private void dropAllTables(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS stats_detail");
			db.execSQL("DROP TABLE IF EXISTS appinfo");
			db.execSQL("DROP TABLE IF EXISTS app_category");
		}
	}
}
