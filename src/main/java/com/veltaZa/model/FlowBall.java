/*
 * Mutable holder of nine fields, each with a plain setter and all but act_url with a getter. No
 * setter checks its value, so every field stays null or zero until it is set.
 */
package com.veltaZa.model;

public class FlowBall {

	private String gopage;
	private String godir;
	/**
	 * flow is a float here, while Trafficing stores flow as a double and RecommendAppClassifyInfo
	 * stores it as a String.
	 */
	private float flow;
    private String simg;
	private String limg;
	private int daycount;
	private long startdate;
	private long enddate;
	private String act_url;

	public String getGopage() {
		return gopage;
	}

	public void setGopage(String gopage) {
		this.gopage = gopage;
	}

	public String getGodir() {
		return godir;
	}

	public void setGodir(String godir) {
		this.godir = godir;
	}

	public float getFlow() {
		return flow;
	}

	public void setFlow(float flow) {
		this.flow = flow;
	}

	public String getSimg() {
		return simg;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

	public String getLimg() {
		return limg;
	}

	public void setLimg(String limg) {
		this.limg = limg;
	}

	public int getDaycount() {
		return daycount;
	}

	public void setDaycount(int daycount) {
		this.daycount = daycount;
	}

	public long getStartdate() {
		return startdate;
	}

	public void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public long getEnddate() {
		return enddate;
	}

	public void setEnddate(long enddate) {
		this.enddate = enddate;
	}

	public void setAct_url(String act_url) {
		this.act_url = act_url;
	}
    
}
