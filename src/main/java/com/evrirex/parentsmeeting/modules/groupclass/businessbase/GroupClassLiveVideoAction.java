/*
 * Live video action for group classes. It keeps the parent's absent-teacher handling for a true
 * flag and replaces it for false.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.StandLiveVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

public class GroupClassLiveVideoAction extends StandLiveVideoAction {
    public GroupClassLiveVideoAction(Activity activity, LiveBll2 liveBll, RelativeLayout container, String flag) {
        super(activity, liveBll, container, flag);
    }

    @Override
    public void onTeacherNotPresent(boolean type) {
        // Only a true type reaches the parent handler. False shows the "after" background straight
        // on the absent-teacher image and logs it.
        if (type) {
            super.onTeacherNotPresent(type);
        }else {
            // The drawable is loaded once into the inherited field, so later false calls reuse it.
            if (dwTeacherNotpresenAfter == null) {
                dwTeacherNotpresenAfter = activity.getResources().getDrawable(R.drawable.livevideo_zw_dengdaida_bg_after);
            }
            ivTeacherNotpresent.setVisibility(View.VISIBLE);
            ivTeacherNotpresent.setBackgroundDrawable(dwTeacherNotpresenAfter);
            logger.d("setTeacherNotpresent:after");
        }
    }

}
