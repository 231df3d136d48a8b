/*
 * Public name, info and content strings for one app's compression savings, preset by the
 * constructor.
 */
package net.valvizo.model;

public class TrafficSavingModel {
	public String AppName;
	public String Info;				
	public String Content;
	
	public TrafficSavingModel()
	{
		this.AppName = "啪啪";
		this.Info = "压缩前24MB，压缩后13MB";	
		this.Content = "节省9.2MB";
	}
	
}
