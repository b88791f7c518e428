/*
 * Shows a caller-supplied view as a dialog pinned to the bottom of the screen, nearly as wide as
 * the screen's short side. The public fields are read when show() runs, so theme, animation and
 * outside-touch behaviour must be set before calling it. Each show() builds a fresh Dialog, and
 * dismiss and setOnDismissListener then act on that dialog.
 */
package app.ui.dialog;

import app.util.DisplayUtil;
import app.common.view.Styles;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomDialog {
    public int theme;
    public Context context;
    public int animStyle = Styles.BottomToTopAnimDefault;
    public boolean canceledOnTouchOutside = true;
    public View contentView;
    public Dialog dialog;
    
    public BottomDialog(Context ctx, int th, View view) {
        theme = th;
        context = ctx;
        contentView = view;
    }
    
    public static int getScreenShortSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.heightPixels, dm.widthPixels);
    }
    
    public void show() {
        dialog = new Dialog(context, theme);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The content view may still sit in an earlier dialog's window and must be detached before
        // it can be set as content again.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setWindowAnimations(animStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        
        int padding = DisplayUtil.dp2px(context, 4.0F);
        // Using the short side keeps the width the same in portrait and landscape. For example, a
        // 1080px short side with 12px padding gives 1080 − 24 = 1056px.
        lp.width = getScreenShortSide(context) - padding * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Only takes effect on a dialog that is showing; calling it before show() or after a
        // dismiss does nothing, and the next show() creates a dialog without the listener.
        if(dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(listener);
        }
    }
}
