/*
 * Shows a row of numbered voice chips for one corrected question, with at most one chip selected
 * at index mClickTemp. setSeclection changes that index, and the change becomes visible only when
 * rows are next bound. Each bind colours the selected chip red and the rest gray, and writes the
 * matching isCurrentPlay flag into the entity, so the entities record which clip is selected.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoVoiceEntity;

import java.util.List;

/**
 * 批改小题音频 adapter 与 fragment 状态更新调试
 */
public class PaperTestCorrectedTopicDetailVoiceAdapter extends BaseAdapter {
    /**
     * item的ViewHolder
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    private AnimationDrawable animationDrawable;
    private boolean mIsAnim;
    /**
     * -1 selects no chip.
     */
    private int mClickTemp = -1;
    Context mContext;


    private List<HomeWorkCorrectInfoVoiceEntity> mLstHomeWorkCorrectVoiceEntity;

    public PaperTestCorrectedTopicDetailVoiceAdapter(Context  context, List<HomeWorkCorrectInfoVoiceEntity> lstHomeWorkCorrectVoiceEntity) {
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.mContext = context;
        this.mLstHomeWorkCorrectVoiceEntity = lstHomeWorkCorrectVoiceEntity;
    }

    /**
     * adapter刷新相关动作
     * @param clickTemp
     * @param isAnint
     */
    public void setSeclection(int clickTemp, boolean isAnint) {
        mClickTemp = clickTemp;
        mIsAnim = isAnint;
    }

    @Override
    public int getCount() {
        // Entities are read from the caller's list on each call, not copied.
        return mLstHomeWorkCorrectVoiceEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return mLstHomeWorkCorrectVoiceEntity == null ? 0 : mLstHomeWorkCorrectVoiceEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is read first because its play flag is updated during the bind below.
        HomeWorkCorrectInfoVoiceEntity mCurrentEntity = mLstHomeWorkCorrectVoiceEntity.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homework_papertest_correct_detail_voice, null);
            holder = new ViewHolder();
            holder.rlVoiceBackground = (RelativeLayout) convertView.findViewById(R.id.rl_activity_papertest_correctvoice_detail_item);
            holder.mVoiceName = (TextView) convertView.findViewById(R.id.tv_papertest_correct_voice_detail_item_evalution_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Labels are two digits up to 9: position 0 gives "01", position 8 gives "09", and
        // position 9 gives "10".
        if (position < 9) {
            holder.mVoiceName.setText(String.format("%s%s",0,position + 1));
        } else {
            holder.mVoiceName.setText(String.valueOf(position + 1));
        }
        // The flag is written on each bind, so a bound entity's isCurrentPlay matches the current
        // selection.
        if (mClickTemp == position) {
            mCurrentEntity.setIsCurrentPlay(true);
            holder.mVoiceName.setBackgroundResource(R.drawable.shape_homework_mult_voice_red);
        } else {
            mCurrentEntity.setIsCurrentPlay(false);
            holder.mVoiceName.setBackgroundResource(R.drawable.shape_homework_mult_voice_gray);
        }
        return convertView;
    }

    /**
     * Caches a chip's views between binds.
     */
    private class ViewHolder {
        /**
         * 音频播放的背景View
         */
        private RelativeLayout rlVoiceBackground;
        /**
         * 语音名称
         */
        private TextView mVoiceName;
    }

}
