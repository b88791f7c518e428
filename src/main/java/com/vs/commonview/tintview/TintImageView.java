/*
 * Image view that darkens its drawable while pressed by multiplying it with a mid grey, then
 * clears the filter on release. tinted records whether the filter is applied, so the drawable is
 * only changed when the pressed state actually flips.
 */
package com.vs.commonview.tintview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 主要用于ImageView点击效果
 */
public class TintImageView extends AppCompatImageView {
 public boolean tinted = false;

 public TintImageView(final Context context) {
  super(context);
 }

 public TintImageView(final Context context, final AttributeSet attrs) {
  super(context, attrs);
 }

 public TintImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
  super(context, attrs, defStyleAttr);
 }

 @Override
 public boolean onFilterTouchEventForSecurity(MotionEvent event) {
  // Forces the pressed state off on ACTION_UP before normal touch handling, so the tint clears on
  // release.
  if (event.getAction() == MotionEvent.ACTION_UP) {
   setPressed(false);
  }
  return super.onFilterTouchEventForSecurity(event);
 }

 @Override
 public void setPressed(final boolean pressed) {
  final Drawable drawable = getDrawable();

  // Does nothing when there is no drawable or the state is unchanged, which also avoids repeated
  // invalidation.
  if (drawable != null && tinted != pressed) {
   tinted = pressed;
   if (pressed) {
    // MULTIPLY by 0x99 scales each colour channel to 0x99/0xFF, about 60% brightness.
    drawable.setColorFilter(Color.rgb(0x99, 0x99, 0x99), PorterDuff.Mode.MULTIPLY);
   } else {
    drawable.clearColorFilter();
   }
   invalidate();
  }
 }
}
