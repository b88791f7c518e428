/*
 * Builds a horizontal strip of five buttons from a layout, and the buttons share one click
 * listener and one text colour. On non-international channels, the last button's label is replaced
 * with ".cn" during construction. applyTheme switches the strip's background between two colour
 * resources by night mode and tints all five labels.
 */
package com.vs.browser.ui.searchinput;

import app.util.ChannelUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnevia.browser.plut.R;

public class UrlInputHelperView extends LinearLayout {
    public final Button helperButton1;
    public final Button helperButton2;
    public final Button helperButton3;
    public final Button helperButton4;
    public final Button cnButton;

    /**
     * The shorter constructors chain to the three-argument one, passing null attributes and style
     * 0.
     */
    public UrlInputHelperView(Context context) {
        this(context, null);
    }

    public UrlInputHelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlInputHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with this as the root attaches the buttons to the strip, which is why the
        // findViewById lookups that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.h8, this);
        this.helperButton1 = (Button) findViewById(R.id.y8);
        this.helperButton2 = (Button) findViewById(R.id.y9);
        this.helperButton3 = (Button) findViewById(R.id.y_);
        this.helperButton4 = (Button) findViewById(R.id.ya);
        this.cnButton = (Button) findViewById(R.id.yb);
        // Runs only after cnButton is assigned. Because the method is final, the constructor
        // always calls this version.
        applyRegionSuffix();
    }

    public final void applyRegionSuffix() {
        // On international channels, the label from the layout is left unchanged.
        if (!ChannelUtils.isInternational(getContext())) {
            this.cnButton.setText(".cn");
        }
    }

    public void applyTheme(boolean isNightMode, int color) {
        setBackgroundResource(isNightMode ? R.color.gw : R.color.bh);
        this.helperButton1.setTextColor(color);
        this.helperButton2.setTextColor(color);
        this.helperButton3.setTextColor(color);
        this.helperButton4.setTextColor(color);
        this.cnButton.setTextColor(color);
    }

    /**
     * Instead of setting a listener on the strip itself, this hands the listener to all five
     * buttons. A caller tells which button was pressed by the view passed to onClick.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.helperButton1.setOnClickListener(listener);
        this.helperButton2.setOnClickListener(listener);
        this.helperButton3.setOnClickListener(listener);
        this.helperButton4.setOnClickListener(listener);
        this.cnButton.setOnClickListener(listener);
    }
}
