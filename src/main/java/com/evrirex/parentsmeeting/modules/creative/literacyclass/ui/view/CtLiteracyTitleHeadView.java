/*
 * A header view for a course detail screen that shows the course tag and title, the teacher row
 * with a flower count, and a row of praise, comment, download and share items. The constructor
 * inflates the layout, finds the views, wires throttled click streams and creates the stores.
 * fileData then fills the views and keeps the course id, teacher id, tips and share params that
 * later clicks use. Flower and praise clicks change the shown count and icon right away, call the
 * stores, and copy the counts into static fields of CtCommonConfigEntity. After a teacher-page
 * jump, requestUpdateLikeFlower reloads only the flower and praise state.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.manager.ItemJumpMgr;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtBuryUtil;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtCommonConfigEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCourseInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyInteractChildEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyInteractInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyShareEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyTeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.interfaceback.CtLiteracyFetchBack;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.store.CtLiteracyFlowerStore;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.store.CtLiteracyLikeStore;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.store.CtLiteracyUpdateLikeFlower;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The bury helpers read courseParam and playerHelper, so the view is built with a helper and
 * fileData is expected to run before the user can tap the header.
 */
public class CtLiteracyTitleHeadView extends RelativeLayout {

    // 标签样式
    private TagTextView titleTagTv;
    // 课程信息
    private TextView courseInfoTv;
    // 老师头像
    private ImageView personUrlIv;
    // 老师名字
    private TextView personNameTv;
    //老师信息
    private TextView personInfoTv;
    //老师花的图标
    private ImageView personHeartIv;
    // 老师花的数量
    private TextView personHeartNumTv;
    // 点赞图标
    private ImageView praiseIconIv;
    //点赞数量
    private TextView praiseNumTv;
    // 评论数量
    private TextView messageNumTv;
    // 下载
    private TextView downLoadTv;
    // 分享
    private TextView shareTv;

    // 老师行
    private RelativeLayout teacherRl;
    // 老师鲜花行
    private RelativeLayout heartRl;
    // 点赞布局
    private RelativeLayout likeInnerRl;
    // 评论布局
    private RelativeLayout commentInnerRl;
    // 下载布局
    private RelativeLayout downInnerRl;
    // 分享布局
    private RelativeLayout shareInnerRl;

    // like store
    private CtLiteracyLikeStore likeStore;
    // flower store
    private CtLiteracyFlowerStore flowerStore;
    // 播放器的管理类
    private PlayerControlHelper playerHelper;
    // 课程id
    private String courseId;
    // 教师id
    private String teacherId;
    // 动画结束后恢复状态
    private Handler handler = new Handler();
    // 是否鲜花过
    private boolean isFlower;
    // 是否点赞过
    private boolean isLike;
    // 课程参数包含课程id Type
    private CtLiteracyJsonParam courseParam;
    // 鲜花提示语
    private String heartTip;
    // 点赞tip
    private String likeTip;
    // 评论tip
    private String commentTip;
    // 点击事件
    private TitleHeadViewClickListener clickListener;
    // 更新点赞和鲜花
    private CtLiteracyUpdateLikeFlower updateLikeFlowerStore;
    // 分享参数
    private CtLiteracyShareEntity ctLiteracyShareEntity;
    //老师实体
    private CtLiteracyTeacherInfoEntity teacherInfoEntity;
    // 互动实体
    private CtLiteracyInteractInfoEntity interactInfoEntity;

    /**
     * Item type codes compared with getItemType() in dealInteractData and requestUpdateLikeFlower;
     * any other code, and a null or empty type, falls to the default branch and is ignored.
     */
    private static final String TYPE_PRAISE = "1";
    private static final String TYPE_COMMENT = "2";
    private static final String TYPE_DOWN_LOAD = "3";
    private static final String TYPE_SHARE = "4";
    // 是否发生跳转
    private boolean isJumpWebPage;

    /**
     * The shorter constructors chain to the four-argument one, so every path inflates the layout,
     * binds views and stores the player helper.
     */
    public CtLiteracyTitleHeadView(Context context, PlayerControlHelper helper) {
        this(context, null, helper);
    }

    public CtLiteracyTitleHeadView(Context context, AttributeSet attrs, PlayerControlHelper helper) {
        this(context, attrs, 0, helper);
    }

    public CtLiteracyTitleHeadView(Context context, AttributeSet attrs, int defStyleAttr, PlayerControlHelper helper) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated layout as this view's children, so initView
        // can look up its ids directly on this.
        LayoutInflater.from(context).inflate(R.layout.ct_literacy_item_title_head, this);
        // The order matters: initListener subscribes to the views found here, so binding them must
        // come first, and initData only creates the stores that clicks use later.
        initView(this);
        initListener();
        initData(helper);
    }

    /**
     * Looks up every child view once and keeps it in a field; the containers bound here are the
     * click targets used in initListener.
     */
    private void initView(View view) {
        titleTagTv = view.findViewById(R.id.title_tag_tv);
        courseInfoTv = view.findViewById(R.id.course_info);
        personUrlIv = view.findViewById(R.id.person_url_iv);
        personNameTv = view.findViewById(R.id.person_name);
        personInfoTv = view.findViewById(R.id.person_info);
        personHeartIv = view.findViewById(R.id.person_heart_iv);
        personHeartNumTv = view.findViewById(R.id.person_heart_num);
        praiseIconIv = view.findViewById(R.id.praise_icon_iv);
        praiseNumTv = view.findViewById(R.id.praise_num_tv);
        messageNumTv = view.findViewById(R.id.message_num_tv);
        downLoadTv = view.findViewById(R.id.down_load_tv);
        shareTv = view.findViewById(R.id.share_tv);

        teacherRl = view.findViewById(R.id.teacher_rl);
        heartRl = view.findViewById(R.id.person_heart_rl);
        likeInnerRl = view.findViewById(R.id.like_inner_rl);
        commentInnerRl = view.findViewById(R.id.comment_inner_rl);
        downInnerRl = view.findViewById(R.id.down_load_inner_rl);
        shareInnerRl = view.findViewById(R.id.shae_inner_rl);

        // The tag chip gets a 12 size, white text and a drawable background before any content is
        // set, so setSingleTagAndContent in fileData draws with this style.
        titleTagTv.setTagTextSize(12);
        titleTagTv.setTagTextColor("#FFFFFFFF");
        titleTagTv.setTagsBackgroundStyle(R.drawable.ct_literacy_title_head_tag_bg);
    }

    /**
     * CheckResult silences the lint warning for the Disposable returned by each subscribe, which
     * is not stored.
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        // throttleFirst passes only the first click in each 500 ms window, so a fast double tap
        // sends one flower or praise request instead of two.
        RxView.clicks(heartRl).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            // 鲜花
            @Override
            public void accept(Object o) {
                clickStar();
            }
        });
        RxView.clicks(teacherRl).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            // 头像
            @Override
            public void accept(Object o) {
                // The jump needs the context to be an Activity because of the cast. Setting
                // isJumpWebPage lets requestUpdateLikeFlower reload the flower and praise state
                // once the user comes back. The bury call runs even when no teacher data has
                // arrived.
                if (teacherInfoEntity != null){
                    ItemJumpMgr.startActivity((Activity) getContext(),teacherRl,teacherInfoEntity.getItemJumpMsg());
                    isJumpWebPage = true;
                }
                buryTeachInfo();
            }
        });
        RxView.clicks(likeInnerRl).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            // 点赞
            @Override
            public void accept(Object o) {
                clickPraise();
            }
        });
        RxView.clicks(commentInnerRl).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            // 评论
            @Override
            public void accept(Object o) {
                // The tap is forwarded only when a listener is set, but the click is counted for
                // analytics either way.
                if (clickListener != null) {
                    clickListener.clickMessageEvent();
                }
                buryComment();
            }
        });
        RxView.clicks(downInnerRl).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            // 下载
            @Override
            public void accept(Object o) {
                clickDownLoad();
            }
        });

        RxView.clicks(shareInnerRl).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            // 分享
            @Override
            public void accept(Object o) {
                clickShare();
            }
        });
    }

    private void initData(PlayerControlHelper playerHelper) {
        this.playerHelper = playerHelper;
        // 鲜花数据
        flowerStore = new CtLiteracyFlowerStore();
        // 点赞
        likeStore = new CtLiteracyLikeStore();
        // 更新数据
        updateLikeFlowerStore = new CtLiteracyUpdateLikeFlower();
    }

    /**
     * Each callback clears isOpenShare before the context check, so the flag resets even when no
     * toast can be shown. A success on channel 3 shows the copy string; other channels show the
     * generic success string.
     */
    private XesShareListener shareListener = new XesShareListener() {
        @Override
        public void onSuccess(int channel) {
            isOpenShare = false;
            if (getContext() == null) {
                return;
            }
            if (channel == 3) {
                showToast(getContext(), getResources().getString(R.string.ct_literacy_share_copy));
            } else {
                showToast(getContext(), getResources().getString(R.string.ct_literacy_share_success));
            }
        }

        @Override
        public void onFailed(int channel) {
            isOpenShare = false;
            if (getContext() == null) {
                return;
            }
            showToast(getContext(), getResources().getString(R.string.ct_literacy_share_fail));
        }

        @Override
        public void onCancel(int channel) {
            isOpenShare = false;
            if (getContext() == null) {
                return;
            }
            showToast(getContext(), getResources().getString(R.string.ct_literacy_share_cancel));
        }
    };

    /**
     * headReturnData must be non-null, because its getters are called without a check. The course,
     * teacher and interaction sections are each checked for null on their own, so a missing
     * section leaves the views and fields from an earlier call unchanged.
     */
    public void fileData(CtLiteracyDetailHeadReturnData headReturnData, CtLiteracyJsonParam param) {
        courseParam = param;
        CtLiteracyCourseInfoEntity courseInfo = headReturnData.getCourseInfo();
        teacherInfoEntity = headReturnData.getTeacherInfo();
        interactInfoEntity = headReturnData.getInteractInfo();
        if (courseInfo != null) {
            titleTagTv.setSingleTagAndContent(courseInfo.getSubjectName(), courseInfo.getName());
            courseInfoTv.setText(courseInfo.getTips());
            // An empty or null id is stored as "" so the like store and the refresh request get a
            // non-null course id.
            courseId = TextUtils.isEmpty(courseInfo.getId()) ? "" : courseInfo.getId();
            try {
                // A play count that cannot be parsed, such as "12a" or null, throws
                // NumberFormatException. The error is logged and the static playCount keeps its
                // previous value.
                CtCommonConfigEntity.playCount = Integer.parseInt(courseInfo.getPlayCount());
            }catch (Exception e){
                Loger.e("CtLiteracyTitleHeadView","fileData: " + e.getMessage());
            }
        }
        if (teacherInfoEntity != null) {
            ImageLoader.with(getContext()).load(teacherInfoEntity.getAvatar())
                    .asCircle()
                    .placeHolder(R.drawable.ct_image_background)
                    .error(R.drawable.ct_image_background)
                    .into(personUrlIv);
            personNameTv.setText(teacherInfoEntity.getTeacherName());
            personInfoTv.setText(teacherInfoEntity.getTeachingInfo());
            // heartTip has to be stored before setHeartStatus, because that method shows the tip
            // in place of the number when the count is 0.
            heartTip = teacherInfoEntity.getFlowerCountTip();
            setHeartStatus(teacherInfoEntity.getFlowerCount(), teacherInfoEntity.isFlowerFlag());
            teacherId = TextUtils.isEmpty(teacherInfoEntity.getId()) ? "" : teacherInfoEntity.getId();
        }
        if (interactInfoEntity != null){
            List<CtLiteracyInteractChildEntity> list = interactInfoEntity.getList();
            // The interaction list is handled only when it has entries, so an empty list keeps the
            // earlier tips, labels and share params.
            if (list != null && list.size() > 0){
                dealInteractData(list);
            }
        }
    }

    // 设置鲜花
    private void setHeartStatus(int count, boolean isFlower) {
        // Makes the count consistent with the flag. A negative count becomes 0, and a flowered
        // state with 0 becomes 1. For example, (-3, false) shows heartTip, while (0, true) shows
        // "1" with the filled icon.
        this.isFlower = isFlower;
        count = count < 0 ? 0 : count;
        if (this.isFlower && count == 0) {// 如果是鲜花当前数量必须大于等于1
            count = 1;
        }
        if (this.isFlower) {
            personHeartIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_star_00061));
        } else {
            personHeartIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_star_00000));
        }
        setStarCount(count);
        // Comparing the string form with "0" is the same as count == 0, and in that case the tip
        // text replaces the number.
        personHeartNumTv.setText(TextUtils.equals("0", String.valueOf(count)) ? heartTip : String.valueOf(count));
    }

    // 处理互动 点赞 评论 下载 分享
    private void dealInteractData(List<CtLiteracyInteractChildEntity> list) {
        for (CtLiteracyInteractChildEntity entity : list){
            // A null or empty type is mapped to "" so the string switch never gets null and goes
            // to default.
            String type = TextUtils.isEmpty(entity.getItemType()) ? "" : entity.getItemType();
            switch (type){
                case TYPE_PRAISE:
                    // likeTip is kept so that clickPraise can show it again when a cancelled
                    // praise brings the count down to 0.
                    likeTip = entity.getItemNumTip();
                    setPraiseStatus(entity.getItemNum(),entity.isLikeFlag(),likeTip);
                    break;
                case TYPE_COMMENT:
                    String commentNum = entity.getItemNum();// 评论的数目
                    // commentTip is kept for setCommentCount, which shows it whenever a later
                    // count is "0".
                    commentTip = entity.getItemNumTip(); //提示语
                    messageNumTv.setText(TextUtils.equals(commentNum,"0")?commentTip : commentNum);
                    break;
                case TYPE_DOWN_LOAD:
                    // The download and share labels change only when the server sends a non-empty
                    // name, so the layout's default text stays otherwise.
                    if (!TextUtils.isEmpty(entity.getItemName())){
                        downLoadTv.setText(entity.getItemName());
                    }
                    break;
                case TYPE_SHARE:
                    if (!TextUtils.isEmpty(entity.getItemName())){
                        shareTv.setText(entity.getItemName());
                    }
                    // Share params are kept only from a share item; without one, clickShare does
                    // nothing.
                    ctLiteracyShareEntity = entity.getShareParams();
                    break;
                default:
                    break;
            }
        }
    }


    // 设置点赞
    private void setPraiseStatus(String itemNumStr, boolean isLikeActive, String bottomTip){
        // A count that cannot be parsed, such as "abc" or null, is silently treated as 0. With
        // isLikeActive true, it is then raised to 1.
        int itemNum = 0;
        try {
            itemNum = Integer.parseInt(itemNumStr);
        }catch (Exception e){
        }
        itemNum = itemNum < 0 ? 0 : itemNum;
        if (isLikeActive && itemNum == 0) {// 如果已点赞当前数量必须大于等于1
            itemNum = 1;
        }
        // isLike is set here and read by clickPraise to decide whether the next tap gives or
        // cancels a praise.
        this.isLike = isLikeActive;
        if (this.isLike) {
            praiseIconIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_like_00026));
        } else {
            praiseIconIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_like_00000));
        }
        setPraiseCount(itemNum);
        praiseNumTv.setText(TextUtils.equals("0", String.valueOf(itemNum)) ? bottomTip : String.valueOf(itemNum));
    }

    // 点击鲜花
    private void clickStar() {
        int countStar = 0;
        try {
            // The current count is read back from the visible text. When the text is heartTip
            // rather than a number, parsing fails and the count starts at 0. So an un-flowered
            // teacher showing the tip goes 0 → 1.
            countStar = Integer.parseInt(personHeartNumTv.getText().toString());
        } catch (Exception e) {
            countStar = 0;
        }
        // Cancelling updates the count and icon at once with no animation. Giving a flower plays
        // the animation, shows a toast and records an analytics event. Both paths call the store
        // with teacherId.
        if (isFlower) { // 取消鲜花
            countStar--;
            flowerStore.cancelFlower(teacherId);
            personHeartIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_star_00000));
        } else { // 给老师送花
            countStar++;
            flowerStore.giveFlower(teacherId);
            startStarAni();
            showToast(getContext(), getResources().getString(R.string.ct_literacy_flower));
            buryStar();
        }
        countStar = countStar < 0 ? 0 : countStar;
        // isFlower still holds the state from before the click, so !isFlower means a flower was
        // just given. That case always shows at least 1.
        if (!isFlower && countStar == 0) {// 如果是鲜花当前数量必须大于等于1
            countStar = 1;
        }
        setStarCount(countStar);
        personHeartNumTv.setText(TextUtils.equals("0", String.valueOf(countStar)) ? heartTip : String.valueOf(countStar));
        // 状态切换
        isFlower = !isFlower;
    }

    // 送花动画
    private void startStarAni() {
        // The container is disabled for the length of the animation, so taps are ignored until the
        // posted runnable enables it again. This blocks a second toggle while the animation is
        // playing.
        heartRl.setEnabled(false);
        personHeartIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_star_anim));
        int duration = 0;
        // The cast requires ct_literacy_star_anim to be an AnimationDrawable. Summing the frame
        // durations gives one full pass, and that sum is used as the delay before the still final
        // frame is put back.
        AnimationDrawable starAni = (AnimationDrawable) personHeartIv.getBackground();
        for (int i = 0, length = starAni.getNumberOfFrames(); i < length; i++) {
            duration += starAni.getDuration(i);
        }
        starAni.start();
        // The Handler was created when the view was constructed, so this runnable runs on that
        // thread's looper. It replaces the animated drawable with the static flowered icon.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                personHeartIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_star_00061));
                heartRl.setEnabled(true);
            }
        }, duration);
    }

    // 点赞课程
    private void clickPraise() {
        int praiseCount = 0;
        try {
            // As with the flower, the count comes from the visible text. If that text is likeTip,
            // the count starts from 0.
            praiseCount = Integer.parseInt(praiseNumTv.getText().toString());
        } catch (Exception e) {
            praiseCount = 0;
        }
        if (isLike) { // 取消点赞
            praiseCount--;
            likeStore.cancelLike(courseId);
            praiseIconIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_like_00000));
        } else { // 点赞
            praiseCount++;
            likeStore.giveLike(courseId);
            startLikeAni();
            buryPraise();
        }
        praiseCount = praiseCount < 0 ? 0 : praiseCount;
        // isLike is still the value from before the click, so a praise that was just given shows
        // at least 1.
        if (!isLike && praiseCount == 0) {// 如果已点赞当前数量必须大于等于1
            praiseCount = 1;
        }
        setPraiseCount(praiseCount);
        praiseNumTv.setText(TextUtils.equals("0", String.valueOf(praiseCount)) ? likeTip : String.valueOf(praiseCount));
        // The toggle comes after the count is computed, so the next tap takes the opposite branch.
        isLike = !isLike;
    }

    // 点赞动画
    private void startLikeAni() {
        // Follows the same scheme as the flower animation. The praise container is disabled for
        // the summed frame duration, then the static liked icon is restored and the container is
        // enabled.
        likeInnerRl.setEnabled(false);
        praiseIconIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_like_anim));
        int duration = 0;
        AnimationDrawable starAni = (AnimationDrawable) praiseIconIv.getBackground();
        for (int i = 0, length = starAni.getNumberOfFrames(); i < length; i++) {
            duration += starAni.getDuration(i);
        }
        starAni.start();
        handler.postDelayed(() -> {
            praiseIconIv.setBackground(getResources().getDrawable(R.drawable.ct_literacy_like_00026));
            likeInnerRl.setEnabled(true);
        }, duration);
    }

    // 下载
    private void clickDownLoad() {
        if (courseParam != null) {
            // Opens the download screen by reflection, using a class name, a method name and an
            // exact parameter type list. The course type must be a numeric string, because
            // Integer.valueOf parses it for the int parameter. The last String argument is passed
            // as null.
            ReflexCenter.invokeMethodWithParams(
                    "com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter",
                    "openDownLoadCourseActivityRecord",
                    new Class[]{Activity.class, String.class, String.class, int.class, String.class, String.class},
                    new Object[]{getContext(), courseParam.getCourseName(), courseParam.getCourseId(), Integer.valueOf(courseParam.getCourseType()), courseParam.getStuCouId(), null});
            buryDownLoad();
        }
    }

    // 分享
    private void clickShare() {
        // Sharing is possible only after fileData has received a share item. The ShareEntity
        // copies title, description, tip and url from those params, and the remaining fields are
        // fixed values.
        if (ctLiteracyShareEntity != null) {
            ShareEntity entity = new ShareEntity();
            entity.setShareScene(31);
            entity.setTitle(ctLiteracyShareEntity.getTitle());
            entity.setDescription(ctLiteracyShareEntity.getDescription());
            entity.setTip(ctLiteracyShareEntity.getTip());
            entity.setUrl(ctLiteracyShareEntity.getUrl());
            entity.setIsNeedPreView(0);
            entity.setShareType(1);
            XesShare.openXesShare((Activity) getContext(), entity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(),
                    shareListener);
            buryShare();
            // The flag is raised after the share panel opens. Each shareListener callback lowers
            // it again, so isOpenShare() reports true while the panel is waiting for a result.
            isOpenShare = true;
        }
    }

    // 更新获得的花
    private void setStarCount(int startCount) {
        // Writes to a static field, so every reader of CtCommonConfigEntity.starCount sees the
        // last count set by any instance of this view.
        CtCommonConfigEntity.starCount = startCount;
    }

    // 更新获得的赞
    private void setPraiseCount(int counts) {
        // Like setStarCount, this stores the praise count in a static field shared through
        // CtCommonConfigEntity.
        CtCommonConfigEntity.praiseCount = counts;
    }

    // 老师送花
    private void buryStar() {
        // Each bury helper sends its own event string with the course id, course type and current
        // plan id. The flower and teacher-info events also include teacherId.
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_004), courseParam.getCourseId(), courseParam.getCourseType(), playerHelper.getCurPlanId(), teacherId);
    }

    // 点赞
    private void buryPraise() {
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_006), courseParam.getCourseId(), courseParam.getCourseType(), playerHelper.getCurPlanId());
    }

    // 下载
    private void buryDownLoad() {
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_007), courseParam.getCourseId(), courseParam.getCourseType(), playerHelper.getCurPlanId());
    }

    // 分享
    private void buryShare() {
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_008), courseParam.getCourseId(), courseParam.getCourseType(), playerHelper.getCurPlanId());
    }

    // 评论
    private void buryComment() {
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_005), courseParam.getCourseId(), courseParam.getCourseType(), playerHelper.getCurPlanId());
    }

    // 老师信息
    private void buryTeachInfo() {
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_009), courseParam.getCourseId(), courseParam.getCourseType(), playerHelper.getCurPlanId(), teacherId);
    }

    /**
     * All toasts in the view go through this helper with the short duration.
     */
    private void showToast(Context context, String msg) {
        XesToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request runs only once per teacher-page jump, because the flag is cleared before it is
     * sent. If it fails, the view keeps what it already shows.
     */
    public void requestUpdateLikeFlower() {
        if (updateLikeFlowerStore != null && isJumpWebPage) {
            isJumpWebPage = false;
            updateLikeFlowerStore.updateLikeFlower(courseId, teacherId, new CtLiteracyFetchBack<CtLiteracyDetailHeadReturnData>() {
                @Override
                public void onDataSuccess(CtLiteracyDetailHeadReturnData entity) {
                    // 更新老师的鲜花
                    CtLiteracyTeacherInfoEntity teacherInfo = entity.getTeacherInfo();
                    if (teacherInfo != null){
                        // Only the flower state is refreshed. The teacher's name, avatar and
                        // heartTip stay as fileData set them.
                        setHeartStatus(teacherInfo.getFlowerCount(),teacherInfo.isFlowerFlag());
                    }
                    // 更新信息，主要是点赞
                    CtLiteracyInteractInfoEntity interactInfo = entity.getInteractInfo();
                    if (interactInfo != null && interactInfo.getList() != null && interactInfo.getList().size() > 0){
                        for (CtLiteracyInteractChildEntity child : interactInfo.getList()){
                            String type = TextUtils.isEmpty(child.getItemType()) ? "" : child.getItemType();
                            switch (type){
                                case TYPE_PRAISE:
                                    // The tip from the response is passed straight to
                                    // setPraiseStatus without updating the likeTip field, so a
                                    // later clickPraise that drops to 0 still shows the likeTip
                                    // stored by fileData.
                                    setPraiseStatus(child.getItemNum(),child.isLikeFlag(),child.getItemNumTip());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onFail(String message) {
                }
            });
        }
    }

    // 是否打开了分享页面
    private boolean isOpenShare;

    /**
     * Returns true from the moment clickShare opens the share panel until one of the share
     * callbacks reports success, failure or cancel.
     */
    public boolean isOpenShare() {
        return isOpenShare;
    }

    /**
     * A count of "0" shows commentTip. That tip is set only when fileData has received a comment
     * item.
     */
    public void setCommentCount(String commentCount){
        messageNumTv.setText(TextUtils.equals(commentCount,"0")?commentTip : commentCount);
    }

    public void setClickListener(TitleHeadViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callback for taps on the comment area. It is invoked only when it has been registered
     * through setClickListener.
     */
    public interface TitleHeadViewClickListener {
        void clickMessageEvent();
    }
}
