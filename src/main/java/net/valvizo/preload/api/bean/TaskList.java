/*
 * Gson holder pairing an stime value with an array of task entities.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

import net.valvizo.preload.db.entity.TaskEntity;

public class TaskList {
	@Expose
	public long stime;
	
	@Expose
	public TaskEntity[] tasks;
}
