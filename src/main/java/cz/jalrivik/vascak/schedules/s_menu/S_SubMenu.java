package cz.jalrivik.vascak.schedules.s_menu;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import cz.jalrivik.vascak.schedules.Schedules;
import cz.jalrivik.vascak.schedules.utility.Utility;

public class S_SubMenu extends ListActivity {

	// Klíč k informaci o pozici v podokně druhého menu
	public static String SUB_MENU_POZICE = "pozice";
	
	private static final int GET_SubMenuImport = 1;
	private static final int GET_SubMenuExport = 2;
	private static final int GET_SubMenuCheck = 3;
	private static final int IMPORT = 4;

	private static String[] DATA;
	private static int[] DATA_POZICE;
	private static int POCET_DAT;
	private static int POZICE_IMPORT;
	private static int POZICE_EXPORT;
	private static int POZICE_CHECK;
	
	// Klíče k cestám souborů ve výstupu akce S_SubMenuExport
	public static String KEY_CESTA1 = "cesta1";
	public static String KEY_CESTA2 = "cesta2";
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// Row 0 is the back item. It closes the menu with RESULT_CANCELED, which the caller
		// ignores.
		if (position == 0) { // Zpět
			setResult(RESULT_CANCELED, intent);		
			finish();
		} else if (position == POZICE_CHECK) { // Kontrola
			intent.setClassName("cz.jalrivik.vascak.schedules",
								"cz.jalrivik.vascak.schedules.akce.S_SubMenu");
			startActivityForResult(intent, GET_SubMenuCheck);
		} else if (position == POZICE_IMPORT) { // Import
			intent.setClassName("cz.jalrivik.vascak.schedules",
								"cz.jalrivik.vascak.schedules.s_menu.S_SubMenuImport");
			startActivityForResult(intent, GET_SubMenuImport);
			// spouští se samotné S_SubMenuImport
		} else if (position == POZICE_EXPORT) { // Export
			intent.setClassName("cz.jalrivik.vascak.schedules",
								"cz.jalrivik.vascak.schedules.s_menu.S_SubMenuExport");
			startActivityForResult(intent, GET_SubMenuExport);	
			// spouští se samotné S_SubMenuExport
		} else {
			// Only rows 1 to 3 reach this branch. Row 0 and the last three rows are handled above.
			// For these rows the returned value equals the row index.
			intent.putExtra(Schedules.SUB_MENU_POZICE, DATA_POZICE[position]);		
			setResult(RESULT_OK, intent);		
			finish();		
		}
	}	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Zjištění velikosti obrazovky a převod výšky a šířky do globální třídy
		requestWindowFeature(Window.FEATURE_NO_TITLE); // AKTIVITA BEZ NÁZVU APPl.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width stored here is read later in onCreate to cap the menu width. Because it is
		// refreshed on every onCreate, rotation is taken into account.
		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
	
		// Android requires requestWindowFeature to be called before any content is set. The
		// FEATURE_NO_TITLE request above must stay ahead of this call.
		setContentView(R.layout.s_sub_menu_layout);

		// nastavení aktivity na střed obrazovky
		getWindow().setGravity(Gravity.CENTER);
		
		// -----------------------------------------------------------------------------------
		// Vytvoření prvků menu...
		POCET_DAT = 7;
		// Import, Export and Check are always the last three rows: with 7 items they sit at 4, 5
		// and 6. onListItemClick tests these positions before the generic branch, so those rows
		// never return DATA_POZICE.
		POZICE_IMPORT = POCET_DAT - 3;
		POZICE_EXPORT = POCET_DAT - 2;
		POZICE_CHECK = POCET_DAT - 1;
		
		int j = 0;
		DATA = new String[POCET_DAT];
		DATA_POZICE = new int[POCET_DAT];					
		DATA[j] = getResources().getString(R.string.undo);
		DATA_POZICE[j] = 0;
		
		j = j + 1;
		DATA[j] = getResources().getString(R.string.menu_item_Empty_Schedule);
		DATA_POZICE[j] = 1;
		
		j = j + 1;
		DATA[j] = getResources().getString(R.string.menu_item_Remove_Schedule);
		DATA_POZICE[j] = 2;
	
		j = j + 1;
		DATA[j] = getResources().getString(R.string.menu_item_Remove_All_Schedules);
		DATA_POZICE[j] = 3;

		j = j + 1;
		DATA[j] = getResources().getString(R.string.menu_item_Import_Schedules);
		// This slot holds the IMPORT constant, which is 4, the same number as its row index.
		// onActivityResult returns this value after a successful import.
		DATA_POZICE[j] = IMPORT;

		j = j + 1;
		DATA[j] = getResources().getString(R.string.menu_item_Export_Schedules);
		DATA_POZICE[j] = 5;
	
		j = j + 1;
		DATA[j] = getResources().getString(R.string.menu_item_Check);
		DATA_POZICE[j] = 6;		
	
		
		
		// -----------------------------------------------------------------------------------
		// Získání šířky nového textView
		TextView provelikost = new TextView(this); // vytvoření instance nového PŘIDANÉHO textview
		provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
		provelikost.setTextSize(20f); // pro změnu velikosti fontu, pak to neposrčuje Rámečky okolo jednotlivých ListItem
		Paint mPaintText = provelikost.getPaint();	
		int sirkaProVelikost = 0;
						
		for (int i=0; i<POCET_DAT; i++) {
			// The measuring TextView uses the same 20f bold-italic font and the same padding
			// spaces that getView applies to each row, so this width fits the widest row. If
			// either place changes, the other must change too.
			int sirkaDocasna = (int) mPaintText.measureText(" " + DATA[i]+ " ");	
			if (sirkaDocasna > sirkaProVelikost) {sirkaProVelikost = sirkaDocasna;}
		}	
		// přídavek na ikonu a okraje
		sirkaProVelikost = sirkaProVelikost + 32 + 10 + 4 + 4;		
		// Pokud bych měl textView větší než displej, tak ho zmenším. Text se mi pak bude krátit,
		// ale zatím nemám lepší řešení. ListView je nemůžu donutit k zalemování
		if (sirkaProVelikost > GlobalniData.SIRKA_OBRAZOVKY-26) {sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY-26;}
		
		LinearLayout Lajout = (LinearLayout) findViewById(R.id.LinearLayoutDen);
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		Lajout.setLayoutParams(okraj);		
		//-----------------------------------------------------------------------------------
		
        setListAdapter(new EfficientAdapter(this));		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result except RESULT_CANCELED is processed. Results for GET_SubMenuCheck pass the
		// Check row's code on to the caller, which redraws for it.
		if (resultCode != Activity.RESULT_CANCELED) { 
			switch (requestCode) {
	            case GET_SubMenuImport: 
	            	// Sub-positions 1 to 4 from the import screen all report IMPORT to the caller.
	            	// Any other value leaves this menu open without setting a result.
	            	switch (intent.getIntExtra(Schedules.SUB_MENU_POZICE,0)) {

	    			 case 1 : 
	    				// výsledek importu se předá dál jako položka IMPORT
	                    intent.putExtra(Schedules.SUB_MENU_POZICE, IMPORT);				 
	                	setResult(RESULT_OK, intent);		
	                	finish();
	        			break;
	    			 case 2 : 
		                    intent.putExtra(Schedules.SUB_MENU_POZICE, IMPORT);				 
		                	setResult(RESULT_OK, intent);		
		                	finish();
		    			break;
	    			 case 3 : 
		                    intent.putExtra(Schedules.SUB_MENU_POZICE, IMPORT);				 
		                	setResult(RESULT_OK, intent);		
		                	finish();		            	 	    				
		    			break;	    			 
	    			 case 4 : 
		                    intent.putExtra(Schedules.SUB_MENU_POZICE, IMPORT);				 
		                	setResult(RESULT_OK, intent);		
		                	finish();		            	    				
		    			break;	    			 
				}     		        		
	            	break;
	            case GET_SubMenuExport: 
	            	SharedPreferences prefType = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
	            	
	            	// Opening the exported file is off unless "export_result" is set. Sharing
	            	// below defaults to on. Both can run for the same export.
	            	if(prefType.getBoolean("export_result", GlobalniData.EXPORT_RESULT)) {
		            	switch (intent.getIntExtra(Schedules.SUB_MENU_POZICE,0)) {
		
		    			 case 1 : 
		         			// Cesta k souboru je z akce S_SubMenuExport; soubor se zobrazí v asociované aplikaci
		    				// XLS							
		        			Utility.spustitAsociovanouAplikaci("xls", intent.getStringExtra(KEY_CESTA1), this.getApplicationContext());
		        			break;
		    			 case 2 : 
		    				// CSV 
		        			Utility.spustitAsociovanouAplikaci("txt", intent.getStringExtra(KEY_CESTA1), this.getApplicationContext());	
		        			// druhý soubor jen kdyz je v intent dan hodnotou
		        			if(!(intent.getStringExtra(KEY_CESTA2)).contentEquals(""))
		        			Utility.spustitAsociovanouAplikaci("txt", intent.getStringExtra(KEY_CESTA2), this.getApplicationContext());
		        			break;
		    			 case 3 : 
			    			// SQL
			        		Utility.spustitAsociovanouAplikaci("txt", intent.getStringExtra(KEY_CESTA1), this.getApplicationContext());
		        			break;		    			
		    			 case 4 : 
				    		// HTMl
				     		Utility.spustitAsociovanouAplikaci("html", intent.getStringExtra(KEY_CESTA1), this.getApplicationContext());
			        		break;		    			
		    			 case 5 : 
				    		// DB
				     		Utility.spustitAsociovanouAplikaci("db", intent.getStringExtra(KEY_CESTA1), this.getApplicationContext());
			        		break;			        		
		    			}		    				    	  		        		   		

	            	}
	            	
	            	if(prefType.getBoolean("share_result", GlobalniData.SHARE_RESULT)) {
	    				// Sdílení exportovaného souboru přes výběr aplikace
	            	switch (intent.getIntExtra(Schedules.SUB_MENU_POZICE,0)) {            	
	    			 case 1 : 
	    				// XLS
	    				String fname1 = intent.getStringExtra(KEY_CESTA1); 					
	    				Intent share = new Intent(android.content.Intent.ACTION_SEND);
	    				share.putExtra(Intent.EXTRA_SUBJECT, fname1);
	    				share.setType("application/vnd.ms-excel");		
	    				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fname1));
	    				startActivity(Intent.createChooser(share, getResources().getString(R.string.send)+" XLS"));  	
	        			break;
	    			 case 2 : 
	    				// CSV 
	    				String fname2 = intent.getStringExtra(KEY_CESTA1); 					
	    				Intent share2 = new Intent(android.content.Intent.ACTION_SEND);
	    				share2.putExtra(Intent.EXTRA_SUBJECT, fname2);
	    				share2.setType("text/*");
	    				share2.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fname2));
	    				startActivity(Intent.createChooser(share2, getResources().getString(R.string.send)+" CSV")); 
	    				
	    				// The second CSV file gets its own chooser, only when a second path was
	    				// given.
	    				if(!(intent.getStringExtra(KEY_CESTA2)).contentEquals("")){
	    					String fname3 = intent.getStringExtra(KEY_CESTA2); 					
	        				Intent share3 = new Intent(android.content.Intent.ACTION_SEND);
	        				share3.putExtra(Intent.EXTRA_SUBJECT, fname3);
	        				share3.setType("text/*");
	        				share3.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fname3));
	        				startActivity(Intent.createChooser(share3, getResources().getString(R.string.send)+" CSV")); 		
	    				}	
	        			break;
	    			 case 3 : 
		    			// SQL
	    				String fname4 = intent.getStringExtra(KEY_CESTA1); 					
	    				Intent share4 = new Intent(android.content.Intent.ACTION_SEND);
	    				share4.putExtra(Intent.EXTRA_SUBJECT, fname4);
	    				share4.setType("text/*");
	    				share4.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fname4));
	    				startActivity(Intent.createChooser(share4, getResources().getString(R.string.send)+" SQL"));  	
	        			break;		    			
	    			 case 4 : 
			    		// HTMl se nesdílí
		        		break;
	    			 case 5 : 
			    		// DB
	    				String fname6 = intent.getStringExtra(KEY_CESTA1); 					
	    				Intent share6 = new Intent(android.content.Intent.ACTION_SEND);
	    				share6.putExtra(Intent.EXTRA_SUBJECT, fname6);
	    				share6.setType("application/x-sql");	// protože tu mám typ soubor *.db
	    				share6.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fname6));
	    				startActivity(Intent.createChooser(share6, getResources().getString(R.string.send)+" DB"));
		        		break;
	    			}		    		
	            	}
	        		break;	        		
	            case GET_SubMenuCheck:
	            	intent.putExtra(Schedules.SUB_MENU_POZICE, DATA_POZICE[POZICE_CHECK]);
	            	setResult(RESULT_OK, intent);
	            	finish();
	            	break;
	    }  
    }		
}
	
	
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * The array size is read from POCET_DAT when the adapter is built, so onCreate must set
		 * POCET_DAT and fill DATA before the adapter is created. The icons are loaded in the same
		 * order as the DATA rows.
		 */
		private Bitmap[] Ikony = new Bitmap[POCET_DAT];

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

			// Icons bound to the rows.
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // The icons are decoded with the density kept in GlobalniData, so they scale the same
	        // way as the rest of the app.
	        options.inDensity = GlobalniData.DENSITY;
			
			int j = 0;
			// Rušení pozice
            Ikony[j] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_undo, options);
			j = j + 1;
            Ikony[j] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_menu_eraser, options);
            j = j + 1;
            Ikony[j] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_menu_remove, options);
            j = j + 1;
            Ikony[j] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_menu_all_remove, options);			
            j = j + 1;
            Ikony[j] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_menu_import, options);		
            j = j + 1;
            Ikony[j] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_menu_export, options);		
            j = j + 1;
            Ikony[j] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_ok, options);		
		}	

		public int getCount() {
			return POCET_DAT;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to reinflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.s_sub_menu, null);

				// Creates a ViewHolder and store references to the two children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}			

			// Bind the data efficiently with the holder.
			holder.text.setTextSize(20f); // pro změnu velikosti fontu, pak to neposrčuje Rámečky okolo jednotlivých ListItem
			holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
			// The spaces around the label match the string that was measured in onCreate.
			holder.text.setText(" " + DATA[position] + " ");
			holder.icon.setImageBitmap(Ikony[position]);

			return convertView;
		}

		static class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}	
	
}
