/*
 * Public id and name pair; the one-argument constructor replaces only the id.
 */
package net.valvizo.model;

public class GalleryInfoModel {
	public String serverId = "0";
	public String serverName = "新浪微博";
	
	public GalleryInfoModel()
	{
	}
	
	public GalleryInfoModel(String id)
	{
		this.serverId = id;
	}
	
}
