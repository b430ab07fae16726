/*
 * Picks 1 when a colour's green channel is above 127 and 0 otherwise, e.g. green 128 gives 1.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.graphics.Color;

public class FormatovaniBarvy {

	public static int dejCernouBilouBarvuColor(int barva) {
		int jas = Color.green(barva);
		if (jas > 127) jas = 1;
		else jas = 0;
		return jas;
	}
}
