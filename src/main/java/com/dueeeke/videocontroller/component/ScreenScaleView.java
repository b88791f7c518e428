/*
 * A player control that is visible only in full screen, and only while the controls are showing
 * and not locked. Inactive play states hide it, and the lock state switches it between hidden and
 * shown. Clicks on it do nothing.
 */
package com.dueeeke.videocontroller.component;

import app.screenshot.resources.player.PlayerLayouts;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class ScreenScaleView extends FrameLayout implements IControlComponent, View.OnClickListener {

    public ControlWrapper controlWrapper;

    public ScreenScaleView(Context context) {
        this(context, null);
    }

    public ScreenScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two-argument inflate attaches the layout to this view as its root.
        LayoutInflater.from(context).inflate(PlayerLayouts.dkplayer_layout_scale_view, this);
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onVisibilityChanged(boolean isLocked, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only the listed states hide the view; playing, paused, buffering and the rest leave its
        // visibility unchanged.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPlayerStateChanged(int playerState) {
        // Only full screen can show the view, and only while the controls are showing and not
        // locked. Every other state hides it. Needs attach first.
        switch (playerState) {
            case VideoView.PLAYER_FULL_SCREEN:
                if (controlWrapper.isShowing() && !controlWrapper.isLocked()) setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Unlocking shows the view whatever the player state, even outside full screen.
        setVisibility(isLocked ? GONE : VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
    }
}
