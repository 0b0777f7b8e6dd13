/*
 * Contract for the views that show new-style courseware: each exposes its root view and its page
 * URL.
 */
package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.pager;

import android.view.View;

public interface BaseNbH5CoursewarePager {
    View getRootView();

    String getUrl();
}
