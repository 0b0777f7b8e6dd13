/*
 * Hosts a single cart promotion fragment chosen by an integer pager type, which indexes both the
 * title table and the fragment class table. The type arrives as a plain intent extra or inside a
 * JSON string extra. initView reads it to set the layout and title, then initData uses it to
 * instantiate the matching fragment with the intent's extras as its arguments. The static start
 * method builds that intent, and results for one request code are forwarded to the hosted
 * fragment.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.framework.UIData;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartPromotionInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment.AdditionalPromotionFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment.CommonPromotionFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment.MultiSubjectPromotionFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment.ReductionPromotionFragment;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment.UnionPromotionFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mall/shoppingCartPromotion/xrsmodule")
public class CartPromotionSelectActivity extends XrsBaseFragmentActivity {
    /**
     * start writes extras under these keys. The whole extras bundle becomes the fragment's
     * arguments, so the fragments read these same keys.
     */
    public static final String INTENT_KEY_PROMOTION_INFO = "promotion_info";
    public static final String INTENT_KEY_MAIN_COURSE = "main_course";
    public static final String INTENT_KEY_CART_CHECKED_COURSE_LIST = "cart_checked_course_list";

    /**
     * Pager types index sTitles and sFragmentNames in parallel, so a new type needs an entry at
     * the same position in both arrays.
     */
    public static final int PAGER_TYPE_ADDITIONAL = 0; //换购
    public static final int PAGER_TYPE_REDUCTION = 1; //满减
    public static final int PAGER_TYPE_UNION = 2; //联报
    public static final int PAGER_TYPE_MULTI_SUBJECT = 3; //多科优惠
    public static final int PAGER_TYPE_COMMON = 4; //相似课程推荐

    private static String[] sTitles = {"换购", "满减活动", "联报", "多科优惠", "相似课程推荐"};
    private static String[] sFragmentNames = {
            AdditionalPromotionFragment.class.getName(),
            ReductionPromotionFragment.class.getName(),
            UnionPromotionFragment.class.getName(),
            MultiSubjectPromotionFragment.class.getName(),
            CommonPromotionFragment.class.getName()
    };

    /**
     * Set in initView and read by setTitle and setFragment. The valid values are 0 to 4.
     */
    private int mPagerType;

    /**
     * Kept so onActivityResult can forward results. It stays null if instantiation failed.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }
    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        mPagerType = getIntent().getIntExtra("pager_type", 0);


        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        if(!TextUtils.isEmpty(jsonParam)){
            try {
                JSONObject jsonObject=new JSONObject(jsonParam);
                // The JSON string extra overrides the plain extra. optInt yields 0 when pager_type
                // is absent, so such JSON selects type 0 (PAGER_TYPE_ADDITIONAL). Malformed JSON
                // is logged and the plain value is kept.
                mPagerType=jsonObject.optInt("pager_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        setTitle();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setEnableStatusBar(true);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void setTitle() {
        try {
            // A type outside 0 to 4 throws ArrayIndexOutOfBoundsException here. It is caught and
            // printed, leaving the content view and title unset.
            setContentViewAndTitle(R.layout.activity_cart_promotion_select, sTitles[mPagerType], ContextCompat.getColor(this, R.color.COLOR_FFFFFF));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFragment(Bundle savedInstanceState) {
        try {
            // Depends on mPagerType already being set by initView. An out-of-range type is caught
            // below, and no fragment is started.
            Fragment fragment = Fragment.instantiate(this, sFragmentNames[mPagerType]);
            Intent intent = getIntent();
            // Intent extras are preferred. The saved state bundle is used only when the intent
            // carries no extras.
            fragment.setArguments(intent != null && intent.getExtras() != null ? intent.getExtras() : savedInstanceState);
            this.startFirstFragment(fragment);
            mFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded, and only to the fragment started by setFragment.
        if(requestCode==10012){
            Fragment fragment = mFragment;
            if(fragment!=null){
                fragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setFragment(savedInstanceState);
    }

    /**
     * Null course or promotion arguments are left out, so the fragment finds those keys absent
     * rather than holding null values.
     */
    public static void start(Context context, int pagerType, CartPromotionInfoEntity promotionInfo, CartCourseEntity mainCourse, ArrayList<CartCourseEntity> checkedCourseList) {
        Intent intent = new Intent();
        intent.setClass(context, CartPromotionSelectActivity.class);
        intent.putExtra("pager_type", pagerType);
        if (mainCourse != null) {
            intent.putExtra(INTENT_KEY_MAIN_COURSE, mainCourse);
        }
        if (promotionInfo != null) {
            intent.putExtra(INTENT_KEY_PROMOTION_INFO, promotionInfo);
        }
        if (checkedCourseList != null) {
            intent.putExtra(INTENT_KEY_CART_CHECKED_COURSE_LIST, checkedCourseList);
        }
        context.startActivity(intent);
    }
}
