package shared.browser.module.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class MipmapRes {
    public static final int history_collapse_white = R.mipmap.history_collapse_white;
    public static final int history_expand_white = R.mipmap.history_expand_white;
    public static final int ic_default_favicon = R.mipmap.ic_default_favicon;
}
