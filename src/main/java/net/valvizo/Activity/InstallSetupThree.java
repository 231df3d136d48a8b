/*
 * Shows an install step screen whose only button moves the shared flipper on to the next step.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.valvizo.ActivityController.ActivityInsatllController;

public class InstallSetupThree extends Activity implements BaseActivityInstallInterface{


	private Button btnNext;
	private ActivityInsatllController filpperController;
	private View.OnClickListener on_NextView;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_setup_three);
		btnNext=(Button)findViewById(R.id.btnSetupThree);
		CreateOnClickListener();
		btnNext.setOnClickListener(on_NextView);
	}

	private void CreateOnClickListener() {

		on_NextView = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This relies on the container having already passed the controller in through
				// setActivityInstallController; before that the field is null.
				filpperController.LoadNextAcitivity();
			}
		};
	}

	@Override
	public void setActivityInstallController(ActivityInsatllController _activitycontroller) {

		filpperController = _activitycontroller;
	}

	

}
