/*
 * Image button that colours its drawable from a ColorStateList, picking the colour for the current
 * drawable state. The list comes from the tintex attribute at inflation or from setTint. Each
 * drawable state change makes applyTint pick the colour again and set it as a colour filter with
 * tintMode. When the list is null, this class sets no filter.
 */
package com.vs.commonview.tintview;

import app.common.view.StyleableAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * 用于ImageButton选中效果，自定义了tintex属性
 */
public class TintedImageButton extends AppCompatImageButton {
 public ColorStateList tintList;
 /**
  * SRC_IN replaces the drawable's colour with the tint and keeps the drawable's alpha.
  */
 public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

 public TintedImageButton(Context context) {
  // This constructor reads no attributes, so the tint list starts null until setTint is called.
  super(context);
 }

 public TintedImageButton(Context context, AttributeSet attrs) {
  super(context, attrs);
  loadTintAttributes(context, attrs, 0);
 }

 public TintedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  loadTintAttributes(context, attrs, defStyleAttr);
 }

 public void setTint(ColorStateList tintList) {
  // This is an identity check, so passing a different but equal list still re-applies the tint.
  if (this.tintList == tintList) {
   return;
  }
  setTintInternal(tintList);
  applyTint();
 }

 private void setTintInternal(ColorStateList tintList) {
  this.tintList = tintList;
 }

 public final void loadTintAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
  final TypedArray tar = context.obtainStyledAttributes(attrs, StyleableAttrs.TintedImage, defStyleAttr, 0);

  // When the attribute is absent, the list is null and no tint is applied.
  setTintInternal(tar.getColorStateList(StyleableAttrs.TintedImage_tintex));

  tar.recycle();
 }

 public final void applyTint() {
  if (tintList == null) {
   return;
  }

  // If no state in the list matches, the colour is 0, which is fully transparent.
  setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
 }

 @Override
 public void drawableStateChanged() {
  super.drawableStateChanged();
  // Runs after the superclass has updated the drawable state, so getDrawableState reflects the new
  // state.
  applyTint();
 }

 public void setColorFilterMode(PorterDuff.Mode mode) {
  if (tintMode == mode) {
   return;
  }
  tintMode = mode;
  applyTint();
 }
}
