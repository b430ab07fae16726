package cz.jalrivik.vascak.schedules.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalrivik.vascak.schedules.R;

/**
* Komponenta pro výběr číselné hodnoty.
*/
public class SpinHodnota extends LinearLayout
{
private ImageButton buttonMinus; //tlačítko mínus
private ImageButton buttonPlus; //tlačítko plus
private TextView textPopis; //popis
private TextView textVelikost; //zobrazení číselné hodnoty
private int max = 99; //nejvyšší vybraná hodnota
private int min = 0; //nejnižší vybraná hodnota
private int hodnota = 1; //vybraná hodnota

	/**
	* <p>Konstruktor</p>
	* @param context Kontext
	*/
	public SpinHodnota(Context context)
	{
	super(context);
	// LinearLayout skips onDraw by default; without this flag the rounded frame drawn in onDraw
	// would never appear.
	this.setWillNotDraw(false);
	start(context); //provedení startu
	}

	/**
	* <p>Konstruktor</p>
	* @param context Kontext
	* @param attrs Atributy
	*/
	public SpinHodnota(Context context, AttributeSet attrs)
	{
	super(context, attrs);
	this.setWillNotDraw(false);
	start(context); //provedení startu
	}

	/**
	 * Builds two horizontal rows stacked vertically: the label on top, then the minus button, the
	 * value and the plus button.
	 */
	protected void start(Context context)
	{
	this.setOrientation(LinearLayout.VERTICAL);
	this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	LinearLayout linearLayout1 = new LinearLayout(context);
	LinearLayout linearLayout2 = new LinearLayout(context);
	linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
	linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
	this.addView(linearLayout1);
	this.addView(linearLayout2);
	//popis
	LinearLayout.LayoutParams okraj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	okraj.setMargins(4, 2, 0, 0);
	textPopis = new TextView(context);
	textPopis.setTextSize(16);
	String popis = getResources().getString(R.string.number_of_hours);
	// The 16 matches the label's text size, and the typeface must also match the TextView for the
	// measured cut to fit.
	String popis2 = cz.jalrivik.vascak.schedules.utility.FormatovaniPismo.delkaRetezce(popis, 136, 16, Typeface.DEFAULT);
	// A shortened result differs from the original, so an ellipsis character is appended to show
	// the cut.
	if(popis2.compareTo(popis) != 0)
		popis2 = popis2 + "\u2026";
	textPopis.setText(popis2);
	textPopis.setTextColor(Color.WHITE);
	textPopis.setLayoutParams(okraj);
	linearLayout1.addView(textPopis);
	//tlačítka pro změnu hodnoty
	buttonMinus = new ImageButton(context);
	buttonPlus = new ImageButton(context);
	buttonMinus.setImageResource(R.drawable.i32_minus);
	buttonPlus.setImageResource(R.drawable.i32_plus);
	//zobrazení číselné hodnoty
	textVelikost = new TextView(context);
	textVelikost.setText(String.valueOf(hodnota));
	textVelikost.setTextSize(32);
	// Minimum width scales with density; at density 1.5 this is 39 pixels.
	textVelikost.setMinWidth((int)(26.0f*cz.jalrivik.vascak.schedules.GlobalniData.SCALE_DENSITY));
	textVelikost.setGravity(Gravity.CENTER_HORIZONTAL);
	okraj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	okraj.setMargins(4, 0, 4, 0);
	textVelikost.setLayoutParams(okraj);
	textVelikost.setTextColor(Color.WHITE);
	linearLayout2.addView(buttonMinus);
	linearLayout2.addView(textVelikost);
	linearLayout2.addView(buttonPlus);
	//zobrazení vybrané hodnoty
	textVelikost.setText(String.valueOf(hodnota));

	//posluchače
	//tlačítko pro snížení hodnoty
	buttonMinus.setOnClickListener(new View.OnClickListener()
	{
	public void onClick(View view)
	{
	// Moves one step and never below min; a value already under min cannot be lowered further.
	if(hodnota > min)
		{
		hodnota--;
		textVelikost.setText(String.valueOf(hodnota));
		}
	}
	});
	//tlačítko pro zvýšení hodnoty
	buttonPlus.setOnClickListener(new View.OnClickListener()
	{
	public void onClick(View view)
	{
	// Moves one step and never above max; a value already over max cannot be raised further.
	if(hodnota < max)
		{
		hodnota++;
		textVelikost.setText(String.valueOf(hodnota));
		}
	}
	});
	}

	/**
	 * Vrací nejnižší hodnotu rozmezí.
	 * 
	 * @return Nejnižší hodnota rozmezí.
	 */
	public int getMin()
	{
	return min;
	}

	/**
	 * Nastavuje nejnižší hodnotu rozmezí.
	 * 
	 * @param min Nejnižší hodnota rozmezí.
	 */
	public void setMin(int min)
	{
	// Neither limit setter moves the current value into the new range; the buttons only refuse to
	// step further out of it.
	this.min = min;
	}

	/**
	 * Vrací nejvyšší hodnotu rozmezí.
	 * 
	 * @return Nejvyšší hodnota rozmezí.
	 */
	public int getMax()
	{
	return max;
	}

	/**
	 * Nastavuje nejvyšší hodnotu rozmezí.
	 * 
	 * @param max Nejvyšší hodnota rozmezí.
	 */
	public void setMax(int max)
	{
	this.max = max;
	}

	/**
	 * Vrací vybranou hodnotu.
	 * 
	 * @return Vybraná hodnota.
	 */
	public int getHodnota()
	{
	return hodnota;
	}

	/**
	 * Nastavuje vybranou hodnotu.
	 * 
	 * @param hodnota Vybraná hodnota.
	 */
	public void setHodnota(int hodnota)
	{
	// No range check: a value outside min..max is stored and shown as given.
	this.hodnota = hodnota;
	textVelikost.setText(String.valueOf(hodnota));
	}

	/**
	* Kreslení
	*/
	@Override
	public void onDraw(Canvas canvas)
	{
	// In a ViewGroup the children are drawn after onDraw, so the frame painted here stays behind
	// the label and buttons.
	super.onDraw(canvas); //vykreslení layoutu
	int height = this.getMeasuredHeight();
	int width = this.getMeasuredWidth();
	//obdélník
	RectF rect = new RectF(0,0, width,height);
	Paint mPaint1=new Paint();
	mPaint1.setColor(Color.BLACK);
	mPaint1.setStyle(Paint.Style.FILL);
	Paint mPaint2=new Paint();
	mPaint2.setColor(Color.LTGRAY);
	mPaint2.setStyle(Paint.Style.STROKE);
	mPaint2.setStrokeWidth(2);
	// Black fill first, then a 2-pixel light gray outline over it, both with the same 5-pixel
	// corner radius.
	float radius = 5.0f;
	canvas.drawRoundRect(rect, radius, radius, mPaint1);
	canvas.drawRoundRect(rect, radius, radius, mPaint2);
	}
}
