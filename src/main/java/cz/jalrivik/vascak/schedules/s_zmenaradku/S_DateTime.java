/*
 * A screen for picking one date and time for a schedule row: it reads a starting value from the
 * launching intent, shows it on a date picker, a time picker and a text label, and returns the
 * chosen value as the activity result. The preference "display_time" decides once in onCreate
 * whether the time picker and the label use a 12-hour or a 24-hour form. Each picker change
 * rebuilds the label from both pickers through the two listener fields. A grid of four buttons
 * ends the screen with save, delete or undo, or resets the pickers to the current clock.
 */
package cz.jalrivik.vascak.schedules.s_zmenaradku;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.utility.Formatovani;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class S_DateTime extends Activity {

	private DatePicker datePicker1;
	private TimePicker timePicker1;
	private TextView textViewDate;
	/**
	 * Set only in onCreate; when true the time picker uses the 12-hour view and every label uses
	 * the "KK:mm a" pattern instead of "HH:mm".
	 */
	private boolean am_pm = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.s_datetime);
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(this);
		// The value is kept as a string, and only "1" turns on the 12-hour form; an unset
		// preference falls back to GlobalniData.DISPLAY_TIME.
		if (prefType.getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME)).compareTo("1") == 0) am_pm = true;
		
		//nastavení pozice plovoucího okna
		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

		datePicker1 = (DatePicker) findViewById(R.id.datePicker1);
		timePicker1 = (TimePicker) findViewById(R.id.timePicker1);

		if (am_pm) {
			timePicker1.setIs24HourView(false);
		} else {
			timePicker1.setIs24HourView(true);
		}

		textViewDate = (TextView) findViewById(R.id.textViewDate);

		// získání dat z prvního okna
		Bundle extras = getIntent().getExtras();
		// After trimming, an empty string means no date is stored yet, and the current moment is
		// used.
		String datum = extras.getString(S_ZmenaRadku.KEY_ZMENA_Date).trim();
		// pokud není uloženo v db, načte se aktuální datum a čas
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, GlobalniData.locale);
		Date datumcas = new Date();
		String datum_cas;
		// In this branch only the hour is copied to the time picker, so the minute keeps whatever
		// the picker starts with.
		if (datum.compareTo("") == 0) {
			DateFormat df1;
			if (am_pm) {
				df1 = new SimpleDateFormat("KK:mm a");
			} else {
				df1 = new SimpleDateFormat("HH:mm");
			}
			// The label is the medium locale date, the time, then the day name;
			// Calendar.DAY_OF_WEEK counts Sunday as 1, so Sunday reads nazvy_dnu[0].
			datum_cas = new StringBuffer(df.format(datumcas.getTime())).append(" ").append(df1.format(datumcas)).append(" ").append(GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK) - 1]).toString();
			timePicker1.setCurrentHour(datumcas.getHours());
		} else {
			// převod datumu a času ze stringu do Date
			datum = datum.replace("T", " ");
			// The stored form has a "T" between date and time, and the replace above turns it into
			// a space so this pattern can parse it.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				datumcas = format.parse(datum);
			} catch (ParseException e) {
				// An unparsable stored value silently falls back to the current moment rather than
				// failing the screen.
				datumcas = new Date();
			}
			// Date.getYear counts from 1900 and getMonth is zero-based like Calendar, so the date
			// carries over unchanged. The time of day is left at now, which does not affect the
			// weekday.
			cal.set(datumcas.getYear() + 1900, datumcas.getMonth(), datumcas.getDate());
			String den = GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK) - 1];
			DateFormat df1;
			if (am_pm) {
				df1 = new SimpleDateFormat("KK:mm a");
			} else {
				df1 = new SimpleDateFormat("HH:mm");
			}
			datum_cas = new StringBuffer(df.format(datumcas)).append(" ").append(df1.format(datumcas)).append(" ").append(den).toString();
			// nastavení času do pickeru
			timePicker1.setCurrentHour(datumcas.getHours());
			timePicker1.setCurrentMinute(datumcas.getMinutes());
		}
		// výpis nastaveného data a času
		textViewDate.setText(datum_cas);

		// nastavení datového pickeru
		datePicker1.init(datumcas.getYear() + 1900, datumcas.getMonth(), datumcas.getDate(), dateChangedListener);
		// nastavení listeneru na časový picker
		timePicker1.setOnTimeChangedListener(timeChangedListener);

		// tlačítka akcí
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new TlacitkaTimeAdapter(this));
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The clicked grid position selects the action: 0 save, 1 clock, 2 delete, 3 undo;
				// any other position does nothing.
				switch (position) {
					case 0:
						tlacitkoSave();
						break;
					case 1:
						tlacitkoClock();
						break;
					case 2:
						tlacitkoDelete();
						break;
					case 3:
						tlacitkoUndo();
						break;
				}
			}
		});

	}// konec create

	private OnDateChangedListener dateChangedListener = new OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			nastavTitulekDate(year, monthOfYear, dayOfMonth);
		}
	};

	private OnTimeChangedListener timeChangedListener = new OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			nastavTitulekTime(hourOfDay, minute);
		}
	};

	/**
	 * Resets both pickers to the current local date, hour and minute; the saved value changes only
	 * if save is pressed afterwards.
	 */
	private void tlacitkoClock() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		datePicker1.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		timePicker1.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker1.setCurrentMinute(cal.get(Calendar.MINUTE));
	}

	private void tlacitkoSave() {
		Intent intent = new Intent();
		// Builds "yyyy-MM-dd HH:mm:00" with each field passed through Formatovani.dva_znaky. The
		// picker month is zero-based, so index 2 is written as 3. getCurrentHour is always 0-23,
		// even in the 12-hour view, and seconds are always 00.
		String datum = new StringBuffer(String.valueOf(datePicker1.getYear())).append("-").append(Formatovani.dva_znaky(datePicker1.getMonth() + 1)).append("-").append(Formatovani.dva_znaky(datePicker1.getDayOfMonth())).append(" ").append(Formatovani.dva_znaky(timePicker1.getCurrentHour())).append(":").append(Formatovani.dva_znaky(timePicker1.getCurrentMinute())).append(":00").toString();
		intent.putExtra(S_ZmenaRadku.KEY_ZMENA_Date, datum);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void tlacitkoUndo() {
		Intent intent = new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	private void tlacitkoDelete() {
		// pokud je RESULT_OK a datum je roven "" znamená to smazání data
		Intent intent = new Intent();
		// RESULT_OK with an empty date string tells the caller to clear the date; undo instead
		// returns RESULT_CANCELED with no extra.
		intent.putExtra(S_ZmenaRadku.KEY_ZMENA_Date, "");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Called on every date change; it merges the new date with the time picker's current hour and
	 * minute, so the weekday and label match both pickers.
	 */
	private void nastavTitulekDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, GlobalniData.locale);
		Date datumcas = new Date();

		// určení dne v týdnu z aktuálního data
		cal.set(year, monthOfYear, dayOfMonth, timePicker1.getCurrentHour(), timePicker1.getCurrentMinute());
		String den = GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK) - 1];
		datumcas = cal.getTime();
		DateFormat df1;
		if (am_pm) {
			df1 = new SimpleDateFormat("KK:mm a");
		} else {
			df1 = new SimpleDateFormat("HH:mm");
		}
		String datum_cas = new StringBuffer(df.format(datumcas)).append(" ").append(df1.format(datumcas)).append(" ").append(den).toString();
		textViewDate.setText(datum_cas);
	}

	/**
	 * The mirror of nastavTitulekDate for time changes: it takes the date from the date picker and
	 * the new hour and minute from the listener.
	 */
	private void nastavTitulekTime(int hourOfDay, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, GlobalniData.locale);
		Date datumcas = new Date();

		// určení dne v týdnu z aktuálního data
		cal.set(datePicker1.getYear(), datePicker1.getMonth(), datePicker1.getDayOfMonth(), hourOfDay, minute);
		String den = GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK) - 1];
		datumcas = cal.getTime();
		DateFormat df1;
		if (am_pm) {
			df1 = new SimpleDateFormat("KK:mm a");
		} else {
			df1 = new SimpleDateFormat("HH:mm");
		}
		String datum_cas = new StringBuffer(df.format(datumcas)).append(" ").append(df1.format(datumcas)).append(" ").append(den).toString();
		textViewDate.setText(datum_cas);
	}

}
