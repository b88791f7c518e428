package app.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 视图插入工具类
 */
public class ViewInsertUtils {
    
    /**
     * 在指定的锚点视图之后插入一个新视图
     * @param container 父容器
     * @param targetView 要插入的新视图
     * @param anchorView 锚点视图（在此之后插入）
     * @return 目标索引位置，如果失败返回 -1
     */
    public static int addViewAfter(ViewGroup container, View targetView, View anchorView) {
        return addViewRelative(container, targetView, anchorView, true);
    }
    
    /**
     * 将视图插入到指定锚点视图的前后
     * @param container 父容器
     * @param targetView 要插入的目标视图
     * @param anchorView 锚点视图（作为插入位置的参考）
     * @param insertAfter 是否在锚点视图之后插入，true=后面，false=前面
     * @return 目标索引位置，如果失败返回 -1
     */
    public static int addViewRelative(ViewGroup container, View targetView, View anchorView, boolean insertAfter) {
        // 如果要插入的视图已经存在，直接返回原索引
        int existIndex = container.indexOfChild(targetView);
        // A view that is already a child is not moved; its current index is returned.
        if (existIndex >= 0) return existIndex;
        int anchorIndex = container.indexOfChild(anchorView);
        // The anchor must be a direct child, otherwise nothing is added.
        if (anchorIndex < 0) return -1;
        int insertIndex = insertAfter ? (anchorIndex + 1) : anchorIndex;
        // addView throws if targetView still has another parent.
        container.addView(targetView, insertIndex);
        return insertIndex;
    }
    
}
