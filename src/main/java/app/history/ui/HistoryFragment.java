/*
 * Shows browsing history as an expandable list grouped into today, yesterday and older, plus a
 * separate flat list for search results. onCreate reads the night flag from the arguments.
 * onActivityCreated then finds views, wires the clear button, builds both adapters and starts a
 * background thread that reads all entries from BookmarkDao2 and posts the grouped list back to
 * the main thread. Long-pressing a row opens a popup menu whose choice is handled in
 * handleMenuClick, and filterSearch switches which of the two lists is visible.
 */
package app.history.ui;

import com.calnevia.browser.plut.R;
import app.browser.feature.bookmark.ColorRes;
import app.browser.feature.bookmark.IdRes;
import app.browser.feature.bookmark.LayoutRes;
import browser.app.feature.bookmark.MenuRes;
import app.browser.feature.bookmark.StringRes;
import bookmark.actions.BookmarkActions;
import app.browser.database.BookmarkDao2;
import app.core.res.BrowserCore;
import app.service.ServiceLocator;
import app.tabmodel.TabManager;
import app.ui.base.BaseFragment;
import app.util.MainThread;
import app.util.ToastUtils;
import app.util.UrlOpener;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vs.browser.bookmark.bookmarkhistory.history.HistoryAdapter;
import com.vs.browser.bookmark.bookmarkhistory.history.SearchHistoryAdapter;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * History list UI component
 */
public class HistoryFragment extends BaseFragment {

	public HistoryAdapter historyAdapter;
	public Button clearButton;
	public RecyclerView historyList;
	public RecyclerView searchList;
	public SearchHistoryAdapter searchAdapter;

	/**
	 * Kept so handleMenuClick and onDestroyView can dismiss the menu that is currently shown.
	 */
	public ListPopupMenu popupMenu;
	public boolean nightMode = false;

	/**
	 * Background loader started in initAdapters; onDestroy interrupts it if it is still running.
	 */
	public Thread loadThread;

	/**
	 * Set true on the load thread when any entry exists; setHistoryData reads it to enable the
	 * clear button.
	 */
	public boolean hasHistory;

	/**
	 * The night flag goes into the arguments bundle so onCreate can restore it when the system
	 * recreates the fragment.
	 */
	public static HistoryFragment newInstance(boolean nightMode) {
		Bundle args = new Bundle();
		args.putBoolean("night", nightMode);

		HistoryFragment fragment = new HistoryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_history, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are found first because setListeners, initAdapters and applyTheme all dereference
		// them.
		findViews();
		setListeners();
		initAdapters();
		applyTheme(nightMode);
	}

	public final void initAdapters() {
		historyAdapter = new HistoryAdapter(appContext);
		historyAdapter.setNightMode(nightMode);

		// The same resolved theme color is given to both adapters.
		int textColor = getTextColor();
		historyAdapter.setDayTextColor(textColor);

		historyList.setHasFixedSize(true);
		historyList.setLayoutManager(new LinearLayoutManager(appContext));
		historyList.setAdapter(historyAdapter);

		//加载历史数据
		loadThread = new Thread(this::loadHistory);
		// The database read runs off the main thread, and loadHistory posts the result back
		// through MainThread before the adapter is changed.
		loadThread.start();

		// The adapter shows this view while its data is empty, for example after clear-all sets
		// null data.
		View emptyView = LayoutInflater.from(appContext).inflate(LayoutRes.empty_history, null);
		historyAdapter.setEmptyView(emptyView);

		historyAdapter.setItemListener(new HistoryAdapter.HistoryItemListener() {
			@Override
			public void onItemClick(HistoryItem item, boolean longClick) {
				// A plain click opens the entry's URL; when longClick is true nothing happens
				// here, since onItemLongClick shows the menu.
				if (!longClick) {
					UrlOpener.openUrl(activity, item.url, false);
				}
			}

			@Override
			public void onItemLongClick(HistoryItem item, View anchor) {
				// The item's position field becomes the adapter index that is used if the entry is
				// deleted from the menu.
				showItemMenu(anchor, item, item.position);
			}
		});

		searchAdapter = new SearchHistoryAdapter(appContext);
		searchAdapter.setNightMode(nightMode);
		searchAdapter.setDayTextColor(textColor);
		searchList.setHasFixedSize(true);
		searchList.setLayoutManager(new LinearLayoutManager(appContext));
		searchList.setAdapter(searchAdapter);
		searchAdapter.setOnItemClickListener(this::onSearchItemClick);
	}


	/**
	 * 加载历史
	 */
	private void loadHistory() {
		// Runs on loadThread; the UI update is posted to the main thread because Android views and
		// adapters must be changed there.
		final ArrayList<MultiItemEntity> items = buildHistoryItems();
		MainThread.post(() -> setHistoryData(items));
	}

	public final ArrayList<MultiItemEntity> buildHistoryItems() {
		ArrayList<MultiItemEntity> items = new ArrayList<>();
		// A detached fragment cannot read the group titles from resources, so an empty list is
		// returned.
		if (getActivity() == null || !isAdded()) {
			return items;
		}
		try {
			List<Bookmark> bookmarks = BookmarkDao2.getInstance().getAllBookmarks();
			// All three headers are added once any entry exists, even if some of them end up with
			// no children.
			if (bookmarks != null && !bookmarks.isEmpty()) {
				hasHistory = true;

				String todayStr = getResources().getString(StringRes.today);
				String yestodayStr = getResources().getString(StringRes.yesterday);
				String twoDaysStr = getResources().getString(StringRes.two_days_ago);
				DateGroupItem todayGroup = new DateGroupItem(todayStr);
				DateGroupItem yestodayGroup = new DateGroupItem(yestodayStr);
				DateGroupItem twoDaysGroup = new DateGroupItem(twoDaysStr);

				items.add(todayGroup);
				items.add(yestodayGroup);
				items.add(twoDaysGroup);

				long todayStartTime = getTodayStartMillis();
				// Example: if today starts at T, an entry dated T+1 goes to today, one dated
				// exactly T goes to yesterday because the checks are strict, and one at T minus a
				// day or earlier goes to the two-days group.
				long yestodayStartTime = todayStartTime - DateUtils.DAY_IN_MILLIS;

				// Entries keep the order that getAllBookmarks returns them in within each group.
				for (Bookmark b : bookmarks) {
					HistoryItem item = new HistoryItem(b.getId(), b.getTitle(), b.getUrl(), b.getFavicon());
					if (b.getDate() > todayStartTime) {
						todayGroup.addSubItem(item);
					} else if (b.getDate() > yestodayStartTime) {
						yestodayGroup.addSubItem(item);
					} else {
						twoDaysGroup.addSubItem(item);
					}
				}
			}
		} catch (Exception e) {
			// A failure partway through the loop leaves the groups partly filled, and whatever was
			// built is still returned.
			e.printStackTrace();
		}

		return items;
	}

	private void setHistoryData(ArrayList<MultiItemEntity> items) {
		historyAdapter.setNewData(items);
		// Index 0 is the today header when there is data, so today's entries start expanded.
		historyAdapter.expand(0);
		clearButton.setEnabled(hasHistory);
	}

	public final int getTextColor() {
		ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
		int textColor;

		// Missing, default or user-added themes use the built-in day or night color. Other themes
		// supply their own color, and a value of 0 counts as unset and falls back the same way.
		if (theme == null || theme.isDefault() || theme.getUserAdd()) {
			if (nightMode) {
				textColor = ContextCompat.getColor(appContext, ColorRes.default_text_color_night);
			} else {
				textColor = ContextCompat.getColor(appContext, ColorRes.default_text_color);
			}
		} else {
			textColor = theme.getDefaultTextColor();
			if (textColor == 0) {
				if (nightMode) {
					textColor = ContextCompat.getColor(appContext, ColorRes.default_text_color_night);
				} else {
					textColor = ContextCompat.getColor(appContext, ColorRes.default_text_color);
				}
			}
		}
		return textColor;
	}

	public final long getTodayStartMillis() {
		// Local midnight of the current day in the default time zone, with every time-of-day field
		// zeroed.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public final void setListeners() {
		clearButton.setOnClickListener(this::onClearClick);
	}

	public final void findViews() {
		historyList = rootView.findViewById(android.R.id.list);
		// Looked up through the activity rather than rootView, so the clear button is part of the
		// host activity's layout.
		clearButton = activity.findViewById(IdRes.clear);

		searchList = (RecyclerView) rootView.findViewById(IdRes.search_list);
	}

	public final void applyTheme(boolean nightMode) {
		// Day mode keeps the button's text color from the layout.
		if (nightMode) {
			ColorStateList textCs = ContextCompat.getColorStateList(appContext, ColorRes.selector_color_text_default_night);
			clearButton.setTextColor(textCs);
		}
	}

	private void onClearClick(View v) {
		showClearDialog();
	}

	public final void showClearDialog() {
		Activity act = getActivity();
		// Skips building a dialog on an activity that is going away.
		if (act == null || act.isFinishing() || act.isDestroyed()) {
			return;
		}
		MaterialDialog.Builder builder = new MaterialDialog.Builder(act);
		builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
		builder.title(StringRes.history_delete_all_title);
		builder.content(StringRes.history_delete_all_message);
		builder.negativeText(StringRes.cancel);
		builder.positiveText(StringRes.confirm);
		// onAny fires for every button, so onClearDialogAction checks for the positive one.
		builder.onAny(this::onClearDialogAction);
		builder.show();
	}

	private void onClearDialogAction(MaterialDialog dialog, DialogAction which) {
		if (which == DialogAction.POSITIVE) {
			// Deletes all entries in the database, then disables the button and empties the
			// adapter so the empty view shows.
			BookmarkDao2.getInstance().clearAll();
			clearButton.setEnabled(false);
			historyAdapter.setNewData(null);
		}
	}

	public final void showItemMenu(View anchor, HistoryItem item, int position) {
		Activity act = getActivity();
		if (act == null || act.isFinishing()) {
			return;
		}

		// Each long press creates a new menu in the field, and the lambda captures that press's
		// item and position.
		popupMenu = new ListPopupMenu(this.getActivity(), anchor, MenuRes.history_edit_menu);
		popupMenu.setAnimate(false);
		popupMenu.setTheme(nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
		popupMenu.setOnMenuItemClickListener((v, menuPosition, menuId) -> handleMenuClick(item, position, v, menuPosition, menuId));
		popupMenu.show();
	}

	private void handleMenuClick(HistoryItem item, int position, View v, int menuPosition, long menuId) {
		// Opens the URL in a new tab launched as if from a link, parented to the current tab and
		// using the current incognito selection.
		if (menuId == IdRes.bookmark_menu_open_background) {
			try {
				TabManager tabManager = BrowserCore.getInstance().getTabManager();
				if (tabManager != null) {
					tabManager.createTab(item.url, TabModel.TabLaunchType.FROM_LINK, tabManager.getCurrentTab(), tabManager.isIncognitoSelected());
				}
			} catch (Exception e) {

			}
		} else if (menuId == IdRes.bookmark_menu_delete) {
			try {
				// The database row is removed before the adapter row, so a delete that throws
				// leaves the list unchanged.
				BookmarkDao2.getInstance().deleteBookmark(item.id);
				historyAdapter.remove(position);
			} catch (Exception e) {

			}
		} else if (menuId == IdRes.bookmark_menu_edit) {
			BookmarkActions.startEditBookmark(activity, item.id, item.title, item.url, null);
		} else if (menuId == IdRes.bookmark_menu_addto_bookmark) {
			// Checked first so the same URL is not saved twice; the user gets a toast in either
			// case.
			boolean has = BookmarkDao2.getInstance().isBookmarked(item.url);
			if (has) {
				ToastUtils.showToast(appContext, StringRes.hint_bookmark_url_exist, Toast.LENGTH_SHORT);
			} else {
				BookmarkActions.saveBookmark(appContext, -1L, item.title, item.url, item.favicon);
				ToastUtils.showToast(appContext, StringRes.hint_bookmark_added, Toast.LENGTH_SHORT);
			}
		} else if (menuId == IdRes.bookmark_menu_addto_speeddial) {
			BookmarkActions.addSpeedDial(appContext, item.title, item.url, item.favicon);
		}

		// Dismissed after every choice, including ids that match no branch.
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	private void onSearchItemClick(BaseQuickAdapter adapter, View view, int position) {
		try {
			// position indexes the search adapter's current data, which filterSearch last replaced
			// with query results.
			Bookmark bookmark = searchAdapter.getData().get(position);
			UrlOpener.openUrl(activity, bookmark.getUrl(), false);
		} catch (Exception e) {

		}
	}

	public void filterSearch(String query) {
		try {
			// A null or empty query returns to the grouped history list; earlier search results
			// stay in searchAdapter but are hidden.
			if (TextUtils.isEmpty(query)) {
				historyList.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
			} else {
				historyList.setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);

				// Each non-empty query runs a fresh database search on the calling thread.
				List<Bookmark> searchResult = BookmarkDao2.getInstance().searchBookmarks(query, false);
				searchAdapter.setNewData(searchResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Defaults to day mode when the flag is absent.
			nightMode = args.getBoolean("night", false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (loadThread != null && loadThread.isAlive()) {
				loadThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses a popup anchored to the view being torn down; clearing the field lets
		// handleMenuClick skip its dismiss.
		if (popupMenu != null) {
			popupMenu.dismiss();
			popupMenu = null;
		}
	}
}
