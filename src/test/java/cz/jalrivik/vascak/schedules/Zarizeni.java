/*
 * Holds helpers shared by the tests. pripravit links the data folder before any start, and spustit
 * launches Schedules. otevrit, klik and vratit replay a startActivityForResult round trip by hand,
 * because Robolectric only records a started activity. otevrit keeps the request intent that
 * vratit later passes back as the request the result answers.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Lays out the device's folders and starts the app the way its launcher does. */
public class Zarizeni {

	/** Links $ANDROID_DATA/data/<package> (the code's database path) to the app's data folder. */
	public static void pripravit() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File odkaz = new File(Environment.getDataDirectory(), "data/" + context.getPackageName());
		odkaz.getParentFile().mkdirs();
		// Any old link is deleted first, because createSymbolicLink fails when the path already
		// exists.
		Files.deleteIfExists(odkaz.toPath());
		Files.createSymbolicLink(odkaz.toPath(), new File(context.getApplicationInfo().dataDir).toPath());
	}

	/** Starts the screen the activity asked for and returns it; the request stays in pozadavek[0]. */
	public static <T extends Activity> T otevrit(Activity od, Class<T> trida, Intent[] pozadavek) {
		pozadavek[0] = shadowOf(od).getNextStartedActivityForResult().intent;
		assertEquals(trida.getName(), pozadavek[0].getComponent().getClassName());
		// setup() takes the new activity through create, start and resume, so its views are ready
		// for clicks.
		return Robolectric.buildActivity(trida, pozadavek[0]).setup().get();
	}

	public static void klik(ListActivity a, int radek) {
		// No view is passed, and the position and id are both radek. The idle then runs whatever
		// the click posted.
		a.getListView().performItemClick(null, radek, radek);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of od back to k, as Android does when od finishes. */
	public static void vratit(Activity od, Activity k, Intent pozadavek) {
		// The code and intent are read from od's shadow, so od must already have set its result.
		// The idle lets k finish handling the result.
		shadowOf(k).receiveResult(pozadavek, shadowOf(od).getResultCode(), shadowOf(od).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Deletes a file or a folder with all it holds. */
	public static void smazat(File f) {
		File[] obsah = f.listFiles();
		// listFiles gives null for a plain file, which ends the recursion. Children go first,
		// because a folder must be empty before delete succeeds.
		if (obsah != null) for (File g : obsah) smazat(g);
		f.delete();
	}

	public static ActivityController<Schedules> spustit() {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the intent the package manager gives the launcher, so Schedules starts with the
		// same action and category as on a device.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Schedules.class, intent).setup();
	}
}
