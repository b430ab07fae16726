/*
 * Edits one row of the selected schedule (GlobalniData.VYBRANY_ROZPIS) in a dialog-style activity.
 * onCreate reads the row at the position passed in the launching intent, fills the value button,
 * hours spinner, date button, done checkbox and three text fields, and sizes them to the smaller
 * side of the screen. The value and date buttons start child activities, and onActivityResult uses
 * their results to update docasnePlacings or dataDate. A four-cell grid dispatches to the save,
 * add, delete and leave handlers, and each handler that writes opens a fresh database adapter and
 * closes it after its calls. When the target position differs from the original and is occupied,
 * saving shows the numbered choice dialog, while adding asks for confirmation before posunRadku
 * runs.
 */
package cz.jalrivik.vascak.schedules.s_zmenaradku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.S_SchedulesDbAdapter;
import cz.jalrivik.vascak.schedules.Schedules;
import cz.jalrivik.vascak.schedules.utility.ButtonHodnota;
import cz.jalrivik.vascak.schedules.utility.DatumVyber;
import cz.jalrivik.vascak.schedules.utility.EditTextPopis;
import cz.jalrivik.vascak.schedules.utility.OddelovacBright;
import cz.jalrivik.vascak.schedules.utility.SpinHodnota;

public class S_ZmenaRadku extends Activity {

	/**
	 * Pixel width used for the main layout and the text fields, set in onCreate to the smaller
	 * screen side minus 42.
	 */
	private int sirkaProVelikost = 0;

	private ButtonHodnota 	buttonHodnota;
	private SpinHodnota 	spinHodnota;
	private DatumVyber 		buttonDate;
	private EditTextPopis 	editTextPopisTitle       = null;
	private EditTextPopis 	editTextPopisDescription = null;
	private EditTextPopis 	editTextPopisNote        = null;
	private CheckBox      	checkBoxDone;

	private LinearLayout 	lajoutHlavni;

	/**
	 * Target position as text. It starts as the position from the intent and is replaced only when
	 * the value picker returns a positive number. Every save and add path parses it with
	 * Integer.parseInt.
	 */
	private String  docasnePlacings = "0";
	private String  dataTitle;
	private String  dataDescription;
	private String  dataNote;
	private String  dataDate;
	private int     dataNumbersOfHourse;
	private boolean dataDone;
	/**
	 * Original position, read once in onCreate and not reassigned afterwards. Comparing it with
	 * docasnePlacings tells whether the row is being moved.
	 */
	private int     dataPlacings    = 0;
	/**
	 * Set true when either picker returns a result, and by tlacitkoUndo when a field differs from
	 * the loaded values. While true, leaving asks for confirmation.
	 */
	private boolean ZMENA           = false;

	private S_SchedulesDbAdapter mDbHelper;

	/**
	 * Id passed to showDialog in tlacitkoSave and matched in onCreateDialog.
	 */
	private static final int DIALOG_SINGLE_CHOICE_ulozit = 1;

	/**
	 * Extra keys shared with the picker activities. The position is sent as a string under
	 * KEY_ZMENA_ID and read back as an int, and the date travels as a string under KEY_ZMENA_Date.
	 */
	public static String KEY_ZMENA_ID   = "id";
	public static String KEY_ZMENA_Date = "datum";

	/**
	 * Request codes that let onActivityResult tell the value picker result from the date picker
	 * result.
	 */
	private static final int GET_VyberID   = 0;
	private static final int GET_VyberDate = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.s_zmenaradku);

		getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// Ziskat rozmery obrazovky //

		DisplayMetrics dm = new DisplayMetrics();
		// Screen size in pixels, stored globally and then used to derive the dialog width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Ulozit rozmery obrazovky //

		GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
		GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;

		// Ziskat poradi radku ///

		Bundle extras = getIntent().getExtras();
		// The position arrives as a string under Schedules.KEY_PLACINGS, and parseInt throws on
		// non-numeric text.
		docasnePlacings = extras.getString(Schedules.KEY_PLACINGS);

		dataPlacings = Integer.parseInt(docasnePlacings);

		// Ziskat DB adaper //

		mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
		mDbHelper.open();

		// Columns are read by index: 0 title, 1 description, 2 note, 3 date, 4 hour count, 5 done
		// flag. moveToFirst is called without checking its result, so the row is expected to
		// exist.
		Cursor cursor = mDbHelper.dejRadekRozpisu(GlobalniData.VYBRANY_ROZPIS, dataPlacings);
		cursor.moveToFirst();

		dataTitle           = cursor.getString(0);
		dataDescription     = cursor.getString(1);
		dataNote            = cursor.getString(2);
		dataDate            = cursor.getString(3);
		// Trimming happens before the null replacement below, so the null check here is needed.
		if(dataDate != null) {
			dataDate = dataDate.trim();
		}
		dataNumbersOfHourse = cursor.getInt(4);

		// Oprava NULL udaju //

		if(dataTitle == null) {
			dataTitle = "";
		}
		if(dataDescription == null) {
			dataDescription = "";
		}
		if(dataNote == null) {
			dataNote = "";
		}
		if(dataDate == null) {
			dataDate = "";
		}

		// Stav hotovo //

		if(cursor.getInt(5) == 1) {
			dataDone = true;
		} else {
			dataDone = false;
		}

		// Uzavrit vyber //

		cursor.close();

		// The adapter is closed right after loading, so every later database action creates and
		// opens a new adapter.
		mDbHelper.close();

		// Vypocitat pozadovanou sirku //

		sirkaProVelikost = Math.min(GlobalniData.SIRKA_OBRAZOVKY, GlobalniData.VYSKA_OBRAZOVKY);

		// Example: on a 480x800 screen the smaller side is 480, so the width becomes 480 - 32 - 10
		// = 438.
		sirkaProVelikost = sirkaProVelikost - 32 - 10;

		lajoutHlavni = (LinearLayout) findViewById(R.id.LinearLayoutHlavniZmena);

		LinearLayout.LayoutParams sirkaDialogu = new LinearLayout.LayoutParams(sirkaProVelikost, LinearLayout.LayoutParams.WRAP_CONTENT);
		lajoutHlavni.setLayoutParams(sirkaDialogu);

		// Tlacitko hodnota ////////////////////////////////////////////////////

		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		okraj.setMargins(4, 0, 0, 0);

		buttonHodnota = (ButtonHodnota) findViewById(R.id.ButtonHodnota);
		buttonHodnota.setLayoutParams(okraj);
		// The label is the position followed by a period, for example "3.".
		buttonHodnota.setHodnota(docasnePlacings + ".");

		// Opens the value picker with the current target position. The answer returns under
		// GET_VyberID.
		buttonHodnota.buttonRozbal.setOnClickListener(new Button.OnClickListener() { 
			@Override
			public void onClick(View view) {

				Intent myIntent = new Intent();

				myIntent.putExtra(KEY_ZMENA_ID, docasnePlacings);
				// The target activity is addressed by package name and full class name.
				myIntent.setClassName("cz.jalrivik.vascak.schedules", "cz.jalrivik.vascak.schedules.s_zmenaradku.S_VyberData");

				startActivityForResult(myIntent, GET_VyberID);

			} 
		}); 

		// Tlacitko hodiny ////////////////////////////////////////////////////

		LinearLayout.LayoutParams okraj1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		okraj1.setMargins(6, 0, 0, 0);

		spinHodnota = (SpinHodnota) findViewById(R.id.SpinHodnota);
		spinHodnota.setLayoutParams(okraj1);
		spinHodnota.setHodnota(dataNumbersOfHourse);

		// Tlacitko datum ////////////////////////////////////////////////////

		buttonDate = (DatumVyber) findViewById(R.id.DatumVyber);
		buttonDate.setDatum(dataDate);

		// Opens the date picker with the date currently shown, not necessarily the loaded one. The
		// answer returns under GET_VyberDate.
		buttonDate.buttonHodiny.setOnClickListener(new Button.OnClickListener() { 
			@Override
			public void onClick(View view) {

				Intent myIntent = new Intent();

				myIntent.putExtra(KEY_ZMENA_Date, buttonDate.getDatum());
				myIntent.setClassName("cz.jalrivik.vascak.schedules", "cz.jalrivik.vascak.schedules.s_zmenaradku.S_DateTime");

				startActivityForResult(myIntent, GET_VyberDate);

			} 
		});

		// CheckBox Done ////////////////////////////////////////////////////

		LinearLayout.LayoutParams okraj2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		okraj2.setMargins(6, 0, 0, 0);

		// Nastavit okraj //

		checkBoxDone = (CheckBox) findViewById(R.id.checkBoxDone);
		// The text gets a leading space to separate it from the box.
		checkBoxDone.setText(" " + getResources().getString(R.string.done));
		checkBoxDone.setLayoutParams(okraj2);
		checkBoxDone.setChecked(dataDone);

		// Poznamka - Title ////////////////////////////////////////////////////

		editTextPopisTitle       = (EditTextPopis)findViewById(R.id.editTextTitle);
		editTextPopisDescription = (EditTextPopis)findViewById(R.id.editTextDescription);
		editTextPopisNote        = (EditTextPopis)findViewById(R.id.editTextNote);

		editTextPopisTitle.setPopis(getResources().getString(R.string.title));
		editTextPopisDescription.setPopis(getResources().getString(R.string.description));
		editTextPopisNote.setPopis(getResources().getString(R.string.note));

		// Text fields are 4 px narrower than the layout, for example 434 when the width is 438.
		editTextPopisTitle.setWidth(sirkaProVelikost - 4);
		editTextPopisDescription.setWidth(sirkaProVelikost - 4);
		editTextPopisNote.setWidth(sirkaProVelikost - 4);

		editTextPopisTitle.setText(dataTitle);
		editTextPopisDescription.setText(dataDescription);
		editTextPopisNote.setText(dataNote);

		// Oddelovace //////////////////////////////////////

		LinearLayout.LayoutParams okraj3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		okraj3.setMargins(0, 4, 0, 4);

		LinearLayout linearLayoutOddelovac1 = (LinearLayout) findViewById(R.id.linearLayoutOddelovac1);
		LinearLayout linearLayoutOddelovac2 = (LinearLayout) findViewById(R.id.linearLayoutOddelovac2);

		linearLayoutOddelovac1.addView(new OddelovacBright(this));
		linearLayoutOddelovac2.addView(new OddelovacBright(this));
		
		// Both separators share the same okraj3 params, so each gets 4 px above and below.
		linearLayoutOddelovac1.setLayoutParams(okraj3);
		linearLayoutOddelovac2.setLayoutParams(okraj3);
		
		// Tlacitka //
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new TlacitkaAdapter(this));

		gridview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Positions 0 to 3 map to save, add, delete and leave, and any other position does
				// nothing.
				switch (position) {
				case 0: // Tlacitko Save //
					tlacitkoSave();
					break;
				case 1: // Tlacitko Add //
					tlacitkoAdd();
					break;
				case 2: // Tlacitko Delete //
					tlacitkoDelete();
					break;
				case 3: // Tlacitko exit //
					tlacitkoUndo();
					break;
				}
			}
		});

		// Nastavit focus //

		buttonHodnota.nastavFocus();

	}

	/**
	 * Saves the edited row. If the position is unchanged, zmenRadek rewrites it in place. If it
	 * moved to an empty position, a row is created there. If the target is occupied, the user
	 * chooses in the numbered dialog.
	 */
	private void tlacitkoSave() {

		// Ulozit rozpis //
		// ----------------------------------------------------------------------------

		int hotovo = 0;

		// Done is encoded as 1 or 0, matching how onCreate reads column 5.
		if(checkBoxDone.isChecked()) {
			hotovo = 1;
		} else
			hotovo = 0;

		// Zjistit pozici //

		if(Integer.parseInt(docasnePlacings) == dataPlacings) {

			// Pozice nebyla zmenena //
			// Zmenit cely radek //

			// zapsat do DB //

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();

			// The date written is dataDate, which already holds any value returned by the date
			// picker.
			mDbHelper.zmenRadek(GlobalniData.VYBRANY_ROZPIS, dataPlacings, editTextPopisTitle.getText().toString(), editTextPopisDescription.getText().toString(), editTextPopisNote.getText().toString(), dataDate, spinHodnota.getHodnota(), hotovo); // Prepsat vsechna data s timto indexem //

			mDbHelper.close();

			// ----------------------------------------------------------------------------

			hotovo(dataPlacings);

		} else {

			// Pozice byla zmenena //
			// Zapisuji do noveho RADKU ///

			// Zjistit zdali je v radku prazdno //

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();

			// Counts rows at the target position. The adapter is opened only for this count, and a
			// non-zero result leads to the choice dialog.
			int pocet = mDbHelper.zjistitPocetRadku(GlobalniData.VYBRANY_ROZPIS, Integer.parseInt(docasnePlacings));

			mDbHelper.close();

			// Radek je prazdnt //

			if(pocet == 0) {

				// *Vytvor*ne novy radek //

				mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
				mDbHelper.open();

				// The row is created at the target first. Only when the returned id is above -1
				// are smazRadek and posunRadkyDolu called on the original position. Example:
				// moving row 5 to empty position 8 creates at 8, then calls smazRadek(5) and
				// posunRadkyDolu(5).
				long radekID = mDbHelper.vytvoritRadek(GlobalniData.VYBRANY_ROZPIS, Integer.parseInt(docasnePlacings), editTextPopisTitle.getText().toString(), editTextPopisDescription.getText().toString(), editTextPopisNote.getText().toString(), dataDate, spinHodnota.getHodnota(), hotovo);

				// Smazat puvodni radek //

				if(radekID > -1) {

					mDbHelper.smazRadek(GlobalniData.VYBRANY_ROZPIS, dataPlacings);
					mDbHelper.posunRadkyDolu(GlobalniData.VYBRANY_ROZPIS, dataPlacings);

				}

				// The activity then finishes, reporting the new position, for example 8.
				mDbHelper.close();

				// ----------------------------------------------------------------------------

				hotovo(Integer.parseInt(docasnePlacings));

			} else {

				// Radek neni prazdnt //

				showDialog(DIALOG_SINGLE_CHOICE_ulozit);

			}
		}


	}
	
	/**
	 * Adds a new row from the form. pocet starts at 1, so an unchanged position skips the count
	 * and goes straight to the shift confirmation. Only a moved position is checked for emptiness.
	 */
	private void tlacitkoAdd() {

		// Pridat novy radek //
		// ----------------------------------------------------------------------------

		int hotovo = 0;

		if(checkBoxDone.isChecked()) {
			hotovo = 1;
		} else
			hotovo = 0;

		// Zjistit pozici //

		int pocet = 1;

		// Pozice byla zmenena //
		// Zjistit zdali je v cilovem radku prazdno //

		if(!(Integer.parseInt(docasnePlacings) == dataPlacings)) {

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();

			pocet = mDbHelper.zjistitPocetRadku(GlobalniData.VYBRANY_ROZPIS, Integer.parseInt(docasnePlacings));

			mDbHelper.close();

		}

		// Radek je prazdnt //

		if(pocet == 0) {

			// *Vytvor*ne novy radek //

			mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
			mDbHelper.open();

			// The id returned here is not checked, and the original row is left untouched.
			mDbHelper.vytvoritRadek(GlobalniData.VYBRANY_ROZPIS, Integer.parseInt(docasnePlacings), editTextPopisTitle.getText().toString(), editTextPopisDescription.getText().toString(), editTextPopisNote.getText().toString(), dataDate, spinHodnota.getHodnota(), hotovo);
			mDbHelper.close();

			// ----------------------------------------------------------------------------

			hotovo(Integer.parseInt(docasnePlacings));

		} else {

			// Radek neni prazdnt //

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Reached when the target is occupied or equals the original position. The user must
			// agree before other rows are shifted.
			builder.setMessage(getResources().getString(R.string.other_lines_will_be_shifted));
			builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
			builder.setTitle(getResources().getString(R.string.confirm));
			builder.setCancelable(true);

			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// The done flag is read again at click time, so changes made while the dialog
					// is open are included.
					int hotovo = 0;

					if(checkBoxDone.isChecked()) {
						hotovo = 1;
					} else
						hotovo = 0;

					// *Vytvor*ne novy radek //

					mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
					mDbHelper.open();

					// The first argument is true here, while the move path in onCreateDialog
					// passes false. The target and original positions are passed in that order.
					mDbHelper.posunRadku(true, GlobalniData.VYBRANY_ROZPIS, Integer.parseInt(docasnePlacings), dataPlacings, editTextPopisTitle.getText().toString(), editTextPopisDescription.getText().toString(), editTextPopisNote.getText().toString(), dataDate, spinHodnota.getHodnota(), hotovo);

					mDbHelper.close();

					// ----------------------------------------------------------------------------

					hotovo(Integer.parseInt(docasnePlacings));

				}
			});

			builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Declining only closes the dialog, and the edit form stays open.
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		}

	}

	/**
	 * Leaves the editor. It asks for confirmation only if something changed: the title,
	 * description, note, hour count, done state, or anything a picker set. Each check runs only
	 * while ZMENA is still false. The date is not compared here because a date change already set
	 * ZMENA in onActivityResult.
	 */
	private void tlacitkoUndo() {

		// compareTo needs a non-null dataTitle, which the null replacement in onCreate guarantees.
		if(ZMENA == false && dataTitle.compareTo(editTextPopisTitle.getText().toString()) != 0) {
			ZMENA = true;
		}
		if(ZMENA == false && dataDescription.compareTo(editTextPopisDescription.getText().toString()) != 0) {
			ZMENA = true;
		}
		if(ZMENA == false && dataNote.compareTo(editTextPopisNote.getText().toString()) != 0) {
			ZMENA = true;
		}
		if(ZMENA == false && dataNumbersOfHourse != spinHodnota.getHodnota()) {
			ZMENA = true;
		}
		if(ZMENA == false && dataDone != checkBoxDone.isChecked()) {
			ZMENA = true;
		}

		if(ZMENA) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_leave_without_saving));
			builder.setIcon(getResources().getDrawable(R.drawable.i32_help));
			builder.setTitle(getResources().getString(R.string.leave));
			builder.setCancelable(true);

			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					Intent intent = new Intent();
					// Leaving reports RESULT_CANCELED with an empty intent that has no row extra.
					setResult(RESULT_CANCELED, intent);
					finish();

				}
			});

			// Declining keeps the form open with the edits intact.
			builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		} else {

			// Nebyla zadna zmena //

			Intent intent = new Intent();
			// With no change, the activity finishes at once, with the same result as a confirmed
			// leave.
			setResult(RESULT_CANCELED, intent);
			finish();

		}

	}

	/**
	 * Deletes the row at its original position after confirmation, ignoring any target chosen with
	 * the value picker.
	 */
	private void tlacitkoDelete() {

		// Odstranit radek //

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete_this_record));
		builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
		builder.setTitle(getResources().getString(R.string.delete2));
		builder.setCancelable(true);

		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Smazat puvodni radek //

				mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
				mDbHelper.open();

				// smazRadek runs before posunRadkyDolu, both with the original position.
				mDbHelper.smazRadek(GlobalniData.VYBRANY_ROZPIS, dataPlacings);
				mDbHelper.posunRadkyDolu(GlobalniData.VYBRANY_ROZPIS, dataPlacings);

				mDbHelper.close();

				// ----------------------------------------------------------------------------
				
				// Uzavrit dialog //

				Intent intent = new Intent();
				// The caller receives the original position with RESULT_OK.
				intent.putExtra(Schedules.KEY_ZMENA_RADKU, dataPlacings);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Common exit after a write. It returns the given position under KEY_ZMENA_RADKU with
	 * RESULT_OK and closes the activity. Callers pass the target position, or dataPlacings when
	 * the row was not moved.
	 */
	private void hotovo(int radek) {

		Intent intent = new Intent();

		intent.putExtra(Schedules.KEY_ZMENA_RADKU, radek);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Results are told apart by request code, and cancelled results change nothing.
		switch (requestCode) {
		case GET_VyberID: {

			if (resultCode != RESULT_CANCELED) {

				// A missing extra defaults to 0, and values of 0 or less are ignored, so the
				// target stays as it was.
				int hodnota = intent.getIntExtra(KEY_ZMENA_ID, 0);

				if(hodnota > 0) {

					// Example: a returned 7 sets docasnePlacings to "7" and the label to "7.".
					docasnePlacings = String.valueOf(hodnota);
					buttonHodnota.setHodnota(docasnePlacings + ".");

					ZMENA = true;

				}

			}

			break;

		}
		case GET_VyberDate: {

			if (resultCode != RESULT_CANCELED) {

				// The returned string replaces dataDate, which the later save and add paths write
				// to the database.
				dataDate = intent.getStringExtra(KEY_ZMENA_Date);
				buttonDate.setDatum(dataDate);

				ZMENA = true;

			}

			break;

		}

		}

	}

	/**
	 * The framework calls this on the first showDialog for an id and reuses that dialog
	 * afterwards. Unknown ids return null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {

		case DIALOG_SINGLE_CHOICE_ulozit:

			// A list from R.array.select_dialog_change with nothing preselected (-1). Tapping an
			// item acts immediately, with no OK button.
			dialog = new AlertDialog.Builder(S_ZmenaRadku.this)
			.setIcon(getResources().getDrawable(R.drawable.i32_error))
			.setTitle(getResources().getString(R.string.select_choice))
			.setSingleChoiceItems(R.array.select_dialog_change, -1, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					switch (whichButton) {
					// Choice 0: prepisRadek writes the form to the occupied target. Then the
					// original row is removed with smazRadek and posunRadkyDolu, and the activity
					// finishes with the target position.
					case 0: {

						// Prepsat data //
						// ----------------------------------------------------------------------------

						mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
						mDbHelper.open();

						int hotovo = 0;

						if(checkBoxDone.isChecked()) {
							hotovo = 1;
						} else
							hotovo = 0;

						mDbHelper.prepisRadek(GlobalniData.VYBRANY_ROZPIS, Integer.parseInt(docasnePlacings), editTextPopisTitle.getText().toString(), editTextPopisDescription.getText().toString(), editTextPopisNote.getText().toString(), dataDate, spinHodnota.getHodnota(), hotovo); // Prepsat vsechna data s tim ID //

						mDbHelper.smazRadek(GlobalniData.VYBRANY_ROZPIS, dataPlacings);
						mDbHelper.posunRadkyDolu(GlobalniData.VYBRANY_ROZPIS, dataPlacings);

						mDbHelper.close();

						// ----------------------------------------------------------------------------

						hotovo(Integer.parseInt(docasnePlacings));

						break;

					}

					// Choice 1: asks again before shifting rows. Only on yes does posunRadku run,
					// with false as its first argument.
					case 1: {

						// Posunout rozpis //
						// ----------------------------------------------------------------------------

						AlertDialog.Builder builder = new AlertDialog.Builder(S_ZmenaRadku.this);

						builder.setMessage(getResources().getString(R.string.other_lines_will_be_shifted));
						builder.setIcon(getResources().getDrawable(R.drawable.i32_error));
						builder.setTitle(getResources().getString(R.string.confirm));
						builder.setCancelable(true);

						builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								int hotovo = 0;

								if(checkBoxDone.isChecked()) {
									hotovo = 1;
								} else
									hotovo = 0;

								mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
								mDbHelper.open();

								mDbHelper.posunRadku(false, GlobalniData.VYBRANY_ROZPIS, Integer.parseInt(docasnePlacings), dataPlacings, editTextPopisTitle.getText().toString(), editTextPopisDescription.getText().toString(), editTextPopisNote.getText().toString(), dataDate, spinHodnota.getHodnota(), hotovo);

								mDbHelper.close();

								// ----------------------------------------------------------------------------

								hotovo(Integer.parseInt(docasnePlacings));

							}
						});

						builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

						AlertDialog alert = builder.create();
						alert.show();

						break;

					}

					// Choice 2 only closes the list, and nothing is written.
					case 2: {

						dialog.cancel();

						break;
					}

					}

				}

			}
					).create();

			break;

		}
		return dialog;

	}

}
