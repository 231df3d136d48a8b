/*
 * Lists the help questions from the normal_question array and opens the answer to the tapped one.
 * The page works either as a standalone activity or inside an ActivityController. Once
 * setActivityController has supplied a controller, the back button, the back key and item taps all
 * route through LoadPreviousAcitvity or LoadNextAcitivity instead of finishing or starting
 * activities. The tapped row's position travels as "QuestionIndex" in a Bundle, and HelpContent
 * uses it to pick the question to show.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import net.valvizo.Activity.BaseActivityInterface;
import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.app.ui.adapter.HelpAdapter;
import net.valvizo.common.preference.PreferencesUtils;

public class HelpActivity extends Activity implements BaseActivityInterface {

	private ImageButton btnback;
	private ListView questionList;

	private OnClickListener on_back;
	private OnItemClickListener on_question;
	/**
	 * Starts empty; onCreate replaces it with the value stored under the "help" preference.
	 */
	private String backflag = "";
	/** Set only when an old-generation group shows this page through ActivityFactory. */
	private ActivityController activityController;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		btnback = (ImageButton) this.findViewById(R.id.btnback);

		questionList = (ListView) this
				.findViewById(R.id.normal_question_list);
		// 接收上一个Activity的状态传递下来的值，以确定用户是从哪里点击了该事件。
		backflag = PreferencesUtils.getInstance().getString("help", "");
		// Must precede the two setter calls below, since it creates the listener objects they
		// register; called later, both views would get null listeners.
		CreateOnClickListener();
		btnback.setOnClickListener(on_back);
		String[] QuestionList = getResources().getStringArray(
				R.array.normal_question);

		HelpAdapter tadapter = new HelpAdapter(getApplicationContext(),
				QuestionList);

		questionList.setAdapter(tadapter);
		questionList.setOnItemClickListener(on_question);

	}

	private void CreateOnClickListener() {
		on_back = new OnClickListener() {
			public void onClick(View v) {
				// With a controller present, navigation is left entirely to it, and no finish or
				// transition happens here.
				if (activityController != null) {
					activityController.LoadPreviousAcitvity();
					return;
				}
				if (backflag.equals("service")) {
					HelpActivity.this.finish();
				} else if (backflag.equals("set")) {
					HelpActivity.this.finish();
				} else if (backflag.equals("sling")) {
					HelpActivity.this.finish();
				} else {
					HelpActivity.this.finish();
				}
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};
		on_question = new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// arg2 is the row position, which HelpContent uses to index both of its arrays;
				// for example, tapping the third row sends 2.
				bundle.putInt("QuestionIndex", arg2);
				if (activityController != null) {
					activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.HelpContent, bundle);
					return;
				}
				Intent intent = new Intent(HelpActivity.this,
						HelpContent.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// This list finishes after opening an answer, which is why HelpContent's back path
				// starts a fresh HelpActivity.
				HelpActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The controller path still returns true, so the key is consumed without this activity
			// finishing.
			if (activityController != null) {
				activityController.LoadPreviousAcitvity();
				return true;
			}
			boolean goSeting = false;
			Intent settingIntent = null;
			if (this.backflag.equals("service")) {
			} else if (this.backflag.equals("set")) {
			} else {
			}
			if (goSeting) {
				startActivity(settingIntent);
			}
			// Without a controller, every backflag value ends here: the activity finishes with the
			// right-slide transition.
			this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		this.activityController = _activitycontroller;
	}

	@Override
	public void exeAfterViewShow() {
	}
}
