/*
 * Binds the course's basic-information block in the introduction list, covering its name with an
 * optional group-buy badge, schedule, subtitle, difficulty stars, buyer count and an audition
 * entry. initView caches the row's views and convert then fills them from a
 * CourseDescriptionEntity, so initView must run first for a holder. Tapping the audition entry
 * plays a single clip at once, or opens AuditionsDialog to choose among several. Each click and
 * exposure is reported through XrsBury with a JSON map built from the course's public tracking
 * params merged with per-event params. A preload of the first clip's cover sets a flag that
 * decides whether the player receives a cover URL.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseDescriptionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.AuditionsDialog;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CenterAlignImageSpan;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.util.SquareBracketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程基本信息
 */
public class CourseDescriptionItem extends CourseInstructBaseItem {
    private Context mContext;
    private BaseApplication mBaseApplication;
    private TextView tvCourseName;
    private TextView tvCourseSchedul;
    private View rlCourseAssistantDifficult;
    private TextView tvCourseAssistant;
    private LinearLayout llDifficultyImgs;
    private TextView tvBuyDesc;
    private TextView tvValidDay;
    private View vAuditionMain;
    private Space viewTitleSpace;
    /**
     * Written by the cover preload in initAuditionImg. playAudition passes the played clip's image
     * URL only when this is true, and an empty string otherwise.
     */
    private boolean isAuditionImgLoaded;
    /**
     * Common tracking params read from the course entity at construction. Every bury method here
     * returns without reporting when this map is empty.
     */
    private Map<String, Object> outPublicParams;
    private CourseDetailMallEntity mCourseDetailMallEntity;

    /**
     * courseDetailMallEntity must be non-null because its tracking params are read here.
     * playAudition later reads its course message for the course id.
     */
    public CourseDescriptionItem(Context context, CourseDetailMallEntity courseDetailMallEntity) {
        mContext = context;
        mBaseApplication = BaseApplication.getInstance();
        mCourseDetailMallEntity = courseDetailMallEntity;
        outPublicParams = courseDetailMallEntity.getOutPublicBuryParam();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_desc;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        // Construct type 1 selects this item for an entry. The sibling items use their own codes,
        // 3 for discount and 10 for declaration.
        return item.getConstructType() == 1;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        // These references are reused by convert and its helpers, which write into whatever views
        // were cached last.
        tvCourseName = (TextView) viewHolder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_coursename);
        tvCourseSchedul = (TextView) viewHolder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_schedule);
        rlCourseAssistantDifficult = viewHolder.getConvertView().findViewById(R.id.rl_xesmall_detail_courseinfo_diffitly);
        llDifficultyImgs = (LinearLayout) viewHolder.getConvertView().findViewById(R.id.ll_xesmall_detail_diffitly_imgs);
        tvCourseAssistant = (TextView) viewHolder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_assistant);
        tvValidDay = (TextView) viewHolder.getConvertView().findViewById(R.id.tv_xesmall_detail_course_satisfaction);
        tvBuyDesc = (TextView) viewHolder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_buy_num);
        vAuditionMain = viewHolder.getConvertView().findViewById(R.id.tv_xesmall_detail_audition);
        viewTitleSpace = (Space) viewHolder.getConvertView().findViewById(R.id.tv_xesmall_detail_course_title_space);
    }

    /**
     * Holds the entity from the latest convert. The audition click and buryClickAuditionItem read
     * it at call time instead of a value captured at bind.
     */
    CourseDescriptionEntity mCourseDescriptionEntity;

    /**
     * 展示试听，只有一个直接播放，有多个弹框
     */
    private void showAuditionDialog(List<CourseDescriptionEntity.AuditionInfo> auditionInfos) {
        // Only a list of exactly one clip skips the dialog. Null, empty or longer lists all go to
        // AuditionsDialog.
        if (auditionInfos != null && auditionInfos.size() == 1) {
            playAudition(auditionInfos.get(0));
        } else {
            AuditionsDialog auditionsDialog = new AuditionsDialog(mContext
                    , mBaseApplication
                    , false
                    , auditionInfos, new AuditionsDialog.OnAuditionItemClickListener() {
                @Override
                public void onAuditionItemClick(CourseDescriptionEntity.AuditionInfo auditionInfo) {
                    // Choosing a clip in the dialog plays it and then reports a click carrying
                    // that clip's id.
                    playAudition(auditionInfo);
                    buryClickAuditionItem(auditionInfo);
                }
            });
            auditionsDialog.showDialog();
            // List exposure is reported only on the dialog path, never for single-clip direct
            // play.
            buryShowAuditionList(mCourseDescriptionEntity);
        }
    }

    private void playAudition(CourseDescriptionEntity.AuditionInfo auditionInfo) {
        // A clip with no video URL only shows a toast, and the player is not opened.
        if (TextUtils.isEmpty(auditionInfo.getUrl())) {
            XesToastUtils.showToast("老师还未录制试听课程哦！");
            return;
        }
        String imgUrl = "";
        // The flag comes from the first clip's cover preload, yet it decides the cover for
        // whichever clip is played.
        if (isAuditionImgLoaded) {
            imgUrl = auditionInfo.getImgUrl();
        }
        // Opens the standalone player with the fixed title 免费试听 and the course id from the detail
        // entity.
        AppAloneVideoActivity.openPlayerFromCourseDetail(mContext, auditionInfo.getUrl()
                , true, "免费试听", imgUrl ,mCourseDetailMallEntity.getCourseMsg().getCourseId());
    }

    @Override
    public void convert(ViewHolder viewHolder, IntroductionItemBaseEntity item, int position) {
        // Entries of any other type return at once and leave the views as they were last bound.
        if (!(item instanceof CourseDescriptionEntity)) {
            return;
        }
        CourseDescriptionEntity courseDescriptionEntity = (CourseDescriptionEntity) item;
        mCourseDescriptionEntity = courseDescriptionEntity;
        setCourseBaseInfo(courseDescriptionEntity);
        setAudition(courseDescriptionEntity);
        // The listener is set again on each bind, so a reused row acts on the newest entity.
        vAuditionMain.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                showAuditionDialog(mCourseDescriptionEntity.getAuditionInfos());
                // The click report uses the entity captured in this bind, while the dialog reads
                // the field.
                buryClickAudition(courseDescriptionEntity);
            }
        });
        // Reports the exposure of this block through the base item.
        buryInstructItemShow(item);
    }

    /**
     * 功能:点击试听按钮埋点
     */
    protected void buryClickAudition(CourseDescriptionEntity item) {
        // A missing event id or empty public params skips the report. Public params are copied
        // first and the entity's click params are put after, so the entity wins on a shared key.
        // For example, {a:1} merged with {a:2,b:3} gives {a:2,b:3}.
        String eventId = item.getAuditionInfoClickId();
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (XesEmptyUtils.isEmpty(outPublicParams)) {
            return;
        }
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.putAll(outPublicParams);
        if (!XesEmptyUtils.isEmpty(item.getAuditionInfoClick())) {
            stringObjectMap.putAll(item.getAuditionInfoClick());
        }
        XrsBury.clickBury4id(eventId, GSONUtil.GsonString(stringObjectMap));
    }
    /**
     * 功能:点击试听视频埋点
     */
    protected void buryClickAuditionItem(CourseDescriptionEntity.AuditionInfo auditionInfo) {
        // The event id is read from the bound entity rather than a parameter, so nothing is sent
        // before a bind.
        if (mCourseDescriptionEntity==null){
            return;
        }
        String eventId = mCourseDescriptionEntity.getAuditionInfoListClickId();
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (XesEmptyUtils.isEmpty(outPublicParams)) {
            return;
        }
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.putAll(outPublicParams);
        // The chosen clip's id goes under video_ids and overwrites any such key copied from the
        // public params.
        stringObjectMap.put("video_ids",auditionInfo.getId());
        XrsBury.clickBury4id(eventId, GSONUtil.GsonString(stringObjectMap));
    }
    /**
     * 功能:曝光试听列表埋点
     */
    protected void buryShowAuditionList(CourseDescriptionEntity item) {
        if (item==null){
            return;
        }
        String eventId = item.getAuditionInfoListShowId();
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (XesEmptyUtils.isEmpty(outPublicParams)) {
            return;
        }
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.putAll(outPublicParams);
        if (!XesEmptyUtils.isEmpty(item.getAuditionInfoListShow())) {
            stringObjectMap.putAll(item.getAuditionInfoListShow());
        }
        // Sent as an exposure through showBury4id, whereas the two methods above use clickBury4id.
        XrsBury.showBury4id(eventId, GSONUtil.GsonString(stringObjectMap));
    }

    private void setCourseBaseInfo(CourseDescriptionEntity courseDescriptionEntity) {
        // The name is built with append, so it is cleared first. Otherwise rebinding a reused row
        // would join the old and new names.
        tvCourseName.setText("");
        if (courseDescriptionEntity.isGroup()) {
            // The badge is drawn from the label 拼团 in red on white. If createDrawable returns
            // null, the name shows without a badge.
            Drawable grouphonDrawable = BusinessUtils.createDrawable("拼团", mContext.getResources().getColor(R.color.COLOR_EB002A), mContext.getResources().getColor(R.color.COLOR_FFFFFF));
            if (null != grouphonDrawable) {
                CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(grouphonDrawable);
                // The span covers indices 0 to 3, which are "go" and one space. The image replaces
                // those characters, and the one remaining space leaves a gap before the name.
                SpannableString spannableString = new SpannableString("go  ");
                spannableString.setSpan(centerAlignImageSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCourseName.append(spannableString);
            }
        }
        // The course name is styled by SquareBracketUtil and appended after any badge.
        SpannableString customSquareBracketSpannableString = SquareBracketUtil.getCustomSquareBracketSpannableString(BaseApplication.getContext(), courseDescriptionEntity.getCourseName());
        tvCourseName.append(customSquareBracketSpannableString);

        // These three are hidden on every bind so a reused row shows them only when the current
        // entity has data.
        rlCourseAssistantDifficult.setVisibility(View.GONE);
        tvBuyDesc.setVisibility(View.GONE);
        tvValidDay.setVisibility(View.GONE);
        //课表
        if (!TextUtils.isEmpty(courseDescriptionEntity.getCourseTime())) {
            tvCourseSchedul.setVisibility(View.VISIBLE);
            tvCourseSchedul.setText(courseDescriptionEntity.getCourseTime());
        } else {
            tvCourseSchedul.setVisibility(View.GONE);
        }
        //副标题
        if (!TextUtils.isEmpty(courseDescriptionEntity.getSubtitle())) {
            tvCourseAssistant.setText(courseDescriptionEntity.getSubtitle());
            tvCourseAssistant.setVisibility(View.VISIBLE);
        } else {
            tvCourseAssistant.setVisibility(View.GONE);
        }
        //难度系数
        int difficultyAlias = courseDescriptionEntity.getDifficultyAlias();
        // A value of zero or less keeps the row hidden. The star row is emptied before filling so
        // stars do not pile up. For example, a value of 3 adds three 12dp stars, each with a 2dp
        // left margin.
        if (difficultyAlias > 0) {
            rlCourseAssistantDifficult.setVisibility(View.VISIBLE);
            llDifficultyImgs.removeAllViews();
            for (int i = 0; i < difficultyAlias; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_xesmall_difficulty_star);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12),
                        XesDensityUtils.dp2px(12));
                params.leftMargin = XesDensityUtils.dp2px(2);
                llDifficultyImgs.addView(imageView, params);
            }
        }

        //已购人数
        if (!TextUtils.isEmpty(courseDescriptionEntity.getBuyNumDesc())) {
            tvBuyDesc.setText(courseDescriptionEntity.getBuyNumDesc());
            tvBuyDesc.setVisibility(View.VISIBLE);
        }
        //有效期，保持隐藏
        if (!TextUtils.isEmpty(courseDescriptionEntity.getValidityTime())) {
            tvValidDay.setText(courseDescriptionEntity.getValidityTime());
            tvValidDay.setVisibility(View.GONE);
        }
    }

    private void setAudition(CourseDescriptionEntity courseDescriptionEntity) {
        if (XesEmptyUtils.isNotEmpty(courseDescriptionEntity.getAuditionInfos())) {
            List<CourseDescriptionEntity.AuditionInfo> auditionInfos = courseDescriptionEntity.getAuditionInfos();
            if (auditionInfos == null || auditionInfos.size() == 0) {
                vAuditionMain.setVisibility(View.GONE);
            } else {
                // Starts the cover preload for the first clip, then shows the entry.
                initAuditionImg(auditionInfos);
                vAuditionMain.setVisibility(View.VISIBLE);
            }
        } else {
            vAuditionMain.setVisibility(View.GONE);
        }
    }

    private void initAuditionImg(List<CourseDescriptionEntity.AuditionInfo> auditionInfos) {
        // Only the first clip's cover is preloaded. A null first element skips the load and leaves
        // the flag unchanged.
        if (auditionInfos.get(0) == null) {
            return;
        }
        ImageLoader.with(mContext).load(auditionInfos.get(0).getImgUrl()).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                isAuditionImgLoaded = true;
            }

            @Override
            public void onFail() {
                isAuditionImgLoaded = false;
            }
        });
    }

    private void initListener(CourseDescriptionEntity courseDescriptionEntity) {

    }
}
