/*
 * Record of one downloadable app task with plain getters and setters. Download progress is kept in
 * appStats, fileSize and downloadSize, and game progress in gamestatus; both status fields start
 * at their INIT codes. Fields tagged TAColumn each carry a column name, and the status constants,
 * images and iflags are tagged TATransient instead. Only getAppSize and the two isResult getters
 * do more than return a field.
 */
package com.veltaZa.model;

import java.io.Serializable;
import java.util.List;

import net.valvizo.utils.TAColumn;
import net.valvizo.utils.TATransient;

public class RecommendAppClassifyInfo implements Serializable {

	/**
	 * Codes 0 to 4 for appStats, which takes APP_STATS_INIT as its starting value.
	 */
	@TATransient
	public static  int APP_STATS_INIT = 0;
	@TATransient
	public static  int APP_STATS_DOWNLOADING = 1;
	@TATransient
	public static  int APP_STATS_COMPLATE = 2;
	@TATransient
	public static  int APP_STATS_WAIT_WIFI = 3;
	@TATransient
	public static  int APP_STATS_PAUSE = 4;
	
	
	/**
	 * Codes for gamestatus; 2 and 3 are skipped, so the finished code is 4, not 2, and a check for
	 * finished must compare with GAME_FINISH_STATUS rather than assume the codes are consecutive.
	 */
	@TATransient
	public static  int GAME_INIT_STATUS = 0;
	@TATransient
	public  static int GAME_DOWN_STATUS = 1;
	@TATransient
	public static  int GAME_FINISH_STATUS = 4;
	
	@TAColumn(name="appStats")
	private int appStats = APP_STATS_INIT;
	@TAColumn(name="isShowIcon")
	private int isShowIcon = 0;
	@TAColumn(name="showWhatIcon")
	private int showWhatIcon = 0;//0 表示都显示 1表示显示调用第三方，2表示客户端标签
	/**
	 * fileSize and downloadSize both start at 0, and nothing in this class keeps downloadSize at
	 * or below fileSize, so a caller that divides one by the other must guard against a zero
	 * fileSize.
	 */
	@TAColumn(name="fileSize")
	private long fileSize = 0;
	@TAColumn(name="downloadSize")
	private long downloadSize = 0;
	@TAColumn(name="gamestatus")
	private int gamestatus = GAME_INIT_STATUS;
	public int getGamestatus() {
		return gamestatus;
	}

	public void setGamestatus(int gamestatus) {
		this.gamestatus = gamestatus;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getIsShowIcon() {
		return isShowIcon;
	}

	public void setIsShowIcon(int isShowIcon) {
		this.isShowIcon = isShowIcon;
	}

	@TAColumn(name="taskId")
	private String taskId;
	
	
	@TAColumn(name="taskName")
	private String taskName;
	
	
	@TAColumn(name="taskImage")
	private String taskImage;//图标
	/**
	 * appSize is free text kept apart from the numeric fileSize; the two are never reconciled
	 * here.
	 */
	@TAColumn(name="appSize")
	private String appSize;// 容量大小
	
	
	@TAColumn(name="flow")
	private String flow;// 流量
	@TAColumn(name="describe")
	private String describe;//描述
	
	@TAColumn(name="downUrl")
	private String downUrl;//路径
	@TAColumn(name="createTime")
	private String createTime;
    
	/**
	 * Tagged TATransient, so this list carries no column name and is set only through setImages.
	 */
	@TATransient
	private List<String> images;
    @TAColumn(name="packageName")
    private String packageName;
    @TAColumn(name="scheme")
    private String scheme;
    @TAColumn(name="sort")
    private int sort = 0;
    @TAColumn(name="gametype")
    private int gametype = 0;
    @TAColumn(name="downnum")
	private int downnum = 0;
    @TAColumn(name="hbaonum")
	private int hbaonum = 0;
    /**
     * Tagged TATransient like images; the array is stored and returned by reference.
     */
    @TATransient
    private AppTag[] iflags;//广点通标签
    
	public String getTaskId() {
		return taskId;
	}



	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}



	public String getTaskName() {
		return taskName;
	}



	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}



	public String getTaskImage() {
		return taskImage;
	}



	public void setTaskImage(String taskImage) {
		this.taskImage = taskImage;
	}



	/**
	 * Substitutes "0" for null so callers can show or parse the size without a null check; an
	 * empty string is not null and is returned as it is.
	 */
	public String getAppSize() {
		return appSize == null ? "0" : appSize;
	}



	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}



	public String getFlow() {
		return flow;
	}



	public void setFlow(String flow) {
		this.flow = flow;
	}



	public String getDescribe() {
		return describe;
	}



	public void setDescribe(String describe) {
		this.describe = describe;
	}



	public String getCreateTime() {
		return createTime;
	}



	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}



	public String getDownUrl() {
		return downUrl;
	}



	

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	
    /**
     * Always returns true without reading any field; getIsresult below does the same, and the two
     * differ only in letter case.
     */
    public Boolean getIsResult() {
        return true;
    }
	
	public int getAppStats() {
		return appStats;
	}



	public void setAppStats(int appStats) {
		this.appStats = appStats;
	}

	
	public String getPackageName() {
		return packageName;
	}



	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
   
	public String getScheme() {
		return scheme;
	}



	public void setScheme(String scheme) {
		this.scheme = scheme;
	}



	public int getSort() {
		return sort;
	}



	public void setSort(int sort) {
		this.sort = sort;
	}
	
	
	public List<String> getImages() {
		return images;
	}



	public void setImages(List<String> images) {
		this.images = images;
	}
	
	public int getGametype() {
		return gametype;
	}



	public void setGametype(int gametype) {
		this.gametype = gametype;
	}
	
	
	public int getDownnum() {
		return downnum;
	}



	public void setDownnum(int downnum) {
		this.downnum = downnum;
	}



	public int getHbaonum() {
		return hbaonum;
	}



	public void setHbaonum(int hbaonum) {
		this.hbaonum = hbaonum;
	}

   /**
    * Same fixed true as getIsResult, which keeps both spellings of the getter answering.
    */
   public Boolean getIsresult(){
        return  true;
   }

	public AppTag[] getIflags() {
		return iflags;
	}



	public void setIflags(AppTag[] iflags) {
		this.iflags = iflags;
	}



	public int getShowWhatIcon() {
		return showWhatIcon;
	}



	public void setShowWhatIcon(int showWhatIcon) {
		this.showWhatIcon = showWhatIcon;
	}
	
	
	
}
