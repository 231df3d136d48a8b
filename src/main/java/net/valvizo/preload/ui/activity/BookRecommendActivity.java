/*
 * Lists the books returned by BookManager.queryBookByStatus for the app id received in the intent,
 * and opens BookInfoActivity for a tapped book. Each row has a favorite button that calls
 * favoriteBook directly on the UI thread. On success it marks the book with status 1 and posts
 * message 3 to mHandler, which re-runs the query and rebinds the list. The status text shows a
 * no-books message when the query comes back empty.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.BookManager;

public class BookRecommendActivity extends Activity {

	private BookManager bookManager;
	@InjectView(R.id.recbook_stateword)
	protected TextView recbookView;
	@InjectView(R.id.recommendbook_lv)
	protected ListView recBooks_lv;
	@InjectView(R.id.back_recbooks_btn)
	protected Button recbook_btn;
	private RecommendBookAdapter recommendBookAdapter; 
	private List<BookEntity> mRecBooks;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private String appId;

	/**
	 * Message 3 rebuilds the list from a fresh query with the same arguments as initData, so the
	 * rows match what BookManager now holds after a favorite.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				mRecBooks=bookManager.queryBookByStatus(appId, 0, 0);
				if(mRecBooks.size()==0){
					recbookView.setText(R.string.book_recommendbooks_nobook);
				}
				recommendBookAdapter = new RecommendBookAdapter(mRecBooks);
				recBooks_lv.setAdapter(new RecommendBookAdapter(mRecBooks));
				recommendBookAdapter.notifyDataSetChanged();
			}
		}
	};

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_recommendbooks);
	    ButterKnife.inject(this);
		// Read before initData, which uses it as the query key, and before any click can copy it
		// onto a book.
		appId = getIntent().getStringExtra("aid");
		setListener();
	    initData();
    }

	private void setListener() {
		recBooks_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookEntity book=  (BookEntity)((Adapter) parent.getAdapter()).getItem(position);
				if(book!=null){
					// The book is sent under "bookInfo" (the key BookInfoActivity reads) with "isRecBook" set to true, and the
					// app id under "aid".
					Intent intent=new Intent(BookRecommendActivity.this.getApplicationContext(),BookInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid",appId);
					bundle.putSerializable("bookInfo", book);
					bundle.putBoolean("isRecBook", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		recbook_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		bookManager=BookManager.getInstance();
		mRecBooks=bookManager.queryBookByStatus(appId, 0, 0);
		if(mRecBooks.size()==0){
			recbookView.setText(R.string.book_recommendbooks_nobook);
		}
		// An adapter is set only when the query found books, so an empty result leaves the list
		// without one.
		if(mRecBooks!=null&&mRecBooks.size()>0){
			recommendBookAdapter = new RecommendBookAdapter(mRecBooks);
			recBooks_lv.setAdapter(recommendBookAdapter);
		}
	}
    
    
    
	/**
	 * Caches a row's child views on the row's tag, so a recycled row skips the findViewById calls.
	 */
	static class ViewHolder {
		ImageView bookicon;
		TextView bookName;
		TextView author;
		TextView tags_tv;
		Button isCol;
		TextView bookSum;
		ImageView freeFlow;
	}

	class RecommendBookAdapter extends BaseAdapter {

		List<BookEntity> recBooks=new ArrayList<BookEntity>();
		public RecommendBookAdapter(List<BookEntity> _bookList) {
			this.recBooks = _bookList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means no row to recycle, so a new item_book row is inflated and
			// its holder stored as the tag; otherwise the holder comes back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(BookRecommendActivity.this.getApplicationContext(), R.layout.item_book, null);
				viewHolder.bookicon = (ImageView) convertView.findViewById(R.id.bookicon_iv);
				viewHolder.bookName = (TextView) convertView.findViewById(R.id.bookname_tv);
				viewHolder.author = (TextView) convertView.findViewById(R.id.bookauthor_tv);
				viewHolder.isCol = (Button) convertView.findViewById(R.id.col_btn);
				viewHolder.bookSum = (TextView) convertView.findViewById(R.id.booksum_tv);
				viewHolder.freeFlow=(ImageView) convertView.findViewById(R.id.freeflow_iv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.bookName.setText(recBooks.get(position).name);
			viewHolder.author.setText(recBooks.get(position).author);
			viewHolder.bookSum.setText(recBooks.get(position).summary);
			// A final copy, so the anonymous loading listener can reach this row's icon.
			final ViewHolder holder = viewHolder;
			imageLoader.displayImage(recBooks.get(position).coverUrl, viewHolder.bookicon,ImageLoaderUtils.normalOptions, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On a failed load, book_default_icon is set as the icon's background.
					holder.bookicon.setBackgroundResource(R.drawable.book_default_icon);					
				}
				
			});
			// Status 0 books show the freeFlow icon and cap the name at 4 ems; other statuses hide
			// the icon and lift the width limit.
			if(recBooks.get(position).status==0){
				viewHolder.bookName.setMaxEms(4);
				viewHolder.freeFlow.setVisibility(View.VISIBLE);
			}else{
				viewHolder.bookName.setMaxWidth(Integer.MAX_VALUE);
				viewHolder.freeFlow.setVisibility(View.GONE);
			}
			// The listener is set anew on every bind, so a recycled row's button acts on the book
			// at its current position.
			viewHolder.isCol.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					BookManager bookManager=BookManager.getInstance();
					// The app id is set on the book before favoriteBook stores it.
					recBooks.get(position).appId=appId;
					boolean ret=bookManager.favoriteBook(BookRecommendActivity.this, recBooks.get(position));
					// The status is set to 1 and the refresh is sent only when favoriteBook
					// succeeded.
					if(ret){
						recBooks.get(position).status=1;
						Toast.makeText(getApplicationContext(), "收藏成功,请到  我的书架  阅读", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(3);
					}
				}
			});
			return convertView;
		}
	}

	
    
    
}
