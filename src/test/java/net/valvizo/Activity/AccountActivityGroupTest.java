package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's account button opens AccountActivityGroup: AccountIntroduce shows the medal of the level (level 5: the third medal, the second vehicle). */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityGroupTest {
	@Test
	public void introduceShowsTheMedalOfTheLevel() {
		MainApplication.mPref.edit().putString("NickName", "Nick").putInt("UserLevel", 5).commit();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AccountActivityGroup.class).putExtra("isMain", true);
		AccountActivityGroup group = Robolectric.buildActivity(AccountActivityGroup.class, open).setup().get();
		AccountIntroduce introduce = (AccountIntroduce) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("铜牌自行车", ((TextView) introduce.findViewById(R.id.txtAIlevel)).getText().toString());
		assertEquals(R.drawable.medal_tong, shadowOf(((ImageView) introduce.findViewById(R.id.imgAIlevel)).getDrawable()).getCreatedFromResId());
	}
}
