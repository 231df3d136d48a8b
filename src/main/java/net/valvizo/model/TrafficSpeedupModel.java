/*
 * Public name, info and content strings for one app's speedup entry, preset by the constructor.
 */
package net.valvizo.model;

public class TrafficSpeedupModel {
	public String AppName;
	public String Info;	
	public String Content;
	
	public TrafficSpeedupModel()
	{
		this.AppName = "AppStore";
		this.Info = "节省12MB";	
		this.Content = "加速流量";
	}
	
}
