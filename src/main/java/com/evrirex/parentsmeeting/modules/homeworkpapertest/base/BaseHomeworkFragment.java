/*
 * Remembers the host activity on attach and forwards fragment creation, navigation and finishing
 * to it.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 作业页内的 Fragment：mActivity 为所在的 BaseHomeworkActivity，经它打开下一页
 */
public class BaseHomeworkFragment extends Fragment {

    /**
     * Null until onAttach, so the methods below must not run before attach.
     */
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    public <T extends BaseHomeworkFragment> T fragment(Class<T> cls, Bundle bundle) {
        // The host must be a BaseHomeworkActivity, or this cast throws ClassCastException.
        return ((BaseHomeworkActivity) mActivity).fragment(cls, bundle);
    }

    public void startFragment(BaseHomeworkFragment fragment) {
        ((BaseHomeworkActivity) mActivity).startFragment(fragment);
    }

    /**
     * Finishes the whole host activity, not just this page.
     */
    public void finish() {
        mActivity.finish();
    }
}
