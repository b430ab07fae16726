package cz.jalrivik.vascak.schedules;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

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
		Files.deleteIfExists(odkaz.toPath());
		Files.createSymbolicLink(odkaz.toPath(), new File(context.getApplicationInfo().dataDir).toPath());
	}

	public static ActivityController<Schedules> spustit() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Schedules.class, intent).setup();
	}
}
