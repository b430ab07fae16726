/*
 * Builds a palette of twelve Barvicka swatches in two vertical columns placed side by side. Even
 * indices go to the left column and odd ones to the right, so each row pairs indices 2k and 2k+1.
 * Each swatch's view id is set to its index, matching its position in tlacitka and barvy.
 */
package cz.jalrivik.vascak.schedules.colordialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PanelBarev extends LinearLayout
{
    
    public Barvicka[] tlacitka = new Barvicka[12];
    
    public PanelBarev(Context context)
    {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lajout1 = new LinearLayout(getContext());
        LinearLayout lajout2 = new LinearLayout(getContext());
        lajout1.setOrientation(LinearLayout.VERTICAL);
        lajout2.setOrientation(LinearLayout.VERTICAL);
        addView(lajout1);
        addView(lajout2);
        int[] barvy = {0xFFFF0000,0xFF800000,0xFFFF00FF,0xFF7F00FF,0xFF0000FF,0xFF007FFF,0xFF00FFFF,0xFF00FF00,
                0xFFFFFF00,0xFFFF7F00,Color.argb(0xFF,0x0,0x80,0x80),Color.argb(0xFF,0x80,0x80,0x0)};
        for (int i = 0; i < 12; i++)
        {
            tlacitka[i] = new Barvicka(getContext(),barvy[i]);
            tlacitka[i].setId(i);
            if ((i % 2) == 0)
            {
                lajout1.addView(tlacitka[i]);
            }
            else
            {
                lajout2.addView(tlacitka[i]);
            }
        }
    }
    
    public PanelBarev(Context context,AttributeSet attrs)
    {
        // This constructor only calls the superclass, so a panel built this way gets no columns or
        // swatches and tlacitka holds only nulls.
        super(context,attrs);
    }
}
