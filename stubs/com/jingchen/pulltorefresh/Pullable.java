// Stand-in for the pull-to-refresh widget library's Pullable (a copied UI module, not served by any registry):
// a content view that tells PullToRefreshLayout whether it may be pulled down or up now.
package com.jingchen.pulltorefresh;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
