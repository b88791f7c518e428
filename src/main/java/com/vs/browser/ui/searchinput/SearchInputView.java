/*
 * A search bar view that turns typed text into search queries, suggestion lists and engine
 * choices, and reports the result to a SearchInputCallback. Each non-empty edit posts a delayed
 * message to a SearchHandler, which calls fetchSuggestions; the SuggestionProvider answers through
 * onSuggestions, which fills the UrlSuggestionAdapter. Clearing the text cancels pending work and
 * refills the list from stored search history instead. Suggestion clicks, the search button,
 * editor actions and the paste popup all end in performSearch. The constructor must run initViews
 * before the other init steps, and initSuggestionList before loadHistory, because they use the
 * views and the adapter those steps create.
 */
package com.vs.browser.ui.searchinput;

import androidx.core.content.ContextCompat;

import app.core.main.ui.search.UrlFormatter;
import app.core.main.ui.search.SuggestionItem;
import app.core.main.ui.search.VoiceInputHelper;
import app.core.main.ui.search.suggest.BaiduSuggestionProvider;
import app.core.main.ui.search.suggest.DefaultSuggestionProvider;
import app.core.main.ui.search.suggest.SuggestionListener;
import app.core.main.ui.search.suggest.SuggestionProvider;

import app.service.ServiceLocator;
import app.browser.database.BookmarkDao2;
import app.search.engine.SearchEngineProvider;
import app.ui.settings.UiSettings;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.AssetLoader;
import app.util.ClipboardUtils;
import app.util.DisplayUtil;
import app.util.MainThread;
import app.util.WeakHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnevia.browser.plut.R;
import com.vs.browser.database.SearchHistory;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.searchengine.SearchEngine;
import com.vs.browser.ui.homeview.searchbar.SearchEngineSimpleChooseView;
import com.vs.commonview.popupmenu.ListPopupMenu;
import com.vs.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SearchInputView extends RelativeLayout implements View.OnClickListener,
        SuggestionListener {

    /**
     * Carries debounced suggestion requests. The owner is reached through getReference().get(),
     * and when that returns null the message is dropped without any request.
     */
    public static class SearchHandler extends
            WeakHandler<SearchInputView> {

        public SearchHandler(final SearchInputView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            final SearchInputView searchInputView = getReference().get();
            if (searchInputView != null) {
                // obj is the trimmed input that afterTextChanged put into the message with what
                // code 0.
                final String input = (String) msg.obj;

                searchInputView.fetchSuggestions(input);
            }
        }
    }

    /**
     * performSearch passes the query to onSearch, and the cancel button calls onCancel; both are
     * skipped while no callback is set.
     */
    public interface SearchInputCallback {

        void onSearch(String keyword);

        void onCancel();
    }

    public boolean nightMode;

    public final Context context;

    public View containerView;

    public View frameView;

    public EditText searchEditText;

    public View clearButton;

    public View voiceButton;

    public TextView searchButton;

    public TextView cancelButton;

    public UrlInputHelperView inputHelperView;

    public ImageView engineIconView;

    public PopupWindow enginePopup;

    public PopupWindow pastePopup;

    public ListPopupMenu itemMenu;

    public RecyclerView suggestionList;

    public View historyFooterView;

    public UrlSuggestionAdapter suggestionAdapter;

    public final UiSettings searchSettings;

    /**
     * Computed once in the constructor; it decides whether the voice button gets a click listener
     * and whether it is shown for empty input.
     */
    public final boolean hasVoiceInput;

    public final int lightTextColor;

    public final int nightTextColor;

    /**
     * Loaded from the same color resource as nightTextColor, so the hint looks the same in both
     * modes.
     */
    public final int hintColor;

    public final int suggestTextColor;

    public SearchInputCallback callback;

    public String engineName;

    /**
     * setSearchUrl sets this just before its setText, so afterTextChanged resets it and skips that
     * one suggestion request for text the user did not type.
     */
    public boolean fromUrl = false;

    /**
     * Set by the paste option of the paste popup before it calls performLongClick, so
     * onLongClickInput returns false once and the field's own long-press handling runs instead of
     * reopening the paste popup.
     */
    public boolean longPressPending;

    /**
     * Assigned only in initSearchProvider; choosing another engine later does not replace it here.
     */
    public SuggestionProvider suggestProvider;

    /**
     * Created by a field initializer, which runs before the constructor body, so it exists when
     * the text listener is attached.
     */
    public final SearchHandler searchHandler = new SearchHandler(this);

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The init steps depend on each other: listeners need the views found by initViews, and
     * loadHistory needs the adapter made in initSuggestionList.
     */
    public SearchInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with this view as parent, so findViewById in initViews finds the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.h4, this);
        this.context = context;
        searchSettings = ServiceLocator.getInstance().getUiSettings();
        hasVoiceInput = VoiceInputHelper.isAvailable(context);

        lightTextColor = ContextCompat.getColor(context, R.color.bn);
        nightTextColor = ContextCompat.getColor(context, R.color.bp);
        hintColor = ContextCompat.getColor(context, R.color.bp);
        suggestTextColor = ContextCompat.getColor(context, R.color.as);

        initViews();
        initListeners();
        initSuggestionList();
        loadHistory();
        initSearchProvider();
    }

    public final void initViews() {
        containerView = findViewById(R.id.z3);
        frameView = findViewById(R.id.z0);
        inputHelperView = findViewById(R.id.yz);
        searchEditText = findViewById(R.id.hx);
        clearButton = findViewById(R.id.yy);
        voiceButton = findViewById(R.id.z1);
        searchButton = findViewById(R.id.dk);
        cancelButton = findViewById(R.id.dj);
        engineIconView = findViewById(R.id.s3);
        suggestionList = findViewById(R.id.qx);
        // Inflated without a parent; loadHistory attaches it as the adapter footer only when
        // history exists.
        historyFooterView = LayoutInflater.from(context).inflate(R.layout.gv, null);
    }

    public void initSearchProvider() {
        // Case-sensitive match on the stored engine name; a null or any other value selects
        // DefaultSuggestionProvider.
        suggestProvider = "Baidu".equals(searchSettings.getSearch()) ? new BaiduSuggestionProvider()
                : new DefaultSuggestionProvider();
    }

    public final void initListeners() {
        clearButton.setOnClickListener(this);
        if (hasVoiceInput) {
            voiceButton.setOnClickListener(this);
        }
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        engineIconView.setOnClickListener(this);
        inputHelperView.setOnClickListener(this::insertSuggestion);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty: "  " has length 0, so the
                // history branch runs.
                final String inputUrl = s.toString().trim();
                int len = inputUrl.length();
                if (len == 0) {
                    searchButton.setVisibility(GONE);
                    cancelButton.setVisibility(VISIBLE);
                    clearButton.setVisibility(GONE);
                    voiceButton.setVisibility(hasVoiceInput ? VISIBLE : GONE);
                    // Pending debounce messages and any in-flight provider request are cancelled
                    // first, so late suggestions cannot overwrite the history list.
                    cancelSuggestions();
                    loadHistory();
                } else {
                    searchButton.setVisibility(VISIBLE);
                    cancelButton.setVisibility(GONE);
                    clearButton.setVisibility(VISIBLE);
                    voiceButton.setVisibility(GONE);
                    if (fromUrl) {
                        fromUrl = false;
                    } else {
                        // Debounce suggestion requests while the user is typing
                        searchHandler.removeMessages(0);
                        Message message = searchHandler.obtainMessage(0, inputUrl);
                        // Each keystroke replaces the queued message, so typing "a" then "ab"
                        // quickly sends only "ab", 500 ms after the last change.
                        searchHandler.sendMessageDelayed(message, 500);
                    }
                }
            }
        });
        // Every editor action is treated as a search, whatever the action id or key event.
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        searchEditText.setOnLongClickListener(this::onInputLongClick);
    }

    public final void initSuggestionList() {
        // The adapter must exist before loadHistory and applyTheme run, since both call it
        // directly.
        suggestionAdapter = new UrlSuggestionAdapter(context, R.layout.dl);
        suggestionList.setLayoutManager(new FixedLinearLayoutManager(context));
        suggestionList.setHasFixedSize(true);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionAdapter.setOnItemClickListener(this::onSuggestionClick);
        suggestionAdapter.setOnItemLongClickListener(this::onSuggestionLongClick);
        // Clicking the footer below the history clears all stored search history.
        historyFooterView.setOnClickListener(this::clearHistory);
    }

    /**
     * Sets only the backgrounds and voice button state; text colors are set only by applyTheme.
     */
    public void setNightMode(final boolean mode) {
        nightMode = mode;

        if (mode) {
            containerView.setBackgroundResource(R.drawable.ez);
            frameView.setBackgroundResource(R.drawable.ba);

            setBackgroundResource(R.color.bi);
        } else {
            containerView.setBackgroundResource(R.drawable.ey);
            frameView.setBackgroundResource(R.drawable.b_);
            setBackgroundResource(R.color.bg);

        }

        voiceButton.setActivated(mode);
    }

    /**
     * Prefills the field and opens the keyboard; empty input clears the text, which sends the
     * field through the history branch of afterTextChanged.
     */
    public void setSearchUrl(String input) {
        if (TextUtils.isEmpty(input)) {
            searchEditText.setText(null);
            clearButton.setVisibility(GONE);
            voiceButton.setVisibility(hasVoiceInput ? VISIBLE : GONE);
        } else {
            voiceButton.setVisibility(GONE);
            // The displayed value is the UrlFormatter result, not the raw input.
            input = UrlFormatter.format(input);
            fromUrl = true;
            searchEditText.setText(input);
            // Selecting everything makes the first keystroke replace the whole URL, and
            // insertSuggestion then takes its replace-all branch.
            searchEditText.selectAll();
        }

        searchEditText.requestFocus();
        showKeyboard();
        // refreshEngine only reloads the icon when the stored engine name differs from the one
        // last shown.
        refreshEngine();

    }


    /**
     * Picks one of three looks: night mode, the default light look, or colors taken from a custom
     * ThemeInfo.
     */
    public void applyTheme(final boolean dayNight, final ThemeInfo info) {
        nightMode = dayNight;

        if (dayNight) {
            containerView.setBackgroundResource(R.drawable.ez);
            frameView.setBackgroundResource(R.drawable.ba);

            setBackgroundResource(R.color.bi);
            searchButton.setTextColor(nightTextColor);
            cancelButton.setTextColor(nightTextColor);
            searchEditText.setTextColor(nightTextColor);
            searchEditText.setHintTextColor(hintColor);
            suggestionAdapter.setNormalTextColor(suggestTextColor);
        } else if (info == null || info.isDefault() || info.getUserAdd()) {
            containerView.setBackgroundResource(R.drawable.ey);
            frameView.setBackgroundResource(R.drawable.b_);
            setBackgroundResource(R.color.bg);
            searchButton.setTextColor(lightTextColor);
            cancelButton.setTextColor(lightTextColor);
            searchEditText.setTextColor(lightTextColor);
            searchEditText.setHintTextColor(hintColor);
            suggestionAdapter.setNormalTextColor(suggestTextColor);
        } else {
            containerView.setBackgroundColor(info.getToolbarColor());
            frameView.setBackgroundResource(R.drawable.bb);
            setBackground(info.getThemeDrawable(context));

            int textColor = info.getDefaultTextColor();
            // A text color of 0 means the theme gives none, so each control falls back to its
            // light default; a nonzero color is used for the buttons, hint and suggestions.
            searchButton.setTextColor(textColor == 0 ? lightTextColor : textColor);
            cancelButton.setTextColor(textColor == 0 ? lightTextColor : textColor);
            searchEditText.setHintTextColor(textColor == 0 ? hintColor : textColor);
            suggestionAdapter.setNormalTextColor(textColor == 0 ? suggestTextColor : textColor);
        }

        // Applied in every branch, keyed only on the night flag.
        suggestionAdapter.setHighlighted(dayNight);
        inputHelperView.applyTheme(dayNight, dayNight ? nightTextColor : lightTextColor);
        voiceButton.setActivated(dayNight);
    }

    public void setCallback(SearchInputCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike setSearchUrl, this does not set fromUrl, so non-empty input also schedules a
     * suggestion request, and it neither focuses the field nor shows the keyboard. Empty input
     * leaves the current text as it is.
     */
    public void bindSearch(final SearchInputCallback callback, final String input) {
        this.callback = callback;

        if (TextUtils.isEmpty(input)) {
            clearButton.setVisibility(GONE);
            voiceButton.setVisibility(hasVoiceInput ? VISIBLE : GONE);
        } else {
            voiceButton.setVisibility(GONE);

            searchEditText.setText(input);
            searchEditText.selectAll();
        }
    }

    /**
     * Also cancels queued and in-flight suggestion work, so no request started for the old
     * callback fills the list later.
     */
    public void clearCallback() {
        this.callback = null;

        cancelSuggestions();
    }

    @Override
    public void onSuggestions(String keyword, ArrayList<SuggestionItem> list) {
        suggestionAdapter.removeAllFooterView();
        suggestionAdapter.setKeyword(keyword);
        suggestionAdapter.addData(list);
    }

    /**
     * Cancels the previous request and clears the list before asking the provider, which answers
     * through onSuggestions on this view.
     */
    public void fetchSuggestions(String keyword) {
        cancelSuggestions();
        suggestionAdapter.setNewData(null);

        suggestProvider.requestSuggestions(keyword, this);
    }

    public void cancelSuggestions() {
        searchHandler.removeMessages(0);
        suggestProvider.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            String input = searchEditText.getEditableText().toString().trim();
            performSearch(input);
        } else if (v == cancelButton) {
            hideKeyboard();
            if (callback != null) {
                callback.onCancel();
            }
        } else if (v == clearButton) {
            // Clearing the text runs afterTextChanged with empty input, which restores the buttons
            // and reloads history.
            searchEditText.getEditableText().clear();
        } else if (v == engineIconView) {
            showEnginePopup();
        } else if (v == voiceButton) {
            VoiceInputHelper.startVoiceInput((Activity) context);
        }
    }

    public void setInputHelperVisible(final boolean visible) {
        inputHelperView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Puts the tapped helper text into the field according to the current selection.
     */
    private void insertSuggestion(View v) {
        final CharSequence suggestion = ((TextView) v).getText();
        final Editable editable = searchEditText.getEditableText();
        final int selectionStart = searchEditText.getSelectionStart();
        final int selectionEnd = searchEditText.getSelectionEnd();
        final int length = selectionEnd - selectionStart;

        // No selection: the text goes in at the cursor, so "abc" with the cursor at 3 and "/"
        // tapped becomes "abc/".
        if (length <= 0) {
            editable.insert(selectionStart, suggestion);
        } else if (length < editable.length()) {
            editable.insert(selectionEnd, suggestion);
            editable.delete(selectionStart, selectionEnd);
        } else {
            editable.clear();
            editable.append(suggestion);
        }
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        final String input = searchEditText.getEditableText().toString().trim();
        performSearch(input);
        return true;
    }

    private boolean onInputLongClick(View v) {
        return onLongClickInput();
    }

    /**
     * Clears the stored history, then empties the list and drops its footer.
     */
    private void clearHistory(View v) {
        ServiceLocator.getInstance().getDatabaseManager().clearSearchHistory();
        suggestionAdapter.setNewData(null);
        suggestionAdapter.removeAllFooterView();
    }

    /**
     * Positions past the data size are ignored. A URL item searches its URL, and any other item
     * searches its text; exceptions are swallowed.
     */
    private void onSuggestionClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<SuggestionItem> data = suggestionAdapter.getData();
            if (position < data.size()) {
                SuggestionItem item = data.get(position);
                String input = item.isUrl()
                        ? item.getUrl() : item.getText();
                performSearch(input);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always returns true, so the long click is consumed even when no menu is shown.
     */
    private boolean onSuggestionLongClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<SuggestionItem> data = suggestionAdapter.getData();
            if (position < data.size()) {
                SuggestionItem item = data.get(position);
                showItemMenu(item, view, position);
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Requires the context to be an Activity. Position and item are captured in the listener, so
     * the menu acts on the row that was long-pressed.
     */
    public final void showItemMenu(SuggestionItem item, View view, int position) {
        try {
            itemMenu = new ListPopupMenu((Activity) context, view, R.menu.h);
            itemMenu.setAnimate(false);
            itemMenu.setTheme(nightMode ? ListPopupMenu.Theme.DARK
                    : ListPopupMenu.Theme.LIGHT);
            itemMenu.setOnMenuItemClickListener((v, resId, id) -> onItemMenuClick(position, item, v, resId, id));
            itemMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemMenuClick(int index, SuggestionItem item, View view, int resId, long id) {
        // Only the delete entry of the menu is handled
        if (id == R.id.fb) {
            try {
                // The row leaves the adapter first; then URL items are deleted from browsing
                // history by URL and text items from search history by keyword. An exception skips
                // the dismiss.
                suggestionAdapter.remove(index);
                if (item.isUrl()) {
                    BookmarkDao2.getInstance().deleteHistoryByUrl(item.getUrl());
                } else {
                    ServiceLocator.getInstance().getDatabaseManager().deleteSearchHistory(item.getText());
                }
                itemMenu.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Refills the list from stored search history, one item per entry in the order returned. The
     * footer for clearing history is attached only when at least one entry exists.
     */
    public final void loadHistory() {
        ArrayList<SearchHistory> historyList = ServiceLocator.getInstance().getDatabaseManager().getSearchHistory();
        if (historyList == null || historyList.isEmpty()) {
            suggestionAdapter.setNewData(null);
            suggestionAdapter.removeAllFooterView();
        } else {
            final int numHistories = historyList.size();
            final ArrayList<SuggestionItem> histories = new ArrayList<>(numHistories);

            for (SearchHistory history : historyList) {
                histories.add(new SuggestionItem(history.getKeyword(), null, 3));
            }

            // The keyword is reset so live-suggestion state is not applied to history rows.
            suggestionAdapter.setKeyword(null);
            suggestionAdapter.setNewData(histories);
            suggestionAdapter.setFooterView(historyFooterView);
        }
    }

    /**
     * Handles the four paste-popup options. After any of them the popup is dismissed and the field
     * cleared to null; an exception leaves the popup open.
     */
    private void onPastePopupClick(View replace, String text, View search, View paste, View copy, String keyword, View view) {
        try {
            if (view == replace) {
                searchEditText.setText(text);
                searchEditText.selectAll();
            } else if (view == search) {
                searchEditText.setText(text);
                performSearch(text);
                // The keyboard is hidden again 100 ms later, after the search has gone out.
                MainThread.postDelayed(() -> hideKeyboard(), 100);
            } else if (view == paste) {
                // The flag makes onLongClickInput return false for this synthetic long click, so
                // the field's own long-press handling runs.
                longPressPending = true;
                searchEditText.performLongClick();
            } else if (view == copy) {
                // Copies the trimmed input that was captured when the popup opened, not the
                // clipboard text.
                ClipboardUtils.copyToClipboard(context, keyword, false);
            }

            pastePopup.dismiss();
            pastePopup = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the chosen name, updates the icon when the engine is found, posts a ResultWrapper
     * through MainThreadNotifier and closes the popup. engineName is not updated here, so the next
     * refreshEngine compares against the previous name and reloads the icon.
     */
    private void onEngineChosen(SearchEngineProvider provider, String engineName) {
        searchSettings.setSearch(engineName);

        SearchEngine searchEngine = provider.findEngineByName(engineName);
        if (searchEngine != null) {
            setSearchEngineIcon(searchEngine.getSearchIcon());
        }

        MainThreadNotifier.getInstance().post(new ResultWrapper(260));
        if (enginePopup != null) {
            enginePopup.dismiss();
        }
    }

    /**
     * Returns false for a long press started by the paste option. Otherwise it shows the paste
     * popup when the clipboard holds non-empty text and consumes the event; an empty clipboard
     * leaves the press to default handling.
     */
    public final boolean onLongClickInput() {
        if (longPressPending) {
            longPressPending = false;
            return false;
        }

        final String text = ClipboardUtils.getClipboardText(context);
        if (!TextUtils.isEmpty(text)) {
            showPastePopup(text);
            return true;
        }

        return false;
    }

    /**
     * The input goes through unchanged and may be empty. The keyboard and item menu are closed
     * even when no callback is set.
     */
    public final void performSearch(String input) {
        if (callback != null) {
            callback.onSearch(input);
        }
        hideKeyboard();
        dismissItemMenu();
    }

    public final void dismissItemMenu() {
        if (itemMenu != null) {
            itemMenu.dismiss();
        }
    }

    /**
     * Does nothing when no engines are known. A popup already showing is dismissed and a new one
     * is built, with the stored engine preselected.
     */
    public final void showEnginePopup() {
        final Context context = this.context;
        final SearchEngineProvider provider = ServiceLocator.getInstance().getSearchEngines();
        final List<SearchEngine> engines = provider.getEngines();
        if (engines == null || engines.isEmpty()) {
            return;
        }

        final String engine = searchSettings.getSearch();
        final SearchEngineSimpleChooseView chooseView = new SearchEngineSimpleChooseView(context);
        chooseView.setTheme(nightMode, nightMode ? nightTextColor : lightTextColor);
        chooseView.setEngineData(engines, engine);
        chooseView.setOnChooseListener(engineName -> onEngineChosen(provider, engineName));

        try {
            if (enginePopup != null && enginePopup.isShowing()) {
                enginePopup.dismiss();
                enginePopup = null;
            }

            // After the block above, the field is always null or not showing, so every call that
            // reaches here builds a new window.
            if (enginePopup == null || !enginePopup.isShowing()) {
                final int poupWidth = DisplayUtil.getScreenWidth(context) / 2;
                final int engineItemHeight = (int) context.getResources().getDimension(R.dimen.m4);
                // Height is the item height times the engine count plus 20 dp, capped at the
                // screen height; 5 engines at 48 px with 20 dp equal to 40 px give 280 px.
                final int popupHeight = Math.min(engineItemHeight * engines.size() + DisplayUtil.dp2px(context, 20),
                        DisplayUtil.getScreenHeight(context));
                enginePopup = new PopupWindow(chooseView, poupWidth, popupHeight);
                enginePopup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.a3));
                enginePopup.setAnimationStyle(R.style.t8);
                enginePopup.setOutsideTouchable(true);
                enginePopup.setFocusable(true);
                // Dismissing the popup shows the keyboard again 100 ms later.
                enginePopup.setOnDismissListener(this::scheduleShowKeyboard);
                enginePopup.showAsDropDown(engineIconView);

                // The keyboard is hidden once the popup is showing, so it does not cover the list.
                hideKeyboard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleShowKeyboard() {
        MainThread.postDelayed(() -> showKeyboard(), 100);
    }

    /**
     * Builds the paste popup for the given clipboard text. Replace and search are always offered;
     * paste and copy only when the field holds non-blank input.
     */
    public final void showPastePopup(final String text) {
        try {
            @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.h5, null);
            final View replace = view.findViewById(R.id.p2);
            final View search = view.findViewById(R.id.p3);
            final View paste = view.findViewById(R.id.sg);
            final View copy = view.findViewById(R.id.fo);
            final String keyword = searchEditText.getEditableText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                paste.setVisibility(GONE);
                copy.setVisibility(GONE);
            }

            View.OnClickListener listener = v
                    -> onPastePopupClick(replace, text, search, paste, copy, keyword, v);
            replace.setOnClickListener(listener);
            search.setOnClickListener(listener);
            paste.setOnClickListener(listener);
            copy.setOnClickListener(listener);

            // While a paste popup is already showing, the newly inflated view and its listeners
            // are not used.
            if (pastePopup == null || !pastePopup.isShowing()) {
                pastePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pastePopup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ak));
                pastePopup.setOutsideTouchable(true);
                pastePopup.setFocusable(true);
                pastePopup.showAsDropDown(searchEditText);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when no engine is stored or it matches the one last shown. engineName changes
     * only when the stored name resolves to an engine.
     */
    public final void refreshEngine() {
        String currEngine = searchSettings.getSearch();
        if (currEngine == null || currEngine.equals(engineName)) {
            return;
        }

        SearchEngine engine = ServiceLocator.getInstance().getSearchEngines().findEngineByName(currEngine);
        if (engine != null) {
            setSearchEngineIcon(engine.getSearchIcon());
            engineName = engine.getName();
        }
    }

    private void setSearchEngineIcon(String name) {
        if (name != null && name.startsWith("assets://")) {
            // Strip the "assets://" prefix to get the asset path
            Bitmap bitmap = AssetLoader.decodeAssetBitmap(context,
                    name.substring(9));
            engineIconView.setImageBitmap(bitmap);
        }
    }

    /**
     * Flag 0 requests the keyboard for the edit field without forcing it.
     */
    public final void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEditText, 0);
        }
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
     */
    public final void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
