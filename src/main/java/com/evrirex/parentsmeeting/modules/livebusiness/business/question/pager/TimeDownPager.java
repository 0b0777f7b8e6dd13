/*
 * Shows a notice that the teacher has ended answering, using the primary-school toast layout when
 * LiveGetInfo reports a big-live primary-school session, and closes itself through PageManager 3
 * seconds after creation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.widget.TextView;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 显示老师已结束作答弹框
 **/
public class TimeDownPager extends AbsPageView {
    LiveGetInfo mGetInfo;
    TextView tvToast;
    @Override
    public void onCreate(ArgumentSet bundle) {
        super.onCreate(bundle);
        Loger.i("big_four_ui", "TimeDownPager init");
        mGetInfo = (LiveGetInfo) bundle.getObject("getInfo");
        int layoutId = R.layout.live_business_question_timedown;
        if (mGetInfo.isBigLivePrimarySchool()){
            layoutId = R.layout.live_business_toast_primary_layout;
        }
        addContentView(layoutId);
        tvToast = (TextView) findViewById(R.id.tv_live_business_toast);
        // The text view is looked up by a single id in whichever layout was chosen, and its text
        // is set only when the view is found.
        if (tvToast != null){
            tvToast.setText("老师已结束作答");
        }

        // The close is timed from onCreate, and nothing else in this class finishes the page.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                finishSelf();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void finishSelf() {
        PageManager.get().finishPage(TimeDownPager.this);
    }

    @Override
    public String getModuleTag() {
        return "question_tag";
    }

}
