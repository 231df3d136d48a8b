/*
 * Shows a book's table of contents fifteen chapters at a time and opens the reader on a tapped
 * chapter. onCreate binds the views, then initData picks the source. A book found through
 * BookManager with a status other than -1 is paged from an in-memory BookChapterList, using the
 * arrayStartIndex/arrayEndIndex window. Otherwise pages are fetched on background threads from
 * PreloadHttpApi and handed to mHandler on the main thread. Pull-to-refresh prepends the earlier
 * page and pull-up appends the later one, both through refreshData into ChacpterAdapter, while
 * isLoading keeps a second load from starting while one is pending.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.turbomanage.httpclient.ParameterMap;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;
import net.valvizo.common.ui.widget.PullToRefreshListView;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.BookChapter;
import net.valvizo.preload.api.bean.BookChapterList;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.BookManager;

/** 
 * @ClassName BookChaptersActivity 
 * @Description 目录界面
 */
public class BookChaptersActivity extends Activity {

	/** 
	 * @FieldName pageChapter
	 * @FieldType BookChapterList
	 * @Description 章节列表 
	 */ 
	private BookChapterList pageChapter;
	
	/** 
	 * @FieldName isLocal
	 * @FieldType boolean
	 * @Description 是否显示本地库中的目录
	 */ 
	private boolean isLocal = false;
	
	/** 
	 * @FieldName isLoading
	 * @FieldType boolean
	 * @Description 是否正在加载章节
	 */ 
	private boolean isLoading = false;
	
	/** 
	 * @FieldName back_btn
	 * @FieldType Button
	 * @Description 返回
	 */
	@InjectView(R.id.back_chacpterlist_btn)
	protected Button back_btn;
	/** 
	 * @FieldName chacpterAdapter
	 * @FieldType ChacpterAdapter
	 * @Description 章节列表适配器
	 */
	private ChacpterAdapter chacpterAdapter;
	/** 
	 * @FieldName chacpters
	 * @FieldType PullRefreshAndLoadMoreListView
	 * @Description 章节列表
	 */
	@InjectView(R.id.chacpterlist_ll)
	protected PullRefreshAndLoadMoreListView chacpters;
	
	/** 
	 * @FieldName bookId
	 * @FieldType String
	 * @Description 书籍Id
	 */
	private String bookId;
	/** 
	 * @FieldName chapterIndex
	 * @FieldType int
	 * @Description 浏览到的章节序号
	 */
	private int chapterIndex;
	/** 
	 * @FieldName currBook
	 * @FieldType BookEntity
	 * @Description 当前落到的数据
	 */
	private BookEntity currBook;
	//当前加载到的数组开始下标
	private int arrayStartIndex = 0;
	//当前加载到的数组结束下标
	private int arrayEndIndex = 0;
	/** 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ButterKnife.inject must follow setContentView because it finds views in the inflated
		// layout, and initData and setListener use chacpters and back_btn, so they come last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chacpterlist);
		ButterKnife.inject(this);
		
		initData();
		setListener();
	}
	
	/**
	 * @Title: setListener
	 * @Description: 设置列表及按钮的监听
	 * @return: void
	 */
	private void setListener() {
		//下拉刷新，获取前15个章节
		chacpters.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Does nothing until the adapter holds at least one chapter and no other load is
				// pending; onRefreshComplete below still runs in every case.
				if(chacpterAdapter != null && chacpterAdapter.getFirst() != null && !isLoading){
					isLoading = true;
					final BookChapter bookChapter = chacpterAdapter.getFirst();
					if(isLocal){
						// In local mode arrayStartIndex is the array slot of the first shown
						// chapter, and the up to 15 slots before it are prepended. Example:
						// arrayStartIndex 30 loads slots 15 to 29 and moves the start to 15;
						// arrayStartIndex 10 clamps pageStart to 0 and loads slots 0 to 9.
						if(arrayStartIndex > 0){
						List<BookChapter> bookChapters = new ArrayList<BookChapter>();
						int pageStart = arrayStartIndex - 15;
						if(pageStart < 0){
							pageStart = 0;
						}
						int pageEnd = arrayStartIndex;
						for(int i = pageStart;i < pageEnd;i++){
							if(i < pageChapter.chapter.length){
								bookChapters.add(pageChapter.chapter[i]);
								arrayStartIndex = pageStart;
							}
						}
						refreshData(bookChapters,true);
						}
						isLoading = false;
					}else if(bookChapter.index > 1){
						new Thread(){
							@Override
							public void run() {
								// Page number for the chapter before the first one shown, where
								// page n covers indexes 15n+1 to 15n+15: a first index of 31 gives
								// 29/15 = 1, the page holding 16 to 30.
								int next = (bookChapter.index - 2)/15;
								PreloadHttpApi api = PreloadHttpApi.getInstance();
								ParameterMap map = new ParameterMap();
								map.put("bookid", bookId);
								map.put("next", String.valueOf(next));
								BookChapterList page = api.get(PreloadHttpApi.PAGECHAPTERS_NOVEL_URL, map, BookChapterList.class);
								pageChapter = page;
								if(null != page && page.chapter != null && page.chapter.length > 0){
									// Message 2 makes mHandler prepend the page on the main
									// thread. An empty or missing page posts nothing, and
									// isLoading is cleared either way.
									mHandler.obtainMessage(2, page).sendToTarget();
								}
								isLoading = false;
							}
						}.start();
					}else{
						isLoading = false;
					}
				}
				// Closes the pull indicator at once; a remote page arrives later through mHandler.
				chacpters.onRefreshComplete();
			}
		});
		//上拉加载，获取后15个章节
		chacpters.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				if(chacpterAdapter != null && chacpterAdapter.getLast() != null && !isLoading){
					isLoading = true;
					final BookChapter bookChapter = chacpterAdapter.getLast();
					if(isLocal){
						// In local mode arrayEndIndex is the slot of the last shown chapter, and
						// the next up to 15 slots are appended. Example: arrayEndIndex 44 with 50
						// chapters loads slots 45 to 49 and sets arrayEndIndex to 49, after which
						// this test fails and further pulls add nothing.
						if(arrayEndIndex < pageChapter.chapter.length - 1){
						List<BookChapter> bookChapters = new ArrayList<BookChapter>();
						int pageStart = arrayEndIndex + 1;
						int pageEnd = pageStart + 15;
						for(int i = pageStart;i < pageEnd;i++){
							if(i < pageChapter.chapter.length){
								bookChapters.add(pageChapter.chapter[i]);
								arrayEndIndex = i;
							}
						}
						refreshData(bookChapters,false);
						}
						isLoading = false;
					}else{
						// Remote load-more has no end check here. An empty or null page posts no
						// message, so the list stays as it is.
						new Thread(){
							@Override
							public void run() {
								// Page after the last shown chapter under the same 15-per-page
								// arithmetic: a last index of 45 gives 46/15 = 3, covering 46 to
								// 60.
								int next = (bookChapter.index + 1)/15;
								PreloadHttpApi api = PreloadHttpApi.getInstance();
								ParameterMap map = new ParameterMap();
								map.put("bookid", bookId);
								map.put("next", String.valueOf(next));
								BookChapterList page = api.get(PreloadHttpApi.PAGECHAPTERS_NOVEL_URL, map, BookChapterList.class);
								pageChapter = page;
								if(null != page && page.chapter != null && page.chapter.length > 0){
									mHandler.obtainMessage(1, page).sendToTarget();
								}
								isLoading = false;
							}
						}.start();
					}
				}
				chacpters.onLoadMoreComplete();
			}
		});
		//点击章节列表，开始阅读
		chacpters.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {					
				Intent intent = new Intent(BookChaptersActivity.this, BookPageActivity.class);
				Bundle bundle = new Bundle();	
				// A position at or past the adapter's count does nothing.
				if(chacpterAdapter != null && position < parent.getAdapter().getCount()){
					BookChapter bookChapter = (BookChapter) parent.getAdapter().getItem(position);
					//没有当前数据，或者点击的章节不超过当前章节
					if(null == currBook || bookChapter.index <= currBook.currChapter){
						bookChapter.bookId = bookId;
						bundle.putSerializable("bookChapter", bookChapter);
						BookEntity bookEntity = BookManager.getInstance().queryBookById(bookId);
						// The reader resumes at the saved readPosition only when the stored book
						// was last read at this same chapter and the position is above 0;
						// otherwise it starts at 0. The long position is narrowed to int.
						if(null != bookEntity && bookEntity.readChapter == bookChapter.index && bookEntity.readPosition > 0){
							bundle.putInt("chapterPosition", new Long(bookEntity.readPosition).intValue());
						}else{
							bundle.putInt("chapterPosition", 0);
						}
						if(null != currBook){
							bundle.putSerializable("book", currBook);
						}
						intent.putExtras(bundle);
						startActivity(intent);
						// In local mode this screen closes after launching the reader.
						if(isLocal){
							finish();
						}
					}
				}
			}
		});
		
		back_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * @Title: initData 
	 * @Description: 初始化页面章节，请求起始章节范围内的目录
	 * @return: void
	 */
	private void initData() {
		// Reads bookId, chapterIndex (default 0) and an optional book from the launching intent.
		// With an empty bookId nothing loads and the list never gets an adapter.
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		chapterIndex = intent.getIntExtra("chapterIndex", 0);
		currBook = (BookEntity) getIntent().getSerializableExtra("book");
		if(StringUtils.isNotEmpty(bookId)){		
			//如果是本地小说，直接显示本地库中的目录
			BookManager bookManager = BookManager.getInstance();
			BookEntity queryBook = bookManager.queryBookById(bookId);
			// A stored book whose status is not -1 is treated as local, and its whole chapter list
			// is built from BookChapterList(bookId).
			if(queryBook != null && queryBook.status != -1){
				isLocal = true;
				pageChapter = new BookChapterList(bookId);
				int arrayIndex = 0;
				List<BookChapter> bookChapters = new ArrayList<BookChapter>();
				// Finds the array slot whose chapter index equals chapterIndex; if none matches,
				// slot 0 is used.
				for(int i = 0;pageChapter.chapter != null && i < pageChapter.chapter.length;i++){
					BookChapter temp = pageChapter.chapter[i];
					if(temp.index == chapterIndex){
						arrayIndex = i;
						break;
					}
				}
				// Shows the 15-slot block that contains that slot. Example: slot 37 gives page 2
				// and slots 30 to 44, so arrayStartIndex becomes 30 and arrayEndIndex 44.
				int pageNo = arrayIndex/15;
				int pageStart = pageNo * 15;
				int pageEnd = pageStart + 15;
				for(int i = pageStart;pageChapter.chapter != null && i < pageEnd && i < pageChapter.chapter.length;i++){
					arrayStartIndex = pageStart;
					arrayEndIndex = i;
					bookChapters.add(pageChapter.chapter[i]);
				}
				refreshData(bookChapters,false);
			}else{
				isLocal = false;
				new Thread(){
					@Override
					public void run() {
						PreloadHttpApi api = PreloadHttpApi.getInstance();
						ParameterMap map = new ParameterMap();
						map.put("bookid", bookId);
						// The first remote page is the one holding chapterIndex: index 31 gives
						// 30/15 = 2. The message is posted even for a null page, in which case
						// mHandler passes an empty list. With an empty adapter getFirst and
						// getLast return null, so refresh and load-more do nothing.
						map.put("next", String.valueOf((chapterIndex - 1)/15));
						BookChapterList page = api.get(PreloadHttpApi.PAGECHAPTERS_NOVEL_URL, map, BookChapterList.class);
						pageChapter = page;
						mHandler.obtainMessage(1, page).sendToTarget();
					}
				}.start();
			}
		}
	}
	
	//1：追加到列表末尾，2：插入到列表开头
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is built while the activity is constructed on the main
			// thread, so the adapter is only changed there. A null page or null chapter array
			// yields an empty list.
			BookChapterList page = (BookChapterList) msg.obj;
			if(msg.what == 1){
				List<BookChapter> bookChapters = new ArrayList<BookChapter>();
				for(int i = 0; null != page && page.chapter != null && i < page.chapter.length;i++){
					bookChapters.add(page.chapter[i]);	
				}
				refreshData(bookChapters,false);
			}else if(msg.what == 2){
				List<BookChapter> bookChapters = new ArrayList<BookChapter>();
				for(int i = 0; null != page && page.chapter != null && i < page.chapter.length;i++){
					bookChapters.add(page.chapter[i]);
				}
				refreshData(bookChapters,true);
			}
		}
	}; 
	
	/**
	 * The first call wraps the given list in a new adapter and attaches it. Later calls merge into
	 * that adapter, with addHeader choosing prepend over append.
	 */
	private void refreshData(List<BookChapter> lists,boolean addHeader) {
		if(chacpterAdapter == null){
			chacpterAdapter = new ChacpterAdapter(lists);
			chacpters.setAdapter(chacpterAdapter);
		}else{
			chacpterAdapter.addChacpter(lists,addHeader);
		}
	}
	

	/**
	 * Holds the visible window of chapters in display order. getFirst and getLast expose its ends,
	 * which the listeners use to pick the neighbouring page or slot range.
	 */
	class ChacpterAdapter extends BaseAdapter{
		private List<BookChapter> chapterList = new ArrayList<BookChapter>();
		/**  
         * @param chapteres 
         */ 
		public ChacpterAdapter(List<BookChapter> chapteres) {
			// Keeps the passed list itself, so later addAll calls grow that same list.
			chapterList = chapteres;
		}
		
		/**  
         * @param chapteres 
         * @param addHeader 
         */ 
		public void addChacpter(List<BookChapter> chapteres,boolean addHeader) {
			if(chapteres != null){
				// A page is prepended only if its last index is below the current first, and
				// appended only if its first index is above the current last, so a repeated or
				// overlapping page is dropped. notifyDataSetChanged runs in both cases.
				if(addHeader){
					BookChapter first = getFirst();
					BookChapter addLast = chapteres.get(chapteres.size() - 1);
					if(addLast.index < first.index){
						chapterList.addAll(0, chapteres);
					}
				}else{
					BookChapter last = getLast();
					BookChapter addFirst = chapteres.get(0);
					if(addFirst.index > last.index){
						chapterList.addAll(chapteres);
					}
				}
				notifyDataSetChanged();
			}
		}
		
		public BookChapter getFirst() {
			return (chapterList != null && chapterList.size() > 0) ? chapterList.get(0) : null;
		}
		
		public BookChapter getLast() {
			return (chapterList != null && chapterList.size() > 0) ? chapterList.get(chapterList.size() - 1) : null;
		}
		
		/** 
		 * @see android.widget.Adapter#getCount() 
		 */
		@Override
		public int getCount() {
			return chapterList != null ? chapterList.size() : 0;
		}

		/** 
		 * @see android.widget.Adapter#getItem(int) 
		 */
		@Override
		public Object getItem(int position) {
			return chapterList != null && position < chapterList.size() ? chapterList.get(position) : null;
		}

		/** 
		 * @see android.widget.Adapter#getItemId(int) 
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) 
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(BookChaptersActivity.this.getApplicationContext(), R.layout.item_chacpterlist, null);
				holder.chapterNum = (TextView) convertView.findViewById(R.id.chacpterlist_item_count);
				holder.chapterName = (TextView) convertView.findViewById(R.id.chacpterlist_item_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			BookChapter bookChapter = (BookChapter) getItem(position);
			if(null != bookChapter){
				// The chapter this screen was opened at is red. Chapters past currBook.currChapter
				// use the read-gray colour, matching the ones taps ignore, and the rest use
				// regular gray.
				if(bookChapter.index == chapterIndex){
					holder.chapterNum.setTextColor(getResources().getColor(R.color.text_content_red));
					holder.chapterName.setTextColor(getResources().getColor(R.color.text_content_red));
				}else if(null != currBook && bookChapter.index > currBook.currChapter){
					holder.chapterNum.setTextColor(getResources().getColor(R.color.text_title_read_gray));
					holder.chapterName.setTextColor(getResources().getColor(R.color.text_title_read_gray));
				}else{
					holder.chapterNum.setTextColor(getResources().getColor(R.color.text_content_gray));
					holder.chapterName.setTextColor(getResources().getColor(R.color.text_content_gray));
				}
				// The number label is the index followed by a dot, for example "12.".
				holder.chapterNum.setText(new StringBuilder().append(bookChapter.index).append(".").toString());
				holder.chapterName.setText(bookChapter.name);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's two text views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView chapterName;
		TextView chapterNum;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, these calls tell the Umeng analytics agent when this screen stops
		// and starts being visible.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
