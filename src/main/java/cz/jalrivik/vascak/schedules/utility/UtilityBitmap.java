/*
 * Renders a Drawable into a new ARGB_8888 bitmap the size of its bounds.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class UtilityBitmap {

	/** vykreslí drawable do bitmapy o velikosti jeho hranic **/
	public static Bitmap ZmensiDrawable(Drawable drawable) {
		// The bounds must already be set; createBitmap throws when the width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(), Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
