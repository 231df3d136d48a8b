/*
 * Searches books by a typed or tapped word and shows paged results, with a small row of related
 * books from the local database. Background threads fetch hot words and result pages into shared
 * fields, then post message codes to mHandler, which updates the views on the main thread. The
 * flag isload keeps one search request running at a time. Tapping a result or related book either
 * opens the reader for a stored favorite, goes to the shelf, or opens a details screen. Back, by
 * button or key, opens the shelf only when the favorites query finds books, then finishes.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.turbomanage.httpclient.ParameterMap;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.BookChapter;
import net.valvizo.preload.api.bean.BookChapterList;
import net.valvizo.preload.api.bean.BookHotWordList;
import net.valvizo.preload.api.bean.BookList;
import net.valvizo.preload.api.bean.WordInfo;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.BookManager;

public class BookSearchActivity extends Activity {

	@InjectView(R.id.sub_ll)
	protected LinearLayout sub_ll;

	@InjectView(R.id.searchbook_ed)
	protected EditText searchbook_ed;

	@InjectView(R.id.searchres_lv)
	protected PullRefreshAndLoadMoreListView searchres_lv;

	@InjectView(R.id.tags_ll)
	protected LinearLayout tags_data_ll;

	@InjectView(R.id.search_edit_rl)
	protected RelativeLayout searchRl;

	@InjectView(R.id.recommend_gv)
	protected GridView recommend_gv;

	@InjectView(R.id.father_ll)
	protected LinearLayout father_ll;

	@InjectView(R.id.back_search_btn)
	protected Button back_search_btn;

	@InjectView(R.id.search_del_iv)
	protected ImageView search_del_iv;

	@InjectView(R.id.grid)
	protected GridView recbooks_gv;

	@InjectView(R.id.recbooks_ll)
	protected LinearLayout recbooks_ll;

	private LayoutInflater layoutInflater;
	/**
	 * Hot words written by the fetch thread and read by the handler on message 1; the field is set
	 * before the message is sent.
	 */
	private WordInfo[] wordList;
	/**
	 * Latest page of search results, written on a worker thread and read on the main thread. When
	 * it is null, the next request starts at cursor "0"; otherwise its next value is the cursor
	 * for load-more.
	 */
	private BookList mnovleList;
	private WordAdapter wordAdapter;
	private BookManager bookManager = BookManager.getInstance();
	private SearchresAdapter searchresAdapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Value of the "aid" extra, passed on to every screen this one opens and used in the favorites
	 * queries; it is null when the extra is absent.
	 */
	private String appId;
	private RelativeLayout itmel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject, and inject must run before setListener, because
		// the listeners are attached to the injected views.
		setContentView(R.layout.activity_booksearch);
		ButterKnife.inject(this);
		Intent getsearchword = getIntent();
		appId = getsearchword.getStringExtra("aid");
		setListener();
		initData();
	}

	private void setListener() {
		recommend_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter here is WordAdapter, so the item is a WordInfo.
				WordInfo wordInfo = (WordInfo) parent.getAdapter().getItem(
						position);
				if (wordInfo != null) {
					sub_ll.setVisibility(View.GONE);
					// editText holds the current query string. Load-more and the handler's
					// redisplay both read it, so it is set before searching.
					editText = wordInfo.name;
					searchbook_ed.setText(wordInfo.name);
					// A new word starts at its first page, in a new list.
					if (!isload) {
						mnovleList = null;
						searchresAdapter = null;
					}
					// A tapped word sends its own type, while Enter and load-more send type "0".
					searchBooks(wordInfo.name, wordInfo.type);
				}
			}

		});
		searchres_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BookEntity book = (BookEntity) parent.getAdapter().getItem(
						position);
				if (book != null) {
					// status 1: the book is already in the favorites
					if (book.status == 1) {
						// Only a stored book whose downloadStatus is 3 opens the reader. Any other
						// case, including a book missing from the database, goes to the shelf and
						// closes this screen.
						BookEntity dbBook = bookManager
								.queryBookById(book.bookId);
						if (dbBook != null
								&& dbBook.downloadStatus == 3) {
							BookChapterList pageChapter = new BookChapterList(
									dbBook.bookId);
							// When the chapter list is null, the tap does nothing.
							if (pageChapter.chapter != null) {
								Intent intent = new Intent(
										BookSearchActivity.this,
										BookPageActivity.class);
								Bundle bundle = new Bundle();
								if (dbBook.readChapter > 0) {
									// The match is on the chapter's index field, not its array
									// position; for example, readChapter 3 selects the chapter
									// whose index is 3. If none matches, no "bookChapter" extra is
									// put.
									for (int i = 0; i < pageChapter.chapter.length; i++) {
										BookChapter bookChapter = pageChapter.chapter[i];
										if (bookChapter.index == dbBook.readChapter) {
											bookChapter.bookId = dbBook.bookId;
											bundle.putSerializable(
													"bookChapter", bookChapter);
											break;
										}
									}
								} else {
									BookChapter bookChapter = pageChapter.chapter[0];
									bookChapter.bookId = dbBook.bookId;
									bundle.putSerializable("bookChapter",
											bookChapter);
								}
								if (dbBook.readPosition > 0) {
									// readPosition is a long, narrowed to int for the extra.
									bundle.putInt("chapterPosition", new Long(
											dbBook.readPosition).intValue());
								}
								bundle.putSerializable("book", dbBook);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(getApplicationContext(),
									BookShelfActivity.class);
							intent.putExtra("aid", appId);
							startActivity(intent);
							finish();
						}
					} else {
						// A book not yet favorited opens the details screen with the book and
						// appId.
						Intent intent = new Intent(BookSearchActivity.this,
								BookInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", appId);
						bundle.putSerializable("bookInfo", book);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		searchres_lv.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more keeps mnovleList, so the request sends the previous page's cursor and
				// the new books are appended.
				searchBooks(editText, "0");
			}
		});
		// Related books take exactly the same three paths as search results.
		recbooks_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BookEntity book = (BookEntity) parent.getAdapter().getItem(
						position);
				if (book != null) {
					// status 1: the book is already in the favorites
					if (book.status == 1) {
						BookEntity dbBook = bookManager
								.queryBookById(book.bookId);
						if (dbBook != null
								&& dbBook.downloadStatus == 3) {
							BookChapterList pageChapter = new BookChapterList(
									dbBook.bookId);
							if (pageChapter.chapter != null) {
								Intent intent = new Intent(
										BookSearchActivity.this,
										BookPageActivity.class);
								Bundle bundle = new Bundle();
								if (dbBook.readChapter > 0) {
									for (int i = 0; i < pageChapter.chapter.length; i++) {
										BookChapter bookChapter = pageChapter.chapter[i];
										if (bookChapter.index == dbBook.readChapter) {
											bookChapter.bookId = dbBook.bookId;
											bundle.putSerializable(
													"bookChapter", bookChapter);
											break;
										}
									}
								} else {
									BookChapter bookChapter = pageChapter.chapter[0];
									bookChapter.bookId = dbBook.bookId;
									bundle.putSerializable("bookChapter",
											bookChapter);
								}
								if (dbBook.readPosition > 0) {
									bundle.putInt("chapterPosition", new Long(
											dbBook.readPosition).intValue());
								}
								bundle.putSerializable("book", dbBook);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(getApplicationContext(),
									BookShelfActivity.class);
							intent.putExtra("aid", appId);
							startActivity(intent);
							finish();
						}
					} else {
						Intent intent = new Intent(BookSearchActivity.this,
								BookInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", appId);
						bundle.putSerializable("bookInfo", book);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		searchbook_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each focus change, gained or lost, reinstalls this listener and shows the delete
				// icon. The touch is consumed and returns to the tag view, but editText and
				// mnovleList are kept.
				search_del_iv.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						searchbook_ed.setText("");
						searchres_lv.setVisibility(View.GONE);
						sub_ll.setVisibility(View.GONE);
						tags_data_ll.setVisibility(View.VISIBLE);
						return true;
					}
				});
				search_del_iv.setVisibility(View.VISIBLE);
				searchbook_ed.setHint("");
			}
		});
		searchbook_ed.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Both key down and key up arrive here; only key down searches. Returning false lets
				// the edit text handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					editText = searchbook_ed.getText().toString().trim();
					if (!TextUtils.isEmpty(editText)) {
						// Stale results are cleared only when no search is running; otherwise
						// searchBooks drops the call and the current list stays.
						if (!isload) {
							mnovleList = null;
							searchresAdapter = null;
						}
						searchBooks(editText, "0");
					} else {
						// An empty query brings back the tags, hides results, and moves focus to
						// father_ll so the edit text can show its hint again.
						Toast.makeText(getApplicationContext(), "请选择你想阅读的内容", Toast.LENGTH_SHORT).show();
						tags_data_ll.setVisibility(View.VISIBLE);
						searchres_lv.setVisibility(View.GONE);
						search_del_iv.setVisibility(View.INVISIBLE);
						sub_ll.setVisibility(View.GONE);
						father_ll.setFocusable(true);
						father_ll.setFocusableInTouchMode(true);
						father_ll.requestFocus();
						searchbook_ed.setHint("点击搜索");
					}
					hideKeyboard();
				}
				return false;
			}
		});

		back_search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shelf opens only when this query returns at least one book; finish runs
				// either way.
				List<BookEntity> books = bookManager.queryBookByStatus(appId,
						1, 0);
				int sum = books.size();
				Intent intent = new Intent(getApplicationContext(),
						BookShelfActivity.class);
				intent.putExtra("aid", appId);
				if (sum > 0) {
					startActivity(intent);
				}
				finish();
			}
		});
		// Touching the hot-word grid or the root layout takes focus away from the edit text, as
		// wired in EdittextLostFocusable.
		EdittextLostFocusable(recommend_gv);
		EdittextLostFocusable(father_ll);
	}

	private void initData() {
		getRecommentWord();
		initRecBookView();
	}

	private void getRecommentWord() {
		// Sends an empty parameter map. A null response or null words sends no message, so the
		// hot-word grid stays empty.
		new Thread() {

			@Override
			public void run() {
				PreloadHttpApi api = PreloadHttpApi.getInstance();
				ParameterMap map = new ParameterMap();
				BookHotWordList mhotWordList = (BookHotWordList) api.get(
						PreloadHttpApi.HOTWORD_NOVEL_URL, map,
						BookHotWordList.class);
				if (mhotWordList != null && mhotWordList.words != null) {
					wordList = mhotWordList.words;
					mHandler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Codes: 1 hot
	 * words ready, 2 a result page ready, 3 redraw results, 4 search ended without a page.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (wordList != null) {
					// The first delivery creates the grid adapter, and later ones swap its array.
					if (wordAdapter == null) {
						wordAdapter = new WordAdapter(wordList);
						recommend_gv.setAdapter(wordAdapter);
					} else {
						wordAdapter.setWords(wordList);
					}
				}
			} else if (msg.what == 2) {
				// A page with books hides the input row and shows the list. A word's first page
				// creates the adapter, and load-more pages append to it.
				if (mnovleList != null && mnovleList.books != null && mnovleList.books.length > 0) {
					searchRl.setVisibility(View.GONE);
					tags_data_ll.setVisibility(View.GONE);
					sub_ll.setVisibility(View.GONE);
					searchres_lv.setVisibility(View.VISIBLE);
					father_ll.setFocusable(true);
					father_ll.setFocusableInTouchMode(true);
					father_ll.requestFocus();
					search_del_iv.setVisibility(View.INVISIBLE);
					// The query text is restored in gray, since the row holding the edit text is
					// hidden above.
					searchbook_ed.setText(editText);
					searchbook_ed.setTextColor(Color.GRAY);
					if (searchresAdapter == null) {
						searchresAdapter = new SearchresAdapter(
								mnovleList.books);
						searchres_lv.setAdapter(searchresAdapter);
					} else {
						searchresAdapter.addItems(mnovleList.books);
					}

					List<BookEntity> recBooks = new ArrayList<>();
					// Related books use the cid of the first book on the page. An empty appId
					// skips the query, leaving an empty list and a hidden section.
					if (StringUtils.isNotEmpty(appId)) {
						recBooks = bookManager.queryBookByCid(appId,
							mnovleList.books[0].cid, 0, 5, false);
					}
					if (recBooks == null || recBooks.size() == 0) {
						recbooks_ll.setVisibility(View.GONE);
					} else {
						recbooks_ll.setVisibility(View.VISIBLE);
						RecBooksAdapter adapter = new RecBooksAdapter(BookSearchActivity.this, recBooks);
						recbooks_gv.setAdapter(adapter);
					}
				} else if (mnovleList.next == 0){
					tags_data_ll.setVisibility(View.VISIBLE);
					sub_ll.setVisibility(View.VISIBLE);
					searchbook_ed.setText(editText);
				}
				// Clearing isload only after the views update lets the next search start.
				isload = false;
			} else if (msg.what == 3) {
				// Sent by the favorite button; the redraw reruns getView, which reads the new
				// status.
				searchresAdapter.notifyDataSetChanged();
			} else if (msg.what == 4) {
				// A failed or empty response only frees the next search; the views are unchanged.
				isload = false;
			}
		};
	};

	/**
	 * The query string, not the EditText view.
	 */
	private String editText;
	private String selWord;
	/**
	 * Set and cleared only on the main thread: in searchBooks and in the handler on messages 2 and
	 * 4.
	 */
	boolean isload = false;

	/**
	 * Runs at most one request at a time; calls made while one is running are dropped, not queued.
	 * A new word's first request sends next "0" (its caller clears mnovleList), and load-more sends
	 * the cursor from the previous response while mnovleList is replaced by the new page. Every
	 * path sends message 2 or 4, so isload is always cleared.
	 */
	private void searchBooks(final String word, final String type) {
		if (!isload) {
			isload = true;
			new Thread() {

				@Override
				public void run() {
					try {
						PreloadHttpApi api = PreloadHttpApi.getInstance();
						ParameterMap map = new ParameterMap();
						map.put("word", word);
						map.put("type", type);
						if (mnovleList == null) {
							// For example, if the first page came back with next 20, load-more
							// sends "20".
							map.put("next", "0");
						} else {
							map.put("next", String.valueOf(mnovleList.next));
						}
						// A null response sets mnovleList to null, so the request after it sends
						// "0" again.
						mnovleList = (BookList) api.get(
								PreloadHttpApi.SEARCH_NOVEL_URL, map,
								BookList.class);
						if (mnovleList != null && mnovleList.books != null) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(4);
					}
				};
			}.start();
		}
	}

	private void initRecBookView() {
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The grid uses 5 fixed columns 70 dp wide in a 370 dp wide row, with no stretching. At
		// density 2.0 that gives a 740 px width and 140 px columns, so 5×140 plus 4×5 px spacing
		// equals 720 px, which fits. The spacing is raw pixels, not scaled by density.
		int columnWidth = 70; // 每个gridItem宽度
		int horizontalSpacing = 5; // gridItem之间距离
		int strechMode = GridView.NO_STRETCH; // 填充模式
		int gridviewcolNum = 5; // 列数

		// 测量设备分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (370 * density); // 整个gridview宽度
		int itemWidth = (int) (columnWidth * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		recbooks_gv.setLayoutParams(params); // 设置GirdView布局参数
		recbooks_gv.setColumnWidth(itemWidth);// 计算列宽
		recbooks_gv.setHorizontalSpacing(horizontalSpacing);
		recbooks_gv.setStretchMode(strechMode);
		recbooks_gv.setNumColumns(gridviewcolNum);
	}

	private void EdittextLostFocusable(final ViewGroup viewGroup) {

		// The group takes focus from the edit text. Returning false lets the touch reach its
		// children, so grid item clicks still fire.
		viewGroup.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewGroup.setFocusable(true);
				viewGroup.setFocusableInTouchMode(true);
				viewGroup.requestFocus();
				search_del_iv.setVisibility(View.INVISIBLE);
				// Shows the last query again, or the hint when none was run.
				if (!TextUtils.isEmpty(editText)) {
					searchbook_ed.setText(editText);
				} else {
					searchbook_ed.setHint("点击搜索");
				}
				hideKeyboard();
				return false;
			}
		});
	}

	private void hideKeyboard() {
		// Hides the soft keyboard of the window that holds the currently focused view.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// Back key events are consumed here and never reach super; other keys pass on normally.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			List<BookEntity> books = bookManager.queryBookByStatus(appId,
					1, 0);
			int sum = books.size();
			Intent intent = new Intent(getApplicationContext(),
					BookShelfActivity.class);
			intent.putExtra("aid", appId);
			if (sum > 0) {
				startActivity(intent);
			}
			finish();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Backed by the hot-word array, with positions used as ids; setWords swaps the array and
	 * redraws the grid.
	 */
	class WordAdapter extends BaseAdapter {
		private WordInfo[] words;

		public WordAdapter(WordInfo[] words) {
			this.words = words;
		}

		@Override
		public int getCount() {
			return words.length;
		}

		@Override
		public Object getItem(int position) {
			return words[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setWords(WordInfo[] words) {
			this.words = words;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled, and the holder stored in the tag avoids repeated lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_rectag, null);
				holder.tags_tv = (TextView) convertView
						.findViewById(R.id.tags_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tags_tv.setText(words[position].name);

			return convertView;
		}
	}

	/**
	 * Shared by all three adapters, each filling only the fields in its own layout. WordAdapter
	 * uses tags_tv, RecBooksAdapter uses bookname and bookicon, and SearchresAdapter uses the
	 * rest.
	 */
	static class ViewHolder {
		TextView tags_tv;
		TextView bookname;
		TextView author;
		TextView booksum;
		Button isCol;
		ImageView freeflow;
		ImageView bookicon;
	}

	/**
	 * Holds every page of one word's results. addItems appends, so the list grows with each
	 * load-more.
	 */
	class SearchresAdapter extends BaseAdapter {
		private List<BookEntity> books = new ArrayList<>();

		public SearchresAdapter(BookEntity[] mbooks) {
			// A null array yields an empty list, and addItems below does the same.
			for (int i = 0; mbooks != null && i < mbooks.length; i++) {
				books.add(mbooks[i]);
			}
		}

		public void addItems(BookEntity[] mbooks) {
			for (int i = 0; mbooks != null && i < mbooks.length; i++) {
				books.add(mbooks[i]);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_newbook, null);
				holder.bookicon = (ImageView) convertView
						.findViewById(R.id.bookicon_iv);
				holder.bookname = (TextView) convertView
						.findViewById(R.id.bookname_tv);
				holder.freeflow = (ImageView) convertView
						.findViewById(R.id.freeflow_iv);
				holder.author = (TextView) convertView
						.findViewById(R.id.bookauthor_tv);
				holder.isCol = (Button) convertView.findViewById(R.id.col_btn);
				holder.booksum = (TextView) convertView
						.findViewById(R.id.booksum_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BookEntity book = books.get(position);
			holder.bookname.setText(book.name);
			holder.author.setText(book.author);
			holder.booksum.setText(book.summary);
			// A row without a cover URL shows the default icon as its background.
			if (StringUtils.isNotEmpty(book.coverUrl)) {
				imageLoader.displayImage(book.coverUrl, holder.bookicon,
						ImageLoaderUtils.normalOptions,
						new SimpleImageLoadingListener() {
						});
			} else {
				holder.bookicon
						.setBackgroundResource(R.drawable.book_default_icon);
			}
			// Status 0 shows the extra icon and caps the name at 4 ems. The else branch lifts the
			// cap, which a recycled row may still carry.
			if (book.status == 0) {
				holder.bookname.setMaxEms(4);
				holder.freeflow.setVisibility(View.VISIBLE);
			} else {
				holder.bookname.setMaxWidth(Integer.MAX_VALUE);
				holder.freeflow.setVisibility(View.GONE);
			}

			// Favorite state is read from the database on every bind. Setting book.status to 1
			// also routes later taps on this item to the favorite path.
			BookEntity dbBook = bookManager.queryBookById(book.bookId);
			if (dbBook != null && dbBook.status == 1) {
				holder.isCol.setBackgroundResource(R.drawable.book_col_btn_down);
				holder.isCol.setText("已收藏");
				holder.isCol.setTextColor(Color.WHITE);
				holder.isCol.setClickable(false);
				book.status = 1;
			} else {
				holder.isCol.setText("收藏");
				holder.isCol.setBackgroundResource(R.drawable.book_col_btn_on);
				holder.isCol.setTextColor(getResources().getColor(
						R.color.background_blue));
			}

			// The listener is set on every bind, so it captures this row's book rather than the
			// book of a recycled row.
			holder.isCol.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BookManager bookManager = BookManager.getInstance();
					// appId is stored on the book before favoriteBook saves it.
					book.appId = appId;
					// Once saved, marks the item as favorited in memory too, then redraws through message 3.
					if (bookManager.favoriteBook(BookSearchActivity.this, book)) {
						book.status = 1;
						mHandler.sendEmptyMessage(3);
					}
				}
			});
			// This line also makes a recycled row's button clickable again after a favorited book
			// had disabled it.
			holder.isCol.setClickable(!(dbBook != null && dbBook.status == 1));
			return convertView;
		}

	}

	protected void onResume() {
		super.onResume();
		// Returning from another screen redraws the rows, so getView rereads favorite state from
		// the database.
		if (searchresAdapter != null) {
			searchresAdapter.notifyDataSetChanged();
		}
		// Starts the analytics session for this screen; onPause below ends it.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	class RecBooksAdapter extends BaseAdapter {
		Context context;
		private List<BookEntity> recBooks = new ArrayList<BookEntity>();

		/**
		 * The given list replaces the field's default empty list; context is used only for
		 * inflating rows.
		 */
		private RecBooksAdapter(Context context, List<BookEntity> recBooks) {
			super();
			this.recBooks = recBooks;
			this.context = context;
		}

		@Override
		public int getCount() {
			return recBooks.size();
		}

		@Override
		public Object getItem(int position) {
			return recBooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontalrecbooks_gvitem, null);
				holder.bookname = (TextView) convertView.findViewById(R.id.recbook_title);
				holder.bookicon = (ImageView) convertView.findViewById(R.id.recbook_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BookEntity rBook = recBooks.get(position);
			holder.bookname.setText(rBook.name);
			if (StringUtils.isNotEmpty(rBook.coverUrl)) {
				final ViewHolder iconHolder = holder;
				imageLoader.displayImage(rBook.coverUrl, holder.bookicon,
						ImageLoaderUtils.normalOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
							}

							// A cover that fails to load falls back to the default icon as
							// background.
							@Override
							public void onLoadingFailed(String imageUri, View failedView, FailReason failReason) {
								iconHolder.bookicon.setBackgroundResource(R.drawable.book_default_icon);
							}
						});
			} else {
				holder.bookicon.setBackgroundResource(R.drawable.book_default_icon);
			}

			return convertView;
		}
	}

}
