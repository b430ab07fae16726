package cz.jalrivik.vascak.schedules.akce;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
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

/** rozbalovací menu */
public class S_SubMenu extends ListActivity
{
    
    /** adaptér s ikonami */
    private static class EfficientAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        
        /** ikony */
        private Bitmap[] Ikony;
        /** konstruktor */
        public EfficientAdapter(Context context)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding uses this density instead of the one of the resource's drawable folder, so
            // icon scaling follows GlobalniData.DENSITY.
            options.inDensity = GlobalniData.DENSITY;
            // Sized from POCET_DAT, which onCreate sets to 5 before creating this adapter; an
            // adapter built earlier would get a zero-length array and the first store would throw.
            Ikony = new Bitmap[POCET_DAT];
            mInflater = LayoutInflater.from(context);
            int j = 0;
            // Icon order must match the DATA order and the positions handled in onListItemClick,
            // since getView pairs text and icon by index.
            Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_undo,options);
            Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_ok,options);
            Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_ok_all,options);
            Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_no,options);
            Ikony[j++] = BitmapFactory.decodeResource(context.getResources(),R.drawable.i32_no_all,options);
        }
        
        /** počet řádků */
        @Override
        public int getCount()
        {
            // The same static count sizes DATA and Ikony, so all three must agree.
            return S_SubMenu.POCET_DAT;
        }
        
        /** položka na pozici */
        @Override
        public Object getItem(int position)
        {
            return position;
        }
        
        /** id položky */
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        /** vytvoření řádku */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls to findViewById() on each row.
            ViewHolder holder;
            
            // When convertView is not null, we can reuse it directly, there is
            // no need to re-inflate it. We only inflate a new View when the
            // convertView is null.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.s_sub_menu,null);
                
                // Creates a ViewHolder and store references to the two children
                // views
                // we want to bind data to. Set the holder in the wrapper.
                holder = new ViewHolder();
                holder.text = (TextView)convertView.findViewById(R.id.text);
                holder.icon = (ImageView)convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            }
            else
            {
                // Since convertView is reused, and we have already set a
                // holder in it, we can get it back
                holder = (ViewHolder)convertView.getTag();
            }
            
            // Bind the data into the ViewHolder
            holder.text.setTextSize(20);
            // Text size, typeface and the surrounding spaces must match the hidden TextView
            // measured in onCreate, or the computed menu width will not fit the rows.
            holder.text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
            holder.text.setText(" " + DATA[position] + " ");
            holder.icon.setImageBitmap(Ikony[position]);
            return convertView;
        }
        
        /** odkazy na prvky řádku */
        static class ViewHolder
        {
            TextView  text;
            ImageView icon;
        }
    }
    
    /** řádky menu */
    private static String[] DATA         = null;
    /** pozice řádků menu */
    private static int[]    DATA_POZICE  = null;
    /** počet řádků menu */
    private static int      POCET_DAT;
    /** adaptér databáze */
    private S_SchedulesDbAdapter mDbHelper;
    
    /** klik na řádek */
    @Override
    protected void onListItemClick(ListView l,View v,int position,long id)
    {
        Intent intent = new Intent();
        // A new adapter is opened on each click and closed below before finish on every path that
        // returns normally.
        mDbHelper = new S_SchedulesDbAdapter(getApplicationContext());
        mDbHelper.open();
        // Cases follow the row order built in onCreate: 0 cancels, 1 and 3 pass
        // GlobalniData.VYBRANY_ROZPIS, 2 and 4 use the overload without it; rows 1 and 2 write
        // true, rows 3 and 4 write false.
        switch (position)
        {
            case 0:// návrat ze submenu
                setResult(RESULT_CANCELED,intent);
                break;
            case 1:
                mDbHelper.zapsatDone(GlobalniData.VYBRANY_ROZPIS,true);
                setResult(RESULT_OK,intent);
                break;
            case 2:
                mDbHelper.zapsatDone(true);
                setResult(RESULT_OK,intent);
                break;
            case 3:
                mDbHelper.zapsatDone(GlobalniData.VYBRANY_ROZPIS,false);
                setResult(RESULT_OK,intent);
                break;
            case 4:
                mDbHelper.zapsatDone(false);
                setResult(RESULT_OK,intent);
                break;
            // Not reached with five rows; no result is set here, so the caller gets
            // RESULT_CANCELED, the Activity default.
            default:
                break;
        }
        mDbHelper.close();
        finish();
    }
    
    /** vytvoření */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The no-title request below must come before setContentView, which otherwise throws.
        super.onCreate(savedInstanceState);
        // žádný titulek
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // displej
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored globally; the width also caps the menu width below.
        GlobalniData.SIRKA_OBRAZOVKY = dm.widthPixels;
        GlobalniData.VYSKA_OBRAZOVKY = dm.heightPixels;
        // layout
        setContentView(R.layout.s_sub_menu_layout);
        // formát okna
        getWindow().setGravity(Gravity.CENTER);
        int j = 0;
        // načtení řádků pro submenu
        POCET_DAT = 5;
        // Rows, icons and the click switch all assume this order and a count of five.
        DATA = new String[POCET_DAT];
        DATA_POZICE = new int[POCET_DAT];
        DATA[j] = getResources().getString(R.string.undo);
        DATA_POZICE[j++] = 0;
        DATA[j] = getResources().getString(R.string.menu_item_Check_ok);
        DATA_POZICE[j++] = 1;
        DATA[j] = getResources().getString(R.string.menu_item_Check_ok_all);
        DATA_POZICE[j++] = 2;
        DATA[j] = getResources().getString(R.string.menu_item_Check_no);
        DATA_POZICE[j++] = 3;
        DATA[j] = getResources().getString(R.string.menu_item_Check_no_all);
        DATA_POZICE[j++] = 4;
        // podle nejdelšího řádku se zjistí, jak velký bude ten popisek
        // vytvoříme si TextView, který ale nezobrazujeme ...
        TextView provelikost = new TextView(this);
        provelikost.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
        provelikost.setTextSize(20);
        // jeho PAINT
        Paint mPaintText = provelikost.getPaint();
        // proměnné pro šířku layoutu
        int sirkaProVelikost = 0;
        int sirkaDocasna;
        // budeme přičítat: okraje + šířka ikony + text + rezerva + obrubu
        // s ikonou
        // zjištění nejdelšího řádku
        for (int i = 0; i < POCET_DAT; i++)
        {
            // Same padding spaces as in getView, so the measurement matches the drawn text.
            sirkaDocasna = (int)mPaintText.measureText(" " + DATA[i] + " ");
            if (sirkaDocasna > sirkaProVelikost)
            {
                sirkaProVelikost = sirkaDocasna;
            }
        }
        // přičtení dalších částí šířky
        sirkaProVelikost = sirkaProVelikost + 32 + 10 + 4 + 4;
        // Keeps 26 px of screen width free; on a 320 px wide screen the menu is at most 294 px.
        if (sirkaProVelikost > GlobalniData.SIRKA_OBRAZOVKY - 26)
        {
            sirkaProVelikost = GlobalniData.SIRKA_OBRAZOVKY - 26;
        }
        // do top layoutu ho nastavíme
        LinearLayout Lajout = (LinearLayout)findViewById(R.id.LinearLayoutDen);
        // Width is fixed to the computed value, and the height follows the rows.
        LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(sirkaProVelikost,LinearLayout.LayoutParams.WRAP_CONTENT);
        Lajout.setLayoutParams(okraj);
        // nastavení ListView
        setListAdapter(new EfficientAdapter(this));
    }
}
