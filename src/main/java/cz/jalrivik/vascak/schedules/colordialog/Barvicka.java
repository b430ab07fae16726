/*
 * Draws one clickable colour swatch: a rounded square filled with the colour given to the
 * constructor and framed in light gray, which a caller can read back through getBarva.
 */
package cz.jalrivik.vascak.schedules.colordialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cz.jalrivik.vascak.schedules.GlobalniData;

public class Barvicka extends View
{
    
    private Paint        mRamecek;
    private Paint        mBarva;
    private int          barva;
    private int          rozmer   = (int)(GlobalniData.SCALE_DENSITY * 30);
    private int          rozestup = (int)(GlobalniData.SCALE_DENSITY * 6);
    
    public Barvicka(Context c,int barva)
    {
        super(c);
        this.barva = barva;
        mRamecek = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRamecek.setColor(Color.LTGRAY);
        mRamecek.setStyle(Paint.Style.STROKE);
        mRamecek.setStrokeWidth(2.0f);
        mBarva = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarva.setStyle(Paint.Style.FILL);
        mBarva.setColor(barva);
        this.setClickable(true);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        // The view claims rozmer + rozestup each way, but onDraw paints only rozmer from the
        // top-left corner, so rozestup stays empty as a gap to the right and below; e.g. at
        // SCALE_DENSITY 1 the view is 36 by 36 and the square 30 by 30.
        setMeasuredDimension(rozmer + rozestup,rozmer + rozestup);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        RectF obdelnik = new RectF(0,0,0,0);
        obdelnik.left = 0;
        obdelnik.right = rozmer;
        obdelnik.top = 0;
        obdelnik.bottom = rozmer;
        // The fill is drawn before the stroke so the gray frame lies on top of the colour.
        canvas.drawRoundRect(obdelnik,4,4,mBarva);
        canvas.drawRoundRect(obdelnik,4,4,mRamecek);
    }
    
    public int getBarva()
    {
        return barva;
    }
}
