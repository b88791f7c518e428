/*
 * Browser toolbar that shows the current tab's title and site icon, a reload or stop button, and a
 * progress bar. The constructor inflates the layout, looks up views, wires clicks and sets up the
 * progress bar in that order, because each later step reads fields set by findViews. Tab updates
 * set the title and icon, and they choose reload or stop through switchButtonState, which
 * page-start and progress calls also drive. Clicks and updateTab read the tab from the data
 * provider, so setToolbarDataProvider must be called before either runs. setNightMode restyles
 * every part and uses the theme's toolbar colour in day mode when a custom theme applies.
 */
package com.vs.browser.ui.toolbar;

import androidx.core.content.ContextCompat;

import app.service.ServiceLocator;
import app.tab.core.Tab;
import app.toolbar.control.ToolbarDataProvider;
import ui.home.BrowserDelegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.ui.toolbar.progressbar.ClipDrawableProgressBar;
import com.vs.browser.ui.toolbar.progressbar.ToolbarProgressBar;

public class Toolbar extends FrameLayout implements View.OnClickListener {
    public View backgroundView;
    public ImageButton siteIconButton;
    public TextView titleView;
    public ToolbarProgressBar progressBar;
    public ImageButton stopButton;
    public BrowserDelegate delegate;
    public ToolbarDataProvider dataProvider;
    public final Context hostContext;
    public ImageButton reloadButton;
    public ImageView logoView;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.hostContext = context;
        LayoutInflater.from(context).inflate(R.layout.gs, this);
        findViews();
        bindClickListeners();
        setupProgressBar();
    }

    /**
     * Security levels 1 and 3 each map to a drawable. Any other level, such as 2, returns 0, which
     * updateSiteIcon reads as "use the favicon".
     */
    public static int iconForState(int earlyStatus) {
        if (earlyStatus == 1) {
            return R.drawable.f4;
        }
        if (earlyStatus != 3) {
            return 0;
        }
        return R.drawable.f3;
    }

    public void setProgress(int progress) {
        // Values below 5 are raised to 5, so the bar always shows some fill; for example, 0
        // becomes 0.05. Only exactly 100 finishes the bar and shows the reload button. Larger
        // values pass through unchanged.
        int p = Math.max(progress, 5);
        this.progressBar.setProgress(((float) p) / 100.0f);
        if (p == 100) {
            this.progressBar.finish(true);
            switchButtonState(1);
        }
    }

    public void finishLoading(boolean delayed) {
        // Finishes the bar, and always switches to the reload button.
        this.progressBar.finish(delayed);
        switchButtonState(1);
    }

    public void setAnimating(boolean animating) {
    }

    public final void bindClickListeners() {
        this.titleView.setOnClickListener(this);
        this.reloadButton.setOnClickListener(this);
        this.stopButton.setOnClickListener(this);
        this.siteIconButton.setOnClickListener(this);
    }

    public void setupProgressBar() {
        // The top margin is the difference between two dimension resources, and it is set before
        // initialize runs.
        this.progressBar.setTopMargin(getResources().getDimensionPixelOffset(R.dimen.mo) - getResources().getDimensionPixelOffset(R.dimen.mp));
        this.progressBar.setControlContainer(this);
        this.progressBar.initialize();
    }

    public void setCurrentTab(Tab toBind) {
        // A null tab is ignored; setSelectedTab behaves the same way.
        if (toBind == null) {
            return;
        }
        updateTab(toBind);
    }

    public final void findViews() {
        this.backgroundView = findViewById(R.id.z4);
        this.titleView = (TextView) findViewById(R.id.yx);
        this.siteIconButton = (ImageButton) findViewById(R.id.sc);
        this.reloadButton = (ImageButton) findViewById(R.id.dh);
        this.stopButton = (ImageButton) findViewById(R.id.dn);
        this.progressBar = (ToolbarProgressBar) findViewById(R.id.qn);
        this.logoView = (ImageView) findViewById(R.id.vb);
    }

    public void setSelectedTab(Tab tab) {
        if (tab == null) {
            return;
        }
        updateTab(tab);
    }

    public void onPageLoadStarted() {
        // The bar is started only once, so repeated load-start events do not restart it, while the
        // stop button is shown on every event.
        if (!this.progressBar.isStarted()) {
            this.progressBar.start();
        }
        switchButtonState(2);
        // No method in this class makes the logo visible again.
        this.logoView.setVisibility(View.GONE);
    }

    // 1 shows the reload button, 2 shows the stop button
    public final void switchButtonState(int state) {
        // Any value other than 1 or 2 leaves both buttons as they are.
        if (state == 1) {
            this.stopButton.setVisibility(View.GONE);
            this.reloadButton.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            this.stopButton.setVisibility(View.VISIBLE);
            this.reloadButton.setVisibility(View.GONE);
        }
    }

    public void updateSiteIcon(Tab earlyStatus) {
        if (earlyStatus == null) {
            return;
        }
        int resId = iconForState(earlyStatus.getSecurityLevel());
        // With no security icon, the favicon is shown if there is one, otherwise a default
        // drawable. In the default case, the button's visibility is left unchanged.
        if (resId == 0) {
            Bitmap bitmap = earlyStatus.getFavicon();
            if (bitmap != null) {
                this.siteIconButton.setImageBitmap(bitmap);
                this.siteIconButton.setVisibility(View.VISIBLE);
                return;
            }
            this.siteIconButton.setImageResource(R.drawable.f6);
            return;
        }
        this.siteIconButton.setVisibility(View.VISIBLE);
        this.siteIconButton.setImageResource(resId);
    }

    public final void updateTab(Tab toBind) {
        // INVISIBLE keeps the background's layout space on the home page, while GONE removes
        // the buttons.
        if (toBind.isHomePage()) {
            this.backgroundView.setVisibility(View.INVISIBLE);
            this.stopButton.setVisibility(View.GONE);
            this.reloadButton.setVisibility(View.GONE);
        } else {
            this.backgroundView.setVisibility(View.VISIBLE);
        }
        setTitle(toBind.getTitle());
        updateSiteIcon(toBind);
        // The button state follows the provider's current tab, not toBind. When that tab exists,
        // one button is made visible again, even on the home page.
        Tab tabToUse = this.dataProvider.getCurrentTab();
        if (tabToUse != null) {
            switchButtonState(tabToUse.isLoading() ? 2 : 1);
        }
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    public void onClick(View source) {
        // Every click is ignored when there is no current tab; dataProvider must already be set.
        Tab currentTab = this.dataProvider.getCurrentTab();
        if (currentTab != null) {
            if (source == this.titleView) {
                BrowserDelegate browserDelegate = this.delegate;
                if (browserDelegate != null) {
                    // Opens the search input pre-filled with the tab's URL. If no delegate is set,
                    // a click on the title does nothing.
                    browserDelegate.showSearchInput(currentTab.getUrl());
                }
            } else if (source == this.reloadButton) {
                currentTab.reload();
            } else if (source == this.stopButton) {
                currentTab.stopLoading();
            } else if (source == this.siteIconButton) {
                currentTab.showSiteInfo();
            }
        }
    }

    public void setDelegate(BrowserDelegate browserDelegate) {
        this.delegate = browserDelegate;
    }

    public void setNightMode(boolean isNight) {
        // These locals carry the bar, context and colour out of each branch, so the bar's
        // background is set once after the branches.
        ClipDrawableProgressBar toolbarProgressBar;
        Context context;
        int colorId;
        if (isNight) {
            setBackgroundResource(R.drawable.ez);
            this.backgroundView.setBackgroundResource(R.drawable.ba);
            this.titleView.setTextColor(ContextCompat.getColor(this.hostContext, R.color.bp));
            this.reloadButton.setImageResource(R.mipmap.e6);
            this.stopButton.setImageResource(R.mipmap.e9);
            this.progressBar.setForegroundColor(ContextCompat.getColor(this.hostContext, R.color.gu));
            toolbarProgressBar = this.progressBar;
            context = this.hostContext;
            colorId = R.color.gs;
        } else {
            ThemeInfo info = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // Built-in drawables are used when there is no theme, when the default theme is
            // active, or when the theme was added by the user. Only other themes supply a toolbar
            // colour.
            if (info == null || info.isDefault() || info.getUserAdd()) {
                setBackgroundResource(R.drawable.ey);
                this.backgroundView.setBackgroundResource(R.drawable.b_);
            } else {
                setBackgroundColor(info.getToolbarColor());
                this.backgroundView.setBackgroundResource(R.drawable.bb);
            }
            this.titleView.setTextColor(ContextCompat.getColor(this.hostContext, R.color.bn));
            this.reloadButton.setImageResource(R.mipmap.e5);
            this.stopButton.setImageResource(R.mipmap.e8);
            this.progressBar.setForegroundColor(ContextCompat.getColor(this.hostContext, R.color.gt));
            toolbarProgressBar = this.progressBar;
            context = this.hostContext;
            colorId = R.color.gr;
        }
        toolbarProgressBar.setBackgroundColor(ContextCompat.getColor(context, colorId));
        // The activated state of the site icon and logo mirrors night mode.
        this.siteIconButton.setActivated(isNight);
        this.logoView.setActivated(isNight);
    }

    public void setToolbarDataProvider(ToolbarDataProvider dataProvider2) {
        this.dataProvider = dataProvider2;
    }
}
