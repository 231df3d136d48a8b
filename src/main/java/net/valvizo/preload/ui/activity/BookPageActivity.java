/*
 * Shows one chapter of a book as pages the reader swipes through. The text comes from a file under
 * StorageUtils.BOOK_ROOT, downloaded first when the chapter has an http address, and swiping past
 * either end moves to the previous or next chapter. onCreate chooses local or remote reading and a
 * non-empty chapter file. initChapterPage splits the text into pages with the hidden view pageTv,
 * and mhandle then shows them in pageVp. Worker threads report to mhandle through numbered
 * messages instead of touching views. Reader settings live in PreferencesUtils, and local reading
 * saves chapter and offset to the book record after each page turn.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.ads.InterstitialAd;
import com.turbomanage.httpclient.ParameterMap;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.service.MonitorService;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.common.utils.TimeUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.BookChapter;
import net.valvizo.preload.api.bean.BookChapterList;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.AdManager;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.ui.adapter.BookPageViewAdapter;
import net.valvizo.preload.ui.bean.BookPageContent;
import net.valvizo.preload.ui.utils.ThreadUtil;
import net.valvizo.preload.ui.widget.BookPageMoveListener;
import net.valvizo.preload.ui.widget.BookPageTextView;
import net.valvizo.preload.ui.widget.BookPageView;

/**
 * <p/>
 * 显示章节activity
 */
public class BookPageActivity extends Activity {

    /**
     * 当前章节
     */
    private BookChapter currBookChapter;
    /**
     * 当前章节索引，从章节列表中查找章节时使用
     */
    private int bookChapterArrayIndex = 0;
    /**
     * 每本书最新的阅读位置
     */
    private int bookChapterPosition = 0;
    /**
     * 当前显示的页面
     */
    private int showBookPageIndex = -1;
    /**
     * 章节内容页面
     */
    private List<BookPageContent> pageContentList;
    /**
     * 当前书籍
     */
    private BookEntity currBook;
    /**
     * 当前是否读取本地文件
     */
    private boolean isLocal = false;
    /**
     * 数据加载对话框
     */
    private ProgressDialog myDialog;

    /**
     * Created anew in showChapter around the page list built by the latest initChapterPage run.
     */
    private BookPageViewAdapter bookPageViewAdapter;

    /**
     * The book's chapter directory. For local reading it is created once with new
     * BookChapterList(bookId), and bookChapterArrayIndex holds the current chapter's position in
     * its chapter array. In remote reading, each swipe past an end replaces it with the chapters
     * fetched from the server, and that array position is not consulted.
     */
    private BookChapterList bookChapterList;

    /**
     * 章节本地路径
     */
    private String chapterFile;

    /**
     * Used when a local next chapter opens: the counter is refreshed, and an interstitial is shown
     * while ads_book_show_count is below 3.
     */
    private AdManager adManager;
    private int adShowCount;
    private boolean adShowSwitch;
    private InterstitialAd advertisement;
    /**
     * Preference keys used here: book_page_bg and book_page_text_color hold resource ids, and
     * book_page_text_size holds a text size. book_page_bright_sys and book_page_bright_read hold
     * window brightness floats, and ads_book_show_count holds the ad counter.
     */
    private PreferencesUtils pUtils = PreferencesUtils.getInstance();
    private ThreadUtil.ThreadPoolProxy poolProxy = ThreadUtil.getThreadPoolProxy();


    //=========================Instance View========================================
    @InjectView(R.id.page_vp)
    protected BookPageView pageVp;
    /**
     * pageTv is the measuring view. initChapterPage makes it visible and fills it page by page to
     * learn how much text fits, then showChapter hides it and shows pageVp instead.
     */
    @InjectView(R.id.page_tv)
    protected BookPageTextView pageTv;
    @InjectView(R.id.page_menu_info)
    protected LinearLayout page_menu_info;
    @InjectView(R.id.page_main_rl)
    protected RelativeLayout page_main_rl;

    @InjectView(R.id.pagename_tv)
    protected TextView pagename_tv;
    @InjectView(R.id.chacpter_title_tv)
    protected TextView chacpter_title_tv;
    @InjectView(R.id.percent_title_tv)
    protected TextView percent_title_tv;
    @InjectView(R.id.time_title_tv)
    protected TextView time_title_tv;
    @InjectView(R.id.battery_tv)
    protected TextView battery_tv;

    @InjectView(R.id.battery_pb)
    protected ProgressBar battery_pb;
    @InjectView(R.id.chacpter_info_layout)
    protected RelativeLayout chacpter_title_layout;
    @InjectView(R.id.listchacpters_btn)
    protected RelativeLayout listchacpters_btn;
    @InjectView(R.id.page_content_info)
    protected LinearLayout page_content_info;
    /**
     * 背景色块
     */
    @InjectView(R.id.btn_color_def)
    protected Button btn_color_def;
    @InjectView(R.id.btn_color_one)
    protected Button btn_color_one;
    @InjectView(R.id.btn_color_two)
    protected Button btn_color_two;
    @InjectView(R.id.btn_color_three)
    protected Button btn_color_three;
    @InjectView(R.id.btn_color_four)
    protected Button btn_color_four;
    @InjectView(R.id.btn_color_night)
    protected Button btn_color_night;

    /**
     * 字体大小
     */
    @InjectView(R.id.setting_view_textsize_seekbar)
    protected SeekBar setFontSize;
    /**
     * 背景亮度
     */
    @InjectView(R.id.setting_view_bright_seekbar)
    protected SeekBar settingbright_seedbar;

    @InjectView(R.id.trans_view)
    protected View trans_view;

    private final int book = 0;

    /**
     * Reads three extras: book (may be absent), bookChapter, and chapterPosition. chapterPosition
     * is the char offset in the chapter where reading resumes, 0 by default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bookpage);
        // Must follow setContentView, because the injector looks the fields up among the views of
        // the layout just set.
        ButterKnife.inject(this);

        currBook = (BookEntity) getIntent().getSerializableExtra("book");
        currBookChapter = (BookChapter) getIntent().getSerializableExtra("bookChapter");
        bookChapterPosition = getIntent().getIntExtra("chapterPosition", 0);

        // A chapter with no download address is read from disk. A missing chapter also takes this
        // branch and is rejected further down with message 2.
        if (currBookChapter == null || !StringUtils.isNotEmpty(currBookChapter.downUrl)) {
            isLocal = true;
        } else {
            BookManager bookManager = BookManager.getInstance();
            BookEntity book = bookManager.queryBookById(currBookChapter.bookId);
            // A stored book record with status 1 is read from disk even though the chapter carries
            // an address.
            if (book != null && book.status == 1) {
                isLocal = true;
            } else {
                // Only addresses starting with http are downloaded; any other non-empty address
                // falls back to local files.
                if (currBookChapter.downUrl.startsWith("http")) {
                    isLocal = false;
                    // The dialog stays up until mhandle receives message 5 or 2 from the thread
                    // below.
                    myDialog = ProgressDialog.show(this, null, " 正在读取数据... ");
                    new Thread() {
                        @Override
                        public void run() {
                            // 查找可读取的章节
                            int findNum = 0;
                            String downUrl = currBookChapter.downUrl;
                            int chapterIndex = currBookChapter.index;
                            // Tries the given chapter and then up to four following ones, stopping
                            // at the first download that leaves a non-empty file.
                            while (findNum < 5) {
                                String fileName = StorageUtils.downloadFile(downUrl, StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator, false);
                                if (StringUtils.isNotEmpty(fileName) && !StorageUtils.fileEmpty(StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator + fileName)) {
                                    // The chapter object is updated only once a download succeeds,
                                    // so it names the chapter actually found, not the one first
                                    // asked for.
                                    currBookChapter.downUrl = downUrl;
                                    currBookChapter.index = chapterIndex;

                                    chapterFile = StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator + fileName;
                                    // Message 5 runs on the main thread: it dismisses the dialog
                                    // and paginates chapterFile with flag 0, so the page holding
                                    // bookChapterPosition opens.
                                    mhandle.sendEmptyMessage(5);
                                    break;
                                } else {
                                    chapterIndex += 1;
                                    // The next address is made by replacing every five-digit,
                                    // zero-padded copy of the old number. Going from 12 to 13, an
                                    // address ending in 00012.txt becomes one ending in 00013.txt.
                                    // An address without that pattern is tried again unchanged.
                                    downUrl = downUrl.replaceAll(String.format("%05d", chapterIndex - 1), String.format("%05d", chapterIndex));
                                    findNum++;
                                }
                            }
                            // findNum reaches 5 only after all five tries failed; message 2 then
                            // closes the activity.
                            if (findNum >= 5) {
                                mhandle.sendEmptyMessage(2);
                            }
                        }

                    }.start();
                } else {
                    isLocal = true;
                }
            }

        }


        // Local reading without a chapter ends through message 2. Remote reading skips both
        // branches, since its thread already does the loading.
        if (isLocal && currBookChapter == null) {
            mhandle.sendEmptyMessage(2);
        } else if (isLocal) {
            int findNum = 0;
            int chapterIndex = currBookChapter.index;
            while (findNum < 5) {

                // Local chapters are files named by their zero-padded index: index 7 gives
                // BOOK_ROOT/bookId/00007.txt. Up to five consecutive indexes are probed for a file
                // that exists and is not empty.
                chapterFile = StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator + String.format("%05d", chapterIndex) + ".txt";
                if (StorageUtils.fileExists(chapterFile) && !StorageUtils.fileEmpty(chapterFile)) {
                    currBookChapter.index = chapterIndex;
                    // initChapterPage only posts its work to pageTv, so initView and setListener
                    // below finish before the text is paginated.
                    initChapterPage(0);
                    break;
                } else {
                    chapterIndex += 1;
                    findNum++;
                }
            }
            if (findNum >= 5) {
                mhandle.sendEmptyMessage(2);
            }
        }
        // 广告
        adManager = new AdManager();
        initView();
        setListener();
    }

    private Handler progressBarHandler = new Handler();

    /**
     * 初始化章节页面
     *
     */
    private void initChapterPage(final int showPageFlag) {
        if (currBookChapter != null) {
            final int chapterIndex = currBookChapter.index;
            final int showFlag = showPageFlag;
            int bgResId = pUtils.getInt("book_page_bg", R.drawable.book_bg_def);
            pageTv.setBackgroundResource(bgResId);
            pageTv.setTextSize(pUtils.getInt("book_page_text_size", 19));
            pageTv.setVisibility(View.VISIBLE);
            pageVp.setVisibility(View.GONE);
            pageTv.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For local reading the directory is loaded once, and the current chapter
                        // index is looked up in it. If no entry matches, bookChapterArrayIndex
                        // keeps its old value.
                        if (isLocal && bookChapterList == null) {
                            // 本地阅读获取BookChapterList
                            bookChapterList = new BookChapterList(currBookChapter.bookId);
                            for (int i = 0; bookChapterList.chapter != null && i < bookChapterList.chapter.length; i++) {
                                BookChapter temp = bookChapterList.chapter[i];
                                if (temp.index == chapterIndex) {
                                    bookChapterArrayIndex = i;
                                    break;
                                }
                            }
                        }

                        // 开始读取数据
                        String string;
                        File bookChapterFile = new File(chapterFile);
                        long fLen = bookChapterFile.length();
                        // Each line of the file becomes a paragraph, with four tabs in front as an
                        // indent and a newline after. Offsets into the page text therefore count
                        // these added chars too.
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(new FileInputStream(
                                        bookChapterFile), "UTF-8"));

                        StringBuffer contentSb = new StringBuffer();

                        try {
                            while ((string = reader.readLine()) != null) {
                                // 段落首行缩进
                                contentSb.append("\t\t\t\t" + string + "\n");
                            }
                        } finally {
                            reader.close();
                        }
                        // Capacity is the UTF-8 byte count, which is never smaller than the number
                        // of Java chars, so the put below always fits; flip ends the text at its
                        // last char, not at the capacity's unused NUL chars.
                        CharBuffer buffer = CharBuffer.allocate(contentSb.toString().getBytes("UTF-8").length);
                        buffer.put(contentSb.toString());
                        buffer.flip();

                        // bufferPosition is the offset where the next page starts. After each
                        // round it is also the end offset of the page just made.
                        int bufferPosition = 0;

                        showBookPageIndex = -1;
                        pageContentList = new ArrayList<BookPageContent>();
                        while (bufferPosition < buffer.limit()) {
                            pageTv.setText("");
                            // A CharBuffer reads as the chars between its position and its limit,
                            // so pageTv receives the rest of the chapter. The offset then advances
                            // by pageTv.getTextLen(), and the buffer is moved there for the next
                            // round.
                            pageTv.setText(buffer);

                            // 进行下一页数据加载
                            bufferPosition += pageTv.getTextLen();
                            buffer.position(bufferPosition);

                            // The page text is read back from pageTv after resize(). Only
                            // non-empty pages are kept, each with the chapter offset where it
                            // ends.
                            pageTv.resize();
                            String str = pageTv.getText().toString();
                            if (StringUtils.isNotEmpty(str)) {
                                BookPageContent page = new BookPageContent(str, bufferPosition);
                                pageContentList.add(page);

                                // 记录上次阅读位置所在的页面
                                if (showFlag == 0 && showBookPageIndex == -1 && bufferPosition >= bookChapterPosition) {
                                    showBookPageIndex = pageContentList.size();
                                }
                            }

                        }

                        // pageTv is emptied after measuring. Flags 1 and 2 then override any
                        // choice with the first or the last page.
                        pageTv.setText("");
                        if (showFlag == 1) {
                            showBookPageIndex = 1;
                        } else if (showFlag == 2) {
                            showBookPageIndex = pageContentList.size();
                        }
                        mhandle.sendEmptyMessage(1);
                    } catch (Exception e) {
                        mhandle.sendEmptyMessage(2);
                    }
                }
            });

        } else {
            // Without a chapter nothing can be paginated, so the activity closes.
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 初始化显示界面
     */
    private void initTitleView() {
        // 主背景
        int bgResId = pUtils.getInt("book_page_bg", R.drawable.book_bg_def);
        chacpter_title_layout.setBackgroundResource(bgResId);

        // 文字颜色
        int textColorId = pUtils.getInt("book_page_text_color", R.color.text_content_black);
        int textColorValue = getResources().getColor(textColorId);
        percent_title_tv.setTextColor(textColorValue);
        chacpter_title_tv.setTextColor(textColorValue);
        time_title_tv.setTextColor(textColorValue);
        battery_tv.setTextColor(textColorValue);

        // 电池图片
        if (textColorId == R.color.text_content_white) {
            battery_pb.setBackgroundResource(R.drawable.battery_empty_white);
            battery_pb.setProgressDrawable(getResources().getDrawable(R.drawable.battery_progressbar_white));
        } else {
            battery_pb.setBackgroundResource(R.drawable.battery_empty);
            battery_pb.setProgressDrawable(getResources().getDrawable(R.drawable.battery_progressbar));
        }
    }

    /**
     * 初始化界面参数
     *
     */
    private void initView() {
        // 背景亮度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        float sysbright = layoutParams.screenBrightness;
        pUtils.putFloat("book_page_bright_sys", sysbright);
        float bright = pUtils.getFloat("book_page_bright_read", sysbright);
        layoutParams.screenBrightness = bright;
        settingbright_seedbar.setProgress(Float.valueOf(bright * 10).intValue());

        // 字体大小
        int textSize = pUtils.getInt("book_page_text_size", 19);
        // Saved text sizes map to nine seek-bar steps, the same table the text-size listener
        // writes in reverse. The default 19 is step 2 and 45 is step 8. A size outside the table
        // leaves the bar where it was.
        switch (textSize) {
            case 16:
                setFontSize.setProgress(0);
                break;
            case 18:
                setFontSize.setProgress(1);
                break;
            case 19:
                setFontSize.setProgress(2);
                break;
            case 22:
                setFontSize.setProgress(3);
                break;
            case 24:
                setFontSize.setProgress(4);
                break;
            case 27:
                setFontSize.setProgress(5);
                break;
            case 31:
                setFontSize.setProgress(6);
                break;
            case 33:
                setFontSize.setProgress(7);
                break;
            case 45:
                setFontSize.setProgress(8);
                break;
            default:
                break;
        }
        initTitleView();
    }

    /**
     * Runs on the main thread after message 1, once pageContentList holds the new chapter. It
     * hides the measuring view, opens the chosen page in pageVp (page 1 at least), and fills the
     * title bar, e.g. 3/12 for page 3 of 12 and 第5章 for chapter 5. Any exception closes the
     * activity with a toast.
     */
    private void showChapter() {
        try {
            pageTv.setVisibility(View.GONE);
            pageVp.setVisibility(View.VISIBLE);
            if (showBookPageIndex < 1) {
                showBookPageIndex = 1;
            }
            pageVp.setIndex(showBookPageIndex);
            bookPageViewAdapter = new BookPageViewAdapter(this, pageContentList);
            pageVp.setAdapter(this, bookPageViewAdapter);

            //显示信息
            percent_title_tv.setText(pageVp.getIndex() + "/" + pageContentList.size());
            chacpter_title_tv.setText("第" + currBookChapter.index + "章");
            time_title_tv.setText(TimeUtils.getInstance().getTimeStr());
            // The battery bar and text appear only when MonitorService reports a level above 0.
            // The bar is drawn ten points below the level, so 80% fills 70 of 100.
            if (MonitorService.batteryCurrLevel > 0) {
                battery_tv.setText(MonitorService.batteryCurrLevel + "%");
                battery_pb.setMax(50);
                battery_pb.setProgress(20);
                battery_pb.setProgress(0);
                battery_pb.setMax(100);
                battery_pb.setProgress(MonitorService.batteryCurrLevel - 10);
            } else {
                battery_tv.setVisibility(View.GONE);
                battery_pb.setVisibility(View.GONE);
            }

            //更新书籍信息
            if (isLocal) {
                BookManager bookManager = BookManager.getInstance();
                BookEntity bookEntity = bookManager.queryBookById(currBookChapter.bookId);
                if (bookEntity != null) {
                    bookEntity.readTime = System.currentTimeMillis();
                    bookEntity.readChapter = currBookChapter.index;
                    bookEntity.readPosition = bookChapterPosition;
                    bookEntity.updateStatus = 0;
                    bookManager.update(bookEntity);
                }
            }

        } catch (Exception e) {
            Toast.makeText(BookPageActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Created on the main thread along with the activity, so worker threads use it to get back
     * there. Message codes: 1 show the paginated chapter; 2 failure, toast and close; 3 previous
     * chapter downloaded, open its last page; 4 next chapter downloaded, open its first page; 5
     * first download done; 6 already the first chapter; 7 already the last chapter.
     */
    Handler mhandle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                showChapter();
            } else if (msg.what == 2) {
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                Toast.makeText(BookPageActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == 3) {
                // Messages 3 and 4 rebuild the path from the new chapter index and expect the
                // download to be named as the zero-padded index plus .txt. If no such file exists,
                // the current pages stay as they are.
                chapterFile = StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator + String.format("%05d", currBookChapter.index) + ".txt";
                if (StorageUtils.fileExists(chapterFile)) {
                    initChapterPage(2);
                }
            } else if (msg.what == 4) {
                chapterFile = StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator + String.format("%05d", currBookChapter.index) + ".txt";
                if (StorageUtils.fileExists(chapterFile)) {
                    initChapterPage(1);
                }
            } else if (msg.what == 5) {
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                if (StorageUtils.fileExists(chapterFile)) {
                    initChapterPage(0);
                }
            } else if (msg.what == 6) {
                Toast.makeText(BookPageActivity.this, "当前是第一章", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 7) {
                Toast.makeText(BookPageActivity.this, "当前是最后一章", Toast.LENGTH_SHORT).show();
            }
        }

    };

    private void setListener() {
        //亮度修改
        settingbright_seedbar.setMax(10);
        // Brightness has eleven steps, 0 to 10. Each step is applied as tenths, only when the
        // finger lifts, not while dragging.
        settingbright_seedbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private void setScreenBrightness(float b) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                // Progress 0 is applied as 0.01, not 0.
                if (b == 0.0f) {
                    layoutParams.screenBrightness = 0.01f;
                } else {
                    layoutParams.screenBrightness = b;
                }
                getWindow().setAttributes(layoutParams);
                WindowManager.LayoutParams ll = getWindow().getAttributes();
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int tempInt = seekBar.getProgress();
                float f = ((float) tempInt) / 10;
                setScreenBrightness(f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }


        });

        //字体大小修改
        setFontSize.setMax(8);
        // Only the released position counts. It is stored as a text size through the same table
        // initView reads, and the chapter is paginated again with flag 0, so the reader stays on
        // the page holding bookChapterPosition.
        setFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                switch (seekBar.getProgress()) {
                    case 0:
                        pUtils.putInt("book_page_text_size", 16);
                        break;
                    case 1:
                        pUtils.putInt("book_page_text_size", 18);
                        break;
                    case 2:
                        pUtils.putInt("book_page_text_size", 19);
                        break;
                    case 3:
                        pUtils.putInt("book_page_text_size", 22);
                        break;
                    case 4:
                        pUtils.putInt("book_page_text_size", 24);
                        break;
                    case 5:
                        pUtils.putInt("book_page_text_size", 27);
                        break;
                    case 6:
                        pUtils.putInt("book_page_text_size", 31);
                        break;
                    case 7:
                        pUtils.putInt("book_page_text_size", 33);
                        break;
                    case 8:
                        pUtils.putInt("book_page_text_size", 45);
                        break;
                }
                int textSize = pUtils.getInt("book_page_text_size", 19);
                pageTv.setTextSize(textSize);
                initChapterPage(0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // 返回
        Button back_btn = (Button) findViewById(R.id.back_bookpage_btn);
        // The on-screen back button takes the same exit path as the hardware back key.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        // 列表
        listchacpters_btn = (RelativeLayout) findViewById(R.id.listchacpters_btn);
        // Opening the chapter list finishes this activity. The list receives the bookId and
        // current chapter index, plus the book extra only when the launching intent carried one.
        listchacpters_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 启动目录Activity
                Intent intent = new Intent(BookPageActivity.this, BookChaptersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bookId", currBookChapter.bookId);
                bundle.putInt("chapterIndex", currBookChapter.index);
                BookEntity currBook = (BookEntity) getIntent().getSerializableExtra("book");
                if (currBook != null) {
                    bundle.putSerializable("book", currBook);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        // 书籍推荐
        Button recBooks_btn = (Button) findViewById(R.id.recommendbooks_btn);
        // Without a known book, the recommendation screen opens with no aid extra.
        recBooks_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动推荐Activity，推荐的是本书所属应用下的书
                Intent intent = new Intent(BookPageActivity.this, BookRecommendActivity.class);
                if (currBook != null) {
                    intent.putExtra("aid", currBook.appId);
                }
                startActivity(intent);
            }
        });

        /*页面背景色*/

        //默认
        btn_color_def.setOnClickListener(new View.OnClickListener() {
            // Each style button stores a background drawable and a text colour id, white only for
            // night style. It then redraws the pages and the title bar from those preferences.
            @Override
            public void onClick(View view) {
                pUtils.putInt("book_page_bg", R.drawable.book_bg_def);
                pUtils.putInt("book_page_text_color", R.color.text_content_black);
                pageVp.refresh();
                initTitleView();
            }
        });

        //样式1
        btn_color_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pUtils.putInt("book_page_bg", R.drawable.book_bg_one);
                pUtils.putInt("book_page_text_color", R.color.text_content_black);
                pageVp.refresh();
                initTitleView();
            }
        });

        //样式2
        btn_color_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pUtils.putInt("book_page_bg", R.drawable.book_bg_two);
                pUtils.putInt("book_page_text_color", R.color.text_content_black);
                pageVp.refresh();
                initTitleView();
            }
        });

        //样式3
        btn_color_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pUtils.putInt("book_page_bg", R.drawable.book_bg_three);
                pUtils.putInt("book_page_text_color", R.color.text_content_black);
                pageVp.refresh();
                initTitleView();
            }
        });

        //样式4
        btn_color_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pUtils.putInt("book_page_bg", R.drawable.book_bg_four);
                pUtils.putInt("book_page_text_color", R.color.text_content_black);
                pageVp.refresh();
                initTitleView();
            }
        });

        //夜间模式
        btn_color_night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pUtils.putInt("book_page_bg", R.drawable.book_bg_night);
                pUtils.putInt("book_page_text_color", R.color.text_content_white);
                pageVp.refresh();
                initTitleView();
            }
        });

        // Page turns and swipes past either end of the chapter are handled by
        // MyBookPageMoveListener.
        pageVp.setBookPageMoveListener(new MyBookPageMoveListener());

    }


    /**
     * The back key is consumed on both press and release but acts only on release, so one press
     * exits once. Every other key gets the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bDealResult = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                exitActivity();
            }
            bDealResult = true;
        } else {
            bDealResult = super.dispatchKeyEvent(event);
        }
        return bDealResult;
    }

    /**
     * 退出当前Activity
     */
    private void exitActivity() {
        // Local reading, or reading without a book, closes at once after writing the saved system
        // brightness into the window's layout params; 0.6 is used if none was saved. Remote
        // reading of a known book first asks whether to add it to favourites.
        if (isLocal || currBook == null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            float bright = pUtils.getFloat("book_page_bright_sys", 0.6f);
            layoutParams.screenBrightness = bright;
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("收藏这本书吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Favouriting runs on its own thread, and the activity closes without waiting
                    // for it.
                    new Thread() {
                        public void run() {
                            BookManager bookManager = BookManager.getInstance();
                            bookManager.favoriteBook(BookPageActivity.this, currBook);
                        }
                    }.start();
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    float bright = pUtils.getFloat("book_page_bright_sys", 0.6f);
                    layoutParams.screenBrightness = bright;
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    float bright = pUtils.getFloat("book_page_bright_sys", 0.6f);
                    layoutParams.screenBrightness = bright;
                    // Declining removes the whole downloaded folder BOOK_ROOT/bookId/. A failed
                    // delete is ignored.
                    if (!isLocal) {
                        //删除书的章节
                        try {
                            StorageUtils.deleteDirectory(StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator);
                        } catch (Exception e) {
                        }
                    }
                    finish();
                }
            });
            builder.show();
        }

    }

    /**
     * Only touches that no child view consumed reach here. Each lift toggles the menu, and the
     * chapter name is refreshed as it opens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (page_menu_info.getVisibility() == View.VISIBLE) {
                page_menu_info.setVisibility(View.GONE);
            } else {
                pagename_tv.setText(currBookChapter.name);
                page_menu_info.setVisibility(View.VISIBLE);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Session start and end are reported to the Umeng analytics agent in onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 实现BookPageMoveListener接口，作为BookPageView的MoveListener
     */
    class MyBookPageMoveListener implements BookPageMoveListener {

        /**
         * Stops a second chapter load from starting while one is running. Local loads clear it
         * before returning. Remote loads clear it through finishLoading, which posts the reset to
         * mhandle, so it runs after any message the thread sent before it.
         */
        private boolean isLoading = false;

        private void finishLoading() {
            mhandle.post(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                }
            });
        }

        /**
         * Called after a page turn: refreshes the header and records the end offset of the shown
         * page as bookChapterPosition. For example, page 2 reads pageContentList.get(1). The
         * offset is saved for local books. Reopening with flag 0 lands on that same page, because
         * it is the first whose end offset reaches the saved value.
         */
        @Override
        public void onMoveUp() {
            //显示信息
            percent_title_tv.setText(pageVp.getIndex() + "/" + pageContentList.size());
            chacpter_title_tv.setText("第" + currBookChapter.index + "章");
            time_title_tv.setText(TimeUtils.getInstance().getTimeStr());

            if (MonitorService.batteryCurrLevel > 0) {
                battery_tv.setText(MonitorService.batteryCurrLevel + "%");
                battery_pb.setMax(50);
                battery_pb.setProgress(20);
                battery_pb.setProgress(0);
                battery_pb.setMax(100);
                battery_pb.setProgress(MonitorService.batteryCurrLevel - 10);
            } else {
                battery_tv.setVisibility(View.GONE);
                battery_pb.setVisibility(View.GONE);
            }
            if (pageVp.getIndex() <= pageContentList.size()) {
                bookChapterPosition = pageContentList.get(pageVp.getIndex() - 1).position;
            }
            if (isLocal) {
                BookManager bookManager = BookManager.getInstance();
                BookEntity bookEntity = bookManager.queryBookById(currBookChapter.bookId);
                if (bookEntity != null) {
                    bookEntity.readTime = System.currentTimeMillis();
                    bookEntity.readChapter = currBookChapter.index;
                    bookEntity.readPosition = bookChapterPosition;
                    bookManager.update(bookEntity);
                }
            }
        }

        /**
         * Does the same work as onMoveUp for a turn in the other direction, keeping the header and
         * saved offset in step.
         */
        @Override
        public void onMoveDown() {
            percent_title_tv.setText(pageVp.getIndex() + "/" + pageContentList.size());
            chacpter_title_tv.setText("第" + currBookChapter.index + "章");
            time_title_tv.setText(TimeUtils.getInstance().getTimeStr());

            if (MonitorService.batteryCurrLevel > 0) {
                battery_tv.setText(MonitorService.batteryCurrLevel + "%");
                battery_pb.setMax(50);
                battery_pb.setProgress(20);
                battery_pb.setProgress(0);
                battery_pb.setMax(100);
                battery_pb.setProgress(MonitorService.batteryCurrLevel - 10);
            } else {
                battery_tv.setVisibility(View.GONE);
                battery_pb.setVisibility(View.GONE);
            }
            if (pageVp.getIndex() <= pageContentList.size()) {
                bookChapterPosition = pageContentList.get(pageVp.getIndex() - 1).position;
            }
            if (isLocal) {
                BookManager bookManager = BookManager.getInstance();
                BookEntity bookEntity = bookManager.queryBookById(currBookChapter.bookId);
                if (bookEntity != null) {
                    bookEntity.readTime = System.currentTimeMillis();
                    bookEntity.readChapter = currBookChapter.index;
                    bookEntity.readPosition = bookChapterPosition;
                    bookManager.update(bookEntity);
                }
            }
        }

        /**
         * A swipe before the first page opens the previous chapter on its last page (flag 2), or
         * shows message 6 when there is none.
         */
        @Override
        public void onMoveFirst() {

            if (!isLoading) {
                isLoading = true;

                //================本地加载章节========================
                if (isLocal) {
                    String bookId = currBookChapter.bookId;
                    if (bookChapterList == null) {
                        bookChapterList = new BookChapterList(currBookChapter.bookId);
                    }
                    // Local: the previous directory entry is used only if its file exists. A
                    // missing file leaves the current chapter without any message, and array
                    // position 0 means the first chapter.
                    if (bookChapterArrayIndex > 0 && bookChapterArrayIndex - 1 < bookChapterList.chapter.length) {
                        BookChapter tempChapter = bookChapterList.chapter[bookChapterArrayIndex - 1];
                        tempChapter.bookId = bookId;
                        String tempFile = StorageUtils.BOOK_ROOT + bookId + File.separator + String.format("%05d", tempChapter.index) + ".txt";
                        if (StorageUtils.fileExists(tempFile)) {
                            bookChapterArrayIndex -= 1;
                            currBookChapter = tempChapter;
                            chapterFile = tempFile;
                            // The saved offset restarts at 0 for the new chapter. Flag 2 picks the
                            // page, not this offset.
                            bookChapterPosition = 0;
                            initChapterPage(2);
                        }
                    } else {
                        mhandle.sendEmptyMessage(6);
                    }
                    isLoading = false;
                } else {
                    new Thread() {
                        public void run() {
                            try {
                            // Remote: chapter 1 has no predecessor. Both directions send (target -
                            // 1) / 15 for the target chapter as next. From chapter 16, the
                            // previous chapter 15 gives 0; from 17, chapter 16 gives 1.
                            if (currBookChapter != null && currBookChapter.index > 1) {
                                String url = PreloadHttpApi.PAGECHAPTERS_NOVEL_URL;
                                PreloadHttpApi api = PreloadHttpApi.getInstance();
                                ParameterMap map = new ParameterMap();
                                map.put("bookid", currBookChapter.bookId);
                                map.put("next", String.valueOf((currBookChapter.index - 2) / 15));
                                bookChapterList = api.get(url, map, BookChapterList.class);
                                for (int i = 0; bookChapterList != null && bookChapterList.chapter != null && i < bookChapterList.chapter.length; i++) {
                                    BookChapter bookChapterTemp = bookChapterList.chapter[i];
                                    if (bookChapterTemp.index == (currBookChapter.index - 1)) {
                                        bookChapterTemp.bookId = currBookChapter.bookId;
                                        if (StringUtils.isNotEmpty(bookChapterTemp.downUrl)) {
                                            String fileName = StorageUtils.downloadFile(bookChapterTemp.downUrl, StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator, false);
                                            if (StringUtils.isNotEmpty(fileName) && !StorageUtils.fileEmpty(StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator + fileName)) {
                                                // currBookChapter is replaced on this worker thread
                                                // before message 3 asks the main thread to open it.
                                                // If no entry matches or the download is empty,
                                                // nothing is sent and the reader stays where they
                                                // are.
                                                currBookChapter = bookChapterTemp;
                                                mhandle.sendEmptyMessage(3);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                mhandle.sendEmptyMessage(6);
                            }
                            } finally {
                                // Runs on every exit path, including an exception from the
                                // request, so swiping can start a load again.
                                finishLoading();
                            }
                        }
                    }.start();
                }
            }

        }

        /**
         * A swipe past the last page opens the next chapter on its first page (flag 1), or shows
         * message 7 when there is none.
         */
        @Override
        public void onMoveLast() {
            if (!isLoading) {
                isLoading = true;

                // 本地加载
                if (isLocal) {
                    String bookId = currBookChapter.bookId;
                    if (bookChapterList == null) {
                        bookChapterList = new BookChapterList(currBookChapter.bookId);
                    }
                    // Local: the next entry opens only if a book is known, its index does not
                    // exceed currBook.currChapter, and its file exists. Failing those, nothing
                    // happens and no message is shown. Only the end of the directory gives message
                    // 7.
                    if (bookChapterList.chapter != null && bookChapterArrayIndex + 1 < bookChapterList.chapter.length) {
                        BookChapter tempChapter = bookChapterList.chapter[bookChapterArrayIndex + 1];
                        tempChapter.bookId = bookId;
                        if (currBook != null && tempChapter.index <= currBook.currChapter) {
                            String tempFile = StorageUtils.BOOK_ROOT + bookId + File.separator + String.format("%05d", tempChapter.index) + ".txt";
                            if (StorageUtils.fileExists(tempFile)) {
                                bookChapterArrayIndex += 1;
                                currBookChapter = tempChapter;
                                chapterFile = tempFile;
                                bookChapterPosition = 0;
                                initChapterPage(1);
                                // 插屏广告显示次数少于3次时显示
                                adManager.refreshAdCount();
                                // The ad counter is refreshed first; a stored count of 0, 1 or 2
                                // then shows the ad.
                                adShowCount = pUtils.getInt("ads_book_show_count", 0);
                                if (adShowCount < 3) {
                                    adManager.showAd(0);
                                }
                            }
                        }
                    } else {
                        mhandle.sendEmptyMessage(7);
                    }
                    isLoading = false;
                } else {
                    new Thread() {
                        public void run() {
                            try {
                            if (currBookChapter != null) {
                                String url = PreloadHttpApi.PAGECHAPTERS_NOVEL_URL;
                                PreloadHttpApi api = PreloadHttpApi.getInstance();
                                ParameterMap map = new ParameterMap();
                                map.put("bookid", currBookChapter.bookId);
                                // index / 15 equals (next - 1) / 15 for the next chapter: from
                                // chapter 15, chapter 16 is asked for with 1.
                                map.put("next", String.valueOf(currBookChapter.index / 15));
                                bookChapterList = api.get(url, map, BookChapterList.class);
                                // isChange records that the next chapter was found in the list,
                                // even if its download then fails. It stays false, and message 7
                                // is sent, when the request gives nothing, the list lacks that
                                // chapter, or currBook.currChapter forbids going further.
                                boolean isChange = false;
                                for (int i = 0; bookChapterList != null && bookChapterList.chapter != null && i < bookChapterList.chapter.length; i++) {
                                    BookChapter bookChapterTemp = bookChapterList.chapter[i];
                                    // 下一章超过书籍当前章节时不再读取
                                    if (currBook != null && currBookChapter.index + 1 > currBook.currChapter)
                                        break;
                                    if (bookChapterTemp.index == (currBookChapter.index + 1)) {
                                        isChange = true;
                                        bookChapterTemp.bookId = currBookChapter.bookId;
                                        if (StringUtils.isNotEmpty(bookChapterTemp.downUrl)) {
                                            String fileName = StorageUtils.downloadFile(bookChapterTemp.downUrl, StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator, false);
                                            if (StringUtils.isNotEmpty(fileName) && !StorageUtils.fileEmpty(StorageUtils.BOOK_ROOT + currBookChapter.bookId + File.separator + fileName)) {
                                                // As when going back, the chapter switches here on
                                                // the worker thread, and message 4 then opens its
                                                // first page.
                                                currBookChapter = bookChapterTemp;
                                                mhandle.sendEmptyMessage(4);
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!isChange) {
                                    mhandle.sendEmptyMessage(7);
                                }
                            }
                            } finally {
                                finishLoading();
                            }
                        }
                    }.start();
                }
            }
        }
    }

}
