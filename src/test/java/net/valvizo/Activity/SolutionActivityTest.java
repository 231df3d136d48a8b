package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The advice screen shows the advice for what the diagnosis found; opened without a diagnosis (from AccelerateService) it lists all of it. */
@RunWith(RobolectricTestRunner.class)
public class SolutionActivityTest {
	@Test
	public void showsTheAdviceForTheDiagnosis() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		AccelerateActivity diagnosis = Robolectric.buildActivity(AccelerateActivity.class).setup().get();
		diagnosis.findViewById(R.id.btnAdvice).performClick();
		SolutionActivity advice = Robolectric.buildActivity(SolutionActivity.class, shadowOf(diagnosis).getNextStartedActivity()).setup().get();
		assertEquals("network", shown(advice));

		Intent undiagnosed = new Intent(RuntimeEnvironment.getApplication(), SolutionActivity.class);
		assertEquals("network signal wifi proxy", shown(Robolectric.buildActivity(SolutionActivity.class, undiagnosed).setup().get()));
	}

	private static String shown(Activity advice) {
		int[] ids = { R.id.tv_solution_network, R.id.tv_solution_signal, R.id.tv_solution_wifi, R.id.tv_solution_proxy, R.id.tv_solution_ok };
		String[] names = { "network", "signal", "wifi", "proxy", "ok" };
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (advice.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				s.append(s.length() > 0 ? " " : "").append(names[i]);
			}
		}
		return s.toString();
	}
}
