/*
 * Marked deprecated. Inflates the variant rule layout and, once the activity is created, asks the
 * presenter for the rules of the gradeId argument, with the third argument set to true. Results
 * come back through the rule-fragment contract: a rule list goes to the adapter, a failure message
 * is shown as a toast, and the string callback for the variant content is left empty. The class
 * also holds an HTML image getter that returns one fixed drawable, and a helper that decodes a
 * bitmap from the app's assets.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.RewardRuleAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.RewardRuleFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardRuleEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.RewardRuleFragmentPresenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@Deprecated
public class RewardRuleVariantFragment extends BaseHomeworkFragment implements RewardRuleFragmentContract.View {
    private RewardRuleAdapter mAdapter;
    private RewardRuleFragmentContract.Presenter mPresenter;
    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reward_rule_variant, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
    }

    private void initView(View view) {

    }

    private void initData() {
        mPresenter = new RewardRuleFragmentPresenter(this);
        Bundle bundle = getArguments();
        String gradeId = "";
        if(bundle != null) {
            // As in RewardRuleFragment, the empty default applies only when there are no
            // arguments; a missing key gives null.
            gradeId = bundle.getString("gradeId");
        }
        // true is the third argument here, where RewardRuleFragment passes false.
        mPresenter.getRewardRule(mActivity, gradeId, true);

    }

    private void initListener() {

    }

    @Override
    public void getRewardRuleSuccess(List<RewardRuleEntity> rewardRuleEntities) {
        mAdapter.add(rewardRuleEntities);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getRewardRuleFailure(String msg) {
        XesToastUtils.showToast(msg);
    }

    @Override
    public void getRewardRuleVariantSuccess(String content) {

    }


    /**
     * Html.fromHtml calls an ImageGetter for each img tag. This one ignores the source and returns
     * the same drawable resource every time.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.studycenter_homeworkpapertest_img4);
            // The bounds have to be set before returning, because the span draws the drawable
            // within them. This gives a 6dp by 16dp box at the origin.
            drawable.setBounds(0,0,XesDensityUtils.dp2px(6),XesDensityUtils.dp2px(16));
            return drawable;
        }
    };


    /**
     * Returns null when the asset cannot be opened, in which case the IOException is printed, or
     * when BitmapFactory cannot decode the stream.
     */
    public Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap bitmap = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed only after decodeStream has read it completely.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
