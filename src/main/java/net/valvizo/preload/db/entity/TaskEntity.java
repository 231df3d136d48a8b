/*
 * Stores one scheduled task as a row of the app_task table, and Gson reads and writes its @Expose
 * fields. The server sends network, battery and rate settings, and the user* columns can override
 * them: each getter parses the override when it is non-empty and falls back to the server value
 * otherwise. canRun and canDownload check these values against the device state held in NetUtils
 * and MonitorService. setNextRunTime moves runTime forward or marks the task deleted. compareTo
 * puts tasks with later runTime first.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

import net.valvizo.app.MainApplication;
import net.valvizo.common.service.MonitorService;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = TaskEntity.TABLE_NAME)
public class TaskEntity extends Entity implements Comparable<TaskEntity> {
	private static final long serialVersionUID = 1L;
	
	public static final String TABLE_NAME = "app_task";
		
	public static final String TASK_STATUS_CHANGE_BROADCAST = "net.valvizo.Activity.TaskStatusChange";
	
	/**
	 * Task status codes; STATUS_DEL is set when endTime has passed or a counted task has no runs
	 * left.
	 */
	public static final int STATUS_RUN = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_DEL = 9;
	
	/**
	 * execType codes; setNextRunTime and the rate lookups compare execType with the literals "1"
	 * and "2", which match these values.
	 */
	public static final String EXE_TYPE_TIMES = "1";
	public static final String EXE_TYPE_LOOP = "2";
	
	@Column @Expose @SerializedName("aid") public String appId;
	
	@Column @Expose @SerializedName("tid") public String taskId;

	@Column @Expose  public String range;
    
	@Column @Expose  public String param;
	
	@Column @Expose  public String type;
	
	@Column @Expose @SerializedName("oorder") public String displayOrder;
	
	/**
	 * Minimum battery level; a task is blocked when the current level is at or below it, so "0"
	 * blocks only at 0.
	 */
	@Column @Expose public String battery = "0";
	
	@Column @Expose @SerializedName("net") public String netType;
	
	@Column @Expose @SerializedName("starttime") public String startTime;
	
	@Column @Expose @SerializedName("endtime") public String endTime;
	
	/**
	 * For execType "1" this holds the number of runs left, which setNextRunTime counts down;
	 * otherwise it is a key into the rateContent map.
	 */
	@Column @Expose @SerializedName("exerate") public String execRate; 
	
	@Column @Expose @SerializedName("exetype") public String execType;
	
	@Column @Expose @SerializedName("level") public int execLevel;
	
	@Column @Expose @SerializedName("giveup") public String isGiveup;
	
	@Column @Expose @SerializedName("show")  public String isShow;
	
	@Column @Expose @SerializedName("ratecontent")public String rateContent;
	
	@Column @Expose public String icon;
	
	@Column @Expose @SerializedName("desc")  public String desc;
	
	@Column public String userNetType;
	
	@Column public String userBattery;
	
	@Column public String userExecRate;
	
	/**
	 * -1 means never scheduled; canRun then lets the task run only when execLevel is 1.
	 */
	@Column public long runTime = -1;
	
	@Column @Expose public int status = STATUS_RUN;
	
	@Column public long createTime;
	
	/**
	 * parseInt throws NumberFormatException when the chosen string is null or not numeric; the two
	 * getters below behave the same way.
	 */
	public int getNetTypeValue(){
		int value = 0;
		if (StringUtils.isEmpty(this.userNetType)){
			value = Integer.parseInt(this.netType);
		}else{
			value = Integer.parseInt(this.userNetType);			
		}
		return value;
	}

	public int getBatteryValue(){
		int value = 0;
		if (StringUtils.isEmpty(this.userBattery)){
			value = Integer.parseInt(this.battery);
		}else{
			value = Integer.parseInt(this.userBattery);			
		}
		return value;
	}
	
	public int getExecRateId(){
		int value = 0;
		if (StringUtils.isEmpty(this.userExecRate)){
			value = Integer.parseInt(this.execRate);
		}else{
			value = Integer.parseInt(this.userExecRate);			
		}
		return value;
	}

	/**
	 * Returns the interval in seconds, or 300 when nothing matches. For example, rateContent
	 * "1_fast_60,2_slow_600" with execRate "2" and no override gives 600.
	 */
	public long getExecRateValue(){
		long value = 300;
		Map contentMap = this.getRateContentValue();
		if (contentMap==null || contentMap.isEmpty()){
			return value;
		}
		RateContent rc = null;
		if (StringUtils.isEmpty(this.userExecRate)){
			rc = (RateContent)contentMap.get(this.execRate);
			if (rc != null)
				value = Long.parseLong(rc.value);
		}else{
			rc = (RateContent)contentMap.get(this.userExecRate);	
			if (rc != null)
				value = Long.parseLong(rc.value);
		}
		return value;
	}
	
	/**
	 * An endTime of 0 or less means the task never expires. For execType "1" with execRate "3",
	 * execRate becomes "2" and runTime becomes now+300000 ms; a count of 0 sets STATUS_DEL
	 * instead. For "2", runTime becomes now plus the rate interval in ms. Any other type leaves
	 * runTime unchanged.
	 */
	public void setNextRunTime(){
		long currTime = System.currentTimeMillis();
		if (Long.parseLong(this.endTime) > 0 
				&& currTime > Long.parseLong(this.endTime)){
			this.status = STATUS_DEL;
		}else if ("1".equals(this.execType)){
			int currExecTimes = Integer.parseInt(this.execRate);
			if (Integer.parseInt(this.execRate) > 0){
				currExecTimes -= 1;
				this.execRate = String.valueOf(currExecTimes);
				this.runTime = System.currentTimeMillis() + 5*60*1000;				
			}else{
				this.status = STATUS_DEL;
			}
		}else if("2".equals(this.execType)){
			this.runTime = System.currentTimeMillis() + getExecRateValue()*1000;
		}
	}
	
	public void refreshRunTime(){
		this.runTime =  System.currentTimeMillis();
	}
	
	public boolean canRun(){
		boolean result = false;
		if (this.status!=STATUS_RUN)
			return result;
		
		// Also fails when endTime is null or not numeric, since parseLong throws.
		if ((Long.parseLong(this.endTime) > 0 
				 && System.currentTimeMillis() > Long.parseLong(this.endTime)))
			return result;
		
		// A scheduled task must wait until runTime is reached; an unscheduled one runs only at
		// execLevel 1.
		if (runTime > 0){
			if (System.currentTimeMillis() < runTime){
				return result;
			}
		}else if (this.execLevel!=1)
			return result;
		
		
		int netTypeValue = getNetTypeValue();
		// Network rule: 0 accepts any state, 2 needs some connection, and any other value must
		// match the current network type.
		if (netTypeValue ==0){
			result = true;
		}else if (netTypeValue ==2){
			result = NetUtils.isNetContect();
		}else{
			result = NetUtils.isNetType(netTypeValue);
		}
		if (result == false){
            MainApplication.mLog.debug("TaskEntity", " canRun net err value=" + NetUtils.currNetType);
			return false;
		}
		
		int batteryValue = getBatteryValue();
		// A level of -1 means the battery level is unknown, so the check is skipped.
		if (MonitorService.batteryCurrLevel!=-1 
				&& MonitorService.batteryCurrLevel <= batteryValue)
			result = false;
		if (result == false){
            MainApplication.mLog.debug("TaskEntity", " canRun battery err value=" + MonitorService.batteryCurrLevel);
			return false;
		}
				
		return result;
	}
	
	/**
	 * Same network and battery rules as canRun, but with no status-time, endTime or runTime
	 * checks, and with an extra check that external memory is available.
	 */
	public boolean canDownload(){
		boolean result = false;
		if (this.status!=STATUS_RUN)
			return result;
		
		
		int netTypeValue = getNetTypeValue();
		if (netTypeValue ==0){
			result = true;
		}else if (netTypeValue ==2){
			result = NetUtils.isNetContect();
		}else {
			result = NetUtils.isNetType(netTypeValue);
		}
		if (result == false){
            MainApplication.mLog.debug("TaskEntity", " canDownload net err value=" + NetUtils.currNetType);
			return result;
		}
		
		int batteryValue = getBatteryValue();
		if (MonitorService.batteryCurrLevel!=-1 
				&& MonitorService.batteryCurrLevel <= batteryValue)
			result = false;
		if (result == false){
            MainApplication.mLog.debug("TaskEntity", " canDownload battery err value=" + MonitorService.batteryCurrLevel);
			return result;
		}
		
		if (MonitorService.isExternalMemory()==false){
            MainApplication.mLog.debug("TaskEntity", " canRun external memory err value=" + MonitorService.externalMemory);
			result = false;
		}
				
		return result;
	}
	
	/**
	 * && binds tighter than ||, so the result is: deleted, or past a positive endTime.
	 */
	public boolean isEnd(){
		return this.status == STATUS_DEL 
				|| Long.parseLong(this.endTime) > 0 && System.currentTimeMillis() > Long.parseLong(this.endTime);
	}
	
	public String getRateContent() {
		return rateContent;
	}

	public void setRateContent(String rateContent) {
		this.rateContent = rateContent;
	}
	
	/**
	 * Parses "id_name_value" entries separated by commas into a map from id to RateContent.
	 * Entries that do not split into exactly three parts are skipped. The LinkedHashMap keeps
	 * input order, and a repeated id keeps its last entry.
	 */
	public Map getRateContentValue(){
		Map contentMap = new LinkedHashMap();
		if (!StringUtils.isEmpty(this.rateContent)){
			String[] contentArray = this.rateContent.split(",");
			for (String content:contentArray){
				String[] valueArray = content.split("_");
				if (valueArray == null || valueArray.length != 3){
					continue;
				}
				RateContent rc = new RateContent();
				rc.id = valueArray[0];
				rc.name = valueArray[1];
				rc.value = valueArray[2];
				contentMap.put(rc.id, rc);
			}
		}
		return contentMap;
	}
	

	/**
	 * Orders by runTime descending, so sorting puts the latest-scheduled task first.
	 */
	@Override
	public int compareTo(TaskEntity another) {
		if (this.runTime < another.runTime)
			return 1;
		else if (this.runTime > another.runTime)
			return -1;
		else
			return 0;
	}

}
