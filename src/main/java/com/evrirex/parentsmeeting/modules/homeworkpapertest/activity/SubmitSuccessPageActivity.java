/*
 * Shows the screen that follows a homework submission, as a title bar above a stack of homework
 * fragments. Callers launch it through startActivity, which packs the submission entity and a
 * commit id into the extras. onCreate reads those extras into bundle, registers with EventBus and
 * opens SubmitSuccessPageFragment. The same bundle is the argument for every fragment pushed
 * later. Tapping the title's right image pushes RewardRuleFragment, and the title text and right
 * button follow the stack depth through setTitleName and onBackPressedNotice.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CorrectSubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.RewardRuleFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.SubmitSuccessPageFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.HomeworkTitleView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class SubmitSuccessPageActivity extends BaseHomeworkActivity implements View.OnClickListener{

    /**
     * Extras from the launching intent, reused as the arguments for each fragment started here;
     * null when the intent carried no extras.
     */
    private Bundle bundle;
    private HomeworkTitleView titleView;
    /**
     * Read from the extras with a default of 0 when the key is absent; in this class it is only
     * logged.
     */
    private int multidimensional;

    /**
     * Container view id in which the base activity places the fragments it stacks.
     */
    @Override
    protected int fragmentLayoutId() {
        return R.id.fragment_content_main_homework;
    }

    /**
     * Maps stack depth to title state: at depth 1 the homework name with no right button, at depth
     * 2 the reward page with a right button, at depth 3 the reward rule title with no right
     * button. Other depths leave the title unchanged.
     */
    @Override
    protected void onBackPressedNotice(List<BaseHomeworkFragment> fragmentStack) {
        if (fragmentStack == null){
            return;
        }

        if (fragmentStack.size() == 1) {
            setTitleName(bundle.getString("homeWorkName"), null);
        } else if (fragmentStack.size() == 2) {
            // 正确率 奖励页面
            setTitleName(getString(R.string.gold_reward_homework), "规则");
        } else if (fragmentStack.size() == 3) {
            // 奖励规则
            setTitleName("奖励规则", null);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar is set to opaque white with light (dark-icon) styling before the views are
        // read.
        setContentView(R.layout.activity_homework_submit_success);
        XesBarUtils.setColor(this,0xffffffff,0);
        XesBarUtils.setLightStatusBar(this);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Order matters: initData reads bundle, which initBundleParams sets, and writes to
        // titleView, which initView sets.
        initBundleParams();
        initView();
        initData();
    }


    private void initView() {
        XesBarUtils.transparencyBar(this);
        XesBarUtils.statusBarLightMode(this);
        titleView = (HomeworkTitleView) findViewById(R.id.titleView_homework);
        // This activity handles the right-button click; see onClick.
        titleView.setRightClick(this);
    }


    private void initData() {
        Object homeWorkName =  bundle.get("homeWorkName");
        //标题
        if (homeWorkName != null) {
            titleView.setTitle((String) homeWorkName);
        }

        // The root fragment receives the launch bundle, including successEntity or
        // correctSuccessEntity and commitId.
        startFragment(fragment(SubmitSuccessPageFragment.class, bundle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes extra keys into the caller's bundle. A commitId already in the bundle wins, and an
     * empty one falls back to the entity's commit_id. For example, with "" in the bundle and a
     * SubmitSuccessEntity whose commit_id is "c1", "c1" is stored. If the object is neither entity
     * type, no entity is added and commitId is stored as it was found.
     */
    public static void startActivity(Context context, Bundle bundle, Object object) {
        String commitId = bundle.getString("commitId");
        Intent intent = new Intent(context, SubmitSuccessPageActivity.class);
        if (object instanceof SubmitSuccessEntity) {
            SubmitSuccessEntity entity = (SubmitSuccessEntity) object;
            bundle.putSerializable("successEntity", entity);
            if (TextUtils.isEmpty(commitId)) {
                commitId = entity.commit_id;
            }
        } else if (object instanceof CorrectSubmitSuccessEntity) {
            CorrectSubmitSuccessEntity entity = (CorrectSubmitSuccessEntity) object;
            bundle.putSerializable("correctSuccessEntity", entity);
            if (TextUtils.isEmpty(commitId)) {
                commitId = entity.commit_id;
            }
        }
        bundle.putString("commitId", commitId);
        intent.putExtras(bundle);
        // NEW_TASK allows a non-activity context to start the activity; EXCLUDE_FROM_RECENTS keeps
        // the task out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }


    /**
     * 初始化传入参数
     */
    private void initBundleParams() {
        bundle  = getIntent().getExtras();
        if (bundle != null){
            multidimensional = bundle.getInt("multidimensional");
            Loger.d("____multidimensional:  提交成功： "+multidimensional);
        }
    }

    /**
     * A null or empty rightText hides the right button. The call is ignored until initView has
     * assigned titleView.
     */
    public void setTitleName( String title, String rightText) {
        if (titleView == null) {
            return;
        }

        titleView.setTitle(title);
        if (!TextUtils.isEmpty(rightText)) {
            titleView.setRight1Hide(View.VISIBLE);
            titleView.setRight1Text(rightText);
        } else {
            titleView.setRight1Hide(View.GONE);
        }
    }

    /**
     * Needs titleView, so call it only after onCreate has run.
     */
    public void showBackIcon(boolean isShow) {
        titleView.setLeftHide(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleRightImg1_homework) {
            // Pushes the reward rule fragment with the launch bundle. Passing "" hides the right
            // button, matching the depth-3 title in onBackPressedNotice.
            startFragment(fragment(RewardRuleFragment.class, bundle));
            setTitleName("奖励规则", "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        // At the root fragment the back press is consumed, so back cannot close this screen from
        // the first fragment. Deeper in the stack, super handles it.
        if (mFragmentStack.size() == 1) {
            return;
        }
        super.onBackPressed();
    }
}
