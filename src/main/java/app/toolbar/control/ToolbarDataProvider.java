/*
 * One-method contract through which Toolbar and MultiBottombar read the active tab.
 */
package app.toolbar.control;

import app.tab.core.Tab;

// 工具栏的数据提供者接口
public interface ToolbarDataProvider {
    Tab getCurrentTab();// 获取当前选中的标签页
}
