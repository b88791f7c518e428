/*
 * Shows a two-step instruction screen. onCreate fills two numbered step labels from string
 * resources, makes the close button finish the activity, and registers a global layout listener.
 * On the first layout pass, adjustContentWidth removes that listener and stretches the content
 * layout to at least the screen width.
 */
package com.vs.browser.settings.defaultbrowser;

import app.util.DisplayUtil;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.commonview.base.BaseActivity;

public class DefaultBrowserActivity extends BaseActivity {

    public LinearLayout contentLayout;
    public TextView secondStepText;
    public TextView firstStepText;
    public Button closeButton;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * The listener is unregistered first so that the relayout caused by setMinimumWidth does not
     * call this method again; it runs once per registration.
     */
    private void adjustContentWidth() {
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        int screenWidth = DisplayUtil.getScreenWidth(applicationContext);
        contentLayout.setMinimumWidth(screenWidth);
    }

    @Override
    public int getLayoutId() {
        return R.layout.aw;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentLayout = (LinearLayout) findViewById(R.id.r4);
        secondStepText = (TextView) findViewById(R.id.ep);
        firstStepText = (TextView) findViewById(R.id.eq);
        closeButton = (Button) findViewById(R.id.dm);

        // Each label is built as a number, the instruction text, a space, then a quoted string,
        // e.g. 1.<lm text> "<ad text>".
        StringBuilder stepText = new StringBuilder();
        stepText.append("1.").append(getString(R.string.lm)).append(" \"")
                .append(getString(R.string.ad)).append('"');
        firstStepText.setText(stepText.toString());

        // Empties the builder so the second step reuses it without keeping any of the first step's
        // text.
        stepText.delete(0, stepText.length());
        stepText.append("2.").append(getString(R.string.ln)).append(" \"")
                .append(getString(R.string.ll)).append('"');
        secondStepText.setText(stepText.toString());

        // The listener is kept in a field because removeOnGlobalLayoutListener needs the same
        // instance that was added.
        layoutListener = () -> adjustContentWidth();

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        closeButton.setOnClickListener(v -> finish());
    }
}
