/*
 * Inflates a small layout holding one TextView that shows the online count. It positions that
 * TextView with margins that differ between landscape and portrait, and formats large counts for
 * display. Orientation comes from the shared AtomicBoolean when the view is built, and from the
 * Configuration on later changes. Text updates are posted to the TextView so they run on its UI
 * thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.peoplevalue.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PeopleValueView extends BasePager {
    TextView peopleTotalTV;
    private AtomicBoolean mIsLand;

    public PeopleValueView(Context context,AtomicBoolean isLand) {
        super(context, false);
        this.mIsLand = isLand;
        mView = initView();
    }

    @Override
    public void initData(){
    }
    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_business_vertical_live_people_value, null);
        peopleTotalTV = (TextView) view.findViewById(R.id.tv_vertical_live_total_people);
        changeLandAndPort(mIsLand.get());
        setPeopleTotalTV(0);
        return view;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        changeLandAndPort(isLand);

    }

    private void changeLandAndPort(boolean isLand){
        // Requires the TextView's parent to supply margin-capable layout params, since the cast
        // fails otherwise.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) peopleTotalTV.getLayoutParams();
        if (isLand){
            layoutParams.rightMargin = XesDensityUtils.dp2px(58);
            layoutParams.topMargin = XesDensityUtils.dp2px(12);
        } else {
            layoutParams.rightMargin = XesDensityUtils.dp2px(50);
            layoutParams.topMargin = XesDensityUtils.dp2px(26);
        }
        LayoutParamsUtil.setViewLayoutParams(peopleTotalTV,layoutParams);
    }

    public void setPeopleTotalTV(int totalNum) {
        logger.d("在线人数值为 " +"PeopleValueView："+"setPeopleTotalTV" + totalNum+", peopleTotalTV="+peopleTotalTV);
        if (peopleTotalTV != null){
            String noticeTotal = String.valueOf(totalNum);
            // Counts of 10000 and above switch to units of ten thousand with a W suffix. For
            // example, 12345 becomes 1.2345 and is shown as "1.2W", while 20000 formats as "2.0W"
            // and the ".0" removal turns it into "2W".
            if (totalNum >= 10000) {
                float aFloat = totalNum / 10000f;
                // Locale.US keeps a dot as the decimal separator, so the following replace can
                // find it.
                noticeTotal = String.format(Locale.US, "%.1f", aFloat) + "W";
                noticeTotal = noticeTotal.replaceAll("\\.0","");
            }
            logger.d("在线人数值为 " +"PeopleValueView："+"setPeopleTotalTV" + noticeTotal );
            String finalPeopleTotal = noticeTotal;
            // Posting queues setText on the view's UI thread, so this method can be called from
            // any thread.
            peopleTotalTV.post(new Runnable() {
                @Override
                public void run() {
                    logger.d("在线人数值为 " +"PeopleValueView："+"peopleTotalTV_post_setPeopleTotalTV" + finalPeopleTotal );
                    peopleTotalTV.setText(finalPeopleTotal);
                }
            });
        }
    }

}
