/*
 * Shows a student's achievement screen with a star rating, a sign count and tip, a calendar grid
 * for the current month, and close and share buttons. Callers start it through the static
 * launcher, which packs the entity, stuId and taskId into the intent. onCreate first writes a
 * shared-data flag keyed by stuId and taskId. It then binds the views and fills them from the
 * entity. initView must run before initData, because initData and the calendar setup use the view
 * fields it assigns.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter.EngMorningReadStarAdapter;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter.EngReadCalendarAdapter;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadPagerInfoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.UnScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnMorReadMyAchActivity extends XesActivity {

    private RelativeLayout rlStarlayout;
    private GridView gvScoreStar;
    private RelativeLayout rlDeleteLayout;
    private TextView tvSignCount;
    private TextView tvSignTip;
    private TextView tvShare;
    private UnScrollGridView gridView;
    private TextView topText;
    private EngReadCalendarAdapter adapter = null;
    private boolean isShowStar;
    private EngMorningReadStarAdapter engMorningReadStarAdapter;
    /**
     * Holds exactly mStarNum flags, one per star; setSpeechScoreStar rebuilds it, and the star
     * adapter reads it.
     */
    List<Boolean> mEvaluationStarLst;
    private final int mStarNum = 5;
    private EnglishReadPagerInfoEntity mEnglishReadPagerInfoEntity;
    /**
     * Set by initCalendarData from the device clock; year_c, month_c and day_c below are parsed
     * from it.
     */
    private String currentDate = "";
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_morning_read_myachievement);
        // Runs before any view work and reads only intent extras, so the flag is stored even if
        // the entity turns out to be missing. A null stuId or taskId is concatenated as the text
        // "null" into the key.
        markFollowResultShowed();
        initView();
        initData();
    }

    private void markFollowResultShowed() {
        String stuId = getIntent().getStringExtra("stuId");
        String taskId = getIntent().getStringExtra("taskId");
        ShareDataManager.getInstance().put("is_show_follow_read_key" + stuId + "_" + taskId,
                1, 2);
    }

    /**
     * The extra keys used here must match the ones read in markFollowResultShowed and initData, or
     * those reads return null.
     */
    public static void openEnglishMorningMyAchievementActivity(Context context,
                                                               EnglishReadPagerInfoEntity englishReadPagerInfoEntity,
                                                               String stuId,
                                                               String taskId) {
        Intent intent = new Intent(context, EnMorReadMyAchActivity.class);
        intent.putExtra("englishReadPagerInfoEntity", englishReadPagerInfoEntity);
        intent.putExtra("stuId", stuId);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    public void initView() {
        rlStarlayout = (RelativeLayout) findViewById(R.id.rl_dialog_english_morningread_myachievement_star);
        gvScoreStar = (GridView) findViewById(R.id.gv_dialog_english_morningread_myachievement_star);
        rlDeleteLayout = (RelativeLayout) findViewById(R.id.rl_dialog_english_morning_read_myachievement_delete);
        tvSignCount = (TextView) findViewById(R.id.tv_dialog_english_morningread_myachievement_day);
        tvSignTip = ((TextView) findViewById(R.id.tv_dialog_english_morning_read_myachievement_signTip));
        tvShare = (TextView) findViewById(R.id.tv_dialog_english_morning_read_myachievement_share);
        gridView = (UnScrollGridView) findViewById(R.id.gv_dialog_english_morning_read);
        topText = (TextView) findViewById(R.id.tv_dialog_english_morning_read_month);
    }

    public void initData() {
        // If the entity is missing, a toast is shown and the method returns early. The star grid,
        // calendar and both click listeners are then never set up, so the close area does nothing.
        mEnglishReadPagerInfoEntity = (EnglishReadPagerInfoEntity) this.getIntent().getSerializableExtra("englishReadPagerInfoEntity");
        if (null == mEnglishReadPagerInfoEntity) {
            XesToastUtils.showToast("暂无数据");
            return;
        }
        int stars = mEnglishReadPagerInfoEntity.getStarNum();
        // The sign count arrives as a string and is parsed to an int before being shown, so a
        // non-numeric value throws NumberFormatException here.
        int couSign = Integer.parseInt(mEnglishReadPagerInfoEntity.getCouSign());
        tvSignCount.setText("" + couSign);
        tvSignTip.setText(mEnglishReadPagerInfoEntity.getSignTip());
        // Must run before the isShowStar check below, since that flag and mEvaluationStarLst are
        // only set inside it.
        setSpeechScoreStar(stars);
        if (isShowStar) {
            rlStarlayout.setVisibility(View.VISIBLE);
            engMorningReadStarAdapter = new EngMorningReadStarAdapter(mContext, mEvaluationStarLst, isShowStar);
            gvScoreStar.setAdapter(engMorningReadStarAdapter);
            engMorningReadStarAdapter.notifyDataSetChanged();
        } else {
            rlStarlayout.setVisibility(View.GONE);
        }
        initCalendarData();
    }

    private void setSpeechScoreStar(int starNum) {
        // Starts with five false flags, then marks the first starNum as true. For example, 3 gives
        // true, true, true, false, false. A value of 0 keeps all false and hides the star row, and
        // any value of 5 or more fills all five.
        mEvaluationStarLst = new ArrayList<Boolean>(mStarNum);
        for (int i = 0; i < mStarNum; i++) {
            mEvaluationStarLst.add(false);
        }
        if (starNum == 0) {
            isShowStar = false;
        } else {
            for (int j = 0; j < mStarNum; j++) {
                if (j < starNum) {
                    mEvaluationStarLst.set(j, true);
                } else {
                    mEvaluationStarLst.set(j, false);
                }
            }
            isShowStar = true;
        }
    }

    private void initCalendarData() {
        Date date = new Date();
        // The pattern has no zero padding, so month and day come out as one or two digits.
        // Splitting on '-' always yields three parts for parseInt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 当期日期
        String[] dateArray = currentDate.split("-");
        year_c = Integer.parseInt(dateArray[0]);
        month_c = Integer.parseInt(dateArray[1]);
        day_c = Integer.parseInt(dateArray[2]);
        // The adapter must be assigned before addTextToTopTextView, which reads the displayed year
        // and month back from it.
        adapter = new EngReadCalendarAdapter(mContext, year_c, month_c, day_c, mEnglishReadPagerInfoEntity.getCanlendarList());
        gridView.setAdapter(adapter);
        addTextToTopTextView(topText);
        // Closing only finishes this activity; no result is returned to the caller.
        rlDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setTitle(mEnglishReadPagerInfoEntity.getShareTitle());
                // TextUtils.isEmpty is true for both null and "", so either case falls back to the
                // constant default URL.
                if (TextUtils.isEmpty(mEnglishReadPagerInfoEntity.getShareUrl())) {
                    shareEntity.setUrl(EngMorReadConstant.DEFAULT_SHARE_URL);
                } else {
                    shareEntity.setUrl(mEnglishReadPagerInfoEntity.getShareUrl());
                }
                shareEntity.setDescription(mEnglishReadPagerInfoEntity.getShareDescirbe());
                shareEntity.setShareType(1);
                shareEntity.setAgentKey("EnglishMorningReadResultStarAlertDialog");
                shareEntity.setTip(SDKInfo.appName);
                shareEntity.setBusinessId(3);
                // Opens the share panel with the platform app IDs. The analytics event below is
                // logged on every tap, whether or not the user completes a share.
                XesShare.openXesShare(EnMorReadMyAchActivity.this, shareEntity, AppSDkInfo.getWxAppId(),
                    AppSDkInfo.getQQAppId());
                UmsAgentManager.umsAgentCustomerBusiness(ContextManager.getContext(), getResources().
                        getString(R.string.englishmorningread_1107001));
            }
        });
    }

    /**
     * 添加头部的年份和月份到 TextView
     *
     * @param textView
     */
    public void addTextToTopTextView(TextView textView) {
        // The header shows the adapter's current year and month, not year_c and month_c, followed
        // by a tab character.
        textView.setText(new StringBuffer().append(adapter.getShowYear()).append("年").append(adapter.getShowMonth()).append("月").append("\t"));
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
