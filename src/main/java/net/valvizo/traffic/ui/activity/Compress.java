/*
 * Lets the user choose one of four image quality levels, shown as four tab pages with a row of
 * labels above them. The saved choice is an index 0 to 3 kept in preferences under
 * "imageCompressValue" and held in clicknum; selectedIndex is the tab on screen. Label clicks and
 * horizontal swipes switch the tab, recolour the labels, update selectedIndex and the server code,
 * and enable Save only when the shown index differs from clicknum. Save stores the index and sends
 * the code to the server on a background thread. Leaving with an unsaved change asks for
 * confirmation first.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import net.valvizo.Activity.R;
import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;

@SuppressWarnings("deprecation")
public class Compress extends TabActivity {

	/**
	 * 界面的4个页卡
	 */
	static final int tab1 = 0;
	static final int tab2 = 1;
	static final int tab3 = 2;
	static final int tab4 = 3;

	// view的最大index
	private static int maxTabIndex = 3;

	/**
	 * Tab reached by swiping. Each swipe starts from selectedIndex, the tab currently shown.
	 */
	int currentView = 0;

	/**标签主体*/
	private TabHost th;

	/**
	 * 点击时radiobutton对应的id
	 */
	private int selectedIndex = 0;

	/**
	 * Labels for indices 0 to 3 in that order. initTab(int) gives the selected one
	 * traffictip_color and the other three the default colour.
	 */
	RadioButton btn_orignal;
	RadioButton btn_heigh;
	RadioButton btn_middle;
	RadioButton btn_low;

	/**
	 * btnsave is enabled only while the shown tab differs from the saved one. Its text colour
	 * changes with it, and the back handlers read isEnabled() to decide whether to ask before
	 * leaving.
	 */
	private ImageButton btnback;
	private Button btnsave;
	
	/**返回*/
	private View.OnClickListener on_back;
	/**保存*/
	private View.OnClickListener on_save;


	// 与服务器连接
	private String host;
	/**
	 * host, port and userId are read once in findview(), each defaulting to an empty string, and
	 * are passed to the server call in submit().
	 */
	private String port;
	private String userId;
	/**
	 * Server code for the selected tab, equal to 3 minus the index. A tab button that switches
	 * tab, or a swipe, sets it, and the default "0" matches index 3.
	 */
	private String imagequalityToserver = "0";
	/**
	 * True when the shown choice equals the saved one or has just been saved. When it is true, the
	 * back handlers finish without asking.
	 */
	private boolean isSave =  false;
	// 图片压缩质量
	private int clicknum ;
	//手势事件
	GestureDetector gestureDetector;
	View.OnTouchListener listener;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photocompress);
		findview();
		// Save starts disabled because the first tab shown is the saved one.
		btnsave.setEnabled(false);
		btnsave.setTextColor(getResources().getColor(R.color.txt_pressed));
		// The listeners must be built before the next two lines attach them; otherwise null would
		// be attached and the buttons would do nothing.
		btnOnClickListener();
		btnback.setOnClickListener(on_back);
		btnsave.setOnClickListener(on_save);
		
		// 获取图片的压缩质量
		clicknum = Integer.valueOf(PreferencesUtils.getInstance().getString("imageCompressValue", "1"));
		// The saved index, for example "2", picks the first tab and its label colour in initTab(),
		// so it must be set before that call. A stored value that is not an integer makes
		// Integer.valueOf throw NumberFormatException, and onCreate fails.
		selectedIndex = clicknum;
		initTab();
		// The detector gets every touch through dispatchTouchEvent and reports flings to
		// MyListener.onFling.
		gestureDetector = new GestureDetector(new MyListener());
		listener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
	}
	/**
	 * 页面按钮事件监听器
	 */
	private void btnOnClickListener() {
		//点击返回按钮事件
		on_back= new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes at once when nothing is pending (saved, or Save disabled). Only an
				// unsaved change opens the confirm dialog. dispatchKeyEvent repeats the same
				// choice for the back key.
				if (isSave) {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

				} else {
					if (btnsave.isEnabled()) {
						showDialog();
					} else {
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				}
			}
		}; 
		
		//点击保存按钮
		on_save = new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown index becomes the saved value, so later label clicks and swipes
				// compare against it.
				clicknum = selectedIndex; // 更新图片的压缩比
				
				SharedPreferences.Editor editor = PreferencesUtils.getInstance().getSharedPreferences().edit();
				editor.putString("imageCompressValue", String.valueOf(clicknum));
				// commit() writes synchronously on the UI thread before the server request is
				// started.
				editor.commit();
				isSave = true;//点击保存后更新
				// What is sent is the server code from the last tab change, not the index stored
				// above.
				submit(); // 更新服务器
				
				btnsave.setEnabled(false);
				btnsave.setTextColor(getResources().getColor(R.color.txt_pressed));
				Toast.makeText(Compress.this,R.string.save_success, Toast.LENGTH_LONG).show();
			}
		};

	}

	private void showDialog() {

		// Both dialog buttons end by closing the activity 500 ms after the dialog is dismissed,
		// through resultHandler.
		final Dialog dialog = new Dialog(Compress.this, R.style.dialog);

		LayoutInflater inflater = LayoutInflater.from(Compress.this);
		View v = inflater.inflate(R.layout.dialog_saveimgcompress, null);
		dialog.setContentView(v);
		dialog.show();
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) v.findViewById(R.id.btn_save);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel updates clicknum to the shown index but writes nothing to preferences and
				// sends nothing to the server.
				clicknum = selectedIndex; // 更新图片的压缩比

				dialog.dismiss();

				// finish() runs 500 ms after the dismiss instead of in the same click. Both
				// handlers run on the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						resultHandler.post(mUpdateResults);
					}

				}, 500); // 延时500ms

			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the main Save button, followed by dismissing the dialog and the
				// delayed close.
				clicknum = selectedIndex; // 更新图片的压缩比
				SharedPreferences.Editor editor = PreferencesUtils.getInstance().getSharedPreferences().edit();
				editor.putString("imageCompressValue", String.valueOf(clicknum));
				editor.commit();

				isSave = true;
				submit(); // 更新服务器
				btnsave.setEnabled(false);
				btnsave.setTextColor(getResources().getColor(R.color.txt_pressed));
				dialog.dismiss();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						resultHandler.post(mUpdateResults);
					}

				}, 500); // 延时500ms
			}
		});

		// The dialog window is stretched to match the parent in both directions.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}

	/**
	 * Created with the activity on the main thread, so mUpdateResults finishes the activity there.
	 */
	final Handler resultHandler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			Compress.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};

	// 查找页面的控件
	private void findview() {
		// Must run before onCreate attaches listeners to the two buttons. It also loads the
		// connection values that submit() uses.
		PreferencesUtils pUtils = PreferencesUtils.getInstance();
		btnback = (ImageButton) findViewById(R.id.btnback);
		btnsave = (Button)findViewById(R.id.btnsave);
		
		
		host = pUtils.getString("ValvizoProxyHost", "");
		port = pUtils.getString("ValvizoProxyPort", "");
		userId = pUtils.getString("ValvizoUserId", "");

	}

	/*
	 * 初始化tab
	 */
	private void initTab() {
		// The order of the tabs fixes the index mapping: 0 CompressOriginalTab, 1
		// CompressHeighTab, 2 CompressMiddleTab, 3 CompressLowTab. The tags TS_HOME1 to TS_HOME4
		// are what the label handlers switch by.
		th = getTabHost();
		th.addTab(th.newTabSpec("TS_HOME1").setIndicator("TS_HOME1").setContent(new Intent(this, CompressOriginalTab.class)));
		th.addTab(th.newTabSpec("TS_HOME2").setIndicator("TS_HOME2").setContent(new Intent(this, CompressHeighTab.class)));
		th.addTab(th.newTabSpec("TS_HOME3").setIndicator("TS_HOME3").setContent(new Intent(this, CompressMiddleTab.class)));
		th.addTab(th.newTabSpec("TS_HOME4").setIndicator("TS_HOME4").setContent(new Intent(this, CompressLowTab.class)));
		btn_orignal = (RadioButton) findViewById(R.id.rborignal);
		btn_heigh = (RadioButton) findViewById(R.id.rbheigh);
		btn_middle = (RadioButton) findViewById(R.id.rbmiddle);
		btn_low = (RadioButton) findViewById(R.id.rblow);

		// Colours the label of the saved index. The tabs and labels must already exist.
		initTab(selectedIndex);

		// 设置tabHost的初始页面
		th.setCurrentTab(selectedIndex);// 可多设置，设置为第几个tab

		btn_orignal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Compared with the saved index, not the shown one. Clicking the saved label marks
				// the choice as saved and greys Save; any other label enables Save. After that, if
				// tab 0 is already shown, nothing else changes.
				if (0 == clicknum) {
					isSave = true;
					btnsave.setEnabled(false);
					btnsave.setTextColor(getResources().getColor(R.color.txt_pressed));
				} else {
					isSave = false;
					btnsave.setEnabled(true);
					btnsave.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_changed));
				}

				if (selectedIndex == 0) {
					return;
				}
				th.setCurrentTabByTag("TS_HOME1");
				initTab(0);
				selectedIndex = 0;
				// Sets the server code for index 0.
				imagequalityToserver = "3";
			}
		});

		btn_heigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(1 == clicknum) {
					isSave = true;
					btnsave.setEnabled(false);
					btnsave.setTextColor(getResources().getColor(R.color.txt_pressed));
				} else {
					isSave = false;
					btnsave.setEnabled(true);
					btnsave.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_changed));
				}
				if (selectedIndex == 1) {
					return;
				}
				th.setCurrentTabByTag("TS_HOME2");
				initTab(1);
				selectedIndex = 1;
				imagequalityToserver = "2";
			}
		});

		btn_middle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (2 == clicknum) {
					isSave = true;
					btnsave.setEnabled(false);
					btnsave.setTextColor(getResources().getColor(R.color.txt_pressed));
				} else {
					isSave = false;
					btnsave.setEnabled(true);
					btnsave.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_changed));
				}

				if (selectedIndex == 2) {
					return;
				}
				th.setCurrentTabByTag("TS_HOME3");
				initTab(2);
				selectedIndex = 2;
				imagequalityToserver = "1";
			}
		});

		btn_low.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (3 == clicknum) {
					isSave = true;
					btnsave.setEnabled(false);
					btnsave.setTextColor(getResources().getColor(R.color.txt_pressed));
				} else {
					isSave = false;
					btnsave.setEnabled(true);
					btnsave.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_changed));
				}

				// This handler has no early return, so clicking it while tab 3 is shown repeats
				// the switch with the same result.
				th.setCurrentTabByTag("TS_HOME4");
				initTab(3);
				selectedIndex = 3;
				imagequalityToserver = "0"; 
			}
		});

	}

	/*
	 * 处理不同tab选中时radiobutton的颜色
	 */
	private void initTab(int selectId) {
		// Highlights one label and resets the other three. Values outside 0 to 3 leave every
		// colour as it was.
		switch (selectId) {
		case 0:// 原图
			btn_orignal.setTextColor(getResources().getColor(R.color.traffictip_color));
			btn_heigh.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			btn_middle.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			btn_low.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			break;
		case 1:// 高质量
			btn_heigh.setTextColor(getResources().getColor(R.color.traffictip_color));
			btn_orignal.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			btn_middle.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			btn_low.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			break;

		case 2:// 中质量
			btn_middle.setTextColor(getResources().getColor(R.color.traffictip_color));
			btn_orignal.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			btn_heigh.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			btn_low.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			break;

		case 3:// 低质量
			btn_low.setTextColor(getResources().getColor(R.color.traffictip_color));
			btn_orignal.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			btn_heigh.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			btn_middle.setTextColor(getResources().getColor(R.color.radiobutton_textcolor_default));
			break;
		default:
			break;
		}

	}

	public void submit() {
		// The network call runs on a new thread, off the UI thread. The fields are read when the
		// thread runs. It is skipped when NetUtils reports no connection, and any exception is
		// only printed, so the local save stays even if the server update fails.
		Thread t = new Thread() {
			public void run() {
				try {
					if (NetUtils.isNetContect()) {
						ValvizoHttpApi.getInstance().imgquality(userId, imagequalityToserver, host, port);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		t.start();
	}

	// 传递手势给页卡
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector before any child view. When the detector reports the
		// event as handled, the event becomes ACTION_CANCEL, so the children drop their gesture
		// but still receive the cancel.
		if (gestureDetector.onTouchEvent(ev))// 让GestureDetector响应throw event
			ev.setAction(MotionEvent.ACTION_CANCEL);// 让父控件交出对event的控制,不传给子控件(非常关键！)

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is handled on ACTION_DOWN with the same choice as the back button.
		// Returning true stops the default finish, and the ACTION_UP event still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if (isSave) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			} else {
				if (btnsave.isEnabled()) {
					showDialog();
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			}

			return true;

		}

		return super.dispatchKeyEvent(event);
	}

	/*
	 * 手势控制控件各个页卡的切换
	 */
	class MyListener extends GestureDetector.SimpleOnGestureListener {

		// velocityX水平移动速度
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A swipe needs more than 120 px of horizontal travel and more than 200 px/s of
			// horizontal speed. A left swipe goes forward, with 3 wrapping to 0, and a right swipe
			// goes back, with 0 wrapping to 3. The tab, label colours, selectedIndex, server code
			// and save button all follow the swipe. Any exception is swallowed.
			try {
				currentView = selectedIndex;

				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) // 向左
				{
					if (currentView == maxTabIndex) {
						currentView = 0;
					} else {
						currentView = currentView + 1;
					}

					selectSwipedTab(currentView);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (currentView == tab1) {
						currentView = maxTabIndex;
					} else {
						currentView = currentView - 1;
					}

					selectSwipedTab(currentView);
				}

			} catch (Exception e) {

			}
			// Returning false reports the fling as unhandled, so dispatchTouchEvent does not
			// cancel the event because of it.
			return false;
		}
	}

	/**
	 * Distance is in raw pixels and speed in pixels per second; neither is scaled for screen
	 * density.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Same steps as a label click, without the early return. For example, with clicknum 1, swiping
	 * to 2 enables Save, shows tab 2 and sets the code to "1" (3 minus 2).
	 */
	private void selectSwipedTab(int index) {
		boolean unchanged = index == clicknum;
		isSave = unchanged;
		btnsave.setEnabled(!unchanged);
		btnsave.setTextColor(getResources().getColor(unchanged ? R.color.txt_pressed : R.color.radiobutton_textcolor_changed));
		th.setCurrentTab(index);
		initTab(index);
		selectedIndex = index;
		imagequalityToserver = String.valueOf(maxTabIndex - index);
	}

}
