/*
 * Draws a background bitmap with a white stroked arc over it, and sets the arc's sweep from a
 * fraction between 0 and 1. onDraw draws nothing of its own until setBackground and setOvalBound
 * have both been called. When a bitmap is set, the view's measured size is a square with the
 * bitmap's width as its side.
 */
package com.vs.commonview.progressbar;

import androidx.core.content.ContextCompat;

import app.util.BitmapUtils;
import app.util.DisplayUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条
 */
public class CircleProgressBar extends View {
 public Context context;
 public Bitmap backgroundBitmap;
 public RectF ovalBound;
 public Paint paint;
 public int progress;

 public CircleProgressBar(Context context) {
  this(context, null, 0);
 }

 public CircleProgressBar(Context context, AttributeSet attrs) {
  this(context, attrs, 0);
 }

 public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  this.context = context;
  initPaint();
 }

 /**
  * Clamps the input to 0..1, then turns it into an angle offset by a quarter turn. For example,
  * 0.5 becomes 360 × 0.25 = 90, which onDraw draws as a 180-degree half circle; 0 gives -90, a
  * zero sweep, and 1 gives 270, a full circle.
  */
 public void setProgress(float scroll) {
  final float progress = Math.max(0, Math.min(1, scroll));
  setProgress((int) ((360.0 * (progress - 0.25))));
 }

 private void setProgress(final int progress) {
  // Clamps to -90..450; input from the float overload only ever lands in -90..270.
  int value = progress < -90 ? -90 : progress;
  this.progress = value > 450 ? 450 : value;
  invalidate();
 }

 public void setStrokeWidth(final float width) {
  paint.setStrokeWidth(width);
 }

 public final void initPaint() {
  paint = new Paint();
  paint.setAntiAlias(true);
  paint.setStyle(Paint.Style.STROKE);
  // The default stroke is 1dp, converted to pixels; setStrokeWidth overrides it.
  paint.setStrokeWidth(DisplayUtil.dipToPx(context, 1.0F));
  paint.setColor(Color.WHITE);
 }

 @Override
 public void onDraw(Canvas canvas) {
  super.onDraw(canvas);
  if (backgroundBitmap == null || ovalBound == null || paint == null) {
   return;
  }
  canvas.drawBitmap(backgroundBitmap, 0, 0, null);
  // The arc starts at the top (-90 degrees), and progress + 90 turns the stored angle back into a
  // sweep of 0 to 360.
  canvas.drawArc(ovalBound, -90, progress + 90, false, paint);
 }

 @Override
 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
  if (backgroundBitmap != null) {
   // The width is used for both sides, so a non-square bitmap still gives a square view.
   setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getWidth());
  } else {
   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
 }

 public void setBackground(int resId) {
  try {
   // A resource that is not a BitmapDrawable makes the cast throw; the exception is printed and
   // the previous bitmap stays.
   backgroundBitmap = BitmapUtils.drawableToBitmap((BitmapDrawable) ContextCompat.getDrawable(context, resId));
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 public void setOvalBound(RectF rectF) {
  this.ovalBound = rectF;
 }
}
