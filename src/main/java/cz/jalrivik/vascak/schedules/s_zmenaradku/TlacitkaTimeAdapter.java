/*
 * Grid adapter for time editing with four icon-and-label cells: save, now (clock icon), delete and
 * undo. getCount sizes the grid from the label array, and getView reuses a recycled cell or builds
 * a new SpeechView, then sets the icon and label for that position. Each cell's inner vertical
 * layout shows the orange colour when pressed or selected and the bordered drawable otherwise.
 */
package cz.jalrivik.vascak.schedules.s_zmenaradku;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;

public class TlacitkaTimeAdapter extends BaseAdapter {
	
	/**
	 * Labels and icons are matched by index, so the arrays must keep equal length and the same
	 * order.
	 */
	private int menuNames[] = { R.string.save, R.string.now, R.string.delete, R.string.undo };
	private int menu_image[] = { R.drawable.i48_ok, R.drawable.i48_clock, R.drawable.i48_delete, R.drawable.i48_undo };
	
	private Context context;

	public TlacitkaTimeAdapter(Context context) {
		this.context = context;
	}
	
	public int getCount() {
		return menuNames.length;
	}

	/**
	 * The item is the label's resource id, an int boxed as Integer.
	 */
	public Object getItem(int position) {
		return menuNames[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpeechView sv;
        if (convertView == null) {
            sv = new SpeechView(context); 
        } else {
             // Only views this adapter created may come back as convertView; any other type fails
             // the cast.
             sv = (SpeechView) convertView;
        }

        sv.menu_image.setImageResource(menu_image[position]);
        sv.menu_text.setText(menuNames[position]);

        return sv;
    }

    /**
     * Each instance owns one image and one text view, which getView overwrites on every reuse.
     */
    private class SpeechView extends LinearLayout {

        private LinearLayout lajout;
        private StateListDrawable sld;
        private ImageView menu_image;
        private TextView menu_text;
        
        public SpeechView(Context context) {
            super(context);

            lajout = new LinearLayout(context);
            lajout.setOrientation(LinearLayout.VERTICAL);
            lajout.setGravity(Gravity.CENTER_VERTICAL);
            lajout.setLayoutParams(new LinearLayout.LayoutParams(
            		LayoutParams.FILL_PARENT,
            		LayoutParams.WRAP_CONTENT));

            sld = new StateListDrawable();
            // The first matching state set wins: pressed, then selected but not pressed, then the
            // border drawable when neither applies.
            sld.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(R.color.oranzova));
            sld.addState(new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed }, getResources().getDrawable(R.color.oranzova));
            sld.addState(new int[] { -android.R.attr.state_selected, -android.R.attr.state_pressed }, getResources().getDrawable(R.drawable.okraj_tlacitko));
            lajout.setBackgroundDrawable(sld);

            // Padding of 6 times SCALE_DENSITY, truncated; for example a factor of 2 gives 12
            // pixels.
            final int sest = (int)(6 * GlobalniData.SCALE_DENSITY);

            menu_image = new ImageView(context);
            menu_image.setPadding(sest, sest, sest, sest);
            
            menu_text = new TextView(context);
            menu_text.setPadding(sest, 0, sest, sest);
            menu_text.setTextColor(Color.BLACK);
            menu_text.setLayoutParams(new LinearLayout.LayoutParams(
            		LayoutParams.FILL_PARENT,
            		LayoutParams.WRAP_CONTENT));
            menu_text.setGravity(Gravity.CENTER_HORIZONTAL);
            // A single line with a trailing ellipsis keeps all cells at one height.
            menu_text.setLines(1);
            menu_text.setEllipsize(TextUtils.TruncateAt.END);
            
            lajout.addView(menu_image);
            lajout.addView(menu_text);

            addView(lajout);
        }

    }
    
}
