/*
 * Decides, during a live class, which role goes up on the platform and who plays each answer's
 * audio. show() places the role of the current answer. startVoice() sets the self and team mute
 * state and starts answer testing only when this client is to play the line.
 * playNextShowAnimation() handles the move to the next answer. Each path branches first on the
 * package attribute (29 or 30), then on isGroup, then on mShowType or the user's own role mMyRole.
 * mCurrentShow holds the role last put up; show() seeds it and the one-person next path compares
 * against it, so for that path show() has to run first.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.Answer;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.CoursewareInfo;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.Page;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.List;

/**
 * 直播中 动画播放逻辑 ，切换动画 走这里
 */
public class LiveShowStragegy extends ShowStragey {

    public LiveShowStragegy(Context context, RTCVideoBll rtcVideoBll,
                            RTCVideoPager rtcPager, LiveGetInfo mLiveGetInfo, boolean isGroup) {
        super(context, rtcVideoBll, rtcPager, mLiveGetInfo, isGroup);
    }

    @Override
    public void show() {
        // Only package attributes 29 and 30 are handled; any other value leaves the platform and
        // mCurrentShow as they were.
        if (mShowEntity.getPackageAttr() == 29) {
            //单人型
            showByOnePerson();

        } else if (mShowEntity.getPackageAttr() == 30) {
            //pk型  text内不包含“我”
            showByManyPerson();

        }
    }


    /**
     * Puts both roles up at once with code 18, passing two coordinate pairs. Without grouping, A's
     * pair always goes first. With grouping, the user's own role goes first, so mMyRole "B" (or
     * any value other than "A") sends B's pair and then A's.
     */
    private void showByManyPerson() {
        // The current answer must be non-null; its role is stored in mCurrentShow for the
        // next-answer logic.
        Answer currentAnswer = getCurrentAnswer(mCurrentAnswerIndex);
        String role = currentAnswer.getRole();
        mCurrentShow = role;
        //pk型 直接 同时将双方都拉上去，显示时语音播放 其中一条；
        if (!isGroup) {
            if (mPager != null) {
                mPager.goUpPlatform(mShowType,
                        18,
                        mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(),
                        mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
            }
        } else {
            if (mPager != null) {
                if ("A".equals(mMyRole)) {
                    mPager.goUpPlatform(mShowType,
                            18,
                            mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(),
                            mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                } else {
                    mPager.goUpPlatform(mShowType,
                            18,
                            mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(),
                            mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY());
                }

            }
        }
    }

    /**
     * Puts up a single role. Code 16 carries the coordinates in the first pair, code 17 carries
     * them in the second, and -1,-1 marks the unused pair. Without grouping, show type 21 uses 16
     * for both roles and only swaps coordinates, show type 22 uses 16 for A and 17 for B, and any
     * other show type makes no call. With grouping, the user's own role gets 16 and the other role
     * gets 17, each with the speaking role's coordinates.
     */
    private void showByOnePerson() {
        Answer currentAnswer = getCurrentAnswer(mCurrentAnswerIndex);
        String role = currentAnswer.getRole();
        // Recorded before any branch, so it is updated even when no platform call is made, such as
        // a grouped role other than "A" or "B".
        mCurrentShow = role;
        if (!isGroup) {
            //b组的家长 只 需要负责 播放声音，A组需要负责显示与播放
            if (mShowType == 21) {
                //只有A会播放动画和声音，不包含”我“ "a" "b"都是需要向上移动
                if ("A".equals(role)) {
                    mPager.goUpPlatform(mShowType,
                            16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                } else {
                    mPager.goUpPlatform(mShowType,
                            16, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(), -1, -1);
                }
            } else if (mShowType == 22) {
                //轮流单人型包含”我“ 由对应的组进行显示 (属于我的才有下麦)
                if ("A".equals(role)) {
                    //播放a 的声音
                    mPager.goUpPlatform(mShowType,
                            16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                } else {
                    //播放B 的声音
                    mPager.goUpPlatform(mShowType, 17, -1, -1,
                            mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                }
            }
        } else {
            //a小组 A 播放 a 的声音  ps:如果当前的开关为 当前A 则需要控制 麦克风开关
            if ("A".equals(role)) {
                if ("A".equals(mMyRole)) {
                    mPager.goUpPlatform(mShowType,
                            16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
                } else {
                    // Example: mMyRole "B" and role "A" give code 17 with A's coordinates in the
                    // second pair.
                    mPager.goUpPlatform(mShowType, 17, -1, -1,
                            mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY());
                }
            } else if ("B".equals(role)) {
                if ("B".equals(mMyRole)) {
                    mPager.goUpPlatform(mShowType, 16,
                            mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(), -1, -1);
                } else {
                    mPager.goUpPlatform(mShowType, 17, -1, -1,
                            mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                }
            }
        }

    }

    @Override
    protected void startVoice(Answer answer) {
        if (mShowEntity.getPackageAttr() == 29) {
            startVoiceByOnePerson(answer);
        } else if (mShowEntity.getPackageAttr() == 30) {
            startVoiceByManyPerson(answer);
        }

        // Logged after dispatch, showing the role last recorded by show() alongside this answer's
        // key and text.
        logger.d("startVoice"
                + " key" + buildKey(answer.getPageId(), answer.getId()) +
                ",text=" + answer.getText() + ",currentRole=" + mCurrentShow);
    }

    /**
     * Every branch unmutes this client's own audio. Team audio is muted exactly when this client
     * plays the line, which also sets isNeedVoice. Without grouping, show type 21 plays every
     * line, show type 22 plays only role A, and any other show type makes no mute calls at all.
     * With grouping, the client plays only lines whose role equals mMyRole.
     */
    private void startVoiceByOnePerson(Answer answer) {
        isNeedVoice = false;
        if (!isGroup) {
            if (mShowType == 21) {
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(true);
                isNeedVoice = true;
            } else if (mShowType == 22) {
                if ("A".equals(answer.getRole())) {
                    mPager.muteSelfAudioByBusiness(false);
                    mPager.muteTeamAudioByBusiness(true);
                    isNeedVoice = true;
                } else {
                    mPager.muteSelfAudioByBusiness(false);
                    mPager.muteTeamAudioByBusiness(false);
                }
            }
        } else {
            // The role is dereferenced, so it must be non-null; answers built by the courseware
            // parser get an empty string rather than null when the role is missing.
            if (answer.getRole().equals(mMyRole)) {
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(true);
                isNeedVoice = true;
            } else {
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(false);
            }
        }
        if (isNeedVoice) {
            // The test text joins the text and the single time with "--", for example "Good
            // morning--3" for a single time of 3.
            mPager.setVoiceTestText(answer.getText() + "--" + answer.getSingleTime());
            mAnswerTestHelpler.start(answer.getPageId(), answer.getId(), answer.getText(), answer.getSingleTime());
        }
    }

    /**
     * Same muting rule as the one-person path, but without grouping only role A plays, whatever
     * the show type.
     */
    private void startVoiceByManyPerson(Answer answer) {
        isNeedVoice = false;

        if (!isGroup) {
            // ab分组的唯一不同是 “我 ”的属性
            if ("A".equals(answer.getRole())) {
                isNeedVoice = true;
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(true);
            } else {
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(false);
            }
        } else {
            if (answer.getRole().equals(mMyRole)) {
                //是属于我的语音，我负责播放
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(true);
                isNeedVoice = true;
            } else {
                //不属于我的语音，我不会播放
                mPager.muteSelfAudioByBusiness(false);
                mPager.muteTeamAudioByBusiness(false);
            }
        }
        if (isNeedVoice) {
            // Unlike the one-person path, the test text here is the answer text alone.
            mPager.setVoiceTestText(answer.getText());
            mAnswerTestHelpler.start(answer.getPageId(), answer.getId(), answer.getText(), answer.getSingleTime());
        }
    }

    /**
     * 调度  下个资源上麦 逻辑 ，与@show() 区别在于 show 只直接显示，而此处根据情况判断是否需要下麦
     * 1.pk型  播放a->播放b->播放a
     * 播放a 前面播放过b 和这次不一样
     * 播放b 前面播放过a 和这次不一样
     * 单人型 与播放轮流型 区别不大
     * 播放a 前面播放b 和这次不一样
     * 播放b 前面播放a 和这次不一样
     */
    @Override
    public void playNextShowAnimation(Answer answer) {
        // Reset on each call; only the one-person path sets it, when a role change needs a switch
        // animation.
        isNeedWaitAnmationEnd = false;
        // Used only for the log; stays empty for package attributes other than 29 and 30.
        String type = "";
        if (mShowEntity.getPackageAttr() == 29) {
            nextShowByOnePerson(answer);
            type = "single,";
        } else if (mShowEntity.getPackageAttr() == 30) {
            nextShowByManyPerson(answer);
            type = "many,";
        }
        logger.d("playNextShowAnimation type=" + type +
                ",role=" + answer.getRole() +
                ",key" + buildKey(answer.getPageId(), answer.getId()) +
                ",text=" + answer.getText() + ",isNeedWaitAnmationEnd=" + isNeedWaitAnmationEnd);
    }

    /**
     * Only show type 22 moves anyone, and only when the next role differs from mCurrentShow. It
     * then sets isNeedWaitAnmationEnd and calls nextGoUpPlatform with the same codes and
     * coordinates show() would use. Example: without grouping, mCurrentShow "A" and next role "B"
     * give code 17 with B's pair second; a repeated "A" changes nothing and the wait flag stays
     * false.
     */
    private void nextShowByOnePerson(Answer answer) {
        String role = answer.getRole();
        //非组队
        if (!isGroup) {
            if (mShowType == 22) {
                //轮流单人型，需要下麦之前上来的人
                if (!mCurrentShow.equals(role)) {
                    isNeedWaitAnmationEnd = true;
                    if ("A".equals(role)) {
                        //播放a 的声音 下麦b
                        mPager.nextGoUpPlatform(mShowType,
                                16, mShowCoursewareEntity.getRoleAX(),
                                mShowCoursewareEntity.getRoleAY(), -1, -1);
                    } else {
                        mPager.nextGoUpPlatform(mShowType, 17,
                                -1, -1,
                                mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
                    }
                }
            }
        } else {
            //分组
            //a小组 播放 a 前面播放过b 和这次不一样 （我： 麦克风上麦 + 上警戒线下来的人）
            // b小组 播放 b 前面播放过a （我： 只播放声音 + 上警戒线下来的人）
            if (mShowType == 22) {
                //轮流单人型，需要下麦之前上来的人
                if (!mCurrentShow.equals(role)) {
                    isNeedWaitAnmationEnd = true;
                    if ("A".equals(role)) {
                        if ("A".equals(mMyRole)) {
                            mPager.nextGoUpPlatform(mShowType,
                                    16, mShowCoursewareEntity.getRoleAX(),
                                    mShowCoursewareEntity.getRoleAY(), -1, -1);
                        } else {
                            mPager.nextGoUpPlatform(mShowType,
                                    17, -1, -1,
                                    mShowCoursewareEntity.getRoleAX(),
                                    mShowCoursewareEntity.getRoleAY());
                        }
                    } else if ("B".equals(mMyRole)) {
                        mPager.nextGoUpPlatform(mShowType, 16,
                                mShowCoursewareEntity.getRoleBX(),
                                mShowCoursewareEntity.getRoleBY(),
                                -1, -1);
                    } else {
                        mPager.nextGoUpPlatform(mShowType,
                                17, -1, -1,
                                mShowCoursewareEntity.getRoleBX(),
                                mShowCoursewareEntity.getRoleBY());
                    }
                }
            }
        }
        // Updated on every path, including show type 21 and unchanged roles, so the next
        // comparison uses this answer.
        mCurrentShow = role;
    }

    /**
     * Only records the role; show() already put both roles up with code 18, so nothing is moved
     * between answers.
     */
    private void nextShowByManyPerson(Answer nextAnswer) {
        if (nextAnswer == null) {
            return;
        }
        mCurrentShow = nextAnswer.getRole();
    }


    @Override
    protected boolean isNeedDisplayResult() {
        // Package attribute 30 always shows results, grouped or not.
        if (mShowEntity != null) {
            if (mShowEntity.getPackageAttr() == 30) {
                return true;
            }
        }

        // Without grouping, every other case returns true.
        boolean isNeedDisplayResult = true;

        // With grouping, results show only if an answer on the first page has the user's own role;
        // later pages are not checked. A missing entity, an empty page list, null courseware info
        // or an empty answer list all give false. Example: mMyRole "B" with roles A, A, B stops at
        // index 2 and returns true.
        if (isGroup) {
            // 分组 只有包含该成员才进行结果显示 ,如果“我”没有参与当前的比赛，则比赛数据不展示 ,
            //非分组 比赛结果必须全部展示
            isNeedDisplayResult = false;
            List<Page> pageList = null;
            if (mShowCoursewareEntity != null) {
                pageList = mShowCoursewareEntity.getPageList();
            }


            if (pageList != null && !pageList.isEmpty()) {
                CoursewareInfo coursewareInfo = pageList.get(0).getCoursewareInfo();
                if (coursewareInfo != null) {

                    List<Answer> answerList = coursewareInfo.getAnswerList();
                    if (answerList != null && !answerList.isEmpty()) {
                        for (int i = 0; i < answerList.size(); i++) {
                            // 是否包含自己的语音
                            if (answerList.get(i).getRole().equals(mMyRole)) {
                                isNeedDisplayResult = true;
                                break;
                            }
                        }
                    }
                }
            }

        }
        logger.d("isNeedDisplayResult =" + isNeedDisplayResult);
        return isNeedDisplayResult;
    }
}
