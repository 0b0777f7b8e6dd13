/*
 * Replays role animation and audio routing for a recorded class without looking at grouping.
 * show() places the current answer's role according to mShowType. startVoice() decides from the
 * role and show type whether this client plays the line. playNextShowAnimation() swaps roles only
 * for show type 22. mCurrentShow carries the role from show() into playNextShowAnimation(), so
 * show() has to run first.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBackBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.Answer;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class PlayBackShowStragegy extends ShowStragey {
    /**
     * 回看模式下的 show 逻辑
     */
    public PlayBackShowStragegy(Context context, RTCVideoBll rtcVideoBll, RTCVideoPager rtcPager, LiveGetInfo mLiveGetInfo, boolean isGroup) {
        super(context, rtcVideoBll, rtcPager, mLiveGetInfo, isGroup);
    }

    /**
     * Takes the playback business object and no grouping flag; the other constructor takes the
     * live one and isGroup.
     */
    public PlayBackShowStragegy(Context context, RTCVideoBackBll rtcVideoBackBll, RTCVideoPager rtcPager, LiveGetInfo mLiveGetInfo) {
        super(context, rtcVideoBackBll, rtcPager, mLiveGetInfo);
    }

    //与分组没有关系
    @Override
    protected void startVoice(Answer answer) {
        logger.d("startVoice"
                + " key" + buildKey(answer.getPageId(), answer.getId()) +
                ",text=" + answer.getText() + ",currentRole=" + mCurrentShow);
        isNeedVoice = false;
        // Show type 21 plays every line; otherwise only role A plays. Unlike the live strategy,
        // lines this client does not play mute its own audio and unmute the team. For example,
        // show type 22 with role "B" mutes self, unmutes team and starts no test.
        if ("A".equals(answer.getRole()) || mShowType == 21) {
            isNeedVoice = true;
            mPager.muteSelfAudioByBusiness(false);
            mPager.muteTeamAudioByBusiness(true);
        } else {
            mPager.muteSelfAudioByBusiness(true);
            mPager.muteTeamAudioByBusiness(false);
        }
        if (isNeedVoice) {
            // The test text is the answer text alone.
            mPager.setVoiceTestText(answer.getText());
            mAnswerTestHelpler.start(answer.getPageId(), answer.getId(), answer.getText(), answer.getSingleTime());
        }

    }

    @Override
    public void show() {
        Answer currentAnswer = getCurrentAnswer(mCurrentAnswerIndex);
        String role = currentAnswer.getRole();
        mCurrentShow = role;

        String type = "";

        // Show type 23 puts both roles up with code 18, A's pair first. Show types other than 21,
        // 22 and 23 make no call and log an empty type.
        if (mShowType == 23) {
            type = "SHOW_TYPE_MORE";
            mPager.goUpPlatform(mShowType, 18,
                    mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(),
                    mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
        } else if (mShowType == 21) {
            //b组的家长 只 需要负责 播放声音，A组需要负责显示与播放
            type = "SHOW_TYPE_ONE";
            //只有A会播放动画和声音，不包含”我“ "a" "b"都是需要向上移动
            if ("A".equals(role)) {
                // Both roles use code 16 with their own coordinates in the first pair.
                mPager.goUpPlatform(mShowType,
                        16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
            } else {
                mPager.goUpPlatform(mShowType,
                        16, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(), -1, -1);
            }
        } else if (mShowType == 22) {
            type = "SHOW_TYPE_TURN_ONE";
            //轮流单人型包含”我“ 由对应的组进行显示 (属于我的才有下麦)
            if ("A".equals(role)) {
                //播放a 的声音
                mPager.goUpPlatform(mShowType,
                        16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
            } else {
                //播放B 的声音
                mPager.goUpPlatform(mShowType,
                        17, -1, -1, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
            }
        }

        logger.d("many show role=" + role
                + "," + buildKey(currentAnswer.getPageId(), currentAnswer.getId()) +
                "," + currentAnswer.getText() + ",type=" + type);
    }

    @Override
    public void playNextShowAnimation(Answer answer) {
        // A null answer returns before the wait flag is reset, so the flag keeps its previous
        // value.
        if (answer == null) {
            return;
        }
        isNeedWaitAnmationEnd = false;
        String role = answer.getRole();
        //分组回看中无需判断分组
        if (mShowType == 22) {
            //轮流单人型，需要下麦之前上来的人
            if (!mCurrentShow.equals(role)) {
                isNeedWaitAnmationEnd = true;
                if ("A".equals(role)) {
                    //播放a 的声音 下麦b
                    mPager.nextGoUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                } else {
                    mPager.nextGoUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                }
            }
        }

        // Recorded on every non-null call, even without a switch.
        mCurrentShow = role;
        logger.d("playNextShowAnimation " + role +
                "," + buildKey(answer.getPageId(), answer.getId()) +
                "," + answer.getText() + ",isNeedWaitAnmationEnd=" + isNeedWaitAnmationEnd);
    }

}
