/*
 * An overlay control for the floating player with a play/pause button, a loading bar, and close
 * and skip buttons. The player reports states through onPlayStateChanged, which shows or hides the
 * button and the bar. Clicks either toggle playback through the attached ControlWrapper or call
 * the FloatWindowManager singleton, to stop and close the window or to open its stored activity
 * class. attach must run before the play button is clicked or STATE_BUFFERED arrives, because both
 * read controlWrapper.
 */
package com.dueeeke.pip;

import app.screenshot.resources.player.PlayerIds;
import app.screenshot.resources.player.PlayerLayouts;
import app.player.pip.FloatWindowManager;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class PipControlView extends FrameLayout implements IControlComponent, View.OnClickListener {

    public ControlWrapper controlWrapper;
    public ImageView startPlayButton;
    public ProgressBar loadingBar;
    public ImageView closeButton;

    public PipControlView(Context context) {
        this(context, null);
    }

    public PipControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the layout's children inside this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(PlayerLayouts.layout_float_controller, this, true);
        startPlayButton = findViewById(PlayerIds.start_play);
        loadingBar = findViewById(PlayerIds.loading);
        closeButton = findViewById(PlayerIds.btn_close);

        closeButton.setOnClickListener(this);
        startPlayButton.setOnClickListener(this);
        // The skip button gets the listener but is not kept in a field; onClick tells it apart by
        // id.
        findViewById(PlayerIds.btn_skip).setOnClickListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (isVisible) {
            // The early returns stop the animation from restarting when the visibility already
            // matches.
            if (startPlayButton.getVisibility() == VISIBLE) {
                return;
            }
            startPlayButton.setVisibility(VISIBLE);
            startPlayButton.startAnimation(anim);
        } else {
            if (startPlayButton.getVisibility() == GONE) {
                return;
            }
            startPlayButton.setVisibility(GONE);
            startPlayButton.startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Error and playback completed call bringToFront so these controls are drawn above sibling
        // views.
        switch (playState) {
            case VideoView.STATE_ERROR:
                loadingBar.setVisibility(GONE);
                startPlayButton.setVisibility(GONE);
                bringToFront();
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_BUFFERING:
                startPlayButton.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                break;
            // Falls through: playing selects the button, then hides both views like prepared.
            case VideoView.STATE_PLAYING:
                startPlayButton.setSelected(true);
            case VideoView.STATE_PREPARED:
                startPlayButton.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                bringToFront();
                break;
            case VideoView.STATE_BUFFERED:
                startPlayButton.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                // Reads controlWrapper, so attach must have run before STATE_BUFFERED arrives.
                startPlayButton.setSelected(controlWrapper.isPlaying());
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PAUSED:
                // Idle and paused clear the selected state and show the button so playback can be
                // started again.
                startPlayButton.setSelected(false);
                startPlayButton.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are matched by view id rather than by view reference.
        if (id == PlayerIds.btn_close) {
            // Playback is stopped before the window is closed.
            FloatWindowManager.getInstance().stopPlayback();
            FloatWindowManager.getInstance().closeWindow();
        } else if (id == PlayerIds.start_play) {
            controlWrapper.togglePlay();
        } else if (id == PlayerIds.btn_skip) {
            // Skip does nothing when no activity class is stored. FLAG_ACTIVITY_NEW_TASK is
            // required when starting an activity from a context that is not an Activity.
            if (FloatWindowManager.getInstance().getActivityClass() != null) {
                Intent intent = new Intent(getContext(), FloatWindowManager.getInstance().getActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }
}
