package com.evrirex.parentsmeeting.modules.englishbook.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.evrirex.common.resources.ResourcesHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * A page of the picture-book stack pages (BookListActivity, EnglishReadBookActivity): the page reads
 * its arguments, binds its views, loads its data and sets its listeners; startFragment opens
 * another page over it in the same activity.
 */
public abstract class AbstractEnglishbookFragment extends Fragment {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        ResourcesHelper.replaceContextRes(context);
    }

    protected abstract void initBundle();

    protected abstract void initView(android.view.View view);

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Closes this page: the page under it shows again, or the activity closes when it was the
     * only one.
     */
    public void finish() {
        BaseEnglishbookActivity activity = (BaseEnglishbookActivity) getActivity();
        if (activity != null && !activity.onBackStackFragment()) {
            activity.finish();
        }
    }

    public void startFragment(Class<? extends AbstractEnglishbookFragment> cls) {
        BaseEnglishbookActivity activity = (BaseEnglishbookActivity) getActivity();
        activity.startFragment(activity.fragment(cls, null));
    }
}
