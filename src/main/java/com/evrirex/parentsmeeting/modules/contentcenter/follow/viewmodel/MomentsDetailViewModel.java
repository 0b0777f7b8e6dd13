/*
 * Backs a moment detail screen. requestMomentsDetailResponse posts an item id and source type
 * through FollowHttpManager and publishes either the parsed MomentDetailBean or an error bean
 * carrying the message into the shared momentDetailBean LiveData. Two analytics senders, handed
 * out by getBottomToolBar and getBurySender, read that same LiveData on every event to attach item
 * and creator ids to BuryUtil and XrsBury reports, so they should fire only after a detail
 * response has been delivered. The getters derive topic, creator and question values from the
 * bean, and the setFollow overloads change the first creator's follow state in place.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.contentcommon.comment.listener.IBottomToolbarBurySender;
import com.evrirex.contentcommon.entity.AnswerResultEntity;
import com.evrirex.contentcommon.http.AnswserHttpManager;
import com.evrirex.lib.contentbase.viewmodel.BaseViewModel;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.bean.MomentDetailBean;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.http.FollowHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.iBury.IMomentsDetailBurySender;
import com.evrirex.common.util.BuryUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentsDetailViewModel extends BaseViewModel {
    /**
     * Holds the item id echoed back by the server, not the one passed in. It is set only when
     * parsing succeeds, so getItemID returns "" until then.
     */
    public MutableLiveData<String> mItemId = new MutableLiveData<>();
    /**
     * Every call to requestMomentsDetailResponse returns this same instance. Failures arrive as
     * beans with the error flag set, while a success whose parse yields null publishes null.
     */
    public MutableLiveData<MomentDetailBean> momentDetailBean = new MutableLiveData<>();

    public MomentsDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * String.valueOf turns a null itemId into the text "null" rather than leaving the param out;
     * type is sent as fromType.
     */
    public MutableLiveData<MomentDetailBean> requestMomentsDetailResponse(String itemId,String type) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("itemId", String.valueOf(itemId));
        requestParams.addBodyParam("fromType", type);
        new FollowHttpManager(BaseApplication.getContext()).getMomentsDetail(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                MomentDetailBean bean = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), MomentDetailBean.class);
                if (bean != null) {
                    // Set before momentDetailBean because setValue dispatches to observers at
                    // once, and an observer of the bean that reads getItemID must already see the
                    // new id.
                    mItemId.setValue(bean.getRequestItemId());
                }
                momentDetailBean.setValue(bean);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Builds a fresh bean so observers handle success and server error through one
                // type, distinguished by the error flag and message.
                MomentDetailBean bean = new MomentDetailBean();
                bean.setError(true);
                bean.setMsg(responseEntity.getErrorMsg());
                momentDetailBean.setValue(bean);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // A transport failure is reported the same way as a server error, but with the
                // callback's msg in place of the response's error message.
                MomentDetailBean bean = new MomentDetailBean();
                bean.setError(true);
                bean.setMsg(msg);
                momentDetailBean.setValue(bean);
            }
        }, requestParams);
        return momentDetailBean;
    }


    /**
     * Reports like, comment-input and reply events from the bottom toolbar. The like and
     * comment-input handlers return early while no bean is loaded.
     */
    private IBottomToolbarBurySender bottomToolbarBurySender = new IBottomToolbarBurySender() {
        @Override
        public void onClickLikeBury(boolean bool) {
            if (getMomentDetailBean() == null) {
                return;
            }
            if (bool) {
                // true sends click_12_05_008 and false sends click_12_05_009. Both include the
                // item id, the type constant and the first creator's id.
                BuryUtil.click(R.string.click_12_05_008, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE,
                        getMomentDetailBean().getCreatorInfo().getLists().get(0).getCreatorId());
            } else {
                BuryUtil.click(R.string.click_12_05_009, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE,
                        getMomentDetailBean().getCreatorInfo().getLists().get(0).getCreatorId());
            }

        }

        @Override
        public void onClickCommentInputBury() {
            if (getMomentDetailBean() == null) {
                return;
            }
            BuryUtil.click(R.string.click_12_05_005, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE);

        }

        @Override
        public void onClickReplyView() {
            BuryUtil.click(R.string.click_12_05_006, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE);
        }

        @Override
        public void onClickPublishReplyView() {
            BuryUtil.click(R.string.click_12_05_007, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE);
        }
    };
    /**
     * Sent as the type argument of the moment click reports in both senders.
     */
    private static final int MOMENT_BURY_TYPE = 5;


    /**
     * Reports header, follow, like, image, answer, comment and share events. Answer events go out
     * as four-id reports built from getAnswersParams, and the rest go through BuryUtil with the
     * loaded bean's ids.
     */
    private final IMomentsDetailBurySender mMomentsBurySender = new IMomentsDetailBurySender() {
        @Override
        public void onClickHeadBury() {
            BuryUtil.click(R.string.click_12_05_002, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE, getMomentDetailBean().getCreatorInfo().getLists().get(0).getCreatorId());
        }

        @Override
        public void onClickFollowBury() {
            // Unlike the other reports, this one puts the creator id before the item id and
            // appends a fixed "7".
            BuryUtil.click(R.string.click_12_05_003, getMomentDetailBean().getCreatorInfo().getLists().get(0).getCreatorId()
                    , getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE, "7");
        }

        @Override
        public void onClickLikeBury(boolean bool) {
            if (getMomentDetailBean() == null) {
                return;
            }
            if (bool) {
                BuryUtil.click(R.string.click_12_05_008, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE,
                        getMomentDetailBean().getCreatorInfo().getLists().get(0).getCreatorId());
            } else {
                BuryUtil.click(R.string.click_12_05_009, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE,
                        getMomentDetailBean().getCreatorInfo().getLists().get(0).getCreatorId());
            }
        }

        @Override
        public void onClickImageItem(int position, String imageUrl) {
            // Adds the tapped image's URL and list position after the type constant.
            BuryUtil.click(R.string.click_12_05_004, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE, imageUrl, position);
        }


        @Override
        public void onAnswerListShow() {
            show4("show_12_05_020", getAnswersParams());
        }

        @Override
        public void onAnswerRewardShow() {
            show4("show_12_05_021", getAnswersParams());
        }

        @Override
        public void onAnswerItemShow(String conType) {

            Map<String, String> map = getAnswersParams();
            // getAnswersParams builds a new map on every call, so adding con_type here never leaks
            // into other events.
            map.put("con_type", conType);
            show4("show_12_05_019", map);
        }

        @Override
        public void onAnswerItemClick(String conType) {
            Map<String, String> map = getAnswersParams();
            map.put("con_type", conType);
            com.evrirex.common.util.BuryUtil.click4("click_12_05_019", map);
        }

        @Override
        public void onClickCommentInputBury() {
            BuryUtil.click(R.string.click_12_05_005, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE);

        }

        @Override
        public void onClickReplyView() {
            BuryUtil.click(R.string.click_12_05_006, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE);
        }

        @Override
        public void onClickPublishReplyView() {
            BuryUtil.click(R.string.click_12_05_007, getMomentDetailBean().getRequestItemId(), MOMENT_BURY_TYPE);
        }

        @Override
        public void onSharePanelShow() {
            // The share events carry no type constant, and the channel report puts the channel
            // before the item id.
            BuryUtil.show(R.string.show_12_05_012, getMomentDetailBean().getRequestItemId());
        }

        @Override
        public void onClickShareChannel(String channel) {
            BuryUtil.click(R.string.click_12_05_011, channel, getMomentDetailBean().getRequestItemId());
        }

        // Deliberately reports nothing when the share view is clicked.
        @Override
        public void onClickShareView() {

        }
    };


    /**
     * 四位ID埋点的上传
     *
     * @param four_id bury_id
     * @param params  参数
     */
    public static void show4(String four_id, Map<String, String> params) {

        // Catches any exception from XrsBury and prints it, so a reporting error never propagates
        // into the caller's event handling.
        try {
            XrsBury.showBury4id(four_id, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values may be empty: the item id is "" before a successful load, and the creator and
     * question ids are null when absent.
     */
    private Map<String, String> getAnswersParams() {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", getItemID());
        map.put("creator_id", getCreatorID());
        map.put("question_id", getQuestionId());
        return map;
    }

    public IBottomToolbarBurySender getBottomToolBar() {
        return bottomToolbarBurySender;
    }

    public IMomentsDetailBurySender getBurySender() {
        return mMomentsBurySender;
    }

    /**
     * Returns null before any response arrives; after a failure it returns the error bean, which
     * carries only the flag and the message.
     */
    public MomentDetailBean getMomentDetailBean() {
        return momentDetailBean.getValue();
    }

    /**
     * Walks bean, topic list, first topic and its id, and returns "" if any link is missing. For
     * example, an empty topic list yields "".
     */
    public String getTopicId() {
        if (getMomentDetailBean() != null) {
            List<MomentEntity.Topic> topicList = getMomentDetailBean().getTopics();
            if (topicList != null && topicList.size() > 0) {
                MomentEntity.Topic topic = topicList.get(0);
                if (topic != null) {
                    String topicId = topic.topicId;
                    if (topicId != null) return topicId;
                }
            }
        }
        return "";
    }

    public String getItemID() {
        return (mItemId.getValue() != null ? mItemId.getValue() : "");
    }

    /**
     * Expects a loaded bean. It returns the first creator's id as text only when the moment is
     * online and the creator list is non-empty; otherwise it returns null.
     */
    public String getCreatorID() {
        if (getMomentDetailBean().isIsOnline()
                && getMomentDetailBean().getCreatorInfo() != null
                && getMomentDetailBean().getCreatorInfo().getLists() != null
                && getMomentDetailBean().getCreatorInfo().getLists().size() > 0) {
            return String.valueOf(getMomentDetailBean().getCreatorInfo().getLists().get(0).getCreatorId());
        }
        return null;
    }

    public String getHasQuestion() {
        // Returns null rather than an empty string, so callers see one missing value for both null
        // and "".
        if (!TextUtils.isEmpty(getMomentDetailBean().getHasQuestion())) {
            return getMomentDetailBean().getHasQuestion();
        }
        return null;
    }

    public String getQuestionId() {
        if (getMomentDetailBean() != null && getMomentDetailBean().getQuestion() != null) {
            // Only the first question id is used; an empty or null id list gives null.
            if (!XesEmptyUtils.isEmpty(getMomentDetailBean().getQuestion().getIds())) {
                return getMomentDetailBean().getQuestion().getIds().get(0);
            }
        }
        return null;
    }

    public String getQuestionUrl() {
        if (getMomentDetailBean() != null && getMomentDetailBean().getQuestion() != null) {
            return getMomentDetailBean().getQuestion().getUrl();
        }
        return null;
    }

    /**
     * Creates a new LiveData on every call and always requests page 1. A server error publishes
     * null, so observers must handle a null result.
     */
    public MutableLiveData<AnswerResultEntity> getAnswerList(String questionId) {
        final MutableLiveData<AnswerResultEntity> answerResult = new MutableLiveData<>();
        new AnswserHttpManager(BaseApplication.getContext()).getAnswerList(questionId, 1, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AnswerResultEntity answerResultEntity = GSONUtil.GsonToBean(
                        responseEntity.getJsonObject().toString(),
                        AnswerResultEntity.class);
                answerResult.setValue(answerResultEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                answerResult.setValue(null);
            }
        });
        return answerResult;
    }

    /**
     * Updates the first creator's follow flag and fan count in place, then returns LiveData
     * holding that bean. The LiveData stays empty when no bean is loaded or the ids differ.
     */
    public MutableLiveData<MomentDetailBean.CreatorInfoBean.ListsBean> setFollow(String
                                                                                         creatorId, boolean isFollow) {
        MutableLiveData<MomentDetailBean.CreatorInfoBean.ListsBean> data = new MutableLiveData<>();
        if (getMomentDetailBean() == null) {
            return data;
        }
        MomentDetailBean.CreatorInfoBean.ListsBean bean = getMomentDetailBean().getCreatorInfo().getLists().get(0);
        // Compares as text, so the creatorId string "42" matches a numeric creator id of 42.
        if (bean != null && TextUtils.equals(creatorId, bean.getCreatorId() + "")) {
            bean.setIsFollowed(isFollow ? 1 : 0);
            if (XesStringUtils.isNumeric(bean.getFansNum())) {
                int fansNum = Integer.parseInt(bean.getFansNum());
                // The count is adjusted by one and clamped at zero. For example, "10" with follow
                // becomes "11", while "0" with unfollow gives max(0, -1), which is "0". A
                // non-numeric count is left unchanged.
                bean.setFansNum(Math.max(0, fansNum + (isFollow ? 1 : -1)) + "");
            }
            data.setValue(bean);
        }
        return data;
    }

    /**
     * Like the overload above, but it takes the fan count from the caller instead of adjusting it
     * by one.
     */
    public MutableLiveData<MomentDetailBean.CreatorInfoBean.ListsBean> setFollow(String
                                                                                         creatorId, boolean isFollow, int fansNum) {
        MutableLiveData<MomentDetailBean.CreatorInfoBean.ListsBean> data = new MutableLiveData<>();
        if (getMomentDetailBean() == null) {
            return data;
        }
        MomentDetailBean.CreatorInfoBean.ListsBean bean = getMomentDetailBean().getCreatorInfo().getLists().get(0);
        if (bean != null && TextUtils.equals(creatorId, bean.getCreatorId() + "")) {
            bean.setIsFollowed(isFollow ? 1 : 0);
            // A negative fansNum keeps the existing count; for example, -1 leaves "10" as "10",
            // while 12 replaces it with "12".
            if (fansNum >= 0) {
                bean.setFansNum(String.valueOf(fansNum));
            }
            data.setValue(bean);
        }
        return data;
    }

}
