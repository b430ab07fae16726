/*
 * An ImageView that also carries two strings and a flag, set and read through plain setters and
 * getters; nothing here acts on them, so whoever sets them decides their use. They start as empty
 * strings and false, so the getters return null only if null was set.
 */
package cz.jalrivik.vascak.schedules.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView, které si pamatuje aktivitu a balíček ke spuštění **/
public class ImageViewIntent extends ImageView {
	private String intent = "";
	private String balicek = "";
	private boolean spustitIntent = false;

	public ImageViewIntent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public String getIntent() {
		return intent;
	}

	public void setBalicek(String balicek) {
		this.balicek = balicek;
	}

	public String getBalicek() {
		return balicek;
	}

	public void setSpustitIntent(boolean spustitIntent) {
		this.spustitIntent = spustitIntent;
	}

	public boolean getSpustitIntent() {
		return spustitIntent;
	}
}
