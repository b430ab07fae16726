/*
 * Draws a colour wheel: a ring painted with a sweep gradient over mColors, a filled centre disc in
 * the current colour, and a two-shade circle in each corner. The current colour lives only in
 * mCenterPaint, so setBarva and getBarva write and read it there. interpColor maps a fraction from
 * 0 to 1 onto a colour list such as mColors. When mTrackingCenter is set, onDraw adds a ring
 * around the centre, fully opaque if mHighlightCenter is set and half transparent otherwise.
 */
package cz.jalrivik.vascak.schedules.colordialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;

import cz.jalrivik.vascak.schedules.GlobalniData;

public class ColorDialog extends View
{
    
    private Paint         mPaint;
    public Paint         mCenterPaint;
    public final int[]    mColors              = {0xFFFF0000,0xFFFF00FF,0xFF0000FF,0xFF00FFFF,0xFF00FF00,0xFFFFFF00,0xFFFF0000};
    public boolean        mTrackingCenter;
    public boolean        mHighlightCenter;
    public float          S                    = 1.0f;
    public float          V                    = 1.0f;
    public static final int       CENTER_X             = (int)(GlobalniData.SCALE_DENSITY*80);
    public static final int       CENTER_Y             = (int)(GlobalniData.SCALE_DENSITY*80);
    public static final int       CENTER_RADIUS        = (int)(GlobalniData.SCALE_DENSITY*32);
    public Paint         mOkrajPaint;
    public Paint         mSedePaint;
    
    public ColorDialog(Context c,int barvaAktualni)
    {
        super(c);
        // The gradient is centred at 0,0 to match the canvas origin after the translate in onDraw;
        // null positions spread the seven colours evenly, and the equal first and last entries
        // close the ring without a seam.
        Shader s = new SweepGradient(0,0,mColors,null);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(32);
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(barvaAktualni);
        mCenterPaint.setStrokeWidth(5);
        mOkrajPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOkrajPaint.setStyle(Paint.Style.FILL);
        mSedePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSedePaint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The ring radius keeps the stroke inside the view: at SCALE_DENSITY 1, CENTER_X 80 and
        // stroke 32 give r = 80 - 16 = 64, so the stroke spans radii 48 to 80.
        float r = CENTER_X - GlobalniData.SCALE_DENSITY*mPaint.getStrokeWidth()*0.5f;
        int polomer1 = (int)(GlobalniData.SCALE_DENSITY*12);
        int polomer2 = (int)(GlobalniData.SCALE_DENSITY*10);
        int dvanact = (int)(GlobalniData.SCALE_DENSITY*12);
        mOkrajPaint.setColor(0xFFCCCCCC);
        // Each corner circle sits dvanact in from both edges of the 2*CENTER_X square; the larger
        // disc is drawn first and the smaller one of another shade over it.
        canvas.drawCircle(dvanact,dvanact,polomer1,mOkrajPaint);
        mOkrajPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(CENTER_X * 2 - dvanact,dvanact,polomer1,mOkrajPaint);
        mOkrajPaint.setColor(0xFFCCCCCC);
        canvas.drawCircle(dvanact,CENTER_X * 2 - dvanact,polomer1,mOkrajPaint);
        mOkrajPaint.setColor(0xFFCCCCCC);
        canvas.drawCircle(CENTER_X * 2 - dvanact,CENTER_X * 2 - dvanact,polomer1,mOkrajPaint);
        mSedePaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(dvanact,dvanact,polomer2,mSedePaint);
        mSedePaint.setColor(0xFFCCCCCC);
        canvas.drawCircle(CENTER_X * 2 - dvanact,dvanact,polomer2,mSedePaint);
        mSedePaint.setColor(0xFF444444);
        canvas.drawCircle(dvanact,CENTER_X * 2 - dvanact,polomer2,mSedePaint);
        mSedePaint.setColor(0xFF000000);
        canvas.drawCircle(CENTER_X * 2 - dvanact,CENTER_X * 2 - dvanact,polomer2,mSedePaint);
        // posun počátku do středu
        canvas.translate(CENTER_X,CENTER_X);
        // vykreslení vlastního kruhu
        canvas.drawOval(new RectF(-r,-r,r,r),mPaint);
        // střed
        canvas.drawCircle(0,0,CENTER_RADIUS,mCenterPaint);
        if (mTrackingCenter)
        {
            // The colour is saved because setAlpha alters the paint's colour; restoring it and the
            // FILL style keeps the next centre fill and getBarva unaffected.
            int c = mCenterPaint.getColor();
            mCenterPaint.setStyle(Paint.Style.STROKE);
            if (mHighlightCenter)
            {
                mCenterPaint.setAlpha(0xFF);
            }
            else
            {
                mCenterPaint.setAlpha(0x80);
            }
            // The ring sits just outside the centre disc, its radius grown by the density-scaled
            // stroke width.
            canvas.drawCircle(0,0,CENTER_RADIUS
                    + GlobalniData.SCALE_DENSITY*mCenterPaint.getStrokeWidth(),mCenterPaint);
            mCenterPaint.setStyle(Paint.Style.FILL);
            mCenterPaint.setColor(c);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        // A square of twice the centre offset, e.g. 160 by 160 at SCALE_DENSITY 1.
        setMeasuredDimension(CENTER_X * 2,CENTER_Y * 2);
    }
    
    private int ave(int s,int d,float p)
    {
        // Linear blend of one channel: s 0, d 255 and p 0.25 give 0 + round(63.75) = 64.
        return s + Math.round(p * (d - s));
    }
    
    public int interpColor(int colors[],float unit)
    {
        if (unit <= 0)
        {
            return colors[0];
        }
        if (unit >= 1)
        {
            return colors[colors.length - 1];
        }
        // Since unit is below 1 here, p stays under length - 1, so i + 1 is always a valid index;
        // with seven colours, unit 0.6 gives p = 3.6, blending colors[3] and colors[4] at 0.6.
        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;
        // Now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0),Color.alpha(c1),p);
        int r = ave(Color.red(c0),Color.red(c1),p);
        int g = ave(Color.green(c0),Color.green(c1),p);
        int b = ave(Color.blue(c0),Color.blue(c1),p);
        return Color.argb(a,r,g,b);
    }
    
    public int getBarva()
    {
        return mCenterPaint.getColor();
    }
    
    public void setBarva(int barva)
    {
        mCenterPaint.setColor(barva);
        // postInvalidate queues a redraw so the centre shows the new colour, and it can be called
        // from a thread other than the UI thread.
        postInvalidate();
    }
    
    public void setPosun1(float posun)
    {
        S = posun;
    }
    
    public void setPosun2(float posun)
    {
        V = posun;
    }
}
