/*
 * Shows one help question and its answer, using the "QuestionIndex" extra to index the
 * normal_question and normal_question_content arrays in parallel. Back, from the button or the
 * key, either defers to the ActivityController or starts a new HelpActivity and finishes this
 * page. The advice button records where the user came from in preferences and then opens
 * SuggestionMessage on top, leaving this page in place.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.valvizo.Activity.BaseActivityInterface;
import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.preference.PreferencesUtils;

public class HelpContent extends Activity implements BaseActivityInterface {

	private TextView txtQuestionTitle;
	private TextView txtQuestionContent;
	private ImageButton btnBack;
	private Button btnadvice;
	private OnClickListener on_back;
	private OnClickListener on_advice;
	/** Set only when an old-generation group shows this page through ActivityFactory. */
	private ActivityController activityController;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_content);
		// Stays 0 unless extras are present; Bundle.getInt also yields 0 when the key is absent,
		// so a missing index shows the first question.
		int QuestionIndex = 0;
		String[] question = getResources().getStringArray(
				R.array.normal_question);
		String[] qusetionContent = getResources().getStringArray(
				R.array.normal_question_content);
		txtQuestionTitle = (TextView) findViewById(R.id.txtQuestionTitle);
		txtQuestionContent = (TextView) findViewById(R.id.txtQuestionContent);
		btnBack = (ImageButton) this.findViewById(R.id.btnback);
		btnadvice = (Button) this.findViewById(R.id.txt_advice);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, both text views keep whatever text the layout gives them.
		if (bundle != null) {
			QuestionIndex = bundle.getInt("QuestionIndex");
			// The index must be valid for both arrays; an index past either array's end throws
			// ArrayIndexOutOfBoundsException here.
			txtQuestionTitle.setText(question[QuestionIndex]);
			txtQuestionContent.setText(qusetionContent[QuestionIndex]);
		}
		CreateOnClickListener();
		btnBack.setOnClickListener(on_back);
		btnadvice.setOnClickListener(on_advice);
	}

	private void CreateOnClickListener() {
		on_back = new OnClickListener() {
			public void onClick(View v) {
				if (activityController != null) {
					activityController.LoadPreviousAcitvity();
					return;
				}
				// A new HelpActivity is started here because the list finished itself when it
				// opened this page.
				Intent intent = new Intent(HelpContent.this,
						HelpActivity.class);
				startActivity(intent);
				HelpContent.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};
		// Unlike the back handler, this one ignores activityController and always starts
		// SuggestionMessage directly.
		on_advice = new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HelpContent.this,
						SuggestionMessage.class);
				// Written before startActivity, so the "suggest" key already holds "helpcontent"
				// when the new activity starts.
				PreferencesUtils.getInstance().putString("suggest",
						"helpcontent");
				// No finish here, so returning from the suggestion page lands back on this answer.
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activityController != null) {
				activityController.LoadPreviousAcitvity();
				return true;
			}
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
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
