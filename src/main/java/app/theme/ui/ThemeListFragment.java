/*
 * Shows the stored themes in a three-column grid, applies a theme when its cell is tapped, and has
 * an edit mode in which deletable themes are checked and deleted together. onActivityCreated sets
 * things up in a fixed order: views, button listeners, themes and current theme name from the
 * repository, the adapter over those themes, then bar colors. A theme's selection is kept in two
 * places, its own selected flag and the selectedThemes list, and the click handlers update both.
 * setEditMode resets the list every time and clears the flags when edit mode ends. Deleting
 * removes the chosen themes from the repository and from the adapter's data, then leaves edit
 * mode.
 */
package app.theme.ui;

import app.service.ServiceLocator;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.ImageLoader;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.settings.theme.ThemeActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeListFragment extends Fragment implements View.OnClickListener {
    public Button addButton, editButton, cancelButton, deleteButton;
    public RecyclerView recyclerView;
    /**
     * editBar and normalBar both sit inside bottomBar, and setEditMode shows exactly one of them.
     */
    public View rootView, bottomBar, editBar, normalBar;

    public ThemeAdapter adapter;
    public ArrayList<ThemeInfo> themes;
    /**
     * Holds the themes checked in edit mode and is passed to the repository on delete. It is
     * emptied whenever edit mode is entered or left.
     */
    public ArrayList<ThemeInfo> selectedThemes = new ArrayList<>();
    public Context context;
    /**
     * Name of the applied theme. convert compares each item's name against it to place the current
     * mark, and a tap on another theme replaces it.
     */
    public String currentThemeName;

    public boolean nightMode;
    public boolean editMode;

    /**
     * The flag goes into the arguments under "night" so that onCreate can read it back, including
     * after the fragment is re-created.
     */
    public static ThemeListFragment newInstance(boolean isNightMode) {
        Bundle args = new Bundle();
        args.putBoolean("night", isNightMode);
        ThemeListFragment fragment = new ThemeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            nightMode = getArguments().getBoolean("night");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused. On later calls it is first detached from its
        // old parent, because a view with a parent cannot be added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cv, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before applyBarTheme, which resolves colors through it.
        context = getContext();
        findViews();
        bindClickListeners();
        // Must run before setupRecyclerView, which gives the loaded themes list to the new
        // adapter.
        loadThemes();
        setupRecyclerView();
        applyBarTheme(nightMode);
    }

    public final void loadThemes() {
        themes = ServiceLocator.getInstance().getThemeRepository().getThemes();
        currentThemeName = ServiceLocator.getInstance().getUiSettings().getTheme();
    }

    /**
     * The theme appears in the grid first and is then persisted.
     */
    public void addTheme(ThemeInfo themeInfo) {
        adapter.addData(themeInfo);
        ServiceLocator.getInstance().getThemeRepository().saveTheme(themeInfo);
    }

    /**
     * Both branches empty selectedThemes and reset the delete button to a count of 0, which
     * disables it. Edit mode also stops the hosting ThemeActivity from scrolling.
     */
    public void setEditMode(boolean edit) {
        if (edit) {
            editBar.setVisibility(View.VISIBLE);
            normalBar.setVisibility(View.GONE);
            editMode = true;
            adapter.notifyDataSetChanged();
            selectedThemes.clear();
            updateDeleteCount(0);
            ThemeActivity activity = (ThemeActivity) getActivity();
            if (activity != null) {
                activity.setScrollEnabled(false);
            }
        } else {
            editBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
            editMode = false;
            adapter.notifyDataSetChanged();
            selectedThemes.clear();
            updateDeleteCount(0);
            // Clears every item's flag so that convert shows no stale checks the next time edit
            // mode is entered.
            for (ThemeInfo theInfo : adapter.getData()) {
                theInfo.setSelected(false);
            }
            ThemeActivity activity = (ThemeActivity) getActivity();
            if (activity != null) {
                activity.setScrollEnabled(true);
            }
        }
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setHasFixedSize(true);
        adapter = new ThemeAdapter(R.layout.dk);
        adapter.setNewData(themes);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // Item clicks cover the whole cell. Child clicks come only from the checkbox, which
        // convert registers through addOnClickListener.
        adapter.setOnItemClickListener((adapter, view, position) -> onThemeItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onThemeChildClick(adapter, view, position));
    }

    /**
     * The checkbox has already toggled itself when this runs, so its new state is copied into the
     * theme and the selection list. Any exception is swallowed, which leaves the selection as it
     * was.
     */
    private void onThemeChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // Positions outside the themes list are ignored.
            if (position >= 0 && position < themes.size()) {
                ThemeInfo theme = themes.get(position);
                if (theme.getDeleteAble()) {
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) adapter.getViewByPosition(position, R.id.ei);
                    boolean checked = checkBox.isChecked();
                    theme.setSelected(checked);
                    if (checked) {
                        selectedThemes.add(theme);
                    } else {
                        selectedThemes.remove(theme);
                    }
                    // The delete button's label and enabled state follow the size of the
                    // selection.
                    updateDeleteCount(selectedThemes.size());
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * In edit mode a tap on a deletable theme toggles its checkbox by hand and records the new
     * state, just as a direct checkbox tap does; taps on other themes do nothing. Outside edit
     * mode a tap applies the theme.
     */
    private void onThemeItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            if (position >= 0 && position < themes.size()) {
                ThemeInfo theme = themes.get(position);
                if (editMode) {
                    if (theme.getDeleteAble()) {
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) adapter.getViewByPosition(position, R.id.ei);
                        checkBox.setChecked(!checkBox.isChecked());
                        theme.setSelected(checkBox.isChecked());
                        if (checkBox.isChecked()) {
                            selectedThemes.add(theme);
                        } else {
                            selectedThemes.remove(theme);
                        }
                        updateDeleteCount(selectedThemes.size());
                    }
                } else {
                    String themeName = theme.getName();
                    // A null name, or the name of the theme already applied, does nothing, so
                    // tapping the current theme again posts no notification.
                    if (themeName != null
                            && !themeName.equals(currentThemeName)) {
                        ServiceLocator.getInstance().getUiSettings().setTheme(themeName);
                        currentThemeName = themeName;
                        // Rebinds every cell so the current mark moves to the newly chosen theme.
                        this.adapter.notifyDataSetChanged();
                        MainThreadNotifier.getInstance().post(new ResultWrapper(264));
                        // Passes false whatever the nightMode field holds, so the bars take the
                        // new theme's colors.
                        applyBarTheme(false);
                        ThemeActivity activity = (ThemeActivity) getActivity();
                        if (activity != null) {
                            activity.applyTheme(false, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Each bar is found inside bottomBar, and each button inside its own bar, so the ids only need
     * to be unique within that container.
     */
    public final void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        bottomBar = rootView.findViewById(R.id.cp);
        editBar = bottomBar.findViewById(R.id.cb);
        deleteButton = editBar.findViewById(R.id.gj);
        cancelButton = editBar.findViewById(R.id.dq);
        normalBar = bottomBar.findViewById(R.id.ck);
        addButton = normalBar.findViewById(R.id.lw);
        editButton = normalBar.findViewById(R.id.hq);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * A null or default theme gets a plain color. Otherwise a theme with both middle colors gets a
     * top-to-bottom gradient; for example "#FF0000" to "#0000FF" fades from red to blue. A theme
     * without them but with an image path is loaded through ImageLoader. With none of these, the
     * view keeps whatever it showed before.
     */
    public final void bindThumbnail(ThemeInfo theme, ImageView imageView) {
        if (theme == null || theme.isDefault()) {
            imageView.setImageResource(R.color.ih);
            return;
        }

        String startColor = theme.getMiddleStartColor();
        String endColor = theme.getMiddleEndColor();
        String themePath = theme.getMiddleRes();

        if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
            try {
                // Color.parseColor throws for a string it cannot read; the catch leaves the view
                // unchanged.
                int sta = Color.parseColor(startColor);
                int end = Color.parseColor(endColor);
                int[] colors = {sta, end};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        colors);
                imageView.setImageDrawable(gradientDrawable);
            } catch (Exception ignored) {

            }
        } else if (!TextUtils.isEmpty(themePath)) {
            ImageLoader.load(getContext(), themePath, imageView);
        }
    }

    /**
     * Night mode uses fixed resources and also sets the button text colors. Otherwise the applied
     * theme decides: no theme, the default theme or a user-added theme gets plain resources, and
     * any other theme supplies its own bar color and background drawable.
     */
    public final void applyBarTheme(boolean nightMode) {
        if (nightMode) {
            rootView.setBackgroundResource(R.color.bi);
            bottomBar.setBackgroundResource(R.drawable.bd);
            int color = ContextCompat.getColor(context, R.color.bp);
            addButton.setTextColor(color);
            editButton.setTextColor(color);
            ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.i1);
            cancelButton.setTextColor(colorStateList);
            deleteButton.setTextColor(colorStateList);
        } else {
            ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                rootView.setBackgroundResource(R.color.il);
                bottomBar.setBackgroundResource(R.drawable.bc);
            } else {
                bottomBar.setBackgroundColor(theme.getBottomlbarColor());
                rootView.setBackground(theme.getThemeDrawable(getContext()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clicks are matched against the four buttons by reference.
     */
    @Override
    public void onClick(View view) {
        if (view == editButton) {
            setEditMode(true);
        } else if (view == deleteButton) {
            try {
                List<ThemeInfo> allData = adapter.getData();
                // Deletes from the repository before removing the same objects from the adapter's
                // list. The loop must finish before setEditMode(false) empties selectedThemes.
                ServiceLocator.getInstance().getThemeRepository().deleteThemes(selectedThemes);
                for (ThemeInfo theme : selectedThemes) {
                    allData.remove(theme);
                }
                adapter.notifyDataSetChanged();
                setEditMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == cancelButton) {
            setEditMode(false);
        } else if (view == addButton) {
            // The picked image is delivered to the hosting activity with request code 1.
            ImagePicker.pickImage(getActivity());
        }
    }

    public final void updateDeleteCount(int count) {
        // R.string.al is used as a format string with the count, so a count of 2 fills in 2. The
        // button is enabled only when the count is above 0.
        String title = String.format(getResources().getString(R.string.al), count);
        deleteButton.setText(title);
        deleteButton.setEnabled(count > 0);
    }

    /**
     * An inner class, so convert can read the fragment's editMode and currentThemeName.
     */
    public class ThemeAdapter extends BaseQuickAdapter<ThemeInfo, ThemeViewHolder> {

        public ThemeAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(ThemeViewHolder helper, ThemeInfo item) {
            try {
                bindThumbnail(item, helper.thumbnail);
                if (isEditMode()) {
                    helper.checkBox.setVisibility(item.getDeleteAble() ? View.VISIBLE : View.GONE);
                    helper.currentMark.setVisibility(View.GONE);
                    helper.checkBox.setChecked(item.isSelected());
                } else {
                    helper.checkBox.setVisibility(View.GONE);
                    helper.currentMark.setVisibility(View.VISIBLE);
                    if (getCurrentNameOf(ThemeListFragment.this).equals(item.getName())) {
                        helper.currentMark.setVisibility(View.VISIBLE);
                    } else {
                        helper.currentMark.setVisibility(View.GONE);
                    }
                }
                // Registers the checkbox for child clicks, which reach onThemeChildClick.
                helper.addOnClickListener(R.id.ei);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Caches the thumbnail, current mark and checkbox views of one cell. The checkbox id is the
     * same one the click handlers pass to getViewByPosition.
     */
    public static class ThemeViewHolder extends BaseViewHolder {

        public ImageView thumbnail;
        public ImageView currentMark;
        public AppCompatCheckBox checkBox;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.bv);
            currentMark = (ImageView) itemView.findViewById(R.id.sj);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.ei);
        }
    }

    /**
     * Static accessors that read the fragment's fields; bindPreview delegates to bindThumbnail.
     */
    public static String getCurrentNameOf(ThemeListFragment instance) {
        return instance.currentThemeName;
    }

    public static boolean isEditModeOf(ThemeListFragment instance) {
        return instance.editMode;
    }

    public static void bindPreview(ThemeListFragment instance, ThemeInfo info, ImageView imageView) {
        instance.bindThumbnail(info, imageView);
    }
}
