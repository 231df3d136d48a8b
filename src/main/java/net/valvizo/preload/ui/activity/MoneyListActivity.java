/*
 * Lists one app's entries, chosen by the "aid" extra, in a list that can be pulled to refresh and
 * can load more. onCreate binds views and updates that app's status on a background thread. Each
 * onResume rebuilds the adapter from the first ten rows and attaches the listeners. Refresh and
 * load-more gestures post messages 1 and 2 to mHandler, which queries again and then replaces or
 * appends rows. Tapping a row marks it status 2, credits its cached traffic in the background and
 * opens MoneyInfoActivity.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;
import net.valvizo.common.ui.widget.PullToRefreshListView;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.common.utils.TimeUtils;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.entity.WeiboUrlEntity;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.db.manager.WeiboUrlManager;

public class MoneyListActivity extends Activity {

    @InjectView(R.id.money_lv)
    protected PullRefreshAndLoadMoreListView mMoneyList;
    @InjectView(R.id.money_back_btn)
    protected Button mBackBtn;

    /**
     * initView creates a new adapter on every resume; mHandler and the click listener read this
     * field, so they are only attached after it is set.
     */
    private MoneyAdapter            moneyAdapter;
    private WeiboManager            manager;
    /**
     * May be null or empty; in that case the status update in onCreate is skipped, but the queries
     * still receive the value.
     */
    private String appId;
    private ImageLoader             imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_list);
        ButterKnife.inject(this);
        appId = getIntent().getStringExtra("aid");
        manager = WeiboManager.getInstance();
        // Nothing waits for this thread, so the first query in onResume may run before or after
        // the update finishes.
        new Thread() {
            public void run() {
                if (StringUtils.isNotEmpty(appId)) {
                    manager.updateWeiboStatus(appId, 0, 1);
                }
            }
        }.start();
    }

    private void setListener() {
        mMoneyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the row through the parent's adapter using the raw position, while setItem
                // below gets position - 1, so list positions are treated as one ahead of
                // moneyAdapter's indexes.
                final WeiboEntity moneyEntity = (WeiboEntity) ((Adapter) parent.getAdapter()).getItem(position);

                if (moneyEntity != null) {
                    // Only the first tap on an entry saves status 2, refreshes the shown row so
                    // getView recolors it, and credits traffic; later taps only open the detail
                    // screen.
                    if(moneyEntity.status != 2) {
                        moneyEntity.status = 2;
                        manager.update(moneyEntity);
                        moneyAdapter.setItem(position - 1, moneyEntity);
                        new Thread() {
                            @Override
                            public void run() {
                                // Sums cacheSize over the URL rows stored under this wid. For
                                // example, rows of 300, 0 and 200 add 500 to the entry's taskId;
                                // no rows, or a total of 0, adds nothing.
                                long hitCacheSize = 0;
                                WeiboUrlManager urlManager = WeiboUrlManager.getInstance();
                                List<WeiboUrlEntity> urlList = urlManager.queryByWid(moneyEntity.wid);
                                for(int i=0;urlList != null && i < urlList.size(); i++){
                                    hitCacheSize += urlList.get(i).cacheSize;
                                }
                                if(hitCacheSize>0){
                                    CacheTrafficManager ctm = CacheTrafficManager.getInstance();
                                    ctm.addCacheTraffic(moneyEntity.taskId,hitCacheSize);
                                }
                            }
                        }.start();
                    }
                    // Sends the whole entity as a Serializable extra, together with a fromActivity
                    // value of "list".
                    Intent intent = new Intent(getApplicationContext(), MoneyInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromActivity","list");
                    bundle.putSerializable("moneyEntity",moneyEntity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Reached only when the adapter yields a null entry: a short toast is shown
                    // and nothing is opened.
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both gestures only post a message; the query and the list update happen in mHandler.
        mMoneyList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 顶部刷新操作,拉最新数据
                mHandler.sendEmptyMessage(1);

            }
        });
        mMoneyList.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                mHandler.sendEmptyMessage(2);
            };
        });
    }

    /**
     * Set while a message is handled and cleared at the end; a message that arrives while it is
     * set is dropped without calling onRefreshComplete or onLoadMoreComplete.
     */
    boolean isload = false;
    /*
         * 下拉和加载更多的处理Handler
         */
    Handler  mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1 reloads the first ten entries at offset 0. It replaces the list only when
            // the new first wid differs from the shown one, so later rows stay stale if the first
            // entry is unchanged.
            if(msg.what==1){
                if(!isload){
                    isload = true;
                    List<WeiboEntity> weiboList = manager.queryWeibo(appId,0,10,false);
                    if(weiboList != null && weiboList.size() >0){
                        WeiboEntity first_wb = weiboList.get(0);
                        WeiboEntity old_wb = moneyAdapter.getFirst();
                        if(old_wb == null || !old_wb.wid.equals(first_wb.wid)){
                            moneyAdapter.setItems(weiboList);
                        }
                    }
                    mMoneyList.onRefreshComplete();
                    isload = false;
                }
            }else if(msg.what==2){
                // Message 2 passes the last shown entry's created value as the offset for up to
                // ten more rows, which are appended; when the list is empty, no query is made.
                if(!isload){
                    isload = true;
                    WeiboEntity offset_wb = moneyAdapter.getLast();
                    if(offset_wb != null){
                        long offset = offset_wb.created;
                        List<WeiboEntity> weiboList = manager.queryWeibo(appId,offset,10,false);
                        if(weiboList != null && weiboList.size() >0){
                            moneyAdapter.addItems(weiboList);
                        }
                    }
                    mMoneyList.onLoadMoreComplete();
                    isload = false;
                }
            }
        }
    };
    private void initView() {

        // A null result becomes an empty list, so getCount can call size safely.
        List<WeiboEntity> mMoneyEntities = manager.queryWeibo(appId,0,10,false);
        if (mMoneyEntities == null) {
            mMoneyEntities = new ArrayList<WeiboEntity>();
        }
        moneyAdapter = new MoneyAdapter(mMoneyEntities);
        mMoneyList.setAdapter(moneyAdapter);

    }

    @Override
    protected void onResume() {
        // initView must run before setListener so the listeners see the new adapter. Because this
        // runs on every resume, returning from MoneyInfoActivity reloads the first page and drops
        // rows added by load-more.
        initView();
        setListener();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class MoneyAdapter extends BaseAdapter {

        /**
         * The constructor replaces this initial list. setItems and addItems may adopt the caller's
         * list, which later addItems calls then change in place.
         */
        List<WeiboEntity> list = new ArrayList<WeiboEntity>();

        public MoneyAdapter(List<WeiboEntity> list) {
            this.list = list;
        }

        public WeiboEntity getFirst(){
            if(list != null && list.size() > 0){
                return list.get(0);
            }else
                return null;
        }
        public WeiboEntity getLast(){
            if(list != null && list.size() > 0){
                return list.get(list.size()-1);
            }else
                return null;
        }
        /**
         * Appends in place, or adopts items when list is null; items must not be null, or addAll
         * throws.
         */
        public void addItems(List<WeiboEntity> items) {
            if(list != null)
                list.addAll(items);
            else
                list = items;

            notifyDataSetChanged();
        }

        public void setItems(List<WeiboEntity> items) {
            if(items != null){
                list = items;
                notifyDataSetChanged();
            }
        }

        /**
         * Replaces one row and redraws; positions at or past the end are ignored.
         */
        public void setItem(int position, WeiboEntity item) {
            if(list != null && item != null &&position < list.size()){
                list.set(position, item);
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A row is inflated only when no recycled view is offered, and its ViewHolder is kept
            // in the tag; a recycled view reuses the holder from its tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_money_listinfo, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final WeiboEntity money = list.get(position);
            if (money == null)
                return convertView;

            imageLoader.displayImage(money.profileImageUrl, holder.mIconView, ImageLoaderUtils.normalOptions, null);
            holder.mAuthorView.setText(money.screenName);
            holder.mTimeView.setText(TimeUtils.getInstance().getTimeStr(money.created));

            // Status 2 gets news_title_read and every other status gets text_content_black; both
            // branches are needed because recycled rows keep the last color set.
            if(money.status == 2){
                holder.mContentView.setTextColor(getResources().getColor(R.color.news_title_read));

            } else {
                holder.mContentView.setTextColor(getResources().getColor(R.color.text_content_black));
            }
            holder.mContentView.setText(money.brief);

            return convertView;
        }
    }

    /**
     * Holds one row's four views; the constructor binds them by id from the row view.
     */
    class ViewHolder {
        @InjectView(R.id.money_icon_iv)
        ImageView mIconView;
        @InjectView(R.id.money_title_tv)
        TextView  mAuthorView;
        @InjectView(R.id.money_time_tv)
        TextView  mTimeView;
        @InjectView(R.id.money_content_tv)
        TextView  mContentView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
