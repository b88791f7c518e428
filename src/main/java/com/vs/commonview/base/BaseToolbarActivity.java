/*
 * Base activity whose layout must contain a view with id title. After BaseActivity has inflated
 * the layout, onCreate stores that view, and a tap on it finishes the activity.
 */
package com.vs.commonview.base;

import com.calnevia.browser.plut.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Activity с заголовком. Определен клик на заголовке завершение Activity.
 * Метод перехват создание Activity.
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first, because it sets the content view that the lookups below search.
        super.onCreate(savedInstanceState);
                View toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        TextView done = findViewById(R.id.done);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
