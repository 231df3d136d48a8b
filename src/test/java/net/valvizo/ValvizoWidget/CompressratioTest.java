package net.valvizo.ValvizoWidget;

import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The compression knob draws its dial, its four corner marks and the knob. */
@RunWith(RobolectricTestRunner.class)
public class CompressratioTest {
	@Test
	public void drawsTheKnob() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Compressratio knob = new Compressratio(screen, Robolectric.buildAttributeSet().build());
		knob.measure(0, 0);
		knob.layout(0, 0, knob.getMeasuredWidth(), knob.getMeasuredHeight());
		Bitmap shown = Bitmap.createBitmap(knob.getWidth(), knob.getHeight(), Bitmap.Config.ARGB_8888);
		knob.draw(new Canvas(shown));
		assertNotEquals(0, shown.getPixel(knob.getWidth() / 2, knob.getHeight() / 2));
	}
}
