/*
 * Shows a three-tab chooser in which every tab runs S_VyberRozpis with the school name and colours
 * from the launching intent but a different KEY_SORT value (-1, 0 or 1). The selected tab is kept
 * both in GlobalniData.TYPE_VYBRANY and in shared preferences: onCreate restores it and
 * onTabChanged writes it back. S_VyberRozpis reads TYPE_VYBRANY in getView to pick the row layout.
 */
package cz.jalrivik.vascak.schedules.vyber_rozpisu;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TabHost;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;

/**
* Tabbed aktivita pro výběr rozvrhu.
*/
@SuppressWarnings("deprecation")
public class S_VyberRozpisTabs extends TabActivity implements TabHost.OnTabChangeListener
{
/**
 * Reassigned for each tab; a new Intent is built every time, so each tab keeps its own extras.
 */
private Intent intent; //intent aktivit
public final static String PREFS_NAME = "MyPrefsFile";
/**
 * Read by S_VyberRozpis.onCreate: -1 sorts by title1, 0 by title2 and 1 by title3 first.
 */
public final static String KEY_SORT = "sort";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	super.onCreate(savedInstanceState);
	//postavení základních proměnnných
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	
	// Window features have to be requested before any content exists, so this comes before
	// getTabHost builds the tabs.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	//výchozí nastavení
	String school = "";
	int barva_fg = 0x000000;
	int barva_bg = 0xFF000000;
	//zjištění údajů z intentu
	Bundle extras = getIntent().getExtras();
	// With no extras, school stays "", which S_VyberRozpis treats as no school, so the checkbox
	// column stays hidden.
	if(extras != null)
		{
		school = extras.getString(cz.jalrivik.vascak.schedules.Schedules.KEY_SCHOOL);
		barva_fg = extras.getInt(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_FG, barva_fg);
		barva_bg = extras.getInt(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_BG, barva_bg);

		}
	//intenty pro výběr rozpisu
	TabHost tabHost = getTabHost();
	// Tab for sort1
	intent = new Intent().setClass(this, S_VyberRozpis.class);
	intent.putExtra(KEY_SORT, -1);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_SCHOOL, school);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_FG, barva_fg);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_BG, barva_bg);

	tabHost.addTab(tabHost.newTabSpec("tab0").setIndicator("", this.getResources().getDrawable(R.drawable.i48_sort1)).setContent(intent));
	// Tab for sort2
	intent = new Intent().setClass(this, S_VyberRozpis.class);
	intent.putExtra(KEY_SORT, 0);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_SCHOOL, school);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_FG, barva_fg);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_BG, barva_bg);

	tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("", this.getResources().getDrawable(R.drawable.i48_sort2)).setContent(intent));
	// Tab for sort3
	intent = new Intent().setClass(this, S_VyberRozpis.class);
	intent.putExtra(KEY_SORT, 1);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_SCHOOL, school);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_FG, barva_fg);
	intent.putExtra(cz.jalrivik.vascak.schedules.Schedules.KEY_BARVA_BG, barva_bg);
	tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("", this.getResources().getDrawable(R.drawable.i48_sort3)).setContent(intent));
	//nastavení výchozího tabu
	GlobalniData.TYPE_VYBRANY = settings.getInt("TYPE_VYBRANY", -1);//navolený typ výběru
	// The stored value maps to tab index value+1; for example, a stored 1 selects tab2.
	if(GlobalniData.TYPE_VYBRANY == -1)
		tabHost.setCurrentTab(0);
	else
		tabHost.setCurrentTab(GlobalniData.TYPE_VYBRANY+1);
	// Registered only after the initial setCurrentTab, so restoring the saved tab does not write
	// it back.
	tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId)
	{
	//nastavení podle vybraného tabu
	if(tabId.compareTo("tab0") == 0)
		GlobalniData.TYPE_VYBRANY = -1;
	// Tab ids are matched to the same values used for KEY_SORT; an unknown id keeps the previous
	// value, which is still saved.
	if(tabId.compareTo("tab1") == 0)
		GlobalniData.TYPE_VYBRANY = 0;
	if(tabId.compareTo("tab2") == 0)
		GlobalniData.TYPE_VYBRANY = 1;
	//zapsaní nastaveného tabu
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	SharedPreferences.Editor editor = settings.edit();
	editor.putInt("TYPE_VYBRANY", GlobalniData.TYPE_VYBRANY);
	editor.commit();
	}
	

}
