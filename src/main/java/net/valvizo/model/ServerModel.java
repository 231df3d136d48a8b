/*
 * Public id, name and info for one server; the one-argument constructor sets only the id.
 */
package net.valvizo.model;

public class ServerModel {
	public String serverId = "0";
	public String serverName = "移动机房";
	public String serverInfo = "适合北京、山东、江苏等地区用户使用";
	
	public ServerModel()
	{
	}
	
	public ServerModel(String id)
	{
		this.serverId = id;
	}
	
}
