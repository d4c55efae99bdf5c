// Stand-in for com.handmark.pulltorefresh.library.af, the shrunk name of the Android-PullToRefresh
// library's refresh listener (OnRefreshListener) as the app's build held it. The served library
// lacks the shrunk names, so this is part of a small working replacement (see t).
package com.handmark.pulltorefresh.library;

public interface af {
    /** Called when the user pulls the view down far enough and lets go: a refresh starts. */
    void a(t refreshView);
}
