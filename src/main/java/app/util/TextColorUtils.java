/*
 * Recolors text in a view hierarchy by walking it breadth-first with a queue of ViewGroups and
 * setting the color on each leaf TextView.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * 文本颜色设置工具类
 * 用于统一设置视图树中文本元素的颜色
 */
public class TextColorUtils {
    
    /**
     * 广度遍历设置视图树中所有 TextView 及其子类的文本颜色
     * 
     * @param view 根视图，从此视图开始遍历设置
     * @param textColor 要设置的文本颜色（ColorInt 值），为 0 时不处理
     */
    public static void setTextColorRecursive(View view, int textColor) {
        // Because 0 is the skip value, fully transparent black cannot be applied through this
        // method.
        if (view == null || textColor == 0) return;
        // Any exception ends the walk silently, and the views already visited keep their new
        // color.
        try {
            // ViewGroup 按层遍历子视图
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                LinkedList<ViewGroup> queue = new LinkedList<>();
                queue.add(viewGroup);
                while (!queue.isEmpty()) {
                    ViewGroup vg = queue.removeFirst();
                    int childCount = vg.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = vg.getChildAt(i);
                        // Nested groups are added to the end of the queue, so every depth is
                        // reached level by level without recursion.
                        if (child instanceof ViewGroup) queue.addLast((ViewGroup) child);
                        else if (child instanceof TextView) ((TextView) child).setTextColor(textColor);
                    }
                }
            } else if (view instanceof TextView) ((TextView) view).setTextColor(textColor);
        } catch (Exception ignored) {}
    }
    
}
