/*
 * Compound view with a caption row and, beneath it, a row holding an expand arrow image and a
 * large value label, drawn on a black rounded rectangle with a light grey outline. The caption
 * comes from a string resource and is cut to fit 75 pixels, with an ellipsis added when cut. The
 * value lives in the hodnota field, and setHodnota keeps that field and the big label in step.
 * buttonRozbal is public so callers can attach listeners and focus it through nastavFocus.
 */
package cz.jalrivik.vascak.schedules.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;

public class ButtonHodnota extends LinearLayout {
	private TextView textPopis;
	public ImageView buttonRozbal;
	private TextView textHodnota;
	/**
	 * Starts as "0" and is copied into textHodnota when start builds the views.
	 */
	private String hodnota = "0";

	public ButtonHodnota(Context context) {
		super(context);
		// LinearLayout, as a ViewGroup, skips onDraw by default; without this the rounded
		// background would never be painted.
		setWillNotDraw(false);
		start(context);
	}
	public ButtonHodnota(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		start(context);
	}
	
	protected void start(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout linearLayout1 = new LinearLayout(context);
		LinearLayout linearLayout2 = new LinearLayout(context);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		addView(linearLayout1);
		addView(linearLayout2);

		LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels here, not scaled by density.
		okraj.setMargins(4, 2, 0, 0);

		textPopis = new TextView(context);
		textPopis.setTextSize(16);
		String popis = getResources().getString(R.string.placings);
		// Cuts the caption to the longest prefix no wider than 75 at size 16. A changed result
		// means text was dropped, so the ellipsis is appended.
		String popis2 = FormatovaniPismo.delkaRetezce(popis, 75, 16, Typeface.DEFAULT);
		if (popis2.compareTo(popis) != 0) popis2 = popis2 + "…"; // "…" true three-dot ellipsis character
		textPopis.setText(popis2);
		textPopis.setTextColor(Color.WHITE);
        textPopis.setLayoutParams(okraj);
		linearLayout1.addView(textPopis);

		buttonRozbal = new ImageView(context);
		buttonRozbal.setImageResource(R.drawable.btn_down);

		textHodnota = new TextView(context);
		textHodnota.setText(hodnota);
		textHodnota.setTextSize(32);
		textHodnota.setMinWidth((int)(50 * GlobalniData.SCALE_DENSITY));
		textHodnota.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams okraj1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		okraj1.setMargins(4, 0, 4, 0);
		textHodnota.setLayoutParams(okraj1);
		textHodnota.setTextColor(Color.WHITE);

		linearLayout2.addView(buttonRozbal);
		linearLayout2.addView(textHodnota);
	}
	
	/**
	 * Makes the arrow focusable first, because requestFocus has no effect on a view that cannot
	 * take focus.
	 */
	public void nastavFocus() {
		buttonRozbal.setFocusable(true);
		buttonRozbal.requestFocus();
	}

	public String getHodnota() {
		return hodnota;
	}
	/**
	 * Call only after start has run, since it writes straight to textHodnota.
	 */
	public void setHodnota(String hodnota) {
		this.hodnota = hodnota;
		textHodnota.setText(hodnota);
	}

    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

		int height = this.getMeasuredHeight();
		int width = this.getMeasuredWidth();
		RectF rect = new RectF(0, 0, width, height);
        Paint mPaint1;
        mPaint1 = new Paint();
        mPaint1.setColor(Color.BLACK); // vnitřek
        mPaint1.setStyle(Paint.Style.FILL);
        Paint mPaint2 = new Paint();
        mPaint2.setColor(Color.LTGRAY); // obrys
        mPaint2.setStyle(Paint.Style.STROKE);
        // The stroke width scales with density, while the corner radius stays at 5 pixels.
        mPaint2.setStrokeWidth(2 * GlobalniData.SCALE_DENSITY);

        float polomer = 5f;

        canvas.drawRoundRect(rect, polomer, polomer, mPaint1);
        canvas.drawRoundRect(rect, polomer, polomer, mPaint2);
    }
}
