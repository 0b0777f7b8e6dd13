/*
 * Shows a course list item that carries an advert as a card with an image, two lines of text and
 * an action label, and opens the advert's jump URL when the card is tapped. onBindData stores the
 * entity in mCourseInfo, fills the views and reports an exposure. onClick later reads the same
 * mCourseInfo to report a click and start a view intent. The card gets its click listener only
 * from a bind that passes the completeness check, so a card cleared in the else branch ignores
 * taps.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;

import java.util.Map;

public class AdPositionViewHolder extends StudyCenterBaseViewHolder<CourseInfo> implements View.OnClickListener {
    /***** 横向广告view */
    public ImageView LeftImageView;

    /**** 广告title*/
    public TextView tvPositionTop;
    public TextView tvPositionBottom;

    /***** 它是一个右侧的框*/
    public TextView lotteryShare;

    /** 整个轮训框 */
    public RelativeLayout rlAdPosition;

    /****** 点击跳转*/
    public Uri uri;

    /**** 显示信息的实体*/
    public CourseInfo mCourseInfo;

    /**
     * The Activity given to the constructor; it loads the image and starts the view intent, so
     * that intent starts from an activity context.
     */
    private Context mContext;

    public AdPositionViewHolder(View itemView, Activity context) {
        super(itemView, context);
        mContext = context;
    }

    @Override
    public void initViews(View view) {
        // Views are looked up through itemView rather than the view parameter.
        LeftImageView = itemView.findViewById(R.id.iv_ad_resources);
        tvPositionTop = itemView.findViewById(R.id.tv_ad_positon_message_one);
        tvPositionBottom = itemView.findViewById(R.id.tv_ad_positon_message_two);
        lotteryShare = itemView.findViewById(R.id.tv_lottery_share);
        rlAdPosition = itemView.findViewById(R.id.rl_parent_ad_position);
    }

    @Override
    public void onBindData(int position, CourseInfo entity) {
        // Stored before the completeness check, so onClick always sees the entity of the latest
        // bind, even when the card was cleared.
        this.mCourseInfo = entity;
        // The card is filled, made clickable and its exposure reported only when the advert exists
        // and its title, subtitle, action text and image URL are all non-empty. Otherwise the card
        // is cleared and its click listener removed.
        if (entity.getAdvert() != null
                && !TextUtils.isEmpty(entity.getAdvert().getTitle())
                && !TextUtils.isEmpty(entity.getAdvert().getSubtitle())
                && !TextUtils.isEmpty(entity.getAdvert().getActionText())
                && !TextUtils.isEmpty(entity.getAdvert().getAdvUrl())) {
            tvPositionTop.setText(entity.getAdvert().getTitle());
            tvPositionBottom.setText(entity.getAdvert().getSubtitle());
            lotteryShare.setText(entity.getAdvert().getActionText());
            ImageLoader.with(mContext).load(entity.getAdvert().getAdvUrl()).into(LeftImageView);
            // The holder itself is the listener; setting it here pairs with clearing it in the
            // else branch, so a recycled row never keeps a listener from an earlier advert.
            rlAdPosition.setOnClickListener(this);
            //上报曝光点
            Object object = entity.getAdvert().getLogMsg().getShowBusinessInfo();
            // Exposure is reported only when the show business info is a Map; null or any other
            // type skips the report silently.
            if (object instanceof Map) {
                Map map = (Map) object;
                XrsBury.showBury4id(entity.getAdvert().getLogMsg().getShowId(), map);
            }
        } else {
            // Holders are recycled, so every view is reset here; without this a row would still
            // show the previous advert's texts and image.
            rlAdPosition.setOnClickListener(null);
            tvPositionTop.setText(null);
            tvPositionBottom.setText(null);
            lotteryShare.setText(null);
            LeftImageView.setImageDrawable(null);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener is only registered on rlAdPosition, but the id is checked before acting on
        // the tap.
        if (v.getId() == R.id.rl_parent_ad_position) {
            // The jump URL is not part of the bind check, so an advert can be shown yet do nothing
            // on tap when its jump URL is empty.
            if (mCourseInfo != null && mCourseInfo.getAdvert() != null
                    && !TextUtils.isEmpty(mCourseInfo.getAdvert().getJumpUrl())) {
                uri = Uri.parse(mCourseInfo.getAdvert().getJumpUrl());
                //点击上报
                Object object = mCourseInfo.getAdvert().getLogMsg().getClickBusinessInfo();
                // The click is reported before the activity starts, using the same Map-only rule
                // as the exposure.
                if (object instanceof Map) {
                    Map map = (Map) object;
                    XrsBury.clickBury4id(mCourseInfo.getAdvert().getLogMsg().getClickId(), map);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        }
        // Runs for every tap, whichever branch was taken, so the auto-tracking helper records each
        // click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
