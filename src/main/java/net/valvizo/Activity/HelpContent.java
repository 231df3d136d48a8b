/*
 * Shows one frequently asked question. The title and answer are taken from two parallel string
 * arrays at the index passed in the "QuestionIndex" extra. Without extras, both text views keep
 * their layout text.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import net.valvizo.ActivityController.ActivityController;

public class HelpContent extends Activity implements BaseActivityInterface {
	private ImageButton btnBack;
	private TextView txtQuestionTitle, txtQuestionContent;
	private OnClickListener on_back;
	private ActivityController activityController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_content);
		String[] question = getResources().getStringArray(R.array.normal_question);
		String[] qusetionContent = getResources().getStringArray(R.array.normal_question_content);

		txtQuestionTitle = (TextView) findViewById(R.id.txtQuestionTitle);
		txtQuestionContent = (TextView) findViewById(R.id.txtQuestionContent);
		btnBack = (ImageButton) findViewById(R.id.btntjback);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent. The index must be valid for both arrays, or
			// an ArrayIndexOutOfBoundsException ends onCreate.
			int userAgent = bundle.getInt("QuestionIndex");
			txtQuestionTitle.setText(question[userAgent]);
			txtQuestionContent.setText(qusetionContent[userAgent]);
		}
		CreateOnClickListener();
		btnBack.setOnClickListener(on_back);
	}

	private void CreateOnClickListener() {
		on_back = new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityController.LoadPreviousAcitvity();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key bypasses the controller: it opens MainActivityGroup and finishes
		// this screen. The on-screen back button instead calls LoadPreviousAcitvity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(), MainActivityGroup.class);
        	startActivity(intent);
			finish();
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
