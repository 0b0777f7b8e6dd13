/*
 * Lists a teacher's voice clips, one row per CorrectTeacherVoiceEntity, each with the teacher's
 * avatar, a duration label, a playback animation view and a red point. Playback, red-point lookup
 * and red-point clearing are delegated to CorrectVoiceTopicPager, which receives the row's views
 * so it can update them. mPlayingPosition records the last clicked row. When rows are rebound,
 * every other row has its duration text and animation background reset, while the playing row
 * keeps whatever the pager has drawn on it.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page.CorrectVoiceTopicPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CorrectTeacherVoiceEntity;
import com.evrirex.ui.widget.CircleImageView;

import java.util.List;

/**
 * 老师音频适配器
 */
public class CorrectInfoVoiceAdapter extends BaseAdapter {

    /**
     * 老师技术头像URL
     */
    private String mTeacherImageUrl;
    /**
     * 音频实体列表
     */
    private List<CorrectTeacherVoiceEntity> mVoiceList;
    /**
     * Owns playback and red-point state; the adapter only passes it ids, URLs and row views.
     */
    private CorrectVoiceTopicPager mCorrectVoiceTopicPager;
    private Context mContext;

    public CorrectInfoVoiceAdapter(Context context, String teacherImageUrl, List<CorrectTeacherVoiceEntity> voiceList, CorrectVoiceTopicPager correctVoiceTopicPager) {
        this.mContext = context;
        this.mTeacherImageUrl = teacherImageUrl;
        this.mVoiceList = voiceList;
        this.mCorrectVoiceTopicPager = correctVoiceTopicPager;
        // -1 means no row has been clicked yet; the field initializer sets the same value.
        mPlayingPosition = -1;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so its size is read on each call.
        return mVoiceList.size();
    }

    /**
     * No item or id is exposed; use mVoiceList directly for position lookups.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private int mPlayingPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        // Standard holder reuse: views are looked up once per inflated row and stored in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_correctinfo_voice_history, null);
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.civ_activity_correct_voice_teacher);
            holder.ivVoiceCornerBg = (ImageView) convertView.findViewById(R.id.iv_item_correctinfo_voice_history_voice_bg);
            holder.ivVoiceAnimation = (ImageView) convertView.findViewById(R.id.iv_item_correctinfo_voice_history_voice_animation);
            holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_item_correctinfo_voice_history_duration);
            holder.ivRedPoint = (ImageView) convertView.findViewById(R.id.iv_item_correctinfo_voice_history_red_point);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The avatar is loaded only when the URL is not blank.
        if (!XesStringUtils.isSpace(mTeacherImageUrl)) {
            ImageLoader.with(ContextManager.getContext()).load(mTeacherImageUrl)
                    .placeHolder(R.drawable.ic_default_head_square)
                    .error(R.drawable.ic_default_head_square)
                    .into(holder.circleImageView);
        }
        // Recycled rows may carry the playing row's duration and animation, so every row except
        // the playing one is reset to the idle state.
        if (mPlayingPosition != position) {
            holder.tvDuration.setText("");
            holder.ivVoiceAnimation.setBackgroundResource(R.drawable.bg_correctvoice_mypronounce);
        }
        // The pager decides, from the entry's correctInfoId, whether this row's red point shows.
        mCorrectVoiceTopicPager.getShowRedPoint(holder.ivRedPoint, mVoiceList.get(position).getCorrectInfoId());
        // The listener is replaced on every bind so that it captures this bind's position and
        // holder.
        holder.ivVoiceCornerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reports a custom analytics event for the voice click.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.homeworkpapertest_1107013));
                holder.ivVoiceAnimation.setBackgroundResource(R.drawable.bg_correctvoice_mypronounce);
                // The red point is hidden at once, and the pager is told the entry has been heard
                // so it can record that.
                holder.ivRedPoint.setVisibility(View.GONE);
                mCorrectVoiceTopicPager.clickSaveCancelRedPoint(mVoiceList.get(position).getCorrectInfoId());
                // Playback receives the row's animation and duration views so the pager can
                // animate and label them.
                mCorrectVoiceTopicPager.playTeacherVoice(mVoiceList.get(position).getTeacherVoiceUrl(), holder.ivVoiceAnimation, holder.tvDuration);
                // Remembered so later binds leave this row's playback display alone.
                mPlayingPosition = position;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views between binds.
     */
    class Holder {

        /**
         * 老师用户头像
         */
        private CircleImageView circleImageView;
        /**
         * 音频转圆角背景
         */
        private ImageView ivVoiceCornerBg;
        /**
         * 音频转动效
         */
        private ImageView ivVoiceAnimation;
        /**
         * 音频时长
         */
        private TextView tvDuration;
        /**
         * 红点
         */
        private ImageView ivRedPoint;
    }

}
