/*
 * Runs the app search screen, where edits in the search box drive local suggestion lookups through
 * the download database helper. Hot tags, suggestions, the search bar and the Enter key all feed
 * searchApps, whose results fill a list that opens a detail screen per app. onCreate requests a
 * red packet count, binds views, builds the adapter and loads tags, then wires the listeners and
 * the draggable float ball. onResume repeats that wiring and attaches the download callback, which
 * onPause detaches. A timer focuses the box and opens the keyboard shortly after creation.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltaZa.AppConfig;
import net.valvizo.user.ui.widget.Tag;
import com.veltaZa.UI.view.tagview.TagListView;
import com.veltaZa.UI.view.tagview.TagView;
import com.veltaZa.AppResources;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.api.ApiCallback;
import com.veltaZa.api.ApiRequestListener;
import com.veltaZa.down.DownloadColumns;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.CacheTimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.turbomanage.httpclient.ParameterMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchAppActivity extends Activity {

    /**
     * One instance serves the search bar, the clear button and the back button, told apart by view
     * id in onClick.
     */
    private ClickListener clickListener;

    /**
     * Kept as a field because setupListenersAndFloatBall runs on every resume; the old watcher is
     * removed before the new one is added, so watchers do not pile up.
     */
    private TextWatcher searchWatcher;

    com.veltaZa.api.ApiRequester apiRequester;

    com.veltaZa.down.DownloadDbHelper dbHelper;

    /**
     * Reset to 0 by each new search and incremented after each non-empty result; the shown search
     * request does not send it.
     */
    public int pageIndex = 0;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    ListView searchListView;

    com.veltaZa.UI.adapter.AppListAdapter searchAdapter;

    EditText searchEdit;

    com.veltaZa.down.DownloadManager downloadManager;

    /**
     * Attached to the download manager only between onResume and onPause.
     */
    com.veltaZa.down.DownloadCallback downloadCallback = new SearchDownloadCallback(this);

    /**
     * Inflated once and added to or removed from the list around load-more; its own text and
     * progress views also carry the timeout message.
     */
    private View footerView;

    private TextView searchBarText;

    private ImageButton backButton;
    private TextView deleteSearchText;

    LinearLayout alertLayout;

    RelativeLayout noInternetLayout;

    TextView searchTipText;

    TextView serviceExceptionText;

    TextView backText;

    ListView associateListView;

    RelativeLayout tagsLayout;

    TagListView tagListView;

    /**
     * Shared list that both the network and cache paths of loadRecommendTags clear, refill and
     * hand to tagListView.
     */
    List<Tag> tags = new ArrayList<Tag>();

    private TextView gameText;

    /**
     * Starts as an empty array so the suggestion adapter has data before any typing; each text
     * change replaces it with a fresh database query.
     */
    String[] suggestions = new String[0];
    com.veltaZa.UI.adapter.SearchSuggestAdapter suggestAdapter;
    int screenHeight;
    int screenWidth;
    ImageView floatBall;
    SharedPreferences prefs;
    /**
     * The float ball's layout params, changed in place while dragging and saved to preferences on
     * release.
     */
    RelativeLayout.LayoutParams floatParams;
    int lastX;
    int lastY;
    /**
     * Set by the count request, then replaced in setupListenersAndFloatBall by the
     * "redpacketcount" preference, which falls back to the current value when the key is absent.
     */
    int redPacketCount = 0;
    int downloadingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.activity_search_app);
        apiRequester = new com.veltaZa.api.ApiRequester();
        screenHeight = com.veltaZa.util.ScreenUtils.getScreenHeight(this);
        screenWidth = com.veltaZa.util.ScreenUtils.getScreenWidth(this);
        // Asynchronous; the response only lands in redPacketCount and changes nothing on screen by
        // itself.
        this.loadRedPacketCount();
        // bindViews has to come first because setupList and the listener setup use the views it
        // looks up.
        this.bindViews();
        this.setupList();
        this.setupListenersAndFloatBall();
        this.downloadManager = com.veltaZa.down.DownloadManager.getDownloadManager();

        // The TimerTask runs on the Timer's own thread, so SearchDelayTask posts its work back to
        // the search box.
        new Timer().schedule(new SearchDelayTask(this), 777L);
    }

    /**
     * Sends the stored "fuss" value (empty when unset) and parses a non-null reply as an integer;
     * failures and cached replies are ignored, and a non-numeric reply makes parseInt throw.
     */
    private void loadRedPacketCount() {
        ParameterMap params = new ParameterMap();
        params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
        apiRequester.getRedPacketCountData(ApiUrls.RED_PACKET_COUNT, params, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    return;
                }
                String value = (String) obj;
                redPacketCount = Integer.parseInt(value);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void cache(Object obj) {
            }
        });
    }

    /**
     * Looks up every view and attaches the suggestion adapter; later setup reads these fields, so
     * this must run before it.
     */
    private void bindViews() {
        searchEdit = (EditText) findViewById(AppResources.Id.actv_searchname);
        // A non-empty "hint" extra replaces the box's hint, and the search bar button searches for
        // that hint when the box is empty.
        String hint = (String) getIntent().getSerializableExtra("hint");
        if (!com.veltaZa.util.ScreenUtils.isEmpty(hint)) {
            searchEdit.setHint(hint);
        }
        searchListView = (ListView) findViewById(AppResources.Id.lv_searchapps);
        alertLayout = (LinearLayout) findViewById(AppResources.Id.llt_show_alert);
        serviceExceptionText = (TextView) findViewById(AppResources.Id.txt_serviceexception);
        noInternetLayout = (RelativeLayout) findViewById(AppResources.Id.rlt_nointernet_alert);
        backText = (TextView) findViewById(AppResources.Id.rlt_bk);
        // Inflated without a parent; it is attached to the list only when load-more or a timeout
        // needs it.
        footerView = LayoutInflater.from(SearchAppActivity.this).inflate(AppResources.LayoutRes.more_last, null);
        searchBarText = (TextView) findViewById(AppResources.Id.txt_search_bar);
        deleteSearchText = (TextView) findViewById(AppResources.Id.txt_delete_search);
        backButton = (ImageButton) findViewById(AppResources.Id.left_backbutton);
        searchTipText = (TextView) findViewById(AppResources.Id.txt_search_tip);
        associateListView = (ListView) findViewById(AppResources.Id.lv_associate);
        suggestAdapter = new com.veltaZa.UI.adapter.SearchSuggestAdapter(suggestions, this);
        associateListView.setAdapter(suggestAdapter);
        tagsLayout = (RelativeLayout) findViewById(AppResources.Id.rl_tags);
        gameText = (TextView) findViewById(AppResources.Id.tv_game);
        tagListView = (TagListView) findViewById(AppResources.Id.tagview);
        floatBall = (ImageView) findViewById(AppResources.Id.float_image);
    }

    private void setupList() {
        // Replaces the requester created in onCreate.
        apiRequester = new com.veltaZa.api.ApiRequester();
        dbHelper = com.veltaZa.down.DownloadDbHelper.getAppDownloadDBHelper();
        // An empty header, so list positions are one higher than adapter indexes; the item click
        // handler subtracts the header count.
        searchListView.addHeaderView(new View(this));
        // The adapter is not set on the list here; searchApps attaches it once results arrive.
        searchAdapter = new com.veltaZa.UI.adapter.AppListAdapter(SearchAppActivity.this,
                imageLoader, dbHelper, new AlreadyInstallCallback() {

            @Override
            public void onCheckInstalled(String packageName, int position) {
            }
        });
        this.loadRecommendTags();
    }

    /**
     * Replaces the shared tag list from a successful response or from cached data and pushes it to
     * the tag view; every successful search calls this again.
     */
    final void loadRecommendTags() {
        ParameterMap params = new ParameterMap();
        apiRequester.getRecstagData(ApiUrls.RECOMMEND_TAGS, params, new ApiRequestListener() {
            public void onSuccess(Object obj) {
                if (obj == null) {
                    return;
                }
                List<Tag> resultTags = (List<Tag>) obj;
                tags.clear();
                tags.addAll(resultTags);
                // Stores 0 as the cache time for the tags URL, where a search success stores the
                // current time.
                CacheTimeUtils.setCacheIsInenetDate(ApiUrls.RECOMMEND_TAGS, 0);
                tagListView.setTags(tags);
            }

            public void onFailure(String message) {
            }

            public void cache(Object obj) {
                List<Tag> resultTags = (List<Tag>) obj;
                tags.clear();
                tags.addAll(resultTags);
                tagListView.setTags(tags);
            }
        });
    }

    /**
     * Runs from onCreate and again from every onResume; each setter replaces the previous
     * listener, and the text watcher is removed explicitly first.
     */
    private void setupListenersAndFloatBall() {
        clickListener = new ClickListener();
        ScrollListener scrollListener = new ScrollListener();
        searchListView.setOnScrollListener(scrollListener);
        searchListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header, tapping list position 3 reads adapter item 2.
                int truePosition = position - searchListView.getHeaderViewsCount();
                RecommendAppClassifyInfo item = (RecommendAppClassifyInfo) searchAdapter.getItem(truePosition);
                Intent intent = new Intent(SearchAppActivity.this, AppDetailActivity.class);
                intent.putExtra("resultss", item);
                // Request code 200; onActivityResult acts only on result code 300.
                startActivityForResult(intent, 200);
                overridePendingTransition(AppResources.Anim2.base_slide_right_in, 0);
            }
        });

        searchBarText.setOnClickListener(clickListener);
        deleteSearchText.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);

        if (searchWatcher != null) {
            searchEdit.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s.length() > count holds when text remains beyond what was just inserted: typing
                // "b" after "a" gives 2 > 1, a deletion gives count 0. The first letter typed into
                // an empty box (1 > 1 is false) and a deletion that empties the box both take the
                // else branch.
                int curLen = searchEdit.getText().length();
                if (s.length() > count) {
                    deleteSearchText.setVisibility(View.VISIBLE);
                    // With one or two characters, the trimmed text's suggestions are shown in the
                    // suggestion list.
                    if (curLen > 0 && curLen <= 2) {
                        suggestions = dbHelper.querySearchSuggests(s.toString().trim());
                        suggestAdapter.update(suggestions);
                        associateListView.setVisibility(View.VISIBLE);
                        deleteSearchText.setVisibility(View.VISIBLE);
                    }
                    // Queries again with the untrimmed text; when it has no suggestions, the tags
                    // are shown and the result, alert and error panels are hidden.
                    if ((curLen > 0 && curLen <= 2) && (dbHelper.querySearchSuggests(s.toString()).length <= 0)) {
                        searchTipText.setVisibility(View.GONE);
                        tagsLayout.setVisibility(View.VISIBLE);
                        noInternetLayout.setVisibility(View.GONE);
                        searchListView.setVisibility(View.GONE);
                        alertLayout.setVisibility(View.GONE);
                        serviceExceptionText.setVisibility(View.GONE);
                    }
                } else {
                    suggestions = dbHelper.querySearchSuggests(s.toString().trim());
                    // Only an empty box changes visibility here: the tip comes back and the tags,
                    // suggestions and clear button are hidden.
                    if (curLen <= 0) {
                        searchTipText.setVisibility(View.VISIBLE);
                        tagsLayout.setVisibility(View.GONE);
                        associateListView.setVisibility(View.GONE);
                        deleteSearchText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s is the text before the change; suggestions are pushed when the box holds one
                // character and s is empty, or when it holds two or three and s has fewer than
                // two.
                if (searchEdit.getText().length() == 1 && s.length() < 1) {
                    suggestions = dbHelper.querySearchSuggests(s.toString().trim());
                    suggestAdapter.update(suggestions);
                    associateListView.setVisibility(View.VISIBLE);
                    searchTipText.setVisibility(View.GONE);
                    tagsLayout.setVisibility(View.VISIBLE);
                } else if (searchEdit.getText().length() <= 3 && searchEdit.getText().length() >= 2) {
                    if (s.length() < 2) {
                        suggestions = dbHelper.querySearchSuggests(s.toString().trim());
                        suggestAdapter.update(suggestions);
                        associateListView.setVisibility(View.VISIBLE);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Only the suggestions field is updated; the list changes only on a later update
                // call.
                if (!com.veltaZa.util.ScreenUtils.isEmpty(s.toString())) {
                    suggestions = dbHelper.querySearchSuggests(s.toString().trim());
                }
            }
        };
        searchEdit.addTextChangedListener(searchWatcher);

        searchEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Events other than key-down are consumed, so each Enter press searches once
                    // and the box does not handle the key itself.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String name = searchEdit.getText().toString().trim();
                    searchApps(name, false);
                    associateListView.setVisibility(View.GONE);
                    backText.setVisibility(View.VISIBLE);

                    // 新的搜索词加入历史记录
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DownloadColumns.Name, name);
                    contentValues.put(DownloadColumns.Timestamp, System.currentTimeMillis());
                    // A name goes into the search history only when isNewSearchRecord reports it
                    // as new, so repeated searches add no duplicates.
                    if (dbHelper.isNewSearchRecord(name)) {
                        dbHelper.addNewSearchRecord(contentValues);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        gameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // 点热门标签: 当作输入的搜索词来搜
        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // setText fires the text watcher first, which may show suggestions; searchApps
                // then hides the suggestions and tags again.
                searchEdit.setText(tag.getTitle());
                searchApps(tag.getTitle(), false);
            }
        });

        associateListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion adapter returns plain strings, which are put in the box and
                // searched like typed text.
                String record = (String) suggestAdapter.getItem(position);
                searchEdit.setText(record);
                searchApps(record, false);
                associateListView.setVisibility(View.GONE);
            }
        });

        // The same "config" file and keys are used by ShakeActivity and SpecialDetailActivity, so
        // the ball's position and badge carry across those screens.
        prefs = this.getSharedPreferences("config", MODE_PRIVATE);
        floatBall.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the red packet screen and finishes this one without an animation.
                startActivity(new Intent(SearchAppActivity.this, RedPacketMainActivity.class));
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Defaults put the ball at the left edge, halfway down the screen.
        lastX = prefs.getInt("lastx", 1);
        lastY = prefs.getInt("lasty", screenHeight / 2);
        floatParams = (RelativeLayout.LayoutParams) floatBall.getLayoutParams();
        floatParams.leftMargin = lastX;
        floatParams.topMargin = lastY;
        floatBall.setLayoutParams(floatParams);
        downloadingCount = dbHelper.quarryDownloadingCount();
        redPacketCount = prefs.getInt("redpacketcount", redPacketCount);
        // The red ball shows when either a download is running or the red packet count is
        // positive; otherwise the plain ball shows.
        if (downloadingCount > 0 || redPacketCount > 0) {
            floatBall.setBackgroundResource(AppResources.Drawable2.floatball_red);
        } else {
            if (redPacketCount > 0 || downloadingCount > 0) {
                floatBall.setBackgroundResource(AppResources.Drawable2.floatball_red);
            } else {
                floatBall.setBackgroundResource(AppResources.Drawable2.floatball);
            }
        }
        floatBall.setOnTouchListener(new OnTouchListener() {
            // isClick is set on press, cleared by any drag, and kept between events.
            boolean isClick = false;

            // Returns true only on release after a drag, which consumes the event so the click
            // listener does not fire; every other event returns false so click detection still
            // runs.
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isClick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isClick = false;
                        // Snaps to whichever half the finger is on: with screenWidth 1080 and x
                        // 700 the left margin becomes 1080 minus the ball's width, and with x 300
                        // it becomes 1.
                        if (x >= screenWidth / 2) {
                            floatParams.rightMargin = 0;
                            floatParams.leftMargin = screenWidth - floatBall.getWidth();
                        } else {
                            floatParams.leftMargin = 1;
                        }
                        // The top margin is rawY minus 90: y 500 gives 410, y 60 gives -30, which
                        // is raised to 65; it is capped at the screen height minus twice the
                        // ball's height.
                        floatParams.topMargin = (int) (y - (25 + 65));
                        if (floatParams.topMargin <= 0) {
                            floatParams.topMargin = (int) (0 + 65f);
                        }
                        if (floatParams.topMargin >= screenHeight - floatBall.getHeight() * 2) {
                            floatParams.topMargin = screenHeight - floatBall.getHeight() * 2;
                        }
                        floatBall.setLayoutParams(floatParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Every release saves the margins, a plain tap included.
                        Editor editor = prefs.edit();
                        editor.putInt("lastx", floatParams.leftMargin);
                        editor.putInt("lasty", floatParams.topMargin);
                        editor.commit();
                        if (!isClick) {
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 300 with a non-empty "url" and a status of 0 or more fills a
        // RecommendAppClassifyInfo from the returned data.
        if (300 == resultCode) {
            String packageName = data.getStringExtra("url");
            int appStatus = data.getIntExtra("appStatus", -1);
            if (!com.veltaZa.util.ScreenUtils.isEmpty(packageName) && appStatus > -1) {
                RecommendAppClassifyInfo info = new RecommendAppClassifyInfo();
                info.setDownUrl(packageName);
                info.setAppStats(appStatus);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With loadmore false, a new search starts from page 0 and shows the full-screen loading
     * alert; with true, the footer spinner shows instead. An empty name changes nothing. Nothing is
     * requested when the network is down; a new search then shows the no-internet notice.
     */
    final void searchApps(String name, final boolean loadmore) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Both new searches and load-more hide the tags and suggestions before anything is
        // requested.
        tagsLayout.setVisibility(View.GONE);
        associateListView.setVisibility(View.GONE);
        if (!loadmore) {
            pageIndex = 0;
            alertLayout.setVisibility(View.VISIBLE);
        } else {
            // Load-more shows the footer spinner; the success and failure paths remove it again.
            searchListView.addFooterView(footerView);
        }
        if (com.veltaZa.util.NetworkUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(name)) {
            serviceExceptionText.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            ParameterMap params = new ParameterMap();
            // The query is trimmed before sending, so "  chess " is searched as "chess".
            params.add("appName", name.trim());
            apiRequester.getDownLoadDate(ApiUrls.SEARCH_APP, params, dbHelper, new ApiRequestListener() {

                public void onSuccess(Object obj) {
                    // Every successful search also reloads the hot tags.
                    loadRecommendTags();
                    // A null result shows the service error text; the loading alert stays visible
                    // on this path.
                    if (obj == null) {
                        serviceExceptionText.setVisibility(View.VISIBLE);
                    } else {
                        alertLayout.setVisibility(View.GONE);
                        List<RecommendAppClassifyInfo> infos = (List<RecommendAppClassifyInfo>) obj;
                        if (loadmore) {
                            removeFootView();
                        }
                        // A non-empty page replaces the adapter's data and sets the adapter again,
                        // so the list shows only the latest page.
                        if (infos.size() > 0) {
                            searchListView.setVisibility(View.VISIBLE);
                            searchAdapter.setData(infos);
                            searchListView.setAdapter(searchAdapter);
                            pageIndex++;
                            CacheTimeUtils.setCacheIsInenetDate(ApiUrls.SEARCH_APP, System.currentTimeMillis());
                            searchTipText.setVisibility(View.GONE);
                        } else {
                            // An empty result shows the error text only when isInternetGetData
                            // approves for the search URL.
                            if (CacheTimeUtils.isInternetGetData(ApiUrls.SEARCH_APP)) {
                                serviceExceptionText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (loadmore) {
                        removeFootView();
                    }
                    // A timeout is reported in the footer or the screen. Any other error ends a new
                    // search's loading alert with the service exception text.
                    if (error.equals(ApiCallback.TimeOutExceptionError)) {
                        // The footer's own text and spinner are reused; hiding the spinner leaves
                        // only the message.
                        TextView serviceException = (TextView) footerView.findViewById(AppResources.Id.txt_showalert);
                        ProgressBar progressBar = (ProgressBar) footerView.findViewById(AppResources.Id.pgb_showalert);
                        progressBar.setVisibility(View.GONE);
                        if (loadmore) {
                            // The footer was removed just above, so it is added back to carry the
                            // message.
                            searchListView.addFooterView(footerView);
                            serviceException.setText("加载失败，查看网络设置");
                        } else {
                            alertLayout.setVisibility(View.GONE);
                            serviceExceptionText.setText("加载失败，查看网络设置");
                            serviceExceptionText.setVisibility(View.VISIBLE);
                        }
                    } else if (!loadmore) {
                        alertLayout.setVisibility(View.GONE);
                        serviceExceptionText.setText(AppResources.StringRes.veltaza_service_exception);
                        serviceExceptionText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void cache(Object obj) {
                    // Cached results replace the list data without changing which panels are
                    // visible.
                    List<RecommendAppClassifyInfo> appItems = (List<RecommendAppClassifyInfo>) obj;
                    searchAdapter.setData(appItems);
                    searchListView.setAdapter(searchAdapter);
                }
            });
        } else if (!loadmore) {
            alertLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes rows before the rest of the resume work, so install and download states are
        // current.
        searchAdapter.refresh();
        super.onResume();
        setupListenersAndFloatBall();
        downloadManager.setDownLoadCallback(downloadCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the callback stops download events from refreshing this screen while it is
        // paused.
        downloadManager.setDownLoadCallback(null);
    }

    private class ClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == AppResources.Id.txt_search_bar) {
                String name = searchEdit.getText().toString().trim();
                if (com.veltaZa.util.ScreenUtils.isEmpty(name)) {
                    // An empty box searches for the hint, which bindViews may have set from the
                    // "hint" extra.
                    name = searchEdit.getHint().toString();
                }
                if (!com.veltaZa.util.ScreenUtils.isEmpty(name)) {
                    searchApps(name, false);
                }
            } else if (view.getId() == AppResources.Id.txt_delete_search) {
                // Clearing the box fires the text watcher with empty text, which brings back the
                // tip and hides the suggestions and tags.
                searchEdit.setText("");
            } else if (view.getId() == AppResources.Id.left_backbutton) {
                // The keyboard is hidden before finishing, so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    public void removeFootView() {
        //判断footView是否已经加载到ListView中
        if (searchListView.getFooterViewsCount() > 0) {
            searchListView.removeFooterView(footerView);
        }
    }

    public class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** 下载进度和结果: 按本地下载记录刷新结果列表 */
    private static class SearchDownloadCallback implements com.veltaZa.down.DownloadCallback {
        private SearchAppActivity activity;

        SearchDownloadCallback(SearchAppActivity activity) {
            this.activity = activity;
        }

        /**
         * Progress, success and failure events all refresh the adapter, so each row shows the
         * current download state.
         */
        @Override
        public void onLoading(String url, long totalSize, long currentSize) {
            activity.searchAdapter.refresh();
        }

        @Override
        public void onSuccess(String url) {
            activity.searchAdapter.refresh();
        }

        @Override
        public void onFailure(String url, String strMsg) {
            activity.searchAdapter.refresh();
        }
    }

    /** 界面显示出来之后, 让搜索框获得焦点并弹出软键盘 (Timer 的线程上运行, 交回主线程做) */
    private static class SearchDelayTask extends TimerTask {
        private SearchAppActivity activity;

        SearchDelayTask(SearchAppActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.searchEdit.post(new Runnable() {
                @Override
                public void run() {
                    // Focus has to come first; showSoftInput opens the keyboard only for the
                    // focused view.
                    activity.searchEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(activity.searchEdit, 0);
                }
            });
        }
    }
}
