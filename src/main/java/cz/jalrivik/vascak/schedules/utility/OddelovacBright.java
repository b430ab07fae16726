/*
 * Horizontal divider image that fills its parent's width, uses the platform's dim dark divider
 * drawable stretched with FIT_XY, and has a minimum width of GlobalniData.SIRKA_OBRAZOVKY, so it
 * stays wide even in a parent that wraps its content.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.jalrivik.vascak.schedules.GlobalniData;

public class OddelovacBright extends ImageView {

	public OddelovacBright(Context context) {
		super(context);
		Nastaveni(context);
	}
	
	private void Nastaveni(Context context) {
		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(okraj);
		setImageResource(android.R.drawable.divider_horizontal_dim_dark);
		setScaleType(ScaleType.FIT_XY);
		setMinimumWidth(GlobalniData.SIRKA_OBRAZOVKY);
	}

}
