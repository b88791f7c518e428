/*
 * Hosts a two-page theme settings screen: a theme list and a wallpaper page in a pager with tabs,
 * under a toolbar whose title click closes the activity. onCreate reads the night flag from the
 * launching intent, then looks up views, wires clicks, builds the pager and styles the chrome, in
 * that order, since each step uses fields set by the one before. Image results come back through
 * onActivityResult, which chains picking, cropping and a preview screen before adding a new custom
 * theme to the list page. Pages are found by scanning the fragment manager for their types rather
 * than through kept references.
 */
package com.vs.browser.settings.theme;

import androidx.fragment.app.FragmentPagerAdapter;

import app.service.ServiceLocator;
import app.theme.ui.ImagePicker;
import app.theme.ui.ThemeListFragment;
import app.theme.ui.WallpaperFragment;
import app.util.PathUtils;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnevia.browser.plut.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.viewpager.NoScrollViewPager;

import java.util.List;

public class ThemeActivity extends BaseSwipeBackActivity {
    /**
     * Request code for a result whose data Uri is saved to a file and added as a custom theme
     * without going through the preview.
     */
    private static final int CROP_REQUEST = 2;
    private static final String EXTRA_NIGHT_MODE = "nightMode";
    public View contentView;
    public TextView titleView;
    public NoScrollViewPager viewPager;
    public TabLayout tabLayout;
    public View toolbarView;
    /**
     * Read once from the launch intent; it chooses the night look in applyTheme and is passed to
     * both pages and to the preview screen.
     */
    public boolean nightMode;

    public ThemePagerAdapter pagerAdapter;
    
    /**
     * Kept in a field so onDestroy can detach the same instance from the pager.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    
    private void onBackClicked(View view) {
        finish();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.ay;
    }
    
    /**
     * Passes the night flag as an extra; onCreate falls back to false when it is absent.
     */
    public static void start(Context context, boolean nightMode){
    	Intent intent = new Intent(context, ThemeActivity.class);
    	intent.putExtra(ThemeActivity.EXTRA_NIGHT_MODE, nightMode);
		context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nightMode = getIntent().getBooleanExtra(EXTRA_NIGHT_MODE, false);

        initViews();
        setupClickListeners();
        setupDefaults();
        setupViewPager();
        applyTheme(nightMode, false);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    public final void initViews() {
        contentView = findViewById(R.id.r4);
        toolbarView = findViewById(R.id.xk);
        titleView = (TextView) findViewById(R.id.xc);

        tabLayout = (TabLayout) findViewById(R.id.wb);
        viewPager = (NoScrollViewPager) findViewById(R.id.zf);
    }

    public final void setupClickListeners() {
        titleView.setOnClickListener(this::onBackClicked);
    }

    public final void setupDefaults() {
    }

    public final void setupViewPager() {
        // The adapter gets the night flag at creation, so each page fragment is built with it; the
        // tabs then take their titles from getPageTitle.
        pagerAdapter = new ThemePagerAdapter(getApplicationContext(), getSupportFragmentManager(), nightMode);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int value) {
            }

            // Swipe-back is only allowed while this callback reports 0
            @Override
            public void onPageScrollStateChanged(int value) {
                setGestureEnabled(value == 0);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
     
    }

    /**
     * The parameter shadows the field of the same name. Night mode uses fixed resources; otherwise
     * the current theme decides: null, default or user-added themes use fixed light resources, and
     * any other theme supplies its own status bar color, toolbar color, background drawable and
     * text color. onCreate passes updateFragment false, so only the activity's own views are
     * styled there.
     */
    public void applyTheme(boolean nightMode, boolean updateFragment) {
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbarView.setBackgroundResource(R.drawable.ez);
            contentView.setBackgroundResource(R.color.bi);
            viewPager.setBackgroundResource(R.color.bi);
            titleView.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if(themeInfo == null ||
               themeInfo.isDefault() ||
               themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbarView.setBackgroundResource(R.drawable.ey);
                contentView.setBackgroundResource(R.color.il);
                viewPager.setBackgroundResource(R.color.bg);
            } else {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
                toolbarView.setBackgroundColor(themeInfo.getToolbarColor());
                contentView.setBackground(themeInfo.getThemeDrawable(applicationContext));
                viewPager.setBackground(themeInfo.getThemeDrawable(applicationContext));

                applyThemeTextColor(themeInfo);
            }
        }

        // Failures while restyling the wallpaper page are printed and ignored, so the changes to
        // the activity's own views still stand.
        if(updateFragment) {
            try {
                WallpaperFragment optionsFragment = findOptionsFragment();
                if (optionsFragment != null) {
                    optionsFragment.applyBackground(nightMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A text color of 0 is treated as unset: a theme returning 0 leaves the title and tab labels
     * in their layout colors, while any nonzero color goes to the title and is applied recursively
     * down the tab layout.
     */
    public final void applyThemeTextColor(ThemeInfo themeInfo) {
        int textColor = themeInfo.getDefaultTextColor();
        if (textColor != 0) {
            titleView.setTextColor(textColor);
            TextColorUtils.setTextColorRecursive(tabLayout, textColor);
        }
    }

    /**
     * Returns the first attached fragment of the theme list type, or null when that page has not
     * been created yet or the lookup throws.
     */
    public final ThemeListFragment findCustomFragment() {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ThemeListFragment) {
                        return (ThemeListFragment) fragment;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same scan as findCustomFragment, for the wallpaper page.
     */
    public final WallpaperFragment findOptionsFragment() {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof WallpaperFragment) {
                        return (WallpaperFragment) fragment;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Locks or unlocks both swiping between pages and tapping tabs. The first child of the tab
     * layout is cast to its tab strip and each tab view is toggled; if that cast or access fails,
     * the error is printed and only the pager and the tab layout itself are changed.
     */
    public void setScrollEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
        tabLayout.setEnabled(enabled);
        
        try {
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setEnabled(enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results other than RESULT_OK are ignored. Request 1 sends the chosen image to cropping,
        // the crop result opens the preview screen with request 3, and request 3 or CROP_REQUEST
        // add the resulting theme.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { 
                Uri uri = data.getData();
                ImagePicker.cropImage(this, uri);
                
            } else if (requestCode == CROP_REQUEST) {
                Uri uri = data.getData();
                String imagePath = ImagePicker.saveUriToFile(applicationContext, uri);
                if (!TextUtils.isEmpty(imagePath)) {
                    // The second argument is the decimal string of the path's hash code, so the
                    // same path always gives the same value.
                    ThemeInfo themeInfo = new ThemeInfo(null, String.valueOf(imagePath.hashCode()),
                            "", "", "", "", "", imagePath, "", true, true, "", "");
                    ThemeListFragment fragment = findCustomFragment();
                    if (fragment != null) {
                        fragment.addTheme(themeInfo);
                    }
                }
                
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // Result of the crop screen: show the cropped image in the preview
                try {
                    Uri resultUri = CropImage.getActivityResult(data).getUri();
                    // The preview only opens when the cropped file exists on disk; its Uri is
                    // passed as a string, which the preview parses back.
                    if (PathUtils.fileExists(resultUri.getPath())) {
                        Intent intent = new Intent(this, ThemePreviewActivity.class);
                        intent.putExtra(ThemePreviewActivity.EXTRA_NIGHT_MODE, nightMode);
                        intent.putExtra(ThemePreviewActivity.EXTRA_IMAGE_PATH, resultUri.toString());
                        startActivityForResult(intent,3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else if (requestCode == 3) {
                // Result of ThemePreviewActivity
                String imagePath = data.getStringExtra(ThemePreviewActivity.EXTRA_IMAGE_PATH);
                boolean lightMode = data.getBooleanExtra(ThemePreviewActivity.EXTRA_LIGHT_MODE, false);
                
                if (!TextUtils.isEmpty(imagePath)) {
                    // The preview's light flag picks the text color: true gives "#ffffff", false
                    // gives "#596067", and the flag is also stored as "1" or "0".
                    String textColor = lightMode ? "#ffffff" :  "#596067";
                    
                    ThemeInfo themeInfo = new ThemeInfo(null, String.valueOf(imagePath.hashCode()),
                            "", "", "", "", "", imagePath, textColor, true, true, lightMode ? "1" : "0", "");
                    ThemeListFragment fragment = findCustomFragment();
                    if (fragment != null) {
                        fragment.addTheme(themeInfo);
                    }
                    // The theme is set as current whether or not the list page was found to
                    // receive it.
                    ServiceLocator.getInstance().getThemeRepository().setCurrentTheme(themeInfo);
                }
            }
        }
    }

    /**
     * Creates pages on demand by position: 0 is the theme list and any other position the
     * wallpaper page; the count is fixed at two, so only position 1 reaches the default branches.
     */
    public static class ThemePagerAdapter extends FragmentPagerAdapter {
        public Context context;
        public boolean nightMode;

        public ThemePagerAdapter(Context context, FragmentManager fm, boolean nightMode) {
            super(fm);
            this.context = context;
            this.nightMode = nightMode;
        }

        @Override
        public int getCount() {
            return 2;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.gq);
                default:
                    return context.getString(R.string.lv);
            }
        }
        
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ThemeListFragment.newInstance(nightMode);
                default:
                    return WallpaperFragment.newInstance(nightMode);
            }
        }
    }

    /**
     * On the list page, a back press while the list is in edit mode only leaves edit mode; in
     * every other case the activity goes back as usual.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            ThemeListFragment fragment = findCustomFragment();
            if (fragment != null && fragment.isEditMode()) {
                fragment.setEditMode(false);
                return;
            }
        }
        super.onBackPressed();
    }
}
