/*
 * Copies R.string ids for the unit abbreviations, from bytes up to petabytes, plus the size
 * suffix; the values are resource ids, not text.
 */
package app.common.base;

import com.calnevia.browser.plut.R;

/**
 * String resources of the file size formatter.
 */
public final class StringResources {

    public static final int byteShort = R.string.byteShort;
    public static final int kilobyteShort = R.string.kilobyteShort;
    public static final int megabyteShort = R.string.megabyteShort;
    public static final int gigabyteShort = R.string.gigabyteShort;
    public static final int terabyteShort = R.string.terabyteShort;
    public static final int petabyteShort = R.string.petabyteShort;
    public static final int fileSizeSuffix = R.string.fileSizeSuffix;
}
