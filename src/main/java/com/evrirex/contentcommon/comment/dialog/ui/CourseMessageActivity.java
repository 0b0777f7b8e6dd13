/*
 * Shows a course's comments as tabs in a view pager, with a bar for writing a new comment and a
 * total-count label. The base activity calls creatViewModel, initViews, initClicks and initOthers
 * in that order. initOthers hands the launch intent to the view model, registers for EventBus
 * messages and asks for the tab config. When a non-empty config arrives, retryRefreshUI builds the
 * pager adapter, the custom tab views and the write-comment dialog. EventBus messages keep the
 * count label and the stored count in step, and onResume and onPause send page start and end
 * events with the current tab value.
 */
package com.evrirex.contentcommon.comment.dialog.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.dialog.BoardCommentDialog;
import com.evrirex.contentcommon.comment.dialog.adapter.CourseCommentMainAdapter;
import com.evrirex.contentcommon.comment.dialog.entity.EvaluateSendConfig;
import com.evrirex.contentcommon.comment.dialog.utils.ViewUtil;
import com.evrirex.contentcommon.comment.dialog.viewmodel.CourseMessageViewModel;
import com.evrirex.contentcommon.databinding.ActivityCourseMessageBinding;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseMessageActivity extends MVVMBaseActivity<CourseMessageViewModel, ActivityCourseMessageBinding> implements TabLayout.OnTabSelectedListener {

    /**
     * Intent extra keys that start writes; the whole intent is later passed to the view model in
     * initOthers.
     */
    public static final String COURSE_TYPE = "course_type";
    public static final String COURSE_ID = "course_id";
    public static final String SHOW_KEYBOARD = "show_keyboard";

    /**
     * 跳转
     *
     * @param activity     act
     * @param course_id    课程或者自然课的id
     * @param course_type  跳转的是课程类型或者是自然课
     * @param showKeyBoard 弹出发布的框
     */
    public static void start(Activity activity, String course_id, String course_type, boolean showKeyBoard) {
        // Builds an explicit intent with the caller activity as context and no flags, so the
        // screen opens on the caller's task.
        Intent intent = new Intent();
        intent.putExtra(COURSE_ID, course_id);
        intent.putExtra(COURSE_TYPE, course_type);
        intent.putExtra(SHOW_KEYBOARD, showKeyBoard);
        intent.setClass(activity, CourseMessageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The same instance that creatViewModel returns to the base class, kept here so callbacks can
     * use it without a cast.
     */
    private CourseMessageViewModel mCourseMessageViewModel;
    private CourseCommentMainAdapter mCourseMessageAdapter;
    /**
     * Value of the selected tab; it stays null until the first non-empty tab config arrives, so a
     * page event sent before then carries null.
     */
    private String mCurrentPageType;
    /**
     * Built in initWriteCommentPop once the tab config arrives; until then it is null.
     */
    private BoardCommentDialog mWriteCommentDialogFragment;
    private boolean mShowKeyboard;//是否弹出键盘

    @Override
    protected int onLayout() {
        return R.layout.activity_course_message;
    }

    @Override
    protected View onLoad() {
        // Loading container that the base class switches between loading, success and error
        // states.
        return mBinding.rlLoading;
    }

    @Override
    protected CourseMessageViewModel creatViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        mCourseMessageViewModel = ViewModelProviders.of(this).get(CourseMessageViewModel.class);
        return mCourseMessageViewModel;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void erorRequst() {
        // The base class's retry runnable calls this after restarting the loading view, which
        // sends the tab config request again.
        retryRefreshUI();
    }

    /**
     * 初始化发布评证弾框
     */
    private void initWriteCommentPop() {
        //创建评论框悬浮栏
        mWriteCommentDialogFragment = BoardCommentDialog.newInstance(mCourseMessageViewModel.getCommentRequest().getCid(),mCourseMessageViewModel.getCommentRequest().getOrigin());
    }

    /**
     * 显示发布评论栏
     */
    private void showWriteCommentPop() {
        // Taps that come before the tab config arrives find no dialog and do nothing.
        if (mWriteCommentDialogFragment != null) {
            mWriteCommentDialogFragment.show(getSupportFragmentManager(), "asdd");
        }
    }

    @Override
    protected void initClicks() {
        // throttleFirst lets the first click through and drops any others within 500 ms, so a
        // double tap calls finish only once.
        RxView.clicks(mBinding.rlBack).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        /**
         * 发布评论
         */
        RxView.clicks(mBinding.tvWriteComment).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Sends the click event with the comment request's cid and origin before
                        // the dialog opens.
                        XrsBury.clickBury(getString(R.string.comment_click_02_31_002),mCourseMessageViewModel.getCommentRequest().getCid(),mCourseMessageViewModel.getCommentRequest().getOrigin());
                        showWriteCommentPop();
                        // Opens the soft keyboard on the write-comment bar so the user can type at
                        // once.
                        ViewUtil.showInput(mBinding.tvWriteComment);

                    }
                });
    }

    @Override
    protected void initOthers() {
        // The launch extras go to the view model before retryRefreshUI makes the first request.
        mCourseMessageViewModel.getIntent(getIntent());
        // Paired with unregister in onDestroy; matching events reach onEvent on the main thread.
        EventBus.getDefault().register(this);
        //请求数据
        retryRefreshUI();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        message.getData();
        int what = message.what;
        switch (what) {
            // obj carries the total count; "" + obj turns any object into text. For example,
            // Integer 25 becomes "25", then 25, and the label reads 共25条. A null or non-numeric
            // obj fails the parse, and both the count and the label stay unchanged.
            case 101:
                try {
                    int messageCount = Integer.parseInt("" + message.obj);
                    mCourseMessageViewModel.setMessageCount(messageCount);
                    //设置评论条数
                    mBinding.tvCount.setText("共" + message.obj + "条");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            // Returns to the first tab and adds one to the stored count without a new request, for
            // example 25 becomes 26 and the label reads 共26条.
            case 102:
                mBinding.vpContainer.setCurrentItem(0);
                //设置评论条数
                int messageCount = mCourseMessageViewModel.getMessageCount();
                messageCount++;
                mCourseMessageViewModel.setMessageCount(messageCount);
                //设置评论条数
                mBinding.tvCount.setText("共" + messageCount + "条");
                break;
        }

    }

    @Override
    protected void onResume() {
        // Sent before super.onResume, with the selected tab value and the stored count at that
        // moment.
        XrsBury.pageStartBury(getString(R.string.comment_pv_135),mCourseMessageViewModel.getCommentRequest().getCid(),mCourseMessageViewModel.getCommentRequest().getOrigin(),mCurrentPageType,mCourseMessageViewModel.getMessageCount());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Matching end event, with the same fields as the start event in onResume.
        XrsBury.pageEndBury(getString(R.string.comment_pv_135),mCourseMessageViewModel.getCommentRequest().getCid(),mCourseMessageViewModel.getCommentRequest().getOrigin(),mCurrentPageType,mCourseMessageViewModel.getMessageCount());
        super.onPause();
    }

    /**
     * 重新刷新ui
     */
    private void retryRefreshUI() {
        //请求tab的数据
        mCourseMessageViewModel.getSendConfigLiveData().removeObservers(this);
        // removeObservers runs first so repeated retries don't stack observers that would each
        // rebuild the pager.
        mCourseMessageViewModel.getSendConfigLiveData().observe(this, new Observer<List<EvaluateSendConfig>>() {
            @Override
            @SuppressLint("WrongConstant")
            public void onChanged(@Nullable List<EvaluateSendConfig> evaluateSendConfigs) {
                // An empty config leaves the write bar hidden and creates no tabs and no dialog.
                if (evaluateSendConfigs.isEmpty()) {
                    return;
                }
                //设置发布评论显示
                mBinding.rlWriteComment.setVisibility(View.VISIBLE);
                // A new adapter is built on each delivery and replaces the previous one.
                mCourseMessageAdapter = new CourseCommentMainAdapter(getSupportFragmentManager(), evaluateSendConfigs, mCourseMessageViewModel.getCommentRequest());
                mBinding.vpContainer.setAdapter(mCourseMessageAdapter);
                // The listener is removed before setupWithViewPager rebuilds the tabs and added
                // again afterwards, so it stays registered only once.
                mBinding.tblTitle.removeOnTabSelectedListener(CourseMessageActivity.this);
                mBinding.tblTitle.setupWithViewPager(mBinding.vpContainer);
                mBinding.tblTitle.setTabMode(TabLayout.MODE_FIXED);
                mBinding.tblTitle.addOnTabSelectedListener(CourseMessageActivity.this);
                // The limit equals the tab count, so the pages stay alive when the user switches
                // tabs.
                mBinding.vpContainer.setOffscreenPageLimit(evaluateSendConfigs.size());
                //设置第一个的id
                mCurrentPageType = evaluateSendConfigs.get(0).getValue();
                // The text size is 14 and uses TextView's default unit, sp.
                addTabView(mBinding.tblTitle, evaluateSendConfigs, 14);
                //评论框的初始化
                initWriteCommentPop();
                // Opens the dialog on arrival only when the request asks for it. This must come
                // after initWriteCommentPop, or showWriteCommentPop would find no dialog.
                if (mCourseMessageViewModel.getCommentRequest().isShowKeyboard()) {
                    showWriteCommentPop();
                    ViewUtil.showInput(mBinding.tvWriteComment);
                }
            }
        });
        //加载tab的数据
        mCourseMessageViewModel.getVMCommentSendConfig();
    }

    /**
     * 设置tablayout 的标题
     */
    public void addTabView(TabLayout tabLayout, List<EvaluateSendConfig> sendConfigList, int tabTextSize) {
        // Tab i matches config i, because the tabs were just rebuilt by setupWithViewPager from an
        // adapter made with the same list.
        int tabCount = sendConfigList.size();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView txtMyCourse = new TextView(BaseApplication.getContext());
            txtMyCourse.setLayoutParams(params);
            txtMyCourse.setTextSize(tabTextSize);
            // The first tab starts highlighted to match the pager's first page; onTabSelected and
            // onTabUnselected swap the colors later.
            if (i == 0) {
                txtMyCourse.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.comment_color_ff5e50));
            } else {
                txtMyCourse.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.comment_color_212831));
            }

            txtMyCourse.setText(sendConfigList.get(i).getTitle());
            // The tag holds the config value that onTabSelected reads back into mCurrentPageType.
            tab.setTag(sendConfigList.get(i).getValue());
            tab.setCustomView(txtMyCourse);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // + "" turns the tag into text; a null tag would become "null".
        mCurrentPageType = tab.getTag()+"";
        XrsBury.clickBury(getString(R.string.comment_click_02_31_001),mCourseMessageViewModel.getCommentRequest().getCid(),mCourseMessageViewModel.getCommentRequest().getOrigin(),tab.getTag());
        TextView txtCustomView = (TextView) tab.getCustomView();
        txtCustomView.setTextColor(getResources().getColor(R.color.comment_color_ff5e50));
        // Passes the selection to Sensors Data's auto-tracking helper.
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView txtTabView = ((TextView) tab.getCustomView());
        // Sets the tab text back to the normal color used for unselected tabs in addTabView.
        txtTabView.setTextColor(getResources().getColor(R.color.comment_color_212831));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
