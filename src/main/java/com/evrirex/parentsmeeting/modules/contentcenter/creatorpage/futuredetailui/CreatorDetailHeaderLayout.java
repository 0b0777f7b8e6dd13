/*
 * Shows a creator's profile header: background, circular avatar, name, identity, a collapsible
 * one-line introduction, tag chips, a copyable contact ID and a message button. fillData stores
 * the entity's base info, background URL, message info and face flag into fields and then calls
 * fillUi, which reads only those fields. The click listeners installed once in initView also read
 * those fields when tapped, so they do nothing until fillData has supplied non-empty values.
 * fillCourseData forwards course data to the embedded course layout on its own. Clicks and
 * rendering cast the Context to FragmentActivity to fetch the shared CreatorLogViewModel for
 * tracking.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity.CreatorAvatarEmojiActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity.CreatorAvatarPreviewActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.ui.widget.round.RoundTextView;

import java.util.List;

public class CreatorDetailHeaderLayout extends RelativeLayout {
    protected Logger logger = LoggerFactory.getLogger("CreatorDetailHeaderLayout");
    private Context mContext;
    private View vLine;
    private ImageView ivBg;
    private TextView tvWxId;
    private TextView tvCopy;
    private ImageView mHeadIv;
    private TextView mTeacherNameTv;
    private TextView mTeacherIdentity;
    private TextView mTeacherIntroducation;
    private ImageView ivTextExpend;
    private FlexboxLayout mFlexBoxLayout;
    /**
     * Base info from the latest fillData; null until then, and fillUi and the avatar and copy
     * handlers check it before use.
     */
    private CreatorDetailInfoEntity.BaseInfo mData;
    private View vDivision;
    private CreatorDetailCourseLayout mCourseLayout;
    private TextView tvFans;
	/**
	 * Compared with "2" in fillUi to decide whether the contact ID row and copy button show.
	 */
	private String mTeacherType;
    private RoundTextView tvSendSms;
    private CreatorDetailInfoEntity.MessageInfo messageInfo;
    private ViewGroup rl_creator_root;
    /**
     * A value of 1 sends avatar taps to the emoji activity; any other value opens the plain
     * preview.
     */
    private int mIsExistFace;
    /**
     * Background image URL; when empty nothing is loaded, so ivBg keeps whatever image it had.
     */
    private String backUrl;
    private TextView mfansNum;



    public CreatorDetailHeaderLayout(Context context) {
        super(context);
        initView(context);
    }

    public CreatorDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreatorDetailHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        logger.setLogMethod(false);
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_future_detail_header, this, true);

        vLine = findViewById(R.id.v_line);
        tvWxId = (TextView) findViewById(R.id.tv_wx_id);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        ivBg = (ImageView) findViewById(R.id.iv_future_bg);
        mHeadIv = (ImageView) findViewById(R.id.iv_future_avator);
        mTeacherNameTv = (TextView) findViewById(R.id.tv_future_name);
        mTeacherIdentity = findViewById(R.id.tv_future_teacher_identity);
        mTeacherIntroducation = (TextView) findViewById(R.id.tv_future_detail_des);
        ivTextExpend = (ImageView) findViewById(R.id.ivTextExpend);
        mfansNum = findViewById(R.id.tv_future_follow_number);
        tvFans = findViewById(R.id.tv_future_follow_fans);
        mFlexBoxLayout = (FlexboxLayout) findViewById(R.id.fbl_furure_detail_tag);
        mCourseLayout = findViewById(R.id.v_header_course_layout);
        vDivision = findViewById(R.id.division);
        tvSendSms = findViewById(R.id.tv_send_sms);
        mHeadIv.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Nothing to open before fillData or when the avatar URL is empty.
                if (mData == null || TextUtils.isEmpty(mData.creatorAvatar)) {
                    return;
                }
                CreatorLogViewModel model = CreatorLogViewModel.getInstance((FragmentActivity) getContext());
                model.click_04_09_019();
                int id = mData.creatorId;
                String jgId = model.getTal_account_id();
                String profileEntrance = model.getProfile_entrance();
                // Flag 1 hands the avatar view itself to the emoji activity; otherwise the preview
                // gets the avatar's on-screen rectangle, filled by getGlobalVisibleRect.
                if (mIsExistFace == 1) {
                    CreatorAvatarEmojiActivity.startActivity(mContext, id, mData.creatorAvatar, mHeadIv, jgId, profileEntrance);
                } else {
                    Rect bounds = new Rect();
                    mHeadIv.getGlobalVisibleRect(bounds);
                    CreatorAvatarPreviewActivity.startPreviewActivity(mContext, mData.creatorAvatar, bounds);
                }
            }
        });
        tvSendSms.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Navigates only when fillData supplied a message with a jump URL, and logs the
                // tap only after the jump.
                if (messageInfo != null && !TextUtils.isEmpty(messageInfo.jumpUrl)) {
                    TemplateUtil.jumpScheme((Activity) mContext, messageInfo.jumpUrl);
                    CreatorLogViewModel.getInstance((FragmentActivity) CreatorDetailHeaderLayout.this.getContext()).click_12_06_001();
                }
            }
        });


        tvCopy.setOnClickListener(v -> {
            // Copies the raw teacherWxId, without the label prefix shown in tvWxId, as plain text;
            // the tap is tracked even when there is nothing to copy.
            if (mData != null && !TextUtils.isEmpty(mData.teacherWxId)) {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("content", mData.teacherWxId);
                cmb.setPrimaryClip(clipData);
                XesToastUtils.showToast("复制成功");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setFunNum(){

    }
    /**
     * 填充
     *
     * @param tagMarks
     */
    private void fillBoxLayout(List<String> tagMarks) {
        // Null or empty tags hide the whole box; otherwise old chips are removed first so repeated
        // fillData calls do not pile up duplicates.
        if (tagMarks == null || tagMarks.size() == 0) {
            mFlexBoxLayout.setVisibility(View.GONE);
            return;
        }
        mFlexBoxLayout.setVisibility(View.VISIBLE);
        int tagNum = mFlexBoxLayout.getChildCount();
        if (tagNum > 0) {
            mFlexBoxLayout.removeAllViews();
        }
        for (int i = 0; i < tagMarks.size(); i++) {
            String tagName = tagMarks.get(i);
            TextView textView = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.tv_future_detail_header_lable, null);
            textView.setText(tagName);
            mFlexBoxLayout.addView(textView);
            // Params are read after addView because the chip was inflated with a null parent and
            // only receives FlexboxLayout params when added; each chip gets 22dp height with 8dp
            // top and right margins.
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setHeight(XesDensityUtils.dp2px(22));
            layoutParams.setMargins(0, XesDensityUtils.dp2px(8), XesDensityUtils.dp2px(8), 0);
            textView.setLayoutParams(layoutParams);
        }
    }


    public void fillData(CreatorDetailInfoEntity baseInfo, String teacherType) {
        logger.d("fillData:baseInfo=" + baseInfo);
        // A null entity or base returns before any field changes, so the header keeps what it
        // showed before.
        if (baseInfo == null || baseInfo.base == null) {
            return;
        }
        // Every field is set before fillUi because fillUi and the click handlers read state only
        // from fields.
        mIsExistFace = baseInfo.isExistFace;
        this.mData = baseInfo.base;
        this.backUrl = baseInfo.backUrl;
        this.messageInfo = baseInfo.message;
        this.mTeacherType = teacherType;
        fillUi();
    }

    public void fillCourseData(CreatorDetailInfoEntity baseInfo) {
        // Runs independently of fillData; the course layout receives both the course list and the
        // base info.
        mCourseLayout.bindData(baseInfo.courses, baseInfo.base);
    }

    private void fillUi() {
        // Type "2" shows the contact row and copy button, hides the expand arrow and paints vLine
        // white; other types hide the row. setDescription can still change the arrow once the text
        // is measured.
        if (TextUtils.equals(mTeacherType, "2")) {
            tvWxId.setVisibility(View.VISIBLE);
            tvCopy.setVisibility(View.VISIBLE);
            ivTextExpend.setVisibility(View.GONE);
            vLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            tvWxId.setVisibility(View.GONE);
            tvCopy.setVisibility(View.GONE);
        }

        // Without base info the contact row is hidden whatever the type.
        if (mData == null) {
            tvWxId.setVisibility(View.GONE);
            tvCopy.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(mTeacherType, "2")) {
                // An empty ID hides the row even for type "2", so neither the label nor the copy
                // button shows.
                if (!TextUtils.isEmpty(mData.teacherWxId)) {
                    tvWxId.setText("企微号：" + mData.teacherWxId);
                } else {
                    tvWxId.setVisibility(View.GONE);
                    tvCopy.setVisibility(View.GONE);
                }
            }
            mTeacherNameTv.setText(mData.creatorName);
            if (!TextUtils.isEmpty(backUrl)) {
                ImageLoader.with(getContext()).load(backUrl).into(ivBg);
            }
            // Identity text is only overwritten when present, so a missing value keeps the
            // previous text.
            if (mData.identities != null && !TextUtils.isEmpty(mData.identities.text)) {
                mTeacherIdentity.setText(mData.identities.text);
            }

            // Reached only inside the non-null branch, since setDescription dereferences mData
            // directly.
            setDescription();
            CreatorLogViewModel.getInstance((FragmentActivity) getContext());
            ImageLoader.with(mContext).load(mData.creatorAvatar).asCircle().into(mHeadIv);

            fillBoxLayout(mData.tags);
        }


        // The button appears, and its exposure is logged, only when a button name is supplied; the
        // jump URL is checked separately on tap.
        if (messageInfo != null && !TextUtils.isEmpty(messageInfo.btnName)) {
            tvSendSms.setText(messageInfo.btnName);
            tvSendSms.setVisibility(View.VISIBLE);
            CreatorLogViewModel.getInstance((FragmentActivity) getContext()).show_12_06_001();
        } else {
            tvSendSms.setVisibility(View.GONE);
        }
    }

    private void setDescription() {
        // An empty introduction returns early, leaving previous text, listeners and arrow state
        // unchanged.
        if (TextUtils.isEmpty(mData.creatorIntroduction)) {
            return;
        }
        // Lines are unlimited before measuring so getLineCount reports the full wrapped count
        // rather than a clamped one.
        mTeacherIntroducation.setMaxLines(Integer.MAX_VALUE);
        mTeacherIntroducation.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int lines = mTeacherIntroducation.getLineCount();
                // Zero lines means layout has not run yet; the listener stays registered and
                // retries on the next pre-draw.
                if (lines == 0) {
                    return true;
                }
                mTeacherIntroducation.getViewTreeObserver().removeOnPreDrawListener(this);
                // Longer text collapses to one line with a visible arrow, e.g. three wrapped lines
                // become one; a single line leaves the arrow invisible but still taking space.
                if (lines > 1) {
                    mTeacherIntroducation.setMaxLines(1);
                    ivTextExpend.setVisibility(View.VISIBLE);
                } else {
                    ivTextExpend.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
        // Text is set after the listener is registered, so the next pre-draw measures this text.
        mTeacherIntroducation.setText(mData.creatorIntroduction);
        mTeacherIntroducation.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The arrow's selected state records expansion: unselected expands to at most 10
                // lines, selected collapses back to one; text and arrow share this toggle.
                boolean isExpend = ivTextExpend.isSelected();
                mTeacherIntroducation.setMaxLines(isExpend ? 1 : 10);
                ivTextExpend.setSelected(!isExpend);
            }
        });
        // Same toggle as tapping the text, plus click tracking.
        ivTextExpend.setOnClickListener((View v) -> {
            boolean isExpend = ivTextExpend.isSelected();
            mTeacherIntroducation.setMaxLines(isExpend ? 1 : 10);
            ivTextExpend.setSelected(!isExpend);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Returns null when no base info has been set, distinct from an unfollowed state.
     */
    public Boolean getFollowState() {
        if (mData != null) {
            return mData.isFollowed;
        }
        return null;
    }

    public void setStatusBarHeight(int statusBarHeight) {
    }

    private void setAvatarMarginTop(int topMargin) {
        // Adds to the existing top margin instead of replacing it, so calls accumulate, e.g. 20
        // then 10 moves the avatar 30 below its layout value; the avatar must sit in a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mHeadIv.getLayoutParams();
        params.topMargin += topMargin;
        mHeadIv.setLayoutParams(params);
    }
}
