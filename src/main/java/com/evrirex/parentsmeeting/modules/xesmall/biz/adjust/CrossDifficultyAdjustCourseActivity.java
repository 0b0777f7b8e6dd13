/*
 * Runs the cross-difficulty course adjustment flow in one activity that swaps fragments into a
 * single container. On creation and on every new intent it reads an optional JSON extra for a
 * help-center source, then the bundle extras. It then pushes either the course list fragment or
 * the adjust fragment, which gets stuCouId and ruleId. Static launchers build the intents that
 * carry these extras. Address-edit results with request code 10 go to the shipping address
 * fragments in the stack. Back presses either open the home study tab when needCloseActivity is
 * set, or pop the fragment stack and finish when nothing is popped.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.MainEnter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CrossDifficultyAdjustFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CrossDifficultyBaseFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CrossDifficultyCourseListFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CrossDifficultyShippingAdressFragment;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 难度跨越课程调整
 */
@Route(path = "/xesmall/changeCourse/xrsmodule")
public class CrossDifficultyAdjustCourseActivity extends CrossDifficultyBaseActivity {
    /**
     * When true, the course list fragment is shown instead of the adjust fragment; it is also
     * forced true when neither id arrives.
     */
    private boolean isFromPersonal;
    private String stuCouId;
    private String ruleId;
    public static final String COME_TYPE = "comeType"; //页面来源，0:其他  1:计划列表页 2:个人中心
    public static final int OTHER_COME = 0;
    public static final int PLAN_LIST_COME = 1;
    public static final int PERSONAL_CENTET_COME = 2;
    /**
     * Read from the COME_TYPE extra, defaulting to OTHER_COME, and only exposed through
     * getComeType for the fragments to query.
     */
    private int comeType;
    /**
     * Filled from the JSON extra and reported as a page-view parameter; stays null when no JSON
     * extra was sent.
     */
    private String helpCenterSource;
    //表示需要关闭Activity，回首页
    public boolean needCloseActivity = false;

    @Override
    protected int getContentView() {
        return R.layout.mall_fragment_corssdifficulty_courselist;
    }

    @Override
    protected void initData() {
        initData(getIntent());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
    }

    /**
     * Used for both the first launch and onNewIntent; when the bundle is null the fields keep
     * whatever values they held before.
     */
    private void initData(Intent intent) {
        Bundle bundle = intent.getExtras();
        parserJsonParams();
        if (bundle != null) {
            isFromPersonal = bundle.getBoolean("isFromPersonal", false);
            stuCouId = bundle.getString("stuCouId");
            ruleId = bundle.getString("ruleId");
            comeType = bundle.getInt(COME_TYPE, OTHER_COME);
        }
        //如果没传任何信息，那么进入从个人中心进入调课时间
        if (TextUtils.isEmpty(stuCouId) && TextUtils.isEmpty(ruleId)) {
            // Example: a launch carrying only isFromPersonal=false with null or empty ids still
            // ends up on the course list fragment.
            isFromPersonal = true;
        }
        if (isFromPersonal) {
            //从个人中心激活
            startFragment(CrossDifficultyCourseListFragment.class, true);
        } else {
            // A fresh bundle means the adjust fragment receives only these two keys, not the other
            // launch extras.
            Bundle bundle2 = new Bundle();
            bundle2.putString("stuCouId", stuCouId);
            bundle2.putString("ruleId", ruleId);
            startFragment(fragment(CrossDifficultyAdjustFragment.class, bundle2), true);
        }
    }

    /**
     * An empty JSON string returns early, and a parse failure is caught and logged, so in both
     * cases helpCenterSource keeps its previous value; a missing key yields an empty string from
     * optString.
     */
    private void parserJsonParams() {
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("extrakey_jsonparam")) {
                String json = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                helpCenterSource = jsonObject.optString("helpCenterStatistics");
                SCUtils.setSourceFrom(helpCenterSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object getPvBuryParams() {
        HashMap<String, String> params = new HashMap<>();
        // The value may be null when no JSON extra was supplied.
        params.put("helpCenterSource", helpCenterSource);
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared source marker when this screen goes away, so later screens do not
        // report this help-center source.
        SCUtils.setSourceFrom("");
    }

    public int getComeType() {
        return comeType;
    }

    @Override
    protected int fragmentLayoutId() {
        return R.id.fl_cross_difficulty_content;
    }

    /**
     * Sends no ids, so initData always routes this launch to the course list fragment.
     */
    public static void openDifficultyCrossableCourseList(Context mContext) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromPersonal", true);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(mContext, CrossDifficultyAdjustCourseActivity.class);
        mContext.startActivity(intent);
    }


    public static void goToCrossDifficultyAdjustCourseActivity(Context mContext, String stuCouId, String ruleId, boolean isFromPersonal) {
        Intent intent = new Intent(mContext, CrossDifficultyAdjustCourseActivity.class);
        Bundle bundle = new Bundle();
        // Clears any activities above an existing instance of this activity in the task before it
        // receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putBoolean("isFromPersonal", isFromPersonal);
        bundle.putString("stuCouId", stuCouId);
        bundle.putString("ruleId", ruleId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

    }

    /**
     * Same extras as the launcher above but without CLEAR_TOP; note that ruleId comes before
     * stuCouId in the parameters.
     */
    public static void openDifficultyCrossableCourseListFromXesmall(Context mContext, boolean isFromPersonal, String ruleId, String stuCouId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromPersonal", isFromPersonal);
        bundle.putString("ruleId", ruleId);
        bundle.putString("stuCouId", stuCouId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(mContext, CrossDifficultyAdjustCourseActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑收货地址返回
        if (requestCode == 10) {
            // The address result is passed as received, including null data, to every shipping
            // address fragment found in the stack.
            if (mFragmentStack == null) {
                return;
            }
            for (int i = 0; i < mFragmentStack.size(); i++) {
                if (mFragmentStack.get(i) instanceof CrossDifficultyShippingAdressFragment) {
                    CrossDifficultyShippingAdressFragment addressFragment = (CrossDifficultyShippingAdressFragment) mFragmentStack.get(i);
                    addressFragment.updateAddress(data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (needCloseActivity) {
            // Returns without popping fragments or finishing this activity.
            MainEnter.openHomeStudyTab(this);
            return;
        }
        // The notice hook below still runs after finish, and it is empty in this class.
        if (!onBackStackFragment()) {
            finish();
        }

        onBackPressedNotice(mFragmentStack);
    }

    @Override
    protected boolean needAutoPvBury() {
        return true;
    }

    @Override
    protected void onBackPressedNotice(List<CrossDifficultyBaseFragment> mFragmentStack) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            boolean isFromPersonalCenter = bundle.getBoolean("isFromPersonal", false);
            // Only a personal-center intent clears the stack; otherwise the newly chosen fragment
            // is pushed on top of the existing ones.
            if (isFromPersonalCenter) {
                //该页面从个人中心进入，清除fragmentStack
                clearFragmentStackData();
            }
        }

        initData(intent);
    }
}
