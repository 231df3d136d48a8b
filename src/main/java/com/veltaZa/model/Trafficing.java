/*
 * Plain record of one flow entry: a double flow amount, an istake int, creation and draw dates
 * held as strings, an hbaoid, a uuid, a draw type, an app name and a display string flowoutshow.
 * Setters store values without checks, so every field is null or zero until it is set.
 */
package com.veltaZa.model;

public class Trafficing {
	private double flow;
	private int istake;
	/**
	 * Both dates are kept as strings, so this class neither parses nor orders them.
	 */
	private String createtime;
	private String drawdate;
	private int hbaoid;
	private String uuid;
	private String drawType;
	private String appName;
	private String flowoutshow;

	public int getHbaoid() {
		return hbaoid;
	}

	public void setHbaoid(int hbaoid) {
		this.hbaoid = hbaoid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getDrawType(){
		return drawType;
	}
	
	public void setDrawType(String drawType){
		this.drawType = drawType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getFlowoutshow() {
		return flowoutshow;
	}

	public void setFlowoutshow(String flowoutshow) {
		this.flowoutshow = flowoutshow;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getDrawdate() {
		return drawdate;
	}

	public void setDrawdate(String drawdate) {
		this.drawdate = drawdate;
	}

	public double getFlow() {
		return flow;
	}

	public void setFlow(double flow) {
		this.flow = flow;
	}

	public int getIstake() {
		return istake;
	}

	public void setIstake(int istake) {
		this.istake = istake;
	}
}
