package com.vs.commonview.base;

import app.service.ServiceLocator;
import app.analytics.ReferrerTracker;
import app.common.util.locale.ContextUtils;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Общая базовая Activity приложения. Оборачивает базовый контекст с учётом локали
 * и задаёт разметку при создании.
*/
public abstract class BaseActivity extends AppCompatActivity {

    public Context applicationContext;

    public abstract int getLayoutId();

    /**
     * Оборачивает базовый контекст с учётом локали.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource this activity loads uses the locale from the
        // theme store. A later locale change only reaches activities attached after it.
        super.attachBaseContext(ContextUtils.wrapContext(newBase,
                ServiceLocator.getInstance().getUiSettings().getLocale()));
    }

    /**
     * Метод перехват создание Activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout comes from getLayoutId, so subclasses can look up views as soon as
        // super.onCreate returns.
        super.setContentView(getLayoutId());

        applicationContext = getApplicationContext();
    }

    /**
     * Метод перехват старта Activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        ReferrerTracker.pause(this);
    }

    /**
     * Метод перехват остановки Activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        ReferrerTracker.stop(this);
    }
}
