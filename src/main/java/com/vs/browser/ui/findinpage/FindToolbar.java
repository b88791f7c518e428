/*
 * Shows a find-in-page bar for the current tab. Typed text is sent to the tab as a search, and the
 * tab reports match counts back through a result listener; the count view shows them, with a
 * different colour when nothing matched. show() registers observers on the tab manager, on each
 * tab model and on the current tab, and clearFind() removes the same set, with the showing flag
 * keeping the two paired. Tab title changes, destruction, entering fullscreen, tab selection and
 * model switches all hide the bar. setTabModelSelector must be called before show(), and
 * onFinishInflate binds the child views that the other methods rely on.
 */
package com.vs.browser.ui.findinpage;

import app.browser.webview.listener.FindListener;
import app.tabmodel.TabModelObserverAdapter;
import app.tabmodel.TabModelObserver;
import app.tabmodel.TabManager;
import app.tabmodel.TabModelListener;
import app.tab.core.Tab;
import app.tab.core.TabListener;
import app.tab.core.TabObserverAdapter;
import app.tabmodel.TabModelListenerAdapter;
import app.findinpage.FindPageListener;
import app.util.KeyboardUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.commonview.tintview.TintedImageButton;

/**
 * A toolbar that shows up for finding in page.
 */
public class FindToolbar extends LinearLayout implements View.OnClickListener {

    /**
     * True between a completed show() and the next clearFind(); it keeps observers from being
     * registered or removed twice.
     */
    public boolean showing = false;
    public FindPageListener observer;
    public Tab activeTab;
    public TabManager tabModelSelector;
    public Resources resources;
    /**
     * Posts the deferred keyboard request from onWindowFocusChanged.
     */
    public Handler handler = new Handler();
    /**
     * Set when the keyboard was requested while the input lacked window focus, and consumed on the
     * next window focus change.
     */
    public boolean focusPending = false;
    /**
     * The four listeners are created once in the constructor, so the same instances are added in
     * show() and removed in clearFind().
     */
    public final TabListener tabObserver;
    public final TabModelListener tabModelObserver;
    public final TabModelObserver tabSelectionObserver;
    public final FindListener findResultListener;
    public TextView resultCountView;
    public FindQuery queryInput;
    public TintedImageButton nextButton;
    public TintedImageButton previousButton;
    public TintedImageButton closeButton;

    /**
     * Constructor used to inflate from XML.
     */
    public FindToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        // Closes the bar on a title change, on tab destruction or on entering fullscreen; leaving
        // fullscreen is ignored.
        tabObserver = new TabObserverAdapter() {
            @Override
            public void onTitleChanged(Tab tab, String title) {
                hide();
            }
            @Override
            public void onDestroyed(Tab tab) {
                hide();
            }
            @Override
            public void onFullscreenChanged(Tab tab, boolean fullscreen) {
                if (fullscreen) hide();
            }
        };
        // On a switch between tab models the bar closes and the theme follows the incognito state
        // of the new model.
        tabModelObserver = new TabModelListenerAdapter() {
            @Override
            public void onTabModelSwitched(TabModel toModel, TabModel fromModel) {
                hide();
                applyTheme(toModel.isIncognito());
            }
        };
        tabSelectionObserver = new TabModelObserverAdapter() {
            @Override
            public void onTabSelected(Tab tab, TabModel.TabSelectionType type, int lastId) {
                hide();
            }
        };

        findResultListener = new FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                                             boolean isAnimationAtStart) {

                // With matches, the reported ordinal is shifted by one, so the first of 3 matches
                // shows as 1 of 3. With no matches it stays as reported, and Math.max below clamps
                // a negative value to 0, giving 0 of 0.
                if (numberOfMatches > 0) ++activeMatchOrdinal;

                // Stepping buttons are enabled whenever a result arrives, including a zero-match
                // result.
                setPrevNextEnabled(true);
                String result = resources.getString(
                        R.string.ei, Integer.valueOf(Math.max(activeMatchOrdinal, 0)),
                        Integer.valueOf(numberOfMatches));
                // Zero matches selects the no-result text colour. The content description is set
                // after this call because applyResultText clears it.
                applyResultText(result, numberOfMatches == 0);
                String description =
                        describeResults(Math.max(activeMatchOrdinal, 0), numberOfMatches);
                resultCountView.setContentDescription(description);

            }
        };
    }

    /**
     * Returns a fixed no-match string for zero or fewer matches; otherwise it formats the position
     * passed in by the caller together with the total.
     */
    public final String describeResults(int activeResultIndex, int numberOfMatches) {
        if (numberOfMatches <= 0) {
            return resources.getString((R.string.a9));
        } else {
            return resources.getString(R.string.a8,
                    Integer.valueOf(activeResultIndex),
                    Integer.valueOf(numberOfMatches));
        }
    }

    /**
     * Does nothing when the current tab is missing or native. If already showing, only focus and
     * keyboard are refreshed, so observers are never registered twice.
     */
    public void show(){
        // tabModelSelector must already be set, because isFindAvailable reads the current tab from
        // it.
        if (!isFindAvailable()) return;
        setVisibility(View.VISIBLE);
        if (showing) {
            queryInput.requestFocus();
            showKeyboard();
            return;
        }
        // Selection observers go on every tab model, so selecting a tab in any model closes the
        // bar.
        tabModelSelector.addTabModelListener(tabModelObserver);
        for (TabModel tabModel : tabModelSelector.getAllTabModels()){
            tabModel.addObserver(tabSelectionObserver);
        }
        // isFindAvailable guarantees a non-null, non-native current tab here. It is kept in
        // activeTab so clearFind detaches from this same tab even after the current tab changes.
        activeTab =   tabModelSelector.getCurrentTab();
        activeTab.addObserver(tabObserver);
        activeTab.setFindResultListener(findResultListener);
        // Starts with an empty count in the normal colour.
        applyResultText("", false);
        queryInput.requestFocus();
        showKeyboard();
        showing = true;
        applyTheme(tabModelSelector.isIncognitoSelected());
        // The observer is notified only on a first show, not on the refocus path above.
        if (observer != null)  observer.onFindShown();
    }

    /**
     * Detaches everything first, then removes the bar from layout; when the bar is not showing,
     * only the visibility changes.
     */
    public void hide(){
        clearFind(true);
        setVisibility(View.GONE);
    }

    public void clearFind(boolean fromHide){
        if (!showing) return;
        if (observer != null) observer.onFindHidden();
        tabModelSelector.removeTabModelListener(tabModelObserver);
        for (TabModel tabModel: tabModelSelector.getAllTabModels()){
            tabModel.removeObserver(tabSelectionObserver);
        }
        activeTab.removeObserver(tabObserver);
        activeTab.setFindResultListener(null);
        KeyboardUtils.hideKeyboard(queryInput);
        // Only a non-empty query has a running search to stop. Clearing the text fires the text
        // watcher, which, with activeTab still set, resets the count text and calls stopFinding on
        // the tab again.
        if (queryInput.getText().length() > 0) {
            activeTab.stopFinding();
            queryInput.setText("");
        }
        showing = false;
    }

    /**
     * Picks one of two colour resources depending on whether the last search found nothing.
     */
    public int resolveTextColor(boolean noResult, boolean isIncognito) {
        int colorObj = noResult ? R.color.d1 : R.color.d4;
        return androidx.core.content.ContextCompat.getColor(getContext(), colorObj);
    }

    public void findMatch(boolean forward) {
        // No-op with an empty query or before a tab is bound. The tab moves its active match
        // forward or back, and the new position arrives through findResultListener.
        if (queryInput.getText().toString().length() > 0 && activeTab != null) {
            KeyboardUtils.hideKeyboard(queryInput);
            activeTab.findNext(forward);
        }
    }

    public final void bindViews() {
        resultCountView = findViewById(R.id.j2);
        queryInput = findViewById(R.id.j0);
        previousButton =  findViewById(R.id.iz);
        nextButton =  findViewById(R.id.iy);
        closeButton = findViewById(R.id.f2);
    }

    public final void applyResultText(String result, boolean noResult) {
        resultCountView.setText(result);
        resultCountView.setContentDescription(null);
        // tabModelSelector may still be null if this runs before setTabModelSelector.
        boolean isIncognito = tabModelSelector != null && tabModelSelector.isIncognitoSelected();
        resultCountView.setTextColor(resolveTextColor(noResult, isIncognito));
    }

    public boolean isFindAvailable() {
        Tab tab = tabModelSelector.getCurrentTab();
        // Native pages are excluded, so show() does nothing on them.
        return tab != null && !tab.isNativePage();
    }

    public final void showKeyboard() {
        // Without window focus the keyboard request is deferred, and onWindowFocusChanged retries
        // it.
        if (!queryInput.hasWindowFocus()) {
            focusPending = true;
            return;
        }
        KeyboardUtils.showKeyboard(queryInput);
    }

    /**
     * Each branch sets the background, the tint of all three buttons and the query text colour, so
     * switching modes fully replaces the previous colours.
     */
    public void applyTheme(boolean isNightMode){
        if (isNightMode){
            setBackgroundResource(R.color.dh);
            ColorStateList colorStateList = androidx.core.content.ContextCompat.getColorStateList(
                    getContext(), R.color.dk);
            nextButton.setTint(colorStateList);
            previousButton.setTint(colorStateList);
            closeButton.setTint(colorStateList);
            queryInput.setTextColor(androidx.core.content.ContextCompat.getColorStateList(
                    getContext(), R.color.d3));
        }else {
            setBackgroundColor(Color.WHITE);
            ColorStateList colorStateList = androidx.core.content.ContextCompat.getColorStateList(
                    getContext(), R.color.bl);
            nextButton.setTint(colorStateList);
            previousButton.setTint(colorStateList);
            closeButton.setTint(colorStateList);
            queryInput.setTextColor(androidx.core.content.ContextCompat.getColorStateList(
                    getContext(), R.color.d2));
        }
    }


    @Override
    public void onClick(View v) {
        if (v ==  closeButton) {
            hide();
        } else if (v ==  nextButton) {
            findMatch(true);
        } else if (v ==  previousButton) {
            findMatch(false);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        bindViews();
        // Stepping stays disabled until a query is typed or a result arrives.
        setPrevNextEnabled(false);
        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        queryInput.setFindToolbar(this);
        queryInput.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        // Selecting all on focus lets the first keystroke replace the previous query.
        queryInput.setSelectAllOnFocus(true);
        // Losing focus hides the soft keyboard.
        queryInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.hideKeyboard(queryInput);
                }
            }
        });
        queryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit restarts the search with the full text, while emptying the field
                // resets the count and stops the search. Before show() binds a tab, edits only
                // toggle the buttons.
                setPrevNextEnabled(s.length() > 0);
                if (activeTab != null) {
                    if (s.length() > 0) {
                        activeTab.startFinding(s.toString());
                    } else {
                        applyResultText("", false);
                        activeTab.stopFinding();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves editor actions to the default handling.
                return false;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean windowFocusHasChanged) {
        super.onWindowFocusChanged(windowFocusHasChanged);
        // Runs on any window focus change, gained or lost. If focus is still missing, showKeyboard
        // sets focusPending again for the next change.
        if (focusPending) {
            focusPending = false;
            // Posting with no delay runs the request on a later pass of the message loop, after
            // the current focus dispatch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                    // These two accessibility events move accessibility focus to the query field.
                    queryInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    queryInput.sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }, 0);
        }
    }

    public void setActionModeCallbackForTextEdit(ActionMode.Callback callback) {
        queryInput.setCustomSelectionActionModeCallback(callback);
    }

    public void setObserver(FindPageListener observer) {
        this.observer = observer;
    }

    public void setPrevNextEnabled(boolean isEnabled) {
        previousButton.setEnabled(isEnabled);
        nextButton.setEnabled(isEnabled);
    }

    public void setTabModelSelector(TabManager tabModelSelector) {
        this.tabModelSelector = tabModelSelector;
        // The theme follows the incognito state right away, including when the selector is set to
        // null.
        applyTheme(tabModelSelector != null && tabModelSelector.isIncognitoSelected());
    }
}
