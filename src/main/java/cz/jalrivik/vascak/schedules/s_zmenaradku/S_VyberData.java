package cz.jalrivik.vascak.schedules.s_zmenaradku;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;

/**
 * Picks a row position in the selected schedule. Entry 0 is blank and cancels. Entries 1..last are
 * existing positions, and one more entry follows the last.
 */
public class S_VyberData extends ListActivity {

	// proměnné
	private static String[] DATA;
	/**
	 * These are static so the static adapter can read them. Each onCreate overwrites them.
	 */
	private static boolean[] MEZERA;
	private static int pocet_dat;
	private static String data = "";
	private static int POZICE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
		setContentView(R.layout.r_vyber_data_layout);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The caller's current position as a string. It is compared with DATA to place the
			// check icon.
			data = extras.getString(S_ZmenaRadku.KEY_ZMENA_ID);
		}

		S_SchedulesDbAdapter mDbHelper = new S_SchedulesDbAdapter(this);
		mDbHelper.open();
		// Two extra slots are needed, one for the blank entry and one for the free position after
		// the last. For example, a last order of 5 gives 7 entries: "", "1".."5", "6".
		pocet_dat = mDbHelper.dejPosledniPoradiRozpisu(GlobalniData.VYBRANY_ROZPIS) + 2;

		DATA = new String[pocet_dat];
		MEZERA = new boolean[pocet_dat];
		DATA[0] = "";
		// Every numbered slot starts as a gap, and the cursor below clears the occupied ones.
		// MEZERA[0] stays false. Without a matching slot the blank entry 0 is selected.
		POZICE = 0;
		for (int i = 1; i < pocet_dat - 1; i++) {
			DATA[i] = String.valueOf(i);
			MEZERA[i] = true;
			if (DATA[i].compareTo(data) == 0) POZICE = i;
		}

		Cursor cursor = mDbHelper.dejSeznamRadkuRozpisu(GlobalniData.VYBRANY_ROZPIS);
		while (cursor.moveToNext()) {
			// Column 0 must lie within 1..pocet_dat-2, or the array index throws.
			MEZERA[cursor.getInt(0)] = false;
		}
		// The trailing slot is always a gap, because it lies past the last used position.
		DATA[pocet_dat - 1] = String.valueOf(pocet_dat - 1);
		MEZERA[pocet_dat - 1] = true;
		cursor.close();
		mDbHelper.close();

		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);

		// --------------------------------------
		TextView provelikost = new TextView(this);
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20);
		Paint mPaintText = provelikost.getPaint();
		int sirkaProVelikost = 0;
		int sirkaDocasna;
		// Measured with the same typeface and size as the rows, so the widest label decides the
		// column width.
		for (int k = 0; k < (pocet_dat); k++) {
			sirkaDocasna = (int) mPaintText.measureText(" " + DATA[k] + " ");
			if (sirkaDocasna > sirkaProVelikost) sirkaProVelikost = sirkaDocasna;
		}
		// A fixed 42 scaled by density is added to the text width. The total is then capped at the
		// screen width minus 26 scaled by density.
		sirkaProVelikost = sirkaProVelikost + (int) (42 * GlobalniData.SCALE_DENSITY);
		if (sirkaProVelikost > (GlobalniData.SIRKA_OBRAZOVKY - (int) (26 * GlobalniData.SCALE_DENSITY))) sirkaProVelikost = (GlobalniData.SIRKA_OBRAZOVKY - (int) (26 * GlobalniData.SCALE_DENSITY));
		LinearLayout LayoutDen = (LinearLayout) findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutDen.setLayoutParams(okraj);
		// --------------------------------------

		setListAdapter(new EfficientAdapter(this));

		setSelection(POZICE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		Intent intent = new Intent();
		// The blank row cancels. Any other row returns its index as an int, even though the
		// current value came in as a string.
		if (DATA[position].compareTo("") == 0) {
			setResult(Activity.RESULT_CANCELED, intent);
		} else {
			intent.putExtra(S_ZmenaRadku.KEY_ZMENA_ID, position);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Bitmap mIcon1;
		private Bitmap mIcon2;
		private Bitmap mIcon3;

		public EfficientAdapter(Context context) {

			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoded bitmaps are scaled relative to GlobalniData.DENSITY.
			options.inDensity = GlobalniData.DENSITY;

			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// Icons bound to the rows.
			mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_ok, options);
			mIcon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_nic, options);
			mIcon3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i32_undo, options);
		}

		/**
		 * The number of items in the list is the number of entries in DATA.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return pocet_dat;
		}

		/**
		 * Since the data comes from an array, just returning the index is sufficient to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.r_vyber_data, null);

				// Creates a ViewHolder and store references to the two children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.text.setTextSize(20);
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			holder.text.setText(" " + DATA[position] + " ");
			// The blank row shows the undo icon, the current position shows the ok icon, and every
			// other row shows the empty icon.
			if (DATA[position].compareTo("") == 0) {
				holder.icon.setImageBitmap(mIcon3);
			} else if (DATA[position].compareTo(data) == 0) {
				holder.icon.setImageBitmap(mIcon1);
			} else {
				holder.icon.setImageBitmap(mIcon2);
			}

			// ziskani barvy pres state list
			holder.sld = new StateListDrawable();
			// pri stisknuti
			holder.sld.addState(new int[] { android.R.attr.state_pressed }, convertView.getResources().getDrawable(R.color.oranzova));
			// pri výberu a bez pressed
			holder.sld.addState(new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed }, convertView.getResources().getDrawable(R.color.oranzova));
			// bez vyberu a bez pressed
			if (S_VyberData.MEZERA[position]) {
				holder.sld.addState(new int[] { -android.R.attr.state_selected, -android.R.attr.state_pressed }, new ColorDrawable(Color.WHITE));
				holder.text.setTextColor(Color.BLACK);
			} else {
				holder.sld.addState(new int[] { -android.R.attr.state_selected, -android.R.attr.state_pressed }, new ColorDrawable(Color.BLACK));
				holder.text.setTextColor(Color.WHITE);
			}
			convertView.setBackgroundDrawable(holder.sld);

			return convertView;
		}

		static class ViewHolder {
			TextView text;
			ImageView icon;
			StateListDrawable sld;
		}
	}

}
