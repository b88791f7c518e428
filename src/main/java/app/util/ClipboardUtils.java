package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.calnevia.browser.plut.R;

public class ClipboardUtils {

    /** Puts the text on the clipboard, with a "copied" toast when asked. */
    public static void copyToClipboard(Context context, String text, boolean showToast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || text == null) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        if (showToast) {
            ToastUtils.showToast(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
        }
    }

    /** The clipboard's first text item, or null. */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}
