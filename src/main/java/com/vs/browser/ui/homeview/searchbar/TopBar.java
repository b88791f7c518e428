/*
 * Provides a toolbar-style header containing a search bar area and a QR button, with a day or
 * night look chosen by setNightMode. Taps on the QR button only report a "toolbar_qrcode" referrer
 * event, and taps on the search bar do nothing.
 */
package com.vs.browser.ui.homeview.searchbar;

import app.analytics.ReferrerTracker;
import com.calnevia.browser.plut.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class TopBar extends RelativeLayout implements View.OnClickListener {

    public View searchBarLayout;
    public ImageButton qrcodeButton;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must provide the search bar view and the QR button with these ids, as both
        // are used unchecked right after lookup.
        inflater.inflate(R.layout.home_topbar_layout, this);
        searchBarLayout = findViewById(R.id.search_bar_layout);
        qrcodeButton = (ImageButton) findViewById(R.id.qrcode);
        searchBarLayout.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == searchBarLayout) {
            // clicks on the search bar itself are not handled here
        } else if(v == qrcodeButton) {
            ReferrerTracker.reportReferrer("toolbar_qrcode");
        }
    }

    /**
     * Switches the header background, the search bar shape and the QR icon together, so the three
     * always match the same mode.
     */
    public void setNightMode(boolean nightMode) {
        if(nightMode) {
            setBackgroundResource(R.color.black_1c252e);
            searchBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_night);
            qrcodeButton.setImageResource(R.mipmap.ic_qrcode_night);
        } else {
            setBackgroundResource(R.drawable.toolbar_bg);
            searchBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape);
            qrcodeButton.setImageResource(R.mipmap.ic_qrcode_normal);
        }
    }
}
