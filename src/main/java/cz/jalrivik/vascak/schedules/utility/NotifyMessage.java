/*
 * Opened by tapping the export notification: it cancels the notification with id 100 and finishes
 * at once, without showing a layout.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

/** Otevře se klepnutím na oznámení o exportu: oznámení odstraní a skončí. */
public class NotifyMessage extends Activity {

	// stejné id jako NOTIFY_ULOZ v S_SubMenuExport
	private final static int NOTIFY_ULOZ = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// cancel removes only a notification this app posted with exactly this id.
		mgr.cancel(NOTIFY_ULOZ);
		finish();
	}
}
