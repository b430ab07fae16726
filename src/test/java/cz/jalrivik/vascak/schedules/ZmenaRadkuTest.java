/*
 * Drives the row editor S_ZmenaRadku from the main list. A tap on a row title starts the editor,
 * the placing picker S_VyberData and the date screen S_DateTime are started from it, and each
 * result is passed back by hand to its caller. The main list is read from its laid-out child views
 * after idling the looper, as a short string of placing, title and done mark for each row. The
 * first test walks through edit, move, shift, overwrite, copy, delete and undo; the second covers
 * date and time in 24-hour and 12-hour display.
 */
package cz.jalrivik.vascak.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cz.jalrivik.vascak.schedules.s_zmenaradku.S_DateTime;
import cz.jalrivik.vascak.schedules.s_zmenaradku.S_VyberData;
import cz.jalrivik.vascak.schedules.s_zmenaradku.S_ZmenaRadku;
import cz.jalrivik.vascak.schedules.utility.ButtonHodnota;
import cz.jalrivik.vascak.schedules.utility.DatumVyber;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The row editor opened from the main list, with its placing picker and date dialog. */
@RunWith(RobolectricTestRunner.class)
public class ZmenaRadkuTest {

	private Schedules hlavni;

	/** Starts the next screen from the intent the caller started it with. */
	static <T extends Activity> T dalsi(Activity od, Class<T> trida) {
		ShadowActivity.IntentForResult i = shadowOf(od).getNextStartedActivityForResult();
		assertEquals(trida.getName(), i.intent.getComponent().getClassName());
		return Robolectric.buildActivity(trida, i.intent).setup().get();
	}

	/** Hands the finished screen's result back to its caller. */
	static void vratit(Activity od, Activity kam) {
		// A result can only be handed back once the screen has finished itself, which this check
		// enforces.
		assertTrue(od.isFinishing());
		shadowOf(kam).receiveResult(od.getIntent(), shadowOf(od).getResultCode(), shadowOf(od).getResultIntent());
	}

	static void klik(Activity a, int id, int pozice) {
		// The idle comes first so the adapter view has laid out its children. getChildAt counts
		// only shown rows, hence the subtraction of the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> v = a.findViewById(id);
		v.performItemClick(v.getChildAt(pozice - v.getFirstVisiblePosition()), pozice, pozice);
	}

	static void ano() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the title of the row at the list position. */
	S_ZmenaRadku otevrit(int pozice) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup radek = (ViewGroup) hlavni.getListView().getChildAt(pozice);
		// View 3 of a row is the title text, and tapping it is what starts the editor.
		radek.findViewById(3).performClick();
		return dalsi(hlavni, S_ZmenaRadku.class);
	}

	/** What the main list shows: placing and title of each row, "*" for done. */
	String seznam() {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder s = new StringBuilder();
		ListView l = hlavni.getListView();
		// Only laid-out children are read, so rows scrolled off screen would be left out.
		for (int i = 0; i < l.getChildCount(); i++) {
			View r = l.getChildAt(i);
			s.append(((TextView) r.findViewById(2)).getText()).append(((TextView) r.findViewById(3)).getText());
			s.append(r.findViewById(5).getVisibility() == View.VISIBLE ? "* " : " ");
		}
		return s.toString().trim();
	}

	/** Opens the placing picker, checks how it shows the placings and picks one. */
	void vybrat(S_ZmenaRadku editor, int poradi, String vzhled) {
		((ButtonHodnota) editor.findViewById(R.id.ButtonHodnota)).buttonRozbal.performClick();
		S_VyberData vyber = dalsi(editor, S_VyberData.class);
		ListView l = vyber.getListView();
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder s = new StringBuilder();
		// Child 0 is skipped. Each later child adds T for white text or F otherwise, followed by *
		// when its icon was made from i32_ok.
		for (int i = 1; i < l.getChildCount(); i++) {
			View r = l.getChildAt(i);
			s.append(((TextView) r.findViewById(R.id.text)).getCurrentTextColor() == Color.WHITE ? "T" : "F");
			Bitmap ikona = ((BitmapDrawable) ((ImageView) r.findViewById(R.id.icon)).getDrawable()).getBitmap();
			if (shadowOf(ikona).getCreatedFromResId() == R.drawable.i32_ok) s.append('*');
		}
		assertEquals(vzhled, s.toString());
		// poradi is the list position to pick; the picker finishes, and its result goes back to
		// the editor.
		klik(vyber, android.R.id.list, poradi);
		vratit(vyber, editor);
	}

	void dokoncit(S_ZmenaRadku editor) {
		vratit(editor, hlavni);
	}

	@Test
	public void upravitPresunoutPridatSmazat() throws Exception {
		Zarizeni.pripravit();
		hlavni = Zarizeni.spustit().get();
		assertEquals("1.Motion* 2.Forces 3.Energy", seznam());

		// edit and save in place: title, hours, done
		S_ZmenaRadku editor = otevrit(1);
		((EditText) editor.findViewById(R.id.editTextTitle)).setText("Sily");
		((CheckBox) editor.findViewById(R.id.checkBoxDone)).setChecked(true);
		// Child 1 of SpinHodnota holds the hour controls. Two clicks on child 2 and one on child 0
		// leave the value that reads 3 when the row is reopened at the end.
		ViewGroup hodiny = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.SpinHodnota)).getChildAt(1);
		hodiny.getChildAt(2).performClick();
		hodiny.getChildAt(2).performClick();
		hodiny.getChildAt(0).performClick();
		// Grid item 0 saves and closes the editor. Below, item 1 adds a copy, item 2 deletes and
		// item 3 undoes.
		klik(editor, R.id.gridview, 0);
		dokoncit(editor);
		assertEquals("1.Motion* 2.Sily* 3.Energy", seznam());

		// free slot: the row goes to the end, the gap closes
		editor = otevrit(0);
		// Position 4 is the free slot after the three rows. Motion moves to the end and the others
		// close up: Sily 1, Energy 2, Motion 3.
		vybrat(editor, 4, "T*TTF");
		klik(editor, R.id.gridview, 0);
		dokoncit(editor);
		assertEquals("1.Sily* 2.Energy 3.Motion*", seznam());

		// taken slot, shift
		editor = otevrit(2);
		// Energy picks placing 1, which Sily holds, so saving asks in a list dialog. Item 1 shifts
		// the rows, and a confirmation follows.
		vybrat(editor, 1, "TTT*F");
		klik(editor, R.id.gridview, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ano();
		dokoncit(editor);
		assertEquals("1.Motion* 2.Sily* 3.Energy", seznam());

		// taken slot, cancel keeps the editor open; then overwrite
		editor = otevrit(2);
		vybrat(editor, 1, "TTT*F");
		klik(editor, R.id.gridview, 0);
		// Item 2 cancels and leaves the editor open. Item 0 then overwrites: Energy replaces
		// Motion at 1, and the gap at 3 closes.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		assertTrue(!editor.isFinishing());
		klik(editor, R.id.gridview, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		dokoncit(editor);
		assertEquals("1.Energy 2.Sily*", seznam());

		// add a copy onto a taken slot after the confirmation
		editor = otevrit(0);
		vybrat(editor, 2, "T*TF");
		// The copy goes to placing 2, which Sily holds, so a confirmation is asked first; Sily
		// moves down to 3.
		klik(editor, R.id.gridview, 1);
		ano();
		dokoncit(editor);
		assertEquals("1.Energy 2.Energy 3.Sily*", seznam());

		// delete after the confirmation closes the gap
		editor = otevrit(0);
		// After the confirmation the row is removed, and the rows below move up one placing.
		klik(editor, R.id.gridview, 2);
		ano();
		dokoncit(editor);
		assertEquals("1.Energy 2.Sily*", seznam());

		// undo leaves at once without changes, asks after one; the edited row kept its hours
		editor = otevrit(1);
		hodiny = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.SpinHodnota)).getChildAt(1);
		assertEquals("3", ((TextView) hodiny.getChildAt(1)).getText().toString());
		// With nothing changed, undo finishes at once. After the note is edited, undo asks first
		// and then finishes with RESULT_CANCELED, so the list stays the same.
		klik(editor, R.id.gridview, 3);
		assertTrue(editor.isFinishing());
		editor = otevrit(1);
		((EditText) editor.findViewById(R.id.editTextNote)).setText("x");
		klik(editor, R.id.gridview, 3);
		assertTrue(!editor.isFinishing());
		ano();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		dokoncit(editor);
		assertEquals("1.Energy 2.Sily*", seznam());
	}

	static String den(DatePicker dp) {
		// DatePicker months count from zero, as Calendar does, so the middle number is one less
		// than the usual month number.
		return dp.getYear() + "-" + dp.getMonth() + "-" + dp.getDayOfMonth();
	}

	/** The date and time lines the editor shows. */
	static String datum(S_ZmenaRadku editor) {
		// Child 1 of the DatumVyber view holds two text lines, date and time, which are joined
		// with a space.
		ViewGroup texty = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.DatumVyber)).getChildAt(1);
		return ((TextView) texty.getChildAt(0)).getText() + " " + ((TextView) texty.getChildAt(1)).getText();
	}

	S_DateTime hodiny(S_ZmenaRadku editor) {
		((DatumVyber) editor.findViewById(R.id.DatumVyber)).buttonHodiny.performClick();
		return dalsi(editor, S_DateTime.class);
	}

	String ulozeneDatum() {
		S_SchedulesDbAdapter db = new S_SchedulesDbAdapter(hlavni).open();
		// Reads column 3 of placing 1 in the selected schedule straight from the database, so the
		// test sees what was stored rather than what the editor shows.
		Cursor c = db.dejRadekRozpisu(GlobalniData.VYBRANY_ROZPIS, 1);
		c.moveToFirst();
		String d = c.getString(3);
		c.close();
		db.close();
		return d;
	}

	@Test
	public void datumACas() throws Exception {
		Zarizeni.pripravit();
		hlavni = Zarizeni.spustit().get();
		S_ZmenaRadku editor = otevrit(0);
		assertEquals("Mon.  Sep 7, 2026 08:00", datum(editor));

		// the row's date in 24 hours, changed and saved
		S_DateTime cas = hodiny(editor);
		// With no display preference set, the pickers open in 24-hour view at the row's stored
		// date and time.
		TimePicker tp = cas.findViewById(R.id.timePicker1);
		DatePicker dp = cas.findViewById(R.id.datePicker1);
		assertTrue(tp.is24HourView());
		assertEquals("2026-8-7 8:0", den(dp) + " " + tp.getCurrentHour() + ":" + tp.getCurrentMinute());
		// updateDate takes a zero-based month. The summary line under the pickers follows both
		// pickers as they change.
		dp.updateDate(2026, 9, 20);
		tp.setCurrentHour(14);
		tp.setCurrentMinute(5);
		assertEquals("Oct 20, 2026 14:05 Tuesday", ((TextView) cas.findViewById(R.id.textViewDate)).getText().toString());
		// Grid item 0 confirms the picked date. Below, item 1 sets now, item 3 undoes and item 2
		// clears the date.
		klik(cas, R.id.gridview, 0);
		vratit(cas, editor);
		assertEquals("Tue.  Oct 20, 2026 14:05", datum(editor));
		klik(editor, R.id.gridview, 0);
		dokoncit(editor);
		assertEquals("2026-10-20 14:05:00", ulozeneDatum());

		// now, then undo keeps the date; delete clears it
		editor = otevrit(0);
		cas = hodiny(editor);
		dp = cas.findViewById(R.id.datePicker1);
		klik(cas, R.id.gridview, 1);
		Calendar c = Calendar.getInstance();
		// Today is built with the same zero-based month as den, so the two strings can be
		// compared.
		String dnes = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
		assertEquals(dnes, den(dp));
		klik(cas, R.id.gridview, 3);
		vratit(cas, editor);
		assertEquals("Tue.  Oct 20, 2026 14:05", datum(editor));
		cas = hodiny(editor);
		klik(cas, R.id.gridview, 2);
		vratit(cas, editor);
		assertEquals("------ ------", datum(editor));
		klik(editor, R.id.gridview, 0);
		dokoncit(editor);
		assertEquals("", ulozeneDatum());

		// 12 hours, and a row with no date opens at now
		PreferenceManager.getDefaultSharedPreferences(hlavni).edit().putString("display_time", "1").commit();
		editor = otevrit(0);
		cas = hodiny(editor);
		tp = cas.findViewById(R.id.timePicker1);
		dp = cas.findViewById(R.id.datePicker1);
		assertEquals(dnes, den(dp));
		assertTrue(!tp.is24HourView());
		dp.updateDate(2026, 9, 20);
		tp.setCurrentHour(14);
		tp.setCurrentMinute(5);
		assertEquals("Oct 20, 2026 02:05 PM Tuesday", ((TextView) cas.findViewById(R.id.textViewDate)).getText().toString());
		klik(cas, R.id.gridview, 0);
		vratit(cas, editor);
		assertEquals("Tue.  Oct 20, 2026 02:05 PM", datum(editor));
	}
}
