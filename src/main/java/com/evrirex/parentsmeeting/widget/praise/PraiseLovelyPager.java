/*
 * Restyles the shared praise page with a "lovely" theme. After the base class does its setup, the
 * two overrides pick the title and the subtitle from the inherited praise entity. The title
 * becomes one of three themed images or the praise name as text. The subtitle's color and message
 * depend on whether the result made the list.
 */
package com.evrirex.parentsmeeting.widget.praise;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.widget.praise.business.OnPraisePageListener;
import com.evrirex.parentsmeeting.widget.praise.entity.PraiseEntity;

/** 可爱的通用颁奖页 */
public class PraiseLovelyPager extends PraiseBasePager {
    public PraiseLovelyPager(Context context, PraiseEntity praiseEntity, OnPraisePageListener pageListener,
                             RelativeLayout rlPraiseAim) {
        super(context, praiseEntity, pageListener, rlPraiseAim);
    }

    /** 设置主题类型 */
    @Override
    protected void setPriseType() {
        // The base setup runs first, so these visibility and image choices take precedence over
        // whatever it set.
        super.setPriseType();
        // Types 1, 2 and 3 each get their own title image with the text hidden, so type 2 shows
        // title_2; any other value, including 0, shows the praise name as text.
        if (mPraiseEntity.getPraiseType() == 1) {
            tvTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setBackgroundResource(R.drawable.bg_page_livevideo_praise_list_lovely_title_1);
        } else if (mPraiseEntity.getPraiseType() == 2) {
            tvTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setBackgroundResource(R.drawable.bg_page_livevideo_praise_list_lovely_title_2);
        } else if (mPraiseEntity.getPraiseType() == 3) {
            tvTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setBackgroundResource(R.drawable.bg_page_livevideo_praise_list_lovely_title_3);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.GONE);
            tvTitle.setText(mPraiseEntity.getPraiseName());
        }
    }

    /** 设置结果类型 */
    @Override
    protected void setReslutType() {
        super.setReslutType();
        // Only result type 1 counts as listed; every other value gets the "try again" message in
        // the blue color.
        if (mPraiseEntity.getResultType() == 1) {
            // 上榜
            tvSubTitle.setTextColor(getColor(R.color.COLOR_FFBC2D));
            tvSubTitle.setText("恭喜入榜，再接再厉哦");
        } else {
            // 未上榜
            tvSubTitle.setTextColor(getColor(R.color.COLOR_70A1DE));
            tvSubTitle.setText("不要灰心，下次要上榜哦");
        }
    }
}
