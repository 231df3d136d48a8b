package net.valvizo.traffic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import net.valvizo.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

/** The signal screen shows the SIM's signal in dBm and whether it is good; weak, re-searching and no SIM each say so. */
@RunWith(RobolectricTestRunner.class)
public class GsmSignalActivityTest {
	@Test
	public void showsTheSignalAndItsState() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		GsmSignalActivity screen = Robolectric.buildActivity(GsmSignalActivity.class).setup().get();
		// the phone reports the signal to the listener the screen registered
		shadowOf(tm).setSignalStrength(gsm(-81));
		assertEquals(screen.getString(R.string.signal_content_4) + "-81dBm", text(screen, R.id.signal_tip_tv));
		assertEquals(screen.getString(R.string.signal_ok), text(screen, R.id.progress_text_tv));

		shadowOf(tm).setSignalStrength(gsm(-105));
		assertEquals(screen.getString(R.string.signal_content_4) + "-105dBm", text(screen, R.id.signal_tip_tv));
		assertEquals(screen.getString(R.string.signal_err_manually), text(screen, R.id.progress_text_tv));
		assertEquals(View.GONE, screen.findViewById(R.id.strength_btn).getVisibility());

		// the radio reports it is searching again
		screen.sendBroadcast(new Intent("android.intent.action.SERVICE_STATE").putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.signal_waiting), text(screen, R.id.progress_text_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_loading_iv).getVisibility());

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		GsmSignalActivity noSim = Robolectric.buildActivity(GsmSignalActivity.class).setup().get();
		shadowOf(tm).setSignalStrength(gsm(-81));
		assertEquals(noSim.getString(R.string.nosim_tip), text(noSim, R.id.signal_tip_tv));
		assertEquals(View.GONE, noSim.findViewById(R.id.progress_text_tv).getVisibility());
	}

	private static SignalStrength gsm(int dbm) {
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(dbm).build())).build();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
