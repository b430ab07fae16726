/*
 * Text field that paints a grey bold caption near its bottom right corner. The caption shows
 * whenever the text is blank, or always when skryvat is false. Changing the caption or the hide
 * flag schedules a redraw, and onDraw draws the caption after the normal text.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.jalrivik.vascak.schedules.GlobalniData;

public class EditTextPopis extends EditText {
	/**
	 * The default caption is the simple class name: the text after the last dot of the runtime
	 * class name, so a subclass shows its own name.
	 */
	private String popis = getClass().getName().substring( getClass().getName().lastIndexOf(".") + 1 );
	/**
	 * The caption text size in pixels, also used as the gap from the bottom edge to the text
	 * baseline.
	 */
	private int vyska = (int)(14 * GlobalniData.SCALE_DENSITY);
	/**
	 * True hides the caption once the field holds any non-blank text.
	 */
	private boolean skryvat = true;

	public EditTextPopis(Context context) {
		super(context);
	}
	
	public EditTextPopis(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EditTextPopis(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean getSkryvat() {
		return skryvat;
	}
	/**
	 * postInvalidate queues the redraw and may be called from a thread other than the UI thread.
	 */
	public void setSkryvat(boolean skryvat) {
		this.skryvat = skryvat;
		postInvalidate();
	}

	public String getPopis() {
		return popis;
	}
	public void setPopis(String popis) {
		this.popis = popis;
		postInvalidate();
	}
	
    @Override
    public void onDraw(Canvas canvas) {
    	
    	super.onDraw(canvas);

    	// caption drawn in the bottom right corner when empty or not hidden
    	if (getText().toString().trim().compareTo("") == 0 || skryvat == false) {
    		Paint mPaintCaption = new Paint (Paint.ANTI_ALIAS_FLAG);
    		mPaintCaption.setStyle(Paint.Style.FILL);
    		mPaintCaption.setColor(0xFFaaaaaa);
    		mPaintCaption.setTypeface(Typeface.DEFAULT_BOLD);
    		mPaintCaption.setTextSize(vyska);
    		// The caption width plus 8 scaled pixels, so the text ends that far short of the right
    		// edge.
    		int sirka = (int)mPaintCaption.measureText(popis) + (int)(8 * GlobalniData.SCALE_DENSITY);
    		// The y value is the baseline. For example, height 100 and vyska 21 put the baseline
    		// at 79.
    		canvas.drawText(popis, getWidth() - sirka, getHeight() - vyska, mPaintCaption);
    	}
    }
}
