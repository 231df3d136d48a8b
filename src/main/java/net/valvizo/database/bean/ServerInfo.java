/*
 * Describes one selectable server by ID, name, description, chosen flag and net_speed, which
 * starts at -1.
 */
package net.valvizo.database.bean;

public class ServerInfo {
    public String serverId="0";//通道ID
    public String serverName="移动机房";//机房名称
    public String serverInfo="适合北京、山东、江苏等地区用户使用";//机房描述
    public boolean IsChoose =false;
    public float net_speed=-1f;
    public ServerInfo(){}
    
    public ServerInfo(String serverId){
        this.serverId = serverId;
    }
}
