/*
 * Shows one book's details, passed in as a serialized BookEntity, and lets the user open a
 * chapter, read from the start or add the book to favorites. onCreate reads the app id, fills the
 * views from the book in initView, then wires the click handlers in setListener. The handlers and
 * the chapter adapter all read the shared bookEntity field. The chapter list previews at most five
 * chapters plus a trailing row that opens the full chapter screen. Favoriting runs
 * BookManager.favoriteBook on a worker thread and reports success back through mHandler, which
 * updates the button on the UI thread.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.preload.api.bean.BookChapter;
import net.valvizo.preload.api.bean.BookChapterList;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.traffic.utils.TrafficUtils;

public class BookInfoActivity extends Activity {

	private BookEntity bookEntity;
	@InjectView(R.id.bookinfo_summary)
	protected TextView bookInfoSum;
	@InjectView(R.id.bookinfo_chapters)
	protected ListView bookInfoChapters;
	private BookInfoAdapter bookInfoAdapter;
	@InjectView(R.id.bookinfosize_tv)
	protected TextView bookinfo_detail_size;
	@InjectView(R.id.back_bookinfo_btn)
	protected Button backBtn;
	@InjectView(R.id.tv_bookinfo_chapters)
	protected TextView bookDetailChaptersTv;
	@InjectView(R.id.readbook_bookinfo_btn)
	protected Button readBtn;
	@InjectView(R.id.bookinfo_toptitle)
	protected TextView topTitle;
	@InjectView(R.id.bookinfoauthor_tv)
	protected TextView bookinfo_detail_author;
	@InjectView(R.id.colbook_bookinfo_btn)
	protected Button colBtn;
	@InjectView(R.id.bookinfoname_tv)
	protected TextView bookinfo_detail_name;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private List<BookEntity> recBooks;
	/**
	 * Created during construction on the main thread, so handleMessage runs there. Message 3 is
	 * the worker thread's signal that favoriteBook succeeded, and this handler is where colBtn
	 * gets relabelled.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				colBtn.setText("已收藏");
			}
		}

	};
	private String appId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbookinfo);
		// The injector looks the fields up in the content view, so it must run after
		// setContentView.
		ButterKnife.inject(this);
		// appId must be read before initView, which copies it onto bookEntity.
		appId = getIntent().getStringExtra("aid");
		initView();
		setListener();
	}

	private void setListener() {
			bookInfoChapters
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View v, int position, long id) {
						// The adapter returns null for the trailing row, so a null item means the
						// last row was picked rather than a chapter.
						BookChapter chapterEntity = (BookChapter) ((Adapter) parent
								.getAdapter()).getItem(position);
					if (chapterEntity != null) {
						// A chapter opens only when no book was passed or its index is at or below
						// bookEntity.currChapter; other rows do nothing. With currChapter 3, a row
						// with index 3 opens BookPageActivity and one with index 4 is ignored.
						if (bookEntity == null || chapterEntity.index <= bookEntity.currChapter) {
							// The chapter carries its book's id into the reader page along with
							// the chapter itself.
							chapterEntity.bookId = bookEntity.bookId;
							Intent intent = null;
							Bundle bundle = null;
							intent = new Intent(BookInfoActivity.this,
									BookPageActivity.class);
							bundle = new Bundle();
							bundle.putSerializable("bookChapter",
									chapterEntity);
							if (bookEntity != null) {
								bundle.putSerializable("book", bookEntity);
							}
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						// The trailing row opens the full chapter list starting at chapter index
						// 0.
						Intent intent = new Intent(BookInfoActivity.this,
								BookChaptersActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("bookId", bookEntity.bookId);
						bundle.putInt("chapterIndex", 0);
						if (bookEntity != null) {
							bundle.putSerializable("book", bookEntity);
						}
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
		});
		colBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a book there is nothing to store, so the click is ignored.
				if (bookEntity == null) {
					return;
				}
				// The toast appears at once, before the worker thread has stored anything.
				Toast.makeText(getApplicationContext(), "小说已收藏", Toast.LENGTH_SHORT).show();
				// favoriteBook runs off the UI thread; the button text is changed through mHandler
				// because views may only be touched on the UI thread.
				new Thread(){
					@Override
					public void run() {
						BookManager bookManager=BookManager.getInstance();
						bookEntity.appId=appId;
						boolean ret=bookManager.favoriteBook(BookInfoActivity.this, bookEntity);
						if(ret){
							// Status 1 is the value initView checks to show a book as already
							// favorited.
							bookEntity.status=1;
							mHandler.sendEmptyMessage(3);
						}
					};
				}.start();
			}
		});
		readBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bookEntity != null ) {
					if (bookEntity.chapter != null
							&& bookEntity.chapter.length > 0) {
						// Reading starts from the first entry of the chapter array, tagged with
						// the book id as in a list click.
						BookChapter chapterEntity = bookEntity.chapter[0];
						chapterEntity.bookId = bookEntity.bookId;
						Intent intent = null;
						Bundle bundle = null;
						intent = new Intent(BookInfoActivity.this,
								BookPageActivity.class);
						bundle = new Bundle();
						bundle.putSerializable("bookChapter", chapterEntity);
						bundle.putSerializable("book", bookEntity);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();			}
		});
	}

	private void initView() {
			// With no book under "bookInfo", every view keeps its layout default and no adapter is
			// set.
			bookEntity = (BookEntity) getIntent().getSerializableExtra(
					"bookInfo");
		if (bookEntity != null) {
			bookEntity.appId=appId;
			// 章节表不存库：没带章节的书（如推荐的书）用本地的章节表
			if (bookEntity.chapter == null) {
				bookEntity.chapter = new BookChapterList(bookEntity.bookId).chapter;
			}
			topTitle.setText(bookEntity.name);
			bookinfo_detail_name.setText(bookEntity.name);
			bookinfo_detail_author.setText(bookEntity.author);
			// The raw size becomes display text through TrafficUtils.getTrafficStr.
			bookinfo_detail_size.setText(TrafficUtils.getTrafficStr(bookEntity.size));
			if (bookEntity.chapter != null && bookEntity.chapter.length > 0)
				bookDetailChaptersTv.setText("共" + bookEntity.chapter.length + "章");
			bookInfoSum.setText(bookEntity.summary);
			// With no chapters there is nothing to read, so the read button is removed from the
			// layout.
			if (bookEntity.chapter == null || bookEntity.chapter.length == 0) {
				readBtn.setVisibility(View.GONE);
			}
			// Only the first five chapters go to the adapter. A book with 12 chapters shows 5
			// chapter rows plus the load-more row, 6 rows in total.
			if (bookEntity.chapter != null && bookEntity.chapter.length > 5) {
				BookChapter[] temp = new BookChapter[] {
						bookEntity.chapter[0], bookEntity.chapter[1],
						bookEntity.chapter[2], bookEntity.chapter[3],
						bookEntity.chapter[4] };

				bookInfoAdapter = new BookInfoAdapter(temp);
			} else {
				bookInfoAdapter = new BookInfoAdapter(bookEntity.chapter);
			}
			bookInfoChapters.setAdapter(bookInfoAdapter);
		}
		// A book already favorited (status 1) gets the favorited label, and its button stops
		// taking clicks.
		if(bookEntity != null && bookEntity.status==1){
			colBtn.setText("已经收藏");
			colBtn.setClickable(false);
		}
	}

	static class ViewHolder {
		ImageView bookIcon;
		TextView name;
		TextView size;
		TextView author;
		TextView digest;
		TextView digest_content;
		TextView chacpter;
		TextView chacpterNum;
	}

	/**
	 * Backs the chapter preview list. getCount adds one row past the chapters, and getItem returns
	 * null for that extra position, which the item click listener uses to open
	 * BookChaptersActivity.
	 */
	class BookInfoAdapter extends BaseAdapter {

		BookChapter[] bookChapters;

		BookInfoAdapter(BookChapter[] _bookChapters) {
			bookChapters = _bookChapters;
		}

		@Override
		public int getCount() {
			// A null array yields an empty list with no load-more row; with 3 chapters getCount is
			// 4.
			return bookChapters == null ? 0
					: bookChapters.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < bookChapters.length ? bookChapters[position]
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new item_chacpter row and sets both text colours to
			// text_content_gray before the per-row branch.
			final ViewHolder viewHolder = new ViewHolder();
			View convertViewTmp = null;
			convertViewTmp = View.inflate(
					BookInfoActivity.this.getApplicationContext(),
					R.layout.item_chacpter, null);
			viewHolder.chacpter = (TextView) convertViewTmp
					.findViewById(R.id.chacpter_item_tv);
			viewHolder.chacpter.setTextColor(getResources().getColor(R.color.text_content_gray));
			viewHolder.chacpterNum = (TextView) convertViewTmp
					.findViewById(R.id.chacpter_item_count);
			viewHolder.chacpterNum.setTextColor(getResources().getColor(R.color.text_content_gray));
			if (position < bookChapters.length) {
				BookChapter chapterEntity = bookChapters[position];
				// Uses the same rule as the click listener: rows a click will open keep
				// text_content_gray, and the rest use text_title_read_gray.
				if (bookEntity == null || chapterEntity.index <= bookEntity.currChapter) {
					viewHolder.chacpterNum.setTextColor(getResources().getColor(R.color.text_content_gray));
					viewHolder.chacpter.setTextColor(getResources().getColor(R.color.text_content_gray));
				} else {
					viewHolder.chacpterNum.setTextColor(getResources().getColor(R.color.text_title_read_gray));
					viewHolder.chacpter.setTextColor(getResources().getColor(R.color.text_title_read_gray));
				}
				viewHolder.chacpterNum.setText(bookChapters[position].index
						+ ".");
				viewHolder.chacpter.setText(bookChapters[position].name);
			} else {
				// trailing row that opens the full chapter list
				viewHolder.chacpter.setText("加载更多章节");
			}
			return convertViewTmp;
		}

	}
	@Override
    protected void onPause() {
	    super.onPause();
		// Paired with the call in onResume so MobclickAgent sees when this screen is left and
		// entered.
		MobclickAgent.onPause(this);
    }
	@Override
    protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
    }
}
