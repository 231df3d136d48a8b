/*
 * Lists the common help questions from the normal_question string array inside a
 * controller-managed group. Tapping a question asks the controller to load the HelpContent view
 * with the tapped position. The back button asks the controller for the previous view. The
 * controller arrives through setActivityController, and both listeners read that field at tap
 * time, so it must be set before any tap.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.Adapter.HelpListviewAdapter;

public class HelpActivity extends Activity implements BaseActivityInterface {

	private ImageButton btnback;
	private ListView questionList;
	private ActivityController activityController;
	private AdapterView.OnItemClickListener on_question;
	private android.view.View.OnClickListener on_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		btnback=(ImageButton) findViewById(R.id.btntjback);
		questionList=(ListView) findViewById(R.id.normal_question_list);
		// The listeners must exist before they are attached below.
		CreateOnClickListener();
		btnback.setOnClickListener(on_back);
		String[] QuestionList = getResources().getStringArray(
				R.array.normal_question);
		HelpListviewAdapter tadapter = new HelpListviewAdapter(this, QuestionList);
		questionList.setAdapter(tadapter);
		questionList.setOnItemClickListener(on_question);
	}
	
	private void CreateOnClickListener()
	{
		on_back=new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				HelpActivity.this.activityController.LoadPreviousAcitvity();				
			}
		};
		on_question = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Bundle bundle=new Bundle();
				// Position in the list; for example, the first question is 0, which matches its
				// index in the string array.
				bundle.putInt("QuestionIndex", arg2);
				
				HelpActivity.this.activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.HelpContent, bundle);
			}
		};
		
	}
	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		this.activityController=_activitycontroller;
		
	}

	/**
	 * No work is needed once the view is shown.
	 */
	@Override
	public void exeAfterViewShow() {
		
	}
}
