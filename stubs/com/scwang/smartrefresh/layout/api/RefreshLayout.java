// Stand-in for SmartRefreshLayout 1.x (not served here).
package com.scwang.smartrefresh.layout.api;

/**
 * Declares nothing here, while the library's interface declares finishRefresh, finishLoadMore and
 * more.
 */
public interface RefreshLayout {
}
