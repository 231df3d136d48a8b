/*
 * Shows the books stored for one app id in a grid and lets the user open finished books in the
 * reader, pause or resume downloads, and delete entries. onCreate injects the views, reads the
 * "aid" extra, wires the listeners and builds the adapter from bookManager. It then starts a
 * runnable that posts message 1 to handler every 5 seconds, and handler requeries bookManager and
 * gives the new list to the adapter. The isShowDel flag is shared by the activity's listeners and
 * the adapter: long clicks toggle it, touching the outer layout clears it, and getView reads it to
 * show delete icons. onDestroy removes the runnable so the polling stops.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.bean.BookChapter;
import net.valvizo.preload.api.bean.BookChapterList;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.traffic.utils.TrafficUtils;

public class BookShelfActivity extends Activity {

    /**
     * App id taken from the launching intent's "aid" extra. Every book query uses it, and it is
     * passed on to the search screen.
     */
    private String            appId;

    /**
     * Delete mode. When true, cells show their delete icon (except status 1 books) and item clicks
     * are ignored.
     */
    private boolean           isShowDel;
    private boolean           pauseManual        = false;
    private BookManager       bookManager        = BookManager.getInstance();
    @InjectView(R.id.back_btn)
    protected Button         back_btn;
    @InjectView(R.id.bookshelf_gv)
    protected GridView       bookshelf_gv;
    @InjectView(R.id.search_btn)
    protected Button         search_btn;
    private LinearLayout     father_shelf;

    /**
     * Latest list from bookManager. Each reload replaces this reference rather than changing the
     * list.
     */
    private List<BookEntity> saveBooks;
    private BookshelfAdapter bookshelfAdapter;
    /**
     * Drives the 5-second refresh loop, separate from handler, which does the reload work.
     */
    private Handler          timerHandler       = new Handler();
    /**
     * Reschedules itself after each run, so once posted it repeats every 5000 ms until onDestroy
     * removes it.
     */
    Runnable                 runnable           = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        handler.sendEmptyMessage(1);
                                                        timerHandler.postDelayed(runnable, 5000);
                                                    }
                                                };
    /**
     * Created while the activity is built on the main thread, so its messages run there. The
     * delete worker thread relies on this to trigger a reload that touches the adapter on the UI
     * thread.
     */
    private Handler          handler            = new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {
                                                        switch (msg.what) {
                                                            case 1:
                                                                // Uses the same query arguments as initData, so the
                                                                // grid picks up stored status changes, including
                                                                // pauses written through update.
                                                                saveBooks = bookManager.queryBookByStatus(appId, 1, 0);
                                                                bookshelfAdapter.setBookList(saveBooks);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshelf);
        // Must run before setListener and initData, which both use the injected fields.
        ButterKnife.inject(this);
        appId = getIntent().getStringExtra("aid");
        setListener();
        initData();
        // The first tick runs right away, reloading just after initData's query, and then every 5
        // seconds.
        timerHandler.post(runnable);
    }

    /**
     * 监听事件相关
     */
    private void setListener() {
        bookshelf_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored in delete mode and for positions past the end of the list,
                // where getItem returns null.
                if (!isShowDel && position < parent.getAdapter().getCount()) {
                    BookEntity book = (BookEntity) parent.getAdapter().getItem(position);
                    // Status 3 opens the reader and status 1 pauses the download; any other status
                    // does nothing on click.
                    if (book != null && book.downloadStatus == 3) {
                        BookChapterList pageChapter = new BookChapterList(book.bookId);
                        // The chapter list is built from the book id. If it has no chapters, the
                        // reader is not opened.
                        if (pageChapter.chapter != null) {
                            Intent intent = new Intent(BookShelfActivity.this, BookPageActivity.class);

                            Bundle bundle = new Bundle();
                            // With a saved readChapter, the chapter whose index equals it is sent;
                            // if none matches, no bookChapter extra is added. Otherwise the first
                            // chapter is used, which needs the array to be non-empty.
                            if (book.readChapter > 0) {
                                for (int i = 0; i < pageChapter.chapter.length; i++) {
                                    BookChapter bookChapter = pageChapter.chapter[i];
                                    if (bookChapter.index == book.readChapter) {
                                        bookChapter.bookId = book.bookId;
                                        bundle.putSerializable("bookChapter", bookChapter);
                                        break;
                                    }
                                }
                            } else {
                                BookChapter bookChapter = pageChapter.chapter[0];
                                bookChapter.bookId = book.bookId;
                                bundle.putSerializable("bookChapter", bookChapter);
                            }
                            if (book.readPosition > 0) {
                                // readPosition is a long narrowed to int, and it is only passed
                                // when positive.
                                bundle.putInt("chapterPosition", new Long(book.readPosition).intValue());
                            }
                            bundle.putSerializable("book", book);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (book != null && book.downloadStatus == 1) {
                        // Saved through bookManager, like the pause button, so the next
                        // 5-second reload keeps the paused status.
                        book.downloadStatus = 2;
                        bookManager.update(book);
                        bookshelfAdapter.notifyDataSetChanged();
                        Toast.makeText(MainApplication.mContext, "1", Toast.LENGTH_SHORT).show();
                        pauseManual = true;
                    }
                }
            }
        });
        bookshelf_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long id) {

                // Toggles delete mode. Returning true consumes the long press, so no item click
                // follows.
                if (isShowDel) {
                    isShowDel = false;
                } else {
                    isShowDel = true;
                }

                bookshelfAdapter.setIsShowDelete(isShowDel);
                return true;
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search screen gets the same app id, and this activity finishes, leaving
                // search in its place.
                Intent intent = new Intent(BookShelfActivity.this, BookSearchActivity.class);
                intent.putExtra("aid", appId);
                startActivity(intent);
                finish();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 数据相关
     */
    private void initData() {
        // A transparent selector, so pressing a cell shows no highlight.
        bookshelf_gv.setSelector(new ColorDrawable(0));
        saveBooks = bookManager.queryBookByStatus(appId, 1, 0);
        bookshelfAdapter = new BookshelfAdapter(saveBooks);
        isShowDel = false;
        bookshelf_gv.setAdapter(bookshelfAdapter);

        father_shelf = (LinearLayout) findViewById(R.id.father_ll);
        // Any touch on the outer layout leaves delete mode. Returning false lets the touch
        // continue to its normal handling.
        father_shelf.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isShowDel = false;
                bookshelfAdapter.setIsShowDelete(isShowDel);
                return false;
            }
        });
    }

    /**
     * Grid adapter over the current book list, with one cell per book.
     */
    class BookshelfAdapter extends BaseAdapter {
        private Runnable             runnable;
        private List<BookEntity> list;

        BookshelfAdapter(List<BookEntity> _list) {
            list = _list;
        }

        /**
         * Writes the activity's shared isShowDel flag and redraws every cell so the delete icons
         * appear or disappear.
         */
        public void setIsShowDelete(boolean isShowDelete) {
            isShowDel = isShowDelete;
            notifyDataSetChanged();
        }

        /**
         * Keeps the given list reference instead of copying it, then redraws.
         */
        public void setBookList(List<BookEntity> booklist) {
            list = booklist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end instead of throwing; the item click guard relies on this.
            return position < list.size() ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BookEntity book = list.get(position);
            ViewHolder holder;
            // Recycles views. A new cell is inflated and its children are cached in a ViewHolder
            // kept as its tag; a reused cell reads the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_bookshelf, null);

                holder.bookitem_icon = (ImageView) convertView.findViewById(R.id.bookshelficon_iv);
                holder.bookitem_title = (TextView) convertView.findViewById(R.id.bookname_tv);
                holder.bookitem_del = (ImageView) convertView.findViewById(R.id.delitem_iv);
                holder.bookitem_hasNew = (ImageView) convertView.findViewById(R.id.hasnew_iv);

                holder.bookitem_shadow_word = (TextView) convertView.findViewById(R.id.book_shadow_tv);
                holder.bookitem_shadow_progressbar = (ProgressBar) convertView.findViewById(R.id.book_shadow_progressbar);
                holder.bookitem_shadow_btn = (Button) convertView.findViewById(R.id.book_shadow_btn);
                holder.bookitem_shadow_curSize = (TextView) convertView.findViewById(R.id.book_shadow_presize);
                holder.bookshadow = (RelativeLayout) convertView.findViewById(R.id.bookshadow_rl);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < list.size()) {
                if (StringUtils.isNotEmpty(book.coverUrl)) {
                    // 使用ImageLoader加载图片
                    final String imgUrl = book.coverUrl;
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The tag records which URL this recycled icon now belongs to. Both callbacks
                    // compare against it, so a late load for an earlier book is not drawn over the
                    // current one.
                    holder.bookitem_icon.setTag(imgUrl);
                    imageLoader.displayImage(imgUrl, holder.bookitem_icon, ImageLoaderUtils.normalOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (view.getTag() != null && view.getTag().equals(imgUrl)) {
                                        ((ImageView) view).setImageBitmap(loadedImage);
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // On failure the default icon is set as the background, not as
                                    // the image.
                                    if (view.getTag() != null && view.getTag().equals(imgUrl)) {
                                        ((ImageView) view).setBackgroundResource(R.drawable.book_default_icon);
                                    }
                                }
                            });
                } else {
                    holder.bookitem_icon.setImageResource(R.drawable.book_default_icon);
                }

                holder.bookitem_title.setText(book.name);
                // The delete icon stays hidden for status 1 books even in delete mode, so an
                // active download has no delete button here.
                holder.bookitem_del.setVisibility(isShowDel && book.downloadStatus != 1 ? View.VISIBLE : View.GONE);
                if (isShowDel) {
                    // Deleting runs on a new thread. Message 1 then makes the handler reload the
                    // list on the main thread, which drops the deleted book from the grid.
                    holder.bookitem_del.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new Thread() {
                                public void run() {
                                    bookManager.delete(book);
                                    handler.sendEmptyMessage(1);
                                }

                            }.start();

                        }
                    });
                }

                if (book.updateStatus == 1) {
                    holder.bookitem_hasNew.setVisibility(View.VISIBLE);
                } else {
                    holder.bookitem_hasNew.setVisibility(View.GONE);
                }

                // Books not at status 3 get the shadow overlay, which describes the download
                // state.
                if (book.downloadStatus != 3) {
                    holder.bookshadow.setVisibility(View.VISIBLE);

                    switch (book.downloadStatus) {
                        // Status 0 shows only a message, with no button.
                        case 0:
                            holder.bookitem_shadow_word.setText(R.string.book_shelf_shadow_down_after);
                            holder.bookitem_shadow_btn.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.bookitem_shadow_word.setText(R.string.book_shelf_shadow_down_ing);
                            holder.bookitem_shadow_word.setPadding(0, 10, 0, 0);
                            holder.bookitem_shadow_btn.setVisibility(View.VISIBLE);
                            holder.bookitem_shadow_btn.setText("暂停");
                            holder.bookitem_shadow_progressbar.setMax(100);
                            // A size of 0 would make the division fail, so progress stays 0 then.
                            // Otherwise, downloadSize/size is rounded half-up to two decimals and
                            // multiplied by 100: 250 of 1000 gives 0.25, so 25, and 1 of 3 gives
                            // 0.33, so 33.
                            if (book.size > 0) {
                                BigDecimal progress = new BigDecimal(book.downloadSize).divide(new BigDecimal(book.size), 2, BigDecimal.ROUND_HALF_UP).multiply(
                                        new BigDecimal(100));
                                holder.bookitem_shadow_progressbar.setProgress(progress.intValue());
                            } else {
                                holder.bookitem_shadow_progressbar.setProgress(0);
                            }
                            break;
                        case 2:
                            // For status 2, mobile data shows the wifi message with a use-data
                            // button; otherwise the pause message and a continue button are shown.
                            // Both use the click handler below.
                            if (NetUtils.isMobileContected()) {
                                holder.bookitem_shadow_word.setText(R.string.book_shelf_shadow_down_wifi);
                                holder.bookitem_shadow_btn.setText(R.string.book_shelf_shadow_btnbg_useflow);
                                holder.bookitem_shadow_btn.setBackgroundResource(R.drawable.book_shadow_wifi_btn);
                                holder.bookitem_shadow_btn.setVisibility(View.VISIBLE);
                            } else {
                                holder.bookitem_shadow_word.setText(R.string.book_shelf_shadow_down_pause);
                                holder.bookitem_shadow_btn.setText(R.string.book_shelf_shadow_btnbg_continue);
                                holder.bookitem_shadow_btn.setBackgroundResource(R.drawable.book_shadow_pause_btn);
                                holder.bookitem_shadow_btn.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // The overlay covers the cell, so it needs its own long click to toggle delete
                    // mode the same way the grid does.
                    holder.bookshadow.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (isShowDel) {
                                isShowDel = false;
                            } else {
                                isShowDel = true;
                            }
                            bookshelfAdapter.setIsShowDelete(isShowDel);

                            return true;
                        }
                    });
                    holder.bookitem_shadow_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pausing saves status 2 through bookManager. Resuming sets status 1
                            // only on this in-memory entity and asks TaskCenterService to
                            // download, so the next 5-second reload shows whatever status is then
                            // stored.
                            if (book.downloadStatus == 1) {
                                book.downloadStatus = 2;
                                bookManager.update(book);
                                notifyDataSetChanged();
                            } else if (book.downloadStatus == 2) {
                                book.downloadStatus = 1;
                                Intent taskIntent = new Intent(BookShelfActivity.this, TaskCenterService.class).setAction("CMD_RUN_DOWNLOAD");
                                taskIntent.putExtra("taskClassName", "DownloadBookHandler");
                                taskIntent.putExtra("taskId", "15");
                                taskIntent.putExtra("dataId", book.bookId);
                                // isDownload is "1" when the device is on mobile data and "0"
                                // otherwise.
                                if (NetUtils.isMobileContected()) {// 使用流量下载
                                    taskIntent.putExtra("isDownload", "1");
                                } else {
                                    taskIntent.putExtra("isDownload", "0");
                                }
                                startService(taskIntent);
                                notifyDataSetChanged();
                            }
                        }
                    });
                    // Once some data has been downloaded, the label shows the book's total size as
                    // formatted by TrafficUtils.
                    if (book.downloadSize > 0) {
                        holder.bookitem_shadow_curSize.setVisibility(View.VISIBLE);
                        holder.bookitem_shadow_curSize.setText(TrafficUtils.getTrafficStr(list.get(position).size));
                    } else {
                        holder.bookitem_shadow_curSize.setVisibility(View.GONE);
                    }
                } else {
                    holder.bookshadow.setVisibility(View.GONE);
                }
            } else {
                // Branch for positions past the list end: it shows the add-book icon with no
                // title, no overlay and no delete icon.
                holder.bookitem_icon.setImageResource(R.drawable.book_addnewbook_icon);

                holder.bookitem_title.setText("");
                holder.bookshadow.setVisibility(View.GONE);
                holder.bookitem_del.setVisibility(View.GONE);
                if (isShowDel && book.downloadStatus != 3) {
                    holder.bookitem_title.setVisibility(View.INVISIBLE);
                    holder.bookitem_icon.setVisibility(View.INVISIBLE);
                } else {
                    holder.bookitem_title.setVisibility(View.VISIBLE);
                    holder.bookitem_icon.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

    protected void getGroundImage(View view, Bitmap loadedImage) {
    }

    /**
     * Caches one cell's child views so that getView avoids repeated findViewById calls.
     */
    static class ViewHolder {

        ImageView     bookitem_icon;
        TextView      bookitem_title;
        ImageView     bookitem_del;
        ImageView     bookitem_hasNew;
        TextView      bookitem_shadow_word;
        TextView      bookitem_shadow_curSize;
        Button        bookitem_shadow_btn;
        ProgressBar   bookitem_shadow_progressbar;
        RelativeLayout bookshadow;
        LinearLayout  bookLyout;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause to the Umeng analytics agent, paired with the onResume call
        // below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the 5-second loop. Without this, the runnable would keep reposting itself and
        // reloading after the activity is gone.
        timerHandler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
