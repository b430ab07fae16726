/*
 * Prepares the device folders, starts Schedules from its launcher intent, then draws the whole
 * decor view of its window into an ARGB bitmap and writes it as a PNG at full quality.
 */
package cz.jalrivik.vascak.schedules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: launches Schedules through its launcher intent and saves the window as target/schedules.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Spustit {
	@Test
	public void spustit() throws Exception {
		Zarizeni.pripravit();
		View okno = Zarizeni.spustit().get().getWindow().getDecorView();
		// createBitmap needs a width and height above zero, so this relies on setup() having laid
		// out the window.
		Bitmap obraz = Bitmap.createBitmap(okno.getWidth(), okno.getHeight(), Bitmap.Config.ARGB_8888);
		okno.draw(new Canvas(obraz));
		try (FileOutputStream out = new FileOutputStream("target/schedules.png")) {
			obraz.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
