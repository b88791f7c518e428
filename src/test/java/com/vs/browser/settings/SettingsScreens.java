package com.vs.browser.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.event.bus.OnEvent;
import app.script.injector.ScriptInjector;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.settings.adblock.AdblockSettingsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test steps shared by the settings screen tests: start a screen, tap rows, answer its dialogs. */
public final class SettingsScreens {

    /** Starts the app afresh (its files stay), as a process start does. */
    public static void restart() {
        BrowserCore.instance = null;
        ScriptInjector.instance = null;
        AppStart.restart();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        restart();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen));
    }

    public static void tap(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MaterialDialog dialog() {
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    public static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        idle();
    }

    /** Taps row {@code position} of the dialog's list. */
    public static void choose(MaterialDialog dialog, int position) {
        row(dialog.getRecyclerView(), position).performClick();
        idle();
    }

    /** The laid-out view of row {@code position} of a list. */
    public static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View row(Activity activity, int position) {
        return row((RecyclerView) activity.findViewById(android.R.id.list), position);
    }

    /** Holds a finger on the view past the long-press time, then lifts it, as a user does. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Picks the item with this id from the popup menu shown last. */
    public static void pickMenuItem(int itemId) {
        idle();
        ListView items = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        items.performItemClick(null, 0, itemId);
        idle();
    }

    /** Types into the input dialog and confirms it. */
    public static void input(String text) {
        MaterialDialog dialog = dialog();
        dialog.getInputEditText().setText(text);
        press(dialog, DialogAction.POSITIVE);
    }

    /** Records the event codes the screens post to the main screen. */
    public static final class Events {
        public final List<Integer> codes = new ArrayList<>();

        @OnEvent
        public void on(ResultWrapper event) {
            codes.add(event.getCode());
        }
    }

    public static Events listen() {
        Events events = new Events();
        MainThreadNotifier.getInstance().register(events);
        return events;
    }

    /** Taps the row, then starts the screen it asked for. */
    public static <T extends Activity> T next(Activity from, Class<T> screen, int row) {
        tap(from, row);
        return Robolectric.buildActivity(screen, started(from)).setup().get();
    }

    /** From the main screen: the menu's Settings cell, then the Adblock row. */
    public static AdblockSettingsActivity adblockFromMenu(BrowserActivity main) {
        BrowserActivityTest.tapMenuCell(main, R.id.q4);
        return next(Robolectric.buildActivity(CategorySettingsActivity.class, started(main)).setup().get(), AdblockSettingsActivity.class, R.id.sv);
    }

    /** The screen this one started last, as an intent. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
