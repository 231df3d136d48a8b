/*
 * Holds an app id and a url as public fields.
 */
package net.valvizo.preload.task.handler.data;

public class TaskParam {
	
	public String appId;
	public String url;
}
