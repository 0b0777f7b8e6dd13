/*
 * Contract for a view that reports its URL and root View, handles back, submits data and is torn
 * down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.view.View;

/**
 * Description: 实验页面接口 <br/>
 */
public interface INbExperimentView {

    String getUrl();

    void destroy();

    boolean onBack();

    void submitData();

    View getRootView();

}
