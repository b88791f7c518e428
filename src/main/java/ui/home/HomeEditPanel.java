/*
 * Wraps a HomePage and adds an edit-mode overlay, a top toolbar and a bottom button, which are
 * inflated from ViewStubs in the hosting Activity the first time edit mode is entered. Most calls
 * go straight to the wrapped page. setEditMode drives the overlay: it themes the overlay for night
 * or day from the UI settings and slides it in or out with animations. Tapping either overlay view
 * leaves edit mode. The context must be an Activity holding both stubs, and release clears the
 * context, so nothing that touches the overlay may run after it.
 */
package ui.home;

import androidx.core.content.ContextCompat;

import app.service.ServiceLocator;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.browser.ui.homeview.HomeView;

public class HomeEditPanel {
    public Context context;
    public final HomePage homeView;
    /**
     * toolbar, editButton and titleView stay null until the first setEditMode(true) inflates them,
     * and the exit path checks for that.
     */
    public View toolbar;
    public TextView editButton;
    public TextView titleView;

    public HomeEditPanel(Context context) {
        this.context = context;
        homeView = new HomeView(context);
    }

    private void onToolbarClick(View v) {
        setEditMode(false);
    }

    public void onSettingChanged(int event) {
        homeView.onSettingChanged(event);
    }

    public void release() {
        homeView.onDestroy();
        context = null;
    }

    public View getView() {
        return homeView.getView();
    }

    public boolean isEditMode() {
        return homeView.isEditMode();
    }

    /**
     * Runs the overlay exit animation only when the page reports edit mode, then always asks the
     * page itself to leave edit mode.
     */
    public void exitEditMode() {
        if (isEditMode()) {
            setEditMode(false);
        }
        homeView.exitEditMode();
    }

    public void refreshSearchEngine() {
        homeView.refreshSearchEngine();
    }

    public void reload() {
        homeView.onResume();
    }

    public void setBrowserDelegate(BrowserDelegate presenter) {
        homeView.setBrowserDelegate(presenter);
    }

    public void setNightMode(boolean isNightMode) {
        homeView.setNightMode(isNightMode);
    }

    public void setEditMode(boolean editMode) {
        if (editMode) {
            if (toolbar == null) {
                // Inflating replaces each stub, so this runs once; later calls find toolbar set
                // and reuse the same views. The cast fails if context is not an Activity.
                toolbar = ((ViewStub) ((Activity) context).findViewById(R.id.hv)).inflate();
                editButton = (TextView) ((ViewStub) ((Activity) context).findViewById(R.id.hw)).inflate();
                titleView = (TextView) toolbar.findViewById(R.id.xc);
                // One listener serves both views, so tapping the toolbar or the button leaves edit
                // mode.
                View.OnClickListener onClickListener = this::onToolbarClick;
                toolbar.setOnClickListener(onClickListener);
                editButton.setOnClickListener(onClickListener);
            }

            // set theme
            if (ServiceLocator.getInstance().getUiSettings().isNightMode()) {
                editButton.setBackgroundResource(R.drawable.ez);
                toolbar.setBackgroundResource(R.drawable.bd);
                int title_color = ContextCompat.getColor(context, R.color.bp);
                editButton.setTextColor(title_color);
                titleView.setTextColor(title_color);
            } else {
                editButton.setBackgroundResource(R.drawable.ey);
                toolbar.setBackgroundResource(R.drawable.bc);
                int title_color = ContextCompat.getColor(context, R.color.bn);
                editButton.setTextColor(title_color);
                titleView.setTextColor(title_color);
            }

            // Already visible, so the enter animations are not restarted; the theming above has
            // still run.
            if (toolbar.isShown()) {
                return;
            }
            Animation enterTopAnim = AnimationUtils.loadAnimation(context, R.anim.av);
            Animation enterBottomAnim = AnimationUtils.loadAnimation(context, R.anim.bc);
            toolbar.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            toolbar.startAnimation(enterTopAnim);
            editButton.startAnimation(enterBottomAnim);
        } else {
            // The page is told to leave edit mode even when the overlay was never inflated.
            homeView.setEditMode(false);
            if (editButton != null && toolbar != null) {
                Animation exitTopAnim = AnimationUtils.loadAnimation(context, R.anim.aw);
                Animation exitBottomAnim = AnimationUtils.loadAnimation(context, R.anim.bd);
                // Each view is set GONE only when its exit animation ends, so both stay visible
                // while sliding out.
                exitTopAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getToolbar().setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                exitBottomAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getEditButton().setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });
                toolbar.startAnimation(exitTopAnim);
                editButton.startAnimation(exitBottomAnim);
            }
        }
    }

    private View getToolbar() {
        return this.toolbar;
    }

    private TextView getEditButton() {
        return this.editButton;
    }
}
