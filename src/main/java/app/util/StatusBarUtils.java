package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.common.base.ColorResources;
import androidx.core.content.ContextCompat;

/**
 * 状态栏管理工具类（Android 6.0+）
 */
public class StatusBarUtils {
    
    /**
     * 设置状态栏的基本属性（颜色、图标颜色）
     * @param activity 当前 Activity
     * @param statusBarColor 状态栏背景颜色
     * @param isLightIcons 是否使用浅色图标（白色）
     * @param isNightMode 是否处于夜间模式
     */
    public static void applyStatusBar(Activity activity, int statusBarColor, boolean isLightIcons, boolean isNightMode) {
        Window window = activity.getWindow();
        // Below API 23 this does nothing.
        if (Build.VERSION.SDK_INT >= 23) { // 仅Android 6.0+才支持修改文本颜色
            // 清除半透明标志，允许设置背景颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 添加绘制系统栏背景标志，允许设置状态栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(statusBarColor);
            // 非浅色图标且非夜间模式时使用深色图标，均为全屏布局
            int flags =
                    !isLightIcons && !isNightMode
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // This replaces every system UI visibility flag, clearing any set earlier.
            // LAYOUT_FULLSCREEN lets content draw under the status bar.
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }
    
    /**
     * 设置状态栏图标风格（使用默认颜色）
     * @param context 当前 Activity
     * @param useLightIcons 是否使用浅色图标
     */
    public static void setStatusBarLight(Activity context, boolean useLightIcons) {
        // Colour 0 selects the default status bar colour.
        setStatusBarFull(context, false, useLightIcons, 0);
    }
    
    /**
     * 设置状态栏图标风格和自定义颜色
     * @param context 当前 Activity
     * @param useLightIcons 是否使用浅色图标
     * @param customColor   自定义颜色值（0表示使用默认颜色）
     */
    public static void setStatusBarWithColor(Activity context, boolean useLightIcons, int customColor) {
        setStatusBarFull(context, false, useLightIcons, customColor);
    }
    
    /**
     * 设置状态栏是否透明及图标风格
     *
     * @param context           当前 Activity
     * @param isTransparent     状态栏是否透明
     * @param useLightIcons     是否使用浅色图标
     */
    public static void setStatusBarNightMode(Activity context, boolean isTransparent, boolean useLightIcons) {
        // When isTransparent is true, the colour is transparent regardless of the icon style.
        setStatusBarFull(context, isTransparent, useLightIcons, 0);
    }
    
    /**
     * 完整的状态栏配置方法
     * @param activity 目标 Activity
     * @param isTransparent 是否透明状态栏
     * @param useLightIcons 是否使用浅色图标（同时使用夜间状态栏颜色）
     * @param customColor 自定义颜色值（0使用默认）
     */
    public static void setStatusBarFull(Activity activity, boolean isTransparent, boolean useLightIcons, int customColor) {
        // The final call passes isNightMode=false, so dark icons depend only on useLightIcons.
        if (Build.VERSION.SDK_INT < 23) return; // 仅 Android 6.0+ 支持自定义状态栏
        
        int statusBarColor;
        
        // 确定最终的状态栏颜色
        if (isTransparent) statusBarColor = Color.TRANSPARENT;
        else {
            // Light icons force the night colour and take precedence over customColor. customColor
            // applies only when non-zero.
            if (useLightIcons) statusBarColor = ContextCompat.getColor(activity, ColorResources.public_statusbar_color_night);
            else if (customColor != 0) statusBarColor = customColor;
            else statusBarColor = ContextCompat.getColor(activity, ColorResources.public_statusbar_color);
        }
        
        // 应用状态栏设置
        applyStatusBar(activity, statusBarColor, useLightIcons, false);
    }
    
}
