package cz.jalrivik.vascak.schedules.vyber_rozpisu;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;

/**
* Vybírá rozvrh.
*/
public class S_VyberRozpis extends ListActivity
{
private S_SchedulesDbAdapter mDbHelper; //práce s databází
/**
 * Per instance: each tab creates one with its own order, and an earlier tab stays alive.
 */
private int pocet_rozpisu; //počet rozpisů
private static int POZICE = 0; //označená pozice 
private int sirkaProVelikost = 0; //šířka pro maximální velikost labelu
/**
 * 0x000000 has alpha zero, so the default foreground is fully transparent; the background default
 * 0xFF000000 is opaque black. Intent extras replace both when present.
 */
private int barva_fg = 0x000000; //barva popředí
private int barva_bg = 0xFF000000; //barva pozadí
private int[]DATA_ID; //číslo id
private int[]DATA_COLORBG; //barva pozadí
private String[]DATA_TITLE1; //labely title1
private String[]DATA_TITLE2; //labely title2
private String[]DATA_TITLE3; //labely title3
private boolean[]DATA_SCHOOL; //je zapsaný v konkrétní škole
//speciální komponenty
private static boolean JE_VIDET = false; //je viditelný sloupec do kalendáře
private static String SCHOOL = ""; //název kalendáře


	/**
	 * Zapisuje nastavení do databáze.
	 * 
	 * @param position Vybraný prvek
	 * @param zaskrtnuto Je zaškrtnutý
	 */
	private void zapsat(int position, boolean zaskrtnuto)
	{
	// A fresh helper is opened because onCreate closes and clears its own.
	mDbHelper = new S_SchedulesDbAdapter(this);
	mDbHelper.open();
	if(zaskrtnuto)
		{
		// The school's existing link is always removed first, so after a check the school points
		// at exactly this schedule and after an uncheck at none.
		mDbHelper.smazatIDSchool(SCHOOL);
		mDbHelper.zapsatIDSchool(SCHOOL, DATA_ID[position]);
		mDbHelper.zapsatBarvySchool(DATA_ID[position], barva_bg, barva_fg);
		}
	else
		{
		mDbHelper.smazatIDSchool(SCHOOL);
		}
	mDbHelper.close();
	}

	/**
	 * Provádí kliknutí záznam.
	 * 
	 * @param position Vybraný prvek
	 */
	private void kliknuti(int position)
	{
	Intent intent = new Intent();
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_RADEK, DATA_ID[position]); //odeslané proměnné
	// Inside the tab host this activity has a parent, and the result goes to the parent because
	// that is the activity the caller started.
	if(getParent() == null)
		{ 
		setResult(Activity.RESULT_OK, intent); 
		}
	else
		{ 
		getParent().setResult(Activity.RESULT_OK, intent);
		}
	// In a child activity finish also finishes the parent, closing the whole tabbed screen.
	finish(); //ukončení aktivity
	}
	
	/**
	 * Provádí kliknutí na řádek.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
	kliknuti(position);
	}
	
	/**
	 * Zahajuje aktivitu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.vyber_rozpis_layout);
	getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	mDbHelper = new S_SchedulesDbAdapter(this); //práce s databází
	mDbHelper.open();
	// Stays -1 only when there are no extras; Bundle.getInt returns 0 for a missing key, so extras
	// without a sort select the second order.
	int sort = -1; //řazení (-1 nebo 0 nebo 1)
	int school_id = -1; //výchozí nastavení konkrétního rozvrhu
	boolean jeSkola = false; //byl předán název školy
	//zjištění údajů z intentu
	Bundle extras = getIntent().getExtras();
	if(extras != null)
		{
		sort = extras.getInt(S_VyberRozpisTabs.KEY_SORT);
		SCHOOL = extras.getString(cz.jalrivik.vascak.schedules.Schedules.KEY_SCHOOL);
		barva_fg = extras.getInt(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_FG, barva_fg);
		barva_bg = extras.getInt(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_BG, barva_bg);
		// Only a value longer than the prefix counts as a school: "school_x" becomes "x", while
		// "school_" alone leaves the checkbox column hidden.
		if(SCHOOL.length() > "school_".length())
			{
			jeSkola = true;
			SCHOOL = SCHOOL.substring("school_".length());
			school_id = mDbHelper.dejIDRozpisuSchool(SCHOOL); //vrací id rozpisu podle názvu školy
			} 
		}
	//speciální komponenty
	JE_VIDET = jeSkola;
	Cursor c = null; //seznam všech rozpisů
	// The order keys match the tab sort values -1, 0 and 1; any other value uses the same order as
	// 1.
	switch(sort)
		{
		case -1:
		c = mDbHelper.dejRozpisy("title1, title2, title3");
		break;
		case 0:
		c = mDbHelper.dejRozpisy("title2, title3, title1");
		break;
		case 1:
		c = mDbHelper.dejRozpisy("title3, title2, title1");
		break;
		default:
		c = mDbHelper.dejRozpisy("title3, title2, title1");
		break;
			
		}
	// Arrays are sized by the schedule count, not by cursor rows. Only a row repeating the
	// previous row's ID is skipped, so the distinct IDs delivered must not exceed this count.
	pocet_rozpisu = mDbHelper.dejPocetRozpisu(); //počet rozpisů
	DATA_ID = new int [pocet_rozpisu];
	DATA_COLORBG = new int [pocet_rozpisu];
	DATA_TITLE1 = new String [pocet_rozpisu];
	DATA_TITLE2 = new String [pocet_rozpisu];
	DATA_SCHOOL = new boolean [pocet_rozpisu];
	DATA_TITLE3 = new String [pocet_rozpisu];
	int i = 0;
	if(pocet_rozpisu > 0) //jsou rozpisy
		{
		//cursor na všechny rozpisy
		int posledniID = -1;
		while(c.moveToNext()) //všechny rozpisy
			{
			if(c.getInt(0) != posledniID)
				{
				DATA_ID[i] = c.getInt(0); //ID
				posledniID = DATA_ID[i];
				DATA_TITLE1[i] = c.getString(1); //titulek 1
				DATA_TITLE2[i] = c.getString(2); //titulek 2
				DATA_TITLE3[i] = c.getString(3); //titulek 3
				DATA_COLORBG[i] = c.getInt(4); //barva pozadí
				//speciální komponenty
				if(JE_VIDET)
				{
				if(school_id == posledniID)
					DATA_SCHOOL[i] = true; //je zapsaný ve škole
				else
					DATA_SCHOOL[i] = false; //není zapsaný ve škole
				}
				//výchozí nastavení rozvrhu
				if(cz.jalrivik.vascak.schedules.GlobalniData.VYBRANY_ROZPIS == DATA_ID[i])
					POZICE = i + 1;
				
				i++;
				}
			}
		}
	c.close();
	mDbHelper.close();
	// Cleared so nothing reuses the closed helper; zapsat opens its own.
	mDbHelper = null;
	//nastavení optimální šířky
	TextView provelikost = new TextView(this);
	// Same typeface and size as title3 in getView, so the measured widths match the drawn text.
	provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	provelikost.setTextSize(20);
	Paint mPaintText=provelikost.getPaint();
	int sirkaDocasna = 0;
	for(i = 0; i < pocet_rozpisu; i++)
		{
		sirkaDocasna = (int)mPaintText.measureText(DATA_TITLE3[i] + " ");
		if( sirkaDocasna > sirkaProVelikost )
			sirkaProVelikost = sirkaDocasna;
		}
	// Widest title3 plus 90 dp, clamped between 200 dp and the screen width less 26 dp; the upper
	// clamp runs last and wins on narrow screens. Example at density 2: a widest title of 180 px
	// gives 360, raised to 400; on a 720 px screen the cap is 668.
	sirkaProVelikost = sirkaProVelikost + (int)(90.0f*cz.jalrivik.vascak.schedules.GlobalniData.SCALE_DENSITY);
	if(sirkaProVelikost < (int)(200.0f*cz.jalrivik.vascak.schedules.GlobalniData.SCALE_DENSITY))
		sirkaProVelikost = (int)(200.0f*cz.jalrivik.vascak.schedules.GlobalniData.SCALE_DENSITY);
	if(sirkaProVelikost > cz.jalrivik.vascak.schedules.GlobalniData.SIRKA_OBRAZOVKY - (int)(26.0f*cz.jalrivik.vascak.schedules.GlobalniData.SCALE_DENSITY))
		sirkaProVelikost = cz.jalrivik.vascak.schedules.GlobalniData.SIRKA_OBRAZOVKY - (int)(26.0f*cz.jalrivik.vascak.schedules.GlobalniData.SCALE_DENSITY);
	//nastavení velikosti okraje do které se zarovnává
	LinearLayout LayoutRozvrh = (LinearLayout) findViewById(R.id.LinearLayoutRozvrh);
	LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
	LayoutRozvrh.setLayoutParams(okraj);
	//nastavení vizuální části
	setListAdapter(new EfficientAdapter(this));
	setSelection(POZICE-1);
	}

	/**
	* Speciální adapter pro ListView.
	*/
	private class EfficientAdapter extends BaseAdapter
	{
	private LayoutInflater mInflater;

	/**
	 * Konstruktor
	 * 
	 * @param context Kontext
	 */
	public EfficientAdapter(Context context)
	{
	//Cache the LayoutInflate to avoid asking for a new one each time.
	mInflater = LayoutInflater.from(context);
	}

	/**
	 * Počet řádků.
	 * 
	 * @return Počet řádků.
	 */
	public int getCount()
	{
	return pocet_rozpisu;
	}

	/**
	 * Získání konkrétního řádku.
	 * 
	 * @param position Pozice ve stromu
	 * @return Konkrétní řádek
	 */
	public Object getItem(int position)
	{
	return position;
	}

	/**
	 * ID pozice
	 * 
	 * @param position Pozice ve stromu
	 * @return ID pozice
	 */
	public long getItemId(int position)
	{
	return position;
	}
	
	/**
	* RowView
	*/
	public android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
	// A ViewHolder keeps references to children views to avoid unneccessary calls
	// to findViewById() on each row.
	ViewHolder holder;

	// When convertView is not null, we can reuse it directly, there is no need
	// to reinflate it. We only inflate a new View when the view supplied by ListView is null.
	if (convertView == null) {
	// The row layout follows the chosen sort type only when a row is inflated; recycled rows keep
	// the layout they were built with.
	if(cz.jalrivik.vascak.schedules.GlobalniData.TYPE_VYBRANY == -1 )
		convertView = mInflater.inflate(R.layout.vyber_rozpis0, null);
	else if(cz.jalrivik.vascak.schedules.GlobalniData.TYPE_VYBRANY == 0)
		convertView = mInflater.inflate(R.layout.vyber_rozpis1, null);
	else
		convertView = mInflater.inflate(R.layout.vyber_rozpis2, null);

	// Creates a ViewHolder and stores references to the children views
	// we want to bind data to.
	holder = new ViewHolder();
	holder.lajoutBarva = (LinearLayout) convertView.findViewById(R.id.linearLayoutBarva);
	holder.title1 = (TextView) convertView.findViewById(R.id.title1);
	holder.title2 = (TextView) convertView.findViewById(R.id.title2);
	holder.title3 = (TextView) convertView.findViewById(R.id.title3);
	holder.rozvrh = (CheckBox) convertView.findViewById(R.id.imageButtonCheck);

	convertView.setTag(holder);
	} else {
	// Get the ViewHolder back to get fast access to the children views.
	holder = (ViewHolder) convertView.getTag();
	}

	// Bind the data efficiently with the holder.
	//komponenty rozvrhu
	holder.lajoutBarva.setBackgroundColor(DATA_COLORBG[position]);
	holder.title2.setTextSize(20);
	holder.title2.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	holder.title2.setText(DATA_TITLE2[position]);
	holder.title2.setEllipsize(TextUtils.TruncateAt.END);
	holder.title1.setTextSize(20);
	holder.title1.setEllipsize(TextUtils.TruncateAt.END);
	holder.title1.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	holder.title1.setText(DATA_TITLE1[position]);
	holder.title1.setEllipsize(TextUtils.TruncateAt.END);
	holder.title3.setTextSize(20);
	holder.title3.setEllipsize(TextUtils.TruncateAt.END);
	holder.title3.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	holder.title3.setText(DATA_TITLE3[position]);
	holder.title3.setTextColor(Color.WHITE);
	//vybraný rozvrh
	//speciální komponenty
	if(JE_VIDET)
	    {
	    holder.rozvrh.setVisibility(View.VISIBLE);
	    // A focusable checkbox would take focus from the row and stop onListItemClick from firing.
	    holder.rozvrh.setFocusable(false);
	    // The row position is stored as the view ID so the click listener can read it. This
	    // replaces the layout ID, so the holder's reference is what finds the checkbox afterwards.
	    holder.rozvrh.setId(position);
	    // Both states are set explicitly because a recycled checkbox keeps the previous row's
	    // state.
	    if(DATA_SCHOOL[position])
	    	holder.rozvrh.setChecked(true);
	    else
	    	holder.rozvrh.setChecked(false);
	    holder.rozvrh.setOnClickListener(new View.OnClickListener()
		    {
		    public void onClick(View v)
		        {
		    	CheckBox objekt = (CheckBox)v;
		    	boolean zaskrtnuto = objekt.isChecked();
		    	// Saves the school link first, then returns the same result as a row click and
		    	// closes the screen.
		    	zapsat(v.getId(), zaskrtnuto);
		    	kliknuti(v.getId());
		        }
		    });
	    }
	else
		{
		holder.rozvrh.setVisibility(View.GONE);
		}

	return convertView;
	}

	class ViewHolder
		{
		LinearLayout lajoutBarva;
		TextView title1;
		TextView title2;
		TextView title3;
		CheckBox rozvrh;
		}
	}

}
