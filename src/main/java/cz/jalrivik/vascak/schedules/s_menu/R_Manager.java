/*
 * File browser for one kind of file (xls, csv, sql or db) given in the extra "typ". otevritAdresar
 * fills POLOZKY with the parent folder, then the subfolders, then the matching files, and sets a
 * new ManagerAdapter that reads POLOZKY and ADRESAR directly. Clicking a folder reopens the list
 * there. Clicking a file stores the current folder in GlobalniData as the last folder of that kind
 * and returns the file's absolute path. The starting folder is read from that same GlobalniData
 * field.
 */
package cz.jalrivik.vascak.schedules.s_menu;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;
import cz.jalrivik.vascak.schedules.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Správce souborů: začne v poslední složce daného typu (extra "typ": xls, csv, sql, db), ukáže
 * cestu nahoru, složky a soubory toho typu. Složka se otevře, soubor se vrátí celou cestou pod
 * KEY_FILE a jeho složka se stane poslední složkou typu.
 */
public class R_Manager extends ListActivity {

	// Klíč k cestě vybraného souboru ve výsledku
	public static final String KEY_FILE = "soubor";

	/**
	 * dejPosledniCestu and ulozitPosledniCestu call compareTo on this value, so the "typ" extra
	 * must be present.
	 */
	private String TYP;
	/**
	 * The folder being shown; getView compares entries with its parent to mark the ".." row.
	 */
	private File ADRESAR;
	// položky seznamu; na místě 0 je nadřazená složka, pokud nějaká je
	private ArrayList<File> POLOZKY = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_manager);
		TYP = getIntent().getStringExtra("typ");
		// If the saved path does not exist, listFiles gives null and the list holds only its
		// parent, if there is one.
		otevritAdresar(new File(dejPosledniCestu()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes POLOZKY directly, because the adapter shows the entries in that
		// same order.
		File vybrany = POLOZKY.get(position);
		if (vybrany.isDirectory()) {
			otevritAdresar(vybrany);
		} else {
			// The shown folder is stored, not the file, so the next pick of this kind starts here.
			ulozitPosledniCestu(ADRESAR.getAbsolutePath());
			Intent intent = new Intent();
			intent.putExtra(KEY_FILE, vybrany.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void otevritAdresar(File adresar) {
		ADRESAR = adresar;
		((TextView) findViewById(R.id.TextViewCesta)).setText(adresar.getAbsolutePath());

		POLOZKY.clear();
		// A root folder has no parent, so it gets no ".." row.
		if (adresar.getParentFile() != null) POLOZKY.add(adresar.getParentFile());
		File[] soubory = adresar.listFiles();
		// listFiles returns null for a missing or unreadable folder, which is treated as empty.
		if (soubory == null) soubory = new File[0];
		// File.compareTo orders by path name, so both groups below come out in name order.
		Arrays.sort(soubory);
		for (File soubor : soubory)
			if (soubor.isDirectory()) POLOZKY.add(soubor);
		for (File soubor : soubory)
			if (soubor.isFile() && Utility.priponaPozadovana(soubor.getName(), TYP)) POLOZKY.add(soubor);

		// A new adapter is set on every change of folder, so the list shows the new contents.
		setListAdapter(new ManagerAdapter(this));
	}

	private String dejPosledniCestu() {
		// Any other kind, "db" included, uses the db field; ulozitPosledniCestu falls back the
		// same way.
		if (TYP.compareTo("xls") == 0) return GlobalniData.CESTA_POSLEDNI_xls;
		if (TYP.compareTo("csv") == 0) return GlobalniData.CESTA_POSLEDNI_csv;
		if (TYP.compareTo("sql") == 0) return GlobalniData.CESTA_POSLEDNI_sql;
		return GlobalniData.CESTA_POSLEDNI_db;
	}

	private void ulozitPosledniCestu(String cesta) {
		if (TYP.compareTo("xls") == 0) GlobalniData.CESTA_POSLEDNI_xls = cesta;
		else if (TYP.compareTo("csv") == 0) GlobalniData.CESTA_POSLEDNI_csv = cesta;
		else if (TYP.compareTo("sql") == 0) GlobalniData.CESTA_POSLEDNI_sql = cesta;
		else GlobalniData.CESTA_POSLEDNI_db = cesta;
	}

	private class ManagerAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ManagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return POLOZKY.size();
		}

		public Object getItem(int position) {
			return POLOZKY.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and every branch sets both the text and the icon, so no old
			// values remain.
			if (convertView == null) convertView = mInflater.inflate(R.layout.r_manager_data, null);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			File polozka = POLOZKY.get(position);
			// The entry equal to the folder's parent is shown as "..", whatever its name.
			if (polozka.equals(ADRESAR.getParentFile())) {
				text.setText("..");
				icon.setImageResource(R.drawable.i32_folder_up);
			} else if (polozka.isDirectory()) {
				text.setText(polozka.getName());
				icon.setImageResource(R.drawable.i32_folder);
			} else {
				text.setText(polozka.getName());
				icon.setImageResource(R.drawable.i32_file);
			}
			return convertView;
		}
	}
}
