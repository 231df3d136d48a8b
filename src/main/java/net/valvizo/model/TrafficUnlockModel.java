/*
 * Public app name, remaining-unlock text and lock flag, preset by the constructor with sample
 * values.
 */
package net.valvizo.model;

public class TrafficUnlockModel {
	public String AppName;
	public String Info;		
	public boolean IsLockNetwork;
	
	public TrafficUnlockModel()
	{
		this.AppName = "新浪微博";
		this.Info = "剩余解锁时间：1小时20分钟";	
		this.IsLockNetwork = false;
	}
}
