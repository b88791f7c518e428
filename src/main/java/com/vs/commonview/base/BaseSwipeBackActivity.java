/*
 * Base activity with swipe-back behaviour. It wraps its context in the locale from the UI
 * settings, inflates the subclass layout in onCreate, caches the day and night default text
 * colours, and reports start and stop to ReferrerTracker. It can also hide the soft keyboard.
 * Subclasses supply the layout through getLayoutId, and can read applicationContext and the cached
 * colours only after onCreate has run.
 */
package com.vs.commonview.base;

import app.service.ServiceLocator;
import com.calnevia.browser.plut.R;
import app.analytics.ReferrerTracker;
import app.common.util.locale.ContextUtils;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.vs.commonview.swipeback.SwipeBackActivity;

/**
 * Activity с поддержкой скрытие soft input. переопределен метод применения контекста.
 * Метод перехват создание Activity, перехват старта activity, перехват остановки activity
 */
public abstract class BaseSwipeBackActivity extends SwipeBackActivity {

    public Context applicationContext;

    public abstract int getLayoutId();

    public int textColor;
    public int nightTextColor;

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is applied here because attachBaseContext runs before onCreate, so every
        // resource loaded later already uses it.
        super.attachBaseContext(ContextUtils.wrapContext(newBase,
                ServiceLocator.getInstance().getUiSettings().getLocale()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(getLayoutId());

        applicationContext = getApplicationContext();
        // Both colours are read once from the application context and stay zero until onCreate
        // reaches this point.
        textColor = ContextCompat.getColor(applicationContext, R.color.default_text_color);
        nightTextColor = ContextCompat.getColor(applicationContext, R.color.default_text_color_night);
    }

    @Override
    public void onStart() {
        super.onStart();
        ReferrerTracker.pause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ReferrerTracker.stop(this);
    }

    /**
     * Скроет клавиатуру с экрана.
     */
    public void hideSoftInput() {
        // Without a focused view there is no window token to pass, so the call is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
