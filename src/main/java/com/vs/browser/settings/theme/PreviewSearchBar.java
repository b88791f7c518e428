/*
 * Inflates a search bar with a container, a search icon button and a URL text, and recolors them
 * for a light or dark look through setTheme. The three-argument constructor, reached by the other
 * two, inflates the layout and caches the three children before any setTheme call.
 */
package com.vs.browser.settings.theme;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevia.browser.plut.R;

public class PreviewSearchBar extends RelativeLayout {
    public View searchContainer;
    public ImageButton searchButton;
    public TextView urlText;
    
    public PreviewSearchBar(Context context) {
        this(context, null);
    }
    
    public PreviewSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PreviewSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.ft, this);
        searchContainer = findViewById(R.id.z2);
        searchButton = (ImageButton) findViewById(R.id.qq);
        urlText = (TextView)findViewById(R.id.yx);
    }
    
    public void setTheme(boolean isLightTheme) {
        // Both branches give the container the same background; only the icon and the URL text
        // color change with the flag.
        if (isLightTheme) {
            searchContainer.setBackgroundResource(R.drawable.b1);
            searchButton.setImageResource(R.mipmap.b6);
            urlText.setTextColor(ContextCompat.getColor(getContext(), R.color.ih));
        } else {
            searchContainer.setBackgroundResource(R.drawable.b1);
            searchButton.setImageResource(R.mipmap.b4);
            urlText.setTextColor(ContextCompat.getColor(getContext(), R.color.a6));
        }
    }
}
