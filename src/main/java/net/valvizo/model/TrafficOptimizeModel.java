/*
 * Public fields for one app's traffic advice and lock-network state, all filled with sample text
 * by the constructor.
 */
package net.valvizo.model;

public class TrafficOptimizeModel {
	public String AppName;
	public String Info;	
	public String Content;
	public boolean IsLockNetwork;
	
	public TrafficOptimizeModel()
	{
		this.AppName = "新浪微博";
		this.Info = "日均使用15MB";	
		this.Content = "建议锁网或在WIFI下使用";
		this.IsLockNetwork = false;
	}
}
