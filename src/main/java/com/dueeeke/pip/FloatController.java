package com.dueeeke.pip;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videoplayer.controller.GestureVideoController;

/**
 * Floating-window controller. getLayoutId returns 0 rather than a layout id.
 */
public class FloatController extends GestureVideoController {

    public FloatController(Context context) {
        super(context);
    }

    public FloatController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void OooOo0() {
        super.OooOo0();
        OooOO0o(new CompleteView(getContext()));
        OooOO0o(new ErrorView(getContext()));
        OooOO0o(new PipControlView(getContext()));
    }
}
