/*
 * Hosts the quality-course list as a single QualityCourseFragment under a titled screen. The
 * activity registers with the event bus in onCreate and unregisters in onDestroy. initView adds
 * the fragment only when the container is empty, so a restored activity does not get a second
 * copy. The touch listener gives a pressed-alpha effect.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.fragment.QualityCourseFragment;
import com.evrirex.ui.widget.AppTitleBar;

public class QualityCourseActivity extends XesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_studycenter_quality_course);
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        initView();
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "素养课程");
        final FragmentManager fm = getFragmentManager();
        // A fragment already in the container means it was restored from saved state, so adding
        // another would duplicate it.
        if (fm.findFragmentById(R.id.rl_sc_quality_course_content) != null) {
            return;
        }
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        QualityCourseFragment qualityCourseFragment = QualityCourseFragment.newInstance();
        fragmentTransaction.add(R.id.rl_sc_quality_course_content, qualityCourseFragment);
        // commitAllowingStateLoss lets the commit go ahead even if the activity's state has
        // already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Dims the touched view to half opacity while it is pressed and restores it on release or
     * cancel. Returning false leaves the event for the view's other handlers, such as click.
     */
    private View.OnTouchListener mBtnBackPressEffectListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }
}
