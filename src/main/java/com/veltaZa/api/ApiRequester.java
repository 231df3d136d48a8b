package com.veltaZa.api;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.model.ConvertRecommendAppResultJson;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.model.RecommendAppContent;
import com.veltaZa.model.RecstagContent;
import com.veltaZa.model.TittleInfo;
import com.veltaZa.model.Trafficing;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.GameDataUtils;
import com.veltaZa.util.ScreenUtils;

import net.valvizo.user.ui.widget.Tag;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包和应用商店的数据接口。请求在后台线程发，结果在主线程回调。
 * 服务器返回 {"code":"0","data":...}，code 为 "0" 才算成功。
 * AsyncCallback&lt;String&gt; 收到的是原始响应；ApiRequestListener 收到解析后的 data，
 * 请求失败而本地有上次的数据时先经 cache 交回
 */
public class ApiRequester {

	private Gson gson = new Gson();

	/**
	 * 后台发一个请求，在主线程把响应(没有响应时为 null)交给 onResult
	 */
	abstract static class RequestTask extends AsyncTask<Void, Void, HttpResponse> {
		private String url;
		private ParameterMap params;
		private boolean post;

		RequestTask(String url, ParameterMap params, boolean post) {
			this.url = url;
			this.params = params;
			this.post = post;
		}

		@Override
		protected HttpResponse doInBackground(Void... v) {
			BasicHttpClient httpClient = new BasicHttpClient();
			httpClient.setConnectionTimeout(5000);
			httpClient.setReadTimeout(30000);
			httpClient.clearHeaders();
			httpClient.addHeader("User-Agent", "valvizo/1.3 speedit CFNetwork/548.0.4 Darwin/11.0.0");
			return post ? httpClient.post(url, params) : httpClient.get(url, params);
		}

		@Override
		protected void onPostExecute(HttpResponse response) {
			onResult(response);
		}

		abstract void onResult(HttpResponse response);

		void start() {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 成功的响应(状态 200，code 为 "0")解析成 JSON，否则为 null
	 */
	static JSONObject getSuccessJson(HttpResponse response) {
		if (response == null || response.getStatus() != 200) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response.getBodyAsString());
			if ("0".equals(json.optString("code"))) {
				return json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 失败时给 ApiRequestListener 的错误说明 */
	static String getError(HttpResponse response) {
		return response == null ? ApiCallback.TimeOutExceptionError : ApiCallback.ServiceExceptionError;
	}

	/** 原始响应交给 callback，没有响应或状态不是 200 时 onFailure */
	static void deliverBody(HttpResponse response, AsyncCallback<String> callback) {
		if (callback == null) {
			return;
		}
		if (response != null && response.getStatus() == 200) {
			callback.onComplete(response.getBodyAsString());
		} else {
			callback.onFailure();
		}
	}

	/**
	 * 首页数据的缓存键：有分类 id 用分类 id，否则用地址。只缓存第一页
	 */
	private static String getCacheKey(String url, ParameterMap params) {
		String next = params.get("next");
		if (next != null && !"0".equals(next)) {
			return null;
		}
		String cateid = params.get("cateid");
		return ScreenUtils.isEmpty(cateid) ? url : cateid;
	}

	/** 活动是否开放 */
	public void getActData(String url, ParameterMap params, final AsyncCallback<String> callback) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				if (getSuccessJson(response) != null) {
					callback.onComplete(response.getBodyAsString());
				} else {
					callback.onFailure();
				}
			}
		}.start();
	}

	/** 未领取的红包个数，记到本地；callback 收到原始响应 */
	public void getRedPacketCountData(String url, ParameterMap params, final AsyncCallback<String> callback) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				saveRedPacketCount(getSuccessJson(response));
				deliverBody(response, callback);
			}
		}.start();
	}

	/** 未领取的红包个数，记到本地；listener 收到 data (十进制字符串，没有时为 null) */
	public void getRedPacketCountData(String url, ParameterMap params, final ApiRequestListener listener) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				JSONObject json = getSuccessJson(response);
				if (json == null) {
					listener.onFailure(getError(response));
					return;
				}
				listener.onSuccess(saveRedPacketCount(json));
			}
		}.start();
	}

	/** 当前用户的流量红包 (data 为 Trafficing 数组) */
	public void getRedPacketListData(String url, ParameterMap params, final AsyncCallback<List<Trafficing>> callback) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				JSONObject json = getSuccessJson(response);
				List<Trafficing> items = null;
				if (json != null) {
					items = gson.fromJson(json.optString("data"), new TypeToken<List<Trafficing>>() {
					}.getType());
				}
				if (items != null) {
					callback.onComplete(items);
				} else {
					callback.onFailure();
				}
			}
		}.start();
	}

	private String saveRedPacketCount(JSONObject json) {
		if (json == null || json.isNull("data")) {
			return null;
		}
		String count = json.optString("data");
		try {
			CacheTimeUtils.setRedPcount(Integer.parseInt(count));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 一页应用：解析 data 里的 RecommendAppContent，记下服务器时间，对照本地下载记录，缓存第一页
	 * @return 失败时为 null
	 */
	private ConvertRecommendAppResultJson parseAppList(String url, ParameterMap params, HttpResponse response,
			DownloadDbHelper dbHelper) {
		JSONObject json = getSuccessJson(response);
		if (json == null) {
			return null;
		}
		RecommendAppContent content = gson.fromJson(json.optString("data"), RecommendAppContent.class);
		if (content == null) {
			return null;
		}
		if (content.getStime() > 0) {
			CacheTimeUtils.setServiceTime(content.getStime());
		}
		List<RecommendAppClassifyInfo> items = content.getJobs();
		if (items == null) {
			items = new ArrayList<RecommendAppClassifyInfo>();
		}
		GameDataUtils.compareNativeGameData(items, dbHelper);
		String key = getCacheKey(url, params);
		if (key != null) {
			CacheTimeUtils.setTop10Data(key, gson.toJson(items));
		}
		return new ConvertRecommendAppResultJson(items, content);
	}

	private List<RecommendAppClassifyInfo> getCachedAppList(String url, ParameterMap params, DownloadDbHelper dbHelper) {
		String key = getCacheKey(url, params);
		if (key == null || ScreenUtils.isEmpty(CacheTimeUtils.getTop10Data(key))) {
			return null;
		}
		List<RecommendAppClassifyInfo> items = gson.fromJson(CacheTimeUtils.getTop10Data(key),
				new TypeToken<List<RecommendAppClassifyInfo>>() {
				}.getType());
		GameDataUtils.compareNativeGameData(items, dbHelper);
		return items;
	}

	/** 一页应用 (分类、专题、活动列表) */
	public void getDownLoadDate(final String url, final ParameterMap params, final DownloadDbHelper dbHelper,
			final AsyncCallback<List<RecommendAppClassifyInfo>> callback) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				List<RecommendAppClassifyInfo> items = parseAppList(url, params, response, dbHelper);
				if (items != null) {
					callback.onComplete(items);
				} else {
					callback.onFailure();
				}
			}
		}.start();
	}

	/** 一页应用 (搜索、专题)；onSuccess 收到 ConvertRecommendAppResultJson，cache 收到应用列表 */
	public void getDownLoadDate(final String url, final ParameterMap params, final DownloadDbHelper dbHelper,
			final ApiRequestListener listener) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				ConvertRecommendAppResultJson items = parseAppList(url, params, response, dbHelper);
				if (items != null) {
					listener.onSuccess(items);
					return;
				}
				List<RecommendAppClassifyInfo> cached = getCachedAppList(url, params, dbHelper);
				if (cached != null) {
					listener.cache(cached);
				}
				listener.onFailure(getError(response));
			}
		}.start();
	}

	/** 专题列表 */
	public void getTittleData(final String url, final ParameterMap params, final AsyncCallback<List<TittleInfo>> callback) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				JSONObject json = getSuccessJson(response);
				List<TittleInfo> items = null;
				if (json != null) {
					items = gson.fromJson(json.optString("data"), new TypeToken<List<TittleInfo>>() {
					}.getType());
				}
				if (items == null) {
					callback.onFailure();
					return;
				}
				String key = getCacheKey(url, params);
				if (key != null) {
					CacheTimeUtils.setTop10Data(key, gson.toJson(items));
				}
				callback.onComplete(items);
			}
		}.start();
	}

	/** 推荐的搜索标签，缓存到本地；callback 收到原始响应 */
	public void getRecstagData(final String url, ParameterMap params, final AsyncCallback<String> callback) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				saveRecstag(url, getSuccessJson(response));
				deliverBody(response, callback);
			}
		}.start();
	}

	/** 推荐的搜索标签，缓存到本地；listener 收到 List&lt;Tag&gt; */
	public void getRecstagData(final String url, ParameterMap params, final ApiRequestListener listener) {
		new RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				RecstagContent content = saveRecstag(url, getSuccessJson(response));
				if (content != null) {
					listener.onSuccess(toTags(content));
					return;
				}
				if (!ScreenUtils.isEmpty(CacheTimeUtils.getTop10Data(url))) {
					listener.cache(toTags(gson.fromJson(CacheTimeUtils.getTop10Data(url), RecstagContent.class)));
				}
				listener.onFailure(getError(response));
			}
		}.start();
	}

	private RecstagContent saveRecstag(String url, JSONObject json) {
		if (json == null) {
			return null;
		}
		RecstagContent content = gson.fromJson(json.optString("data"), RecstagContent.class);
		if (content != null) {
			CacheTimeUtils.setTop10Data(url, gson.toJson(content));
		}
		return content;
	}

	/** 每个标签文字一个 Tag，id 为序号 */
	private List<Tag> toTags(RecstagContent content) {
		List<Tag> tags = new ArrayList<Tag>();
		String[] stags = content.getStags();
		for (int i = 0; stags != null && i < stags.length; i++) {
			tags.add(new Tag(String.valueOf(i), stags[i]));
		}
		return tags;
	}
}
