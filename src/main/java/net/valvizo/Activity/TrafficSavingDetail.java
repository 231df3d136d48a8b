/*
 * Shows saving records for one user agent in a chosen month, with all parameters read from intent
 * extras. It sets the title, which is truncated to 12 characters, and a summary line built from
 * the use and save totals. Five month buttons are labelled with the current month and the four
 * before it, and the button picked by flag is highlighted. The curves for the year, the year
 * resource string, the month and the agent are then loaded from DateCurveQuery. If any exist they
 * go into the list through SavingDetailAdapter; otherwise the no-data text is shown instead.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.adapter.SavingDetailAdapter;
import net.valvizo.bean.DateCurve;
import net.valvizo.bean.UserAgent;
import net.valvizo.db.DateCurveQuery;
import net.valvizo.helper.ShareHelper;

public class TrafficSavingDetail extends Activity {
	List<UserAgent> userAgents;
	private ImageButton backButton, shareButton;
	RelativeLayout contentLayout;
	Button monthButton;
	ListView savingList;
	SavingDetailAdapter adapter;

	private TextView titleText;
	TextView monthTitleText;
	TextView noDataText;

	String userAgent, totalSave;
	private String currMonth, currYear, totalUse;
	/**
	 * year1 to year5 hold the year label for month1Button to month5Button, matched by index, and
	 * are filled in initData.
	 */
	String pendingText, year1, year2, year3, year4, year5;
	private View.OnClickListener backClickListener, shareClickListener,
			monthClickListener;

	List<DateCurve> curves;
	ActivityControllerHost loadingController;
	public ShareHelper shareHelper;
	String shareImagePath = "/trafficeSavingDetailimg.jpg";
	DateCurveQuery queryHelper;

	Button month1Button, month2Button, month3Button, month4Button,
			month5Button;
	/**
	 * A value of 1 to 5 picks the highlighted month button; 0, or any other value, leaves every
	 * button with its layout background.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafficsavingdetail);
		queryHelper = new DateCurveQuery(this);
		initViews();
		// monthFormat is declared further down, but it must be assigned here before currYear is
		// derived from it.
		monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

		Date date = new Date(System.currentTimeMillis());

		// Splitting on the R.string.year resource and taking index 0 keeps the text before its
		// first match. When extras are present, initData overwrites this default.
		currYear = monthFormat.format(date).split(
				getResources().getString(R.string.year))[0];
		initData();
		initListeners();

		backButton.setOnClickListener(backClickListener);
		shareButton.setOnClickListener(shareClickListener);
		monthButton.setOnClickListener(monthClickListener);
	}

	private void initListeners() {
		backClickListener = new SavingBackClickListener(this);
		shareClickListener = new ShareClickListener(this);
		monthClickListener = new MonthNameClickListener(this);

		month1Button.setOnClickListener(new Month1ClickListener(this));
		month2Button.setOnClickListener(new Month2ClickListener(this));
		month3Button.setOnClickListener(new Month3ClickListener(this));
		month4Button.setOnClickListener(new Month4ClickListener(this));
		month5Button.setOnClickListener(new Month5ClickListener(this));

	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, only the query below runs, using the currYear from onCreate and the
		// still-null userAgent and currMonth fields.
		if (bundle != null) {
			userAgent = bundle.getString("userAgent");
			currMonth = bundle.getString("currMonth");
			currYear = bundle.getString("currYear");
			flag = bundle.getInt("flag");
			totalUse = bundle.getString("use");
			totalSave = bundle.getString("save");
			// userAgent must be present in the extras, because length() is called on it; titles
			// longer than 12 characters are cut to their first 12.
			if (userAgent.length() > 12) {
				titleText.setText(userAgent.substring(0, 12));
			} else {
				titleText.setText(userAgent);
			}
			if (userAgent.equals(getString(R.string.nojiasu))) {
			}
			monthTitleText.setText(new StringBuilder(getString(
					R.string.total_use)).append(totalUse)
					.append(getString(R.string.total_save)).append(totalSave)
					.toString());
			monthButton.setText(currMonth);
			// This pattern has no trailing 月 and uses the default locale, so getMonth receives
			// just the month digits after the year separator.
			SimpleDateFormat monthFormat2 = new SimpleDateFormat("yyyy年MM");
			// Exactly one button receives the selected background and the other four get the
			// default, so a tap elsewhere can change flag without stale highlights.
			if (flag == 1) {
				month1Button.setBackgroundResource(R.drawable.monthdetail);
				month2Button.setBackgroundResource(R.drawable.monthdetail_default);
				month3Button.setBackgroundResource(R.drawable.monthdetail_default);
				month4Button.setBackgroundResource(R.drawable.monthdetail_default);
				month5Button.setBackgroundResource(R.drawable.monthdetail_default);
			} else if (flag == 2) {
				month1Button.setBackgroundResource(R.drawable.monthdetail_default);
				month2Button.setBackgroundResource(R.drawable.monthdetail);
				month3Button.setBackgroundResource(R.drawable.monthdetail_default);
				month4Button.setBackgroundResource(R.drawable.monthdetail_default);
				month5Button.setBackgroundResource(R.drawable.monthdetail_default);
			} else if (flag == 3) {
				month1Button.setBackgroundResource(R.drawable.monthdetail_default);
				month2Button.setBackgroundResource(R.drawable.monthdetail_default);
				month3Button.setBackgroundResource(R.drawable.monthdetail);
				month4Button.setBackgroundResource(R.drawable.monthdetail_default);
				month5Button.setBackgroundResource(R.drawable.monthdetail_default);
			} else if (flag == 4) {
				month1Button.setBackgroundResource(R.drawable.monthdetail_default);
				month2Button.setBackgroundResource(R.drawable.monthdetail_default);
				month3Button.setBackgroundResource(R.drawable.monthdetail_default);
				month4Button.setBackgroundResource(R.drawable.monthdetail);
				month5Button.setBackgroundResource(R.drawable.monthdetail_default);
			} else if (flag == 5) {
				month1Button.setBackgroundResource(R.drawable.monthdetail_default);
				month2Button.setBackgroundResource(R.drawable.monthdetail_default);
				month3Button.setBackgroundResource(R.drawable.monthdetail_default);
				month4Button.setBackgroundResource(R.drawable.monthdetail_default);
				month5Button.setBackgroundResource(R.drawable.monthdetail);
			}
			// Offsets -4 to 0 run from oldest to newest, so month5Button is the current month.
			// Calendar.add carries over year boundaries, so each button keeps its own year label.
			Date date1 = getDateBefore(-4);
			month1Button.setText(getMonth(monthFormat2.format(date1)));
			year1 = getYear(monthFormat2.format(date1));
			Date date2 = getDateBefore(-3);
			month2Button.setText(getMonth(monthFormat2.format(date2)));
			year2 = getYear(monthFormat2.format(date2));
			Date date3 = getDateBefore(-2);
			month3Button.setText(getMonth(monthFormat2.format(date3)));
			year3 = getYear(monthFormat2.format(date3));
			Date date4 = getDateBefore(-1);
			month4Button.setText(getMonth(monthFormat2.format(date4)));
			year4 = getYear(monthFormat2.format(date4));
			Date date5 = getDateBefore(0);
			month5Button.setText(getMonth(monthFormat2.format(date5)));
			year5 = getYear(monthFormat2.format(date5));
		}

		// The lookup key joins currYear, the year resource and currMonth. queryDate must return a
		// non-null list, because size() is called on the result.
		curves = queryHelper.queryDate(currYear
				+ getResources().getString(R.string.year) + currMonth,
				userAgent);
		if (curves.size() > 0) {
			adapter = new SavingDetailAdapter(this, curves, savingList);
			savingList.setAdapter(adapter);
		} else {
			savingList.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Keeps the text after the year separator and appends the month resource; for example,
	 * "2024年03" gives "03" plus that resource. Input without the separator throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getMonth(String month) {
		String mMonth = month.split(getResources().getString(R.string.year))[1];
		return mMonth + getResources().getString(R.string.month);
	}

	/**
	 * Keeps the text before the first year separator and adds the separator back, so the label
	 * ends in the year resource.
	 */
	public String getYear(String month) {
		String mYear = month.split(getResources().getString(R.string.year))[0];
		return mYear + getResources().getString(R.string.year);
	}

	/**
	 * b is added to the month as it is, so negative values move back in time and positive values
	 * move forward; the day and time come from the current clock.
	 */
	public Date getDateBefore(int b) {
		Calendar c = Calendar.getInstance();
		Date date = new Date(System.currentTimeMillis());
		c.setTime(date);

		c.add(Calendar.MONTH, b);
		Date d = c.getTime();
		return d;
	}

	private void initViews() {
		shareHelper = new ShareHelper(this);
		backButton = (ImageButton) findViewById(R.id.btnback);
		shareButton = (ImageButton) findViewById(R.id.btnshare);
		monthButton = (Button) findViewById(R.id.monthname);
		noDataText = (TextView) findViewById(R.id.txt_nodata);
		savingList = (ListView) findViewById(R.id.savingList);
		titleText = (TextView) findViewById(R.id.title);
		monthTitleText = (TextView) findViewById(R.id.monthtitle);
		contentLayout = (RelativeLayout) findViewById(R.id.linear);
		RelativeLayout savingLayoutView = (RelativeLayout) findViewById(R.id.savingLayoutView);
		// Uses the two-argument constructor with no back listener, around the view with id
		// savingLayoutView.
		loadingController = new ActivityControllerHost(savingLayoutView, this);
		month1Button = (Button) findViewById(R.id.btn1);
		month2Button = (Button) findViewById(R.id.btn2);
		month3Button = (Button) findViewById(R.id.btn3);
		month4Button = (Button) findViewById(R.id.btn4);
		month5Button = (Button) findViewById(R.id.btn5);

	}

	private SimpleDateFormat monthFormat;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the static refresh flag on MainActivity before starting a new TrafficSaving
			// instance in place of this one.
			MainActivity.needRefresh = false;
			Intent intent = new Intent(TrafficSavingDetail.this,
					TrafficSaving.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
}
