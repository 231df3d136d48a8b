package com.veltaZa.util;

/**
 * 红包、应用商店接口地址，都在 baseUrl 之下
 */
public class ApiUrls {

	public static final String baseUrl = "http://hb.proxyservice.example/api/";

	/** 未领取的红包个数 (fuss) */
	public static final String RED_PACKET_COUNT = baseUrl + "hbao/count";
	public static final String RED_PACKET_COUNT_URL = RED_PACKET_COUNT;
	public static final String redPacketCountUrl = RED_PACKET_COUNT;

	/** 当前用户的流量红包，未领和已领的都在内 (fuss) */
	public static final String RED_PACKET_LIST = baseUrl + "hbao/list";

	/** 已领取的红包个数和流量总数 (fuss) */
	public static final String RP_COUNT_TOTAL_URL = baseUrl + "hbao/total";

	/** 拆红包，领取流量 (id, fuss) */
	public static final String trafficUrl = baseUrl + "hbao/draw";

	/** 摇一摇、流量活动的红包 (flow, type, fuss, userid, mainkey) */
	public static final String ACTION_RED_PACKET = baseUrl + "act/hbao";
	public static final String ACTION_RP_COUNT = ACTION_RED_PACKET;

	/** 活动是否开放 (type) */
	public static final String ACT_DATA = baseUrl + "act/info";

	/** 分类下的应用列表 (cateid, next, pagesize, fuss, sort, stime) */
	public static final String DOWNLOAD_DATA = baseUrl + "job/jobs";

	/** 活动的应用列表 (同上，另有 acttype) */
	public static final String APP_LIST_URL = baseUrl + "job/actjobs";

	/** 专题下的应用列表 (同 DOWNLOAD_DATA，cateid 为专题) */
	public static final String SPECIAL_DETAIL = baseUrl + "job/catejobs";

	/** 专题列表 (同 DOWNLOAD_DATA) */
	public static final String TITTLE_DATA = baseUrl + "job/cates";

	/** 搜索应用 (appName) */
	public static final String SEARCH_APP = baseUrl + "job/search";

	/** 推荐的搜索标签 */
	public static final String RECSTAG_DATA = baseUrl + "job/recstag";
	public static final String RECOMMEND_TAGS = RECSTAG_DATA;

	/** 应用详情 (taskid) */
	public static final String APP_DETAIL_URL = baseUrl + "job/detail";

	/** 猜你喜欢 (taskid, next) */
	public static final String APP_GUESS_URL = baseUrl + "job/guess";

	/** 赞 (zan, taskid) */
	public static final String ZAN_URL = baseUrl + "job/zan";

	/** 下载状态上报 (status, taskid, fuss) */
	public static final String DOWNLOAD_STATUS_URL = baseUrl + "job/downstatus";
}
