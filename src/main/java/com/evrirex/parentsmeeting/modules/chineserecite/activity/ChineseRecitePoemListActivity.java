/*
 * Shows one recitation set as a list of poem tasks under a read/total progress header. The set's
 * values arrive as intent extras from open(). onCreate registers with EventBus, binds the views,
 * then initData draws the progress text and bar and asks ChineseReciteBll for the set's tasks. On
 * success the adapter is created or refreshed, and after a short delay the list scrolls to the
 * first task still to recite. Commit events from EventBus update the matching task's score and,
 * for first scores, the read count.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.parentsmeeting.modules.chineserecite.business.ChineseReciteBll;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteCollectEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteEvent;
import com.evrirex.parentsmeeting.modules.chineserecite.item.ChineseRecitePoemItem;
import com.evrirex.parentsmeeting.modules.chineserecite.utils.ChineseReciteUtil;
import com.evrirex.parentsmeeting.modules.chineserecite.widget.CustomTextSpan;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.OnScrollListener;
import com.evrirex.ui.widget.helper.FlowScrollDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChineseRecitePoemListActivity extends XesActivity {

    private EasyScrollLayout mEasyScrollLayout;
    private RecyclerView mRecyclerView;
    private ImageView ivBack, ivCloud;
    private TextView tvTitle, tvDesc, tvProgress;
    private ProgressBar pbProgress;
    private String setId;
    private String mGrade;
    private RCommonAdapter mAdapter;
    /**
     * Task list from the latest successful load; it is null until then, and both scrollToUnrecite
     * and onEvent skip their work while it is null or empty.
     */
    private List<ChineseReciteCollectEntity.TaskListBean> mData;
    private ChineseReciteBll mChineseReciteBll;
    private DataLoadEntity dataLoadEntity;
    /**
     * Counts taken from the extras; read is raised by commit events and drives the progress text,
     * the bar and the cloud icon's offset.
     */
    private int read, total;
    private View vTop;

    /**
     * The extra keys here must match the ones initData reads; grade also feeds the list items and
     * the page-view params.
     */
    public static void open(Context context, String title, String desc, int read, int total, String setId, String grade) {
        Intent intent = new Intent(context, ChineseRecitePoemListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("read", read);
        intent.putExtra("total", total);
        intent.putExtra("setId", setId);
        intent.putExtra("grade", grade);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_recite_poem_list);
        ChineseReciteUtil.setSteep(this, true);
        // Registered before the load starts and unregistered in onDestroy, so commit events reach
        // this screen for its whole lifetime.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ChineseReciteUtil.logger("poemlist ondestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChineseReciteUtil.logger("poemlist onpause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChineseReciteUtil.logger("poemlist onstop");
    }

    private void initView() {
        tvDesc = findViewById(R.id.tv_chinese_recite_poem_list_desc);
        tvProgress = findViewById(R.id.tv_chinese_recite_poem_list_progress);
        pbProgress = findViewById(R.id.pb_chinese_recite_poem_list_progress);
        ivCloud = findViewById(R.id.iv_chinese_recite_poem_list_progress);
        mRecyclerView = findViewById(R.id.rv_chinese_recite_poem_list);
        mEasyScrollLayout = findViewById(R.id.esl_activity_chinese_recite_poem);
        // The dispatcher is handed the RecyclerView so the outer scroll layout can pass scrolling
        // on to the list.
        mEasyScrollLayout.setScrollDispatcher(new FlowScrollDispatcher(mRecyclerView));
        vTop = findViewById(R.id.v_activity_chinese_recite_poem_list_top);
        mEasyScrollLayout.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY) {
                // canScrollVertically(-1) is true once the layout has scrolled away from its top,
                // so the top view shows only after scrolling down.
                if (mEasyScrollLayout.canScrollVertically(-1)) {
                    vTop.setVisibility(View.VISIBLE);
                } else {
                    vTop.setVisibility(View.GONE);
                }
            }
        });
        ivBack = findViewById(R.id.iv_chinese_recite_poem_list_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                quit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvTitle = findViewById(R.id.tv_chinese_recite_poem_list_title);
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        read = getIntent().getIntExtra("read", 0);
        total = getIntent().getIntExtra("total", 0);
        setId = getIntent().getStringExtra("setId");
        mGrade = getIntent().getStringExtra("grade");

        tvTitle.setText(title);
        // For read 3 and total 12 the text is "3/12", and the span covers characters 0 to the
        // length of "3", so only the read count gets the accent colour and 14dp size.
        SpannableString spannableString = new SpannableString(read + "/" + total);
        spannableString.setSpan(new CustomTextSpan(Color.parseColor("#E47E59"),
                XesDensityUtils.dp2px(14.0F)), 0, String.valueOf(read).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProgress.setText(spannableString);

        pbProgress.setMax(total);
        pbProgress.setProgress(read);
        // View widths are zero before layout, so the cloud offset waits for the first global
        // layout; the listener then removes itself so the margin is set only once.
        pbProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivCloud.getLayoutParams();
                // Places the cloud at the read fraction of the bar's usable width, which is the
                // bar width minus the icon and 3px; with read 3, total 12, a 400px bar and a 40px
                // icon this is 0.25 × 357 = 89.25, cast to 89px.
                layoutParams.leftMargin = (int) (((float) read / (float) total) * (pbProgress.getWidth() - ivCloud.getWidth() - 3));
                ivCloud.setLayoutParams(layoutParams);
                pbProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mChineseReciteBll = new ChineseReciteBll(this);
        dataLoadEntity = new DataLoadEntity(R.id.rl_chinese_recite_poem_list_content, 1)
                .setOverrideBackgroundColor(R.color.chinese_recite_main_color);
        // The callback only handles success; the set id picks which tasks are fetched.
        mChineseReciteBll.getPoems(setId, dataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // The first callback argument is cast to the collection entity, whose task list
                // becomes the adapter's data.
                ChineseReciteCollectEntity entity = (ChineseReciteCollectEntity) objects[0];
                mData = entity.getTaskList();

                tvDesc.setText(entity.getDesc());
                // The adapter and layout manager are set up only on the first success; later loads
                // just swap in the new list.
                if (mAdapter == null) {
                    mAdapter = new RCommonAdapter(ChineseRecitePoemListActivity.this, mData);
                    mAdapter.addItemViewDelegate(new ChineseRecitePoemItem(mContext, mGrade));
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.updateData(mData);
                }

                // Posted with a 300 ms delay, so the footer and the scroll run after the adapter
                // has had its data for a moment, not in the same pass.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setFooterViewOnNoMore(mRecyclerView);
                        scrollToUnrecite();
                    }
                }, 300);
            }
        });
    }

    /**
     * Finds the first task that has no score or a score below 80. If none matches, position stays
     * 0. With scores "90", "", "70" the loop stops at index 1 and scrolls to position 2, since the
     * target is always one past the index found.
     */
    private void scrollToUnrecite() {
        if (XesEmptyUtils.isNotEmpty(mData)) {
            int position = 0;
            for (int i = 0; i < mData.size(); i++) {
                ChineseReciteCollectEntity.TaskListBean item = mData.get(i);
                if (TextUtils.isEmpty(item.getScore())) {
                    position = i;
                    break;
                }
                // A score that is not a plain integer makes Integer.valueOf throw
                // NumberFormatException here.
                if (Integer.valueOf(item.getScore()) < 80) {
                    position = i;
                    break;
                }
            }
            // Starting a non-touch nested scroll lets the nested-scroll parent take part in this
            // programmatic smooth scroll, as it would for a fling.
            mRecyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
            mRecyclerView.smoothScrollToPosition(position + 1);
        }
    }

    /**
     * Both the back icon and the system back key come here, so each exit records the two click
     * events before the activity finishes.
     */
    private void quit() {
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_19_002));
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226001));
        finish();
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChineseReciteEvent.OnCommitEvent event) {
        if (XesEmptyUtils.isNotEmpty(mData)) {
            for (ChineseReciteCollectEntity.TaskListBean e : mData) {
                if (e.getId().equals(event.taskId)) {
                    if (TextUtils.isEmpty(e.getScore())) {
                        read += 1;
                        SpannableString spannableString = new SpannableString(read + "/" + total);
                        spannableString.setSpan(new CustomTextSpan(Color.parseColor("#E47E59"),
                                XesDensityUtils.dp2px(14.0F)), 0, String.valueOf(read).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvProgress.setText(spannableString);
                        pbProgress.setMax(total);
                        pbProgress.setProgress(read);
                    }
                    e.setScore(event.score);
                    // The whole list is redrawn, because the changed task's position is not
                    // tracked.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected Object getPvBuryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("grade_type", mGrade);
        return params;
    }
}
