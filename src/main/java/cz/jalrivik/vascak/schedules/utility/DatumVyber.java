/*
 * Date-and-time display: a clock image button on the left and, to its right, a column with the
 * weekday and medium date above and the clock time below. setDatum takes a "yyyy-MM-dd HH:mm:ss"
 * string, optionally with a T between date and time, and fills both labels. An empty string shows
 * dashes. Whether the time uses a 12-hour form comes from the "display_time" preference. start
 * must run before setDatum, because it creates the labels and stores the context used to read
 * preferences.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatumVyber extends LinearLayout {
	private TextView textDen, textHodiny;
	public ImageButton buttonHodiny;
	private String datum = "";
	private Context context;

	public DatumVyber(Context context) {
		super(context);
		start(context);
	}
	public DatumVyber(Context context, AttributeSet attrs) {
		super(context, attrs);
		start(context);
	}
	
	public String getDatum() {
		return datum;
	}
	/**
	 * The raw string is stored as given, even when it fails to parse.
	 */
	public void setDatum(String datum) {
		boolean am_pm = false;
		
		SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(context);
		// A stored value of "1" selects the 12-hour form; if the key is missing,
		// GlobalniData.DISPLAY_TIME is the default.
		if (prefType.getString("display_time", String.valueOf(GlobalniData.DISPLAY_TIME)).compareTo("1")==0) am_pm = true;
		
		Date datumcas = new Date();
		this.datum = datum;
		
		if (datum.compareTo("") == 0) {
			textDen.setText("------");
			textHodiny.setText("------");
		}
		else {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", GlobalniData.locale);
			// Swapping T for a space lets ISO-style values with a T separator match the pattern.
			String s = datum.replace("T", " ");
			try {
				datumcas = df.parse(s);
			} catch (ParseException e) { datumcas = new Date(); }
			df = DateFormat.getDateInstance(DateFormat.MEDIUM, GlobalniData.locale);
			Calendar cal = Calendar.getInstance();
		    cal.setTimeZone(TimeZone.getDefault());
		    // Only year, month and day are set, which is all the weekday lookup needs.
		    cal.set(datumcas.getYear()+1900, datumcas.getMonth(), datumcas.getDate());
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives a 0-based index into
			// nazvy_dnu.
			String den = GlobalniData.nazvy_dnu[ cal.get(Calendar.DAY_OF_WEEK)-1 ];
			// Names longer than three characters become their first three plus ". ", and the
			// append below adds one more space before the date.
			if (den.length() > 3) den = den.substring(0, 3) + ". ";
			
			textDen.setText( new StringBuffer(den).append(" ").append(df.format(datumcas)).toString() );
			
			DateFormat df2;
			// KK gives hours 00 to 11, so 13:30 prints as 01:30 followed by the PM marker.
			if (am_pm) df2 = new SimpleDateFormat("KK:mm a");
			else df2 = new SimpleDateFormat("HH:mm");
			textHodiny.setText(df2.format(datumcas));
		}
	}
	
	/**
	 * Builds the children and keeps the context for preference reads in setDatum.
	 */
	protected void start(Context context) {
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout linearLayout1 = new LinearLayout(context);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        okraj.setMargins(4, 0, 0, 0);

        buttonHodiny = new ImageButton(context);
        buttonHodiny.setImageResource(R.drawable.i32_clock);

        addView(buttonHodiny);
        addView(linearLayout1);

		textDen = new TextView(context);
		textDen.setText("");
		textDen.setTextSize(16);
		textDen.setTextColor(Color.WHITE);

		textHodiny = new TextView(context);
		textHodiny.setText("");
		textHodiny.setTextSize(16);
		textHodiny.setTextColor(Color.WHITE);

		linearLayout1.addView(textDen);
		linearLayout1.addView(textHodiny);
		
		linearLayout1.setLayoutParams(okraj);
        
		// The minimum width is 120 scaled by SCALE_DENSITY, e.g. 180 pixels at a factor of 1.5.
		setMinimumWidth((int)(120 * GlobalniData.SCALE_DENSITY));

		buttonHodiny.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
	}
}
