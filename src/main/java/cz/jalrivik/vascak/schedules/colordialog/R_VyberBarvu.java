/*
 * Lets the user pick a color by touching the hue ring drawn by ColorDialog, tapping one of its
 * four gray corner dots or a button of PanelBarev, and by moving two seek bars. Every pick goes
 * through nastavBarvu, which stores the hue in odstin, moves both seek bars to the color's
 * saturation and value and hands the color to colorDialog. The seek bar listener then rebuilds the
 * color from odstin and the values colorDialog holds. The starting color arrives as a decimal
 * string extra; OK returns colorDialog.getBarva() as an int under the same key, and Cancel returns
 * no data.
 */
package cz.jalrivik.vascak.schedules.colordialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cz.jalrivik.vascak.schedules.GlobalniData;
import cz.jalrivik.vascak.schedules.R;

/**
 * Výběr barvy: kruh (ColorDialog), panel barviček (PanelBarev), posuvníky sytosti a jasu. Barva
 * přijde jako desítkový řetězec a vrací se jako int pod stejným klíčem.
 */
public class R_VyberBarvu extends Activity
{

	/**
	 * The same key is used both ways: a decimal string comes in and an int goes back.
	 */
	public static final String KEY_BARVA_BG = "barva_bg";
	/** Barvy rohových teček z ColorDialog.onDraw: levá horní, pravá horní, levá dolní, pravá dolní. */
	private static final int[] SEDE = {0xFFFFFFFF,0xFFCCCCCC,0xFF444444,0xFF000000};

	private ColorDialog colorDialog;
	private SeekBar     seekBar1;
	private SeekBar     seekBar2;
	/**
	 * Hue in degrees, 0..360, from the last color passed to nastavBarvu; the seek bars change only
	 * saturation and value, so they reuse it.
	 */
	private float       odstin = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.r_vyber_barvu);

		// parseInt throws on a missing or non-numeric extra; for example "-16777216" parses to
		// opaque black.
		int barva = Integer.parseInt(getIntent().getExtras().getString(KEY_BARVA_BG));

		LinearLayout barvaDialog = (LinearLayout) findViewById(R.id.LinearLayoutBarvaDialog);
		colorDialog = new ColorDialog(this,barva);
		PanelBarev panelBarev = new PanelBarev(this);
		barvaDialog.addView(colorDialog);
		barvaDialog.addView(panelBarev);

		seekBar1 = (SeekBar) findViewById(R.id.SeekBar01);
		seekBar2 = (SeekBar) findViewById(R.id.SeekBar02);
		seekBar1.setOnSeekBarChangeListener(posun);
		seekBar2.setOnSeekBarChangeListener(posun);
		// This must run after both seek bars are found and given the listener, because nastavBarvu
		// moves them.
		nastavBarvu(barva);

		colorDialog.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v,MotionEvent event)
			{
				float x = event.getX() - ColorDialog.CENTER_X;
				float y = event.getY() - ColorDialog.CENTER_Y;
				// True when the touch lies within CENTER_RADIUS of the ring's center; x and y are
				// offsets from that center.
				boolean vStredu = Math.sqrt(x * x + y * y) <= ColorDialog.CENTER_RADIUS;
				// tečka v nejbližším rohu: střed i poloměr jako v ColorDialog.onDraw
				int dvanact = (int) (GlobalniData.SCALE_DENSITY * 12);
				// rx and ry are the distances to the nearest side edge and the nearest top or
				// bottom edge, each less dvanact, so together they give the offset from the center
				// of the nearest corner dot as measured here.
				float rx = Math.min(event.getX(),ColorDialog.CENTER_X * 2 - event.getX()) - dvanact;
				float ry = Math.min(event.getY(),ColorDialog.CENTER_X * 2 - event.getY()) - dvanact;
				// A corner dot is taken only while no center drag is running, and that touch never
				// reaches the switch below.
				if (!colorDialog.mTrackingCenter && Math.sqrt(rx * rx + ry * ry) <= dvanact)
				{
					// The index gets 1 on the right half and 2 on the lower half; for example,
					// lower left gives 0 + 2, so SEDE[2].
					nastavBarvu(SEDE[(x < 0 ? 0 : 1) + (y < 0 ? 0 : 2)]);
					return true;
				}
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN decides once whether this gesture tracks the center; MOVE and UP
					// only read the flag.
					colorDialog.mTrackingCenter = vStredu;
					if (vStredu)
					{
						colorDialog.mHighlightCenter = true;
						colorDialog.invalidate();
						break;
					}
					// mimo střed pokračuje jako pohyb
				case MotionEvent.ACTION_MOVE:
					if (colorDialog.mTrackingCenter)
					{
						// During a center drag only the highlight follows whether the finger is
						// still inside, and the view is redrawn only when that changes.
						if (colorDialog.mHighlightCenter != vStredu)
						{
							colorDialog.mHighlightCenter = vStredu;
							colorDialog.invalidate();
						}
					}
					else
					{
						// úhel -PI..PI na 0..1
						float unit = (float) (Math.atan2(y,x) / (2 * Math.PI));
						// atan2 gives -PI..PI, so unit is -0.5..0.5 before the shift. For example,
						// straight up on screen (x = 0, y < 0) gives -0.25, which becomes 0.75.
						if (unit < 0)
						{
							unit += 1;
						}
						// interpColor turns the 0..1 position on the ring into a color from
						// mColors.
						nastavBarvu(colorDialog.interpColor(colorDialog.mColors,unit));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (colorDialog.mTrackingCenter)
					{
						// Ending the center drag and redrawing removes the center highlight.
						colorDialog.mTrackingCenter = false;
						colorDialog.invalidate();
					}
					break;
				}
				// Returning true consumes every event, so MOVE and UP keep arriving for this
				// gesture.
				return true;
			}
		});

		// Each panel button reports its own color through getBarva; the cast needs every element
		// of tlacitka to be a Barvicka.
		for (int i = 0; i < panelBarev.tlacitka.length; i++)
		{
			panelBarev.tlacitka[i].setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					nastavBarvu(((Barvicka) v).getBarva());
				}
			});
		}

		findViewById(R.id.ButtonOK).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The returned color is the one colorDialog holds, so it includes seek bar changes
				// made after the last pick.
				intent.putExtra(KEY_BARVA_BG,colorDialog.getBarva());
				setResult(RESULT_OK,intent);
				finish();
			}
		});

		findViewById(R.id.ButtonZrusit).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// No intent is set, so the caller receives no color.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Barva z kruhu nebo z panelu: odstín se zapamatuje pro posuvníky, ty ukážou její sytost a jas.
	 * Posuvníky mohou barvu cestou zaokrouhlit, proto se nastaví až nakonec.
	 */
	private void nastavBarvu(int barva)
	{
		// colorToHSV fills the hue in 0..360 and the saturation and value in 0..1.
		float[] hsv = new float[3];
		Color.colorToHSV(barva,hsv);
		// odstin must be set before setProgress, because the listener that setProgress can fire
		// reads it.
		odstin = hsv[0];
		// The fraction is scaled to the bar's max; for example, saturation 0.5 with a max of 100
		// gives progress 50.
		seekBar1.setProgress(Math.round(hsv[1] * seekBar1.getMax()));
		seekBar2.setProgress(Math.round(hsv[2] * seekBar2.getMax()));
		colorDialog.setPosun1(hsv[1]);
		colorDialog.setPosun2(hsv[2]);
		colorDialog.setBarva(barva);
	}

	private SeekBar.OnSeekBarChangeListener posun = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
		{
			// Progress becomes a fraction of max; for example, 25 of 100 gives 0.25 for the bar
			// that was moved.
			if (seekBar == seekBar1)
			{
				colorDialog.setPosun1((float) progress / seekBar.getMax());
			}
			else
			{
				colorDialog.setPosun2((float) progress / seekBar.getMax());
			}
			// fromUser is not checked, so changes made by nastavBarvu also end here. The color is
			// rebuilt from odstin together with colorDialog's S and V.
			colorDialog.setBarva(Color.HSVToColor(new float[] {odstin,colorDialog.S,colorDialog.V}));
		}

		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
	};
}
