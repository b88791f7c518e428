/*
 * TintedImage is the attribute array for obtainStyledAttributes, and TintedImage_tintex is an
 * index into it.
 */
package app.common.view;

import com.calnevia.browser.plut.R;

/**
 * Attributes of TintedImageButton.
 */
public final class StyleableAttrs {

    public static final int[] TintedImage = R.styleable.TintedImage;
    public static final int TintedImage_tintex = R.styleable.TintedImage_tintex;
}
