/* Stand-in for SmartRefreshLayout 1.x (not served by any registry reached here): the refresh layout type. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    boolean isRefreshing();

    RefreshLayout finishRefresh();
}
