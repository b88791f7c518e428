/*
 * Builds a horizontal bar of back, forward, home and menu image buttons plus a counter text,
 * inflated from a layout, and restyles them for a light or dark look. The constructors chain down
 * to the three-argument one, which inflates the layout into this view and then looks up the
 * children. setTheme can only be called after construction has filled the fields.
 */
package com.vs.browser.settings.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.plut.R;

public class PreviewBottombar extends LinearLayout {
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton menuButton;
    public ImageButton homeButton;
    public TextView counterText;
    
    public PreviewBottombar(Context context) {
        this(context, null);
    }
    
    public PreviewBottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PreviewBottombar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        // Inflating with this view as the root attaches the children directly, which is why
        // initViews can find them by id right after.
        LayoutInflater.from(context).inflate(R.layout.fs, this);
        initViews();
    }
    
    public final void initViews() {
        backButton = (ImageButton) findViewById(R.id.o2);
        forwardButton = (ImageButton) findViewById(R.id.o3);
        homeButton = (ImageButton) findViewById(R.id.o5);
        menuButton = (ImageButton) findViewById(R.id.o4);
        findViewById(R.id.o6);
        counterText = (TextView) findViewById(R.id.o7);
    }
    
    public void setTheme(boolean isLightTheme) {
        // true swaps every icon and the counter background to mipmap resources, and false uses the
        // drawable set, so both branches cover the same five views.
        if (isLightTheme) {
            backButton.setImageResource(R.mipmap.dh);
            forwardButton.setImageResource(R.mipmap.dn);
            homeButton.setImageResource(R.mipmap.dv);
            menuButton.setImageResource(R.mipmap.dr);
            counterText.setBackgroundResource(R.mipmap.db);
        } else {
            backButton.setImageResource(R.drawable.df);
            forwardButton.setImageResource(R.drawable.dh);
            homeButton.setImageResource(R.drawable.dl);
            menuButton.setImageResource(R.drawable.dj);
            counterText.setBackgroundResource(R.drawable.dn);
        }
    }
}
