/*
 * Shows a large preview of one emoji and lets the user add that emoji's whole pack, or open the
 * pack's detail page. Ids and the image URL come from a JSON extra or from plain extras. Each
 * onResume fetches the pack detail through CommentStore, and fillData turns the result into one of
 * four button states. updateBtnStatus is the only place that sets isCanBtnClick, which the
 * add-button click handler checks before starting an add request. onResume and onPause send
 * matching page start and end events.
 */
package com.evrirex.contentcommon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.comment.entity.EmojiPackageEntity;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;
import com.evrirex.contentcommon.comment.store.CommentStore;
import com.evrirex.ui.dataload.DataLoadView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EmojiPreviewActivity extends XesBaseActivity {
    private Context mContext;
    private ImageView back;
    private ImageView emojiBigPreview;
    private RelativeLayout emojiPreviewStatusLayout;
    private LinearLayout emojiPreviewGotoLayout;
    private TextView emojiPreviewGotoName;
    private ImageView emojiPreviewGotoImage;
    private DataLoadView mLoadView;
    private CommentStore commentStore;
    private TextView emojiPreviewStatusName;
    private ImageView emojiPreviewStatusLoading;
    /**
     * Button states passed to updateBtnStatus. Only ADD makes the status button clickable.
     */
    private static final int EMOJI_PREVIEW_ADD = 1;
    private static final int EMOJI_PREVIEW_LOADING = 2;
    private static final int EMOJI_PREVIEW_ADDED = 3;
    private static final int EMOJI_PREVIEW_OUT = 4;
    /**
     * Stays 0 when neither the JSON extra nor the plain extra supplies it. Both memeId and faceId
     * are sent as strings in every tracking event.
     */
    private int memeId;
    private int faceId;
    private String dynamicUrl;
    /**
     * Set only by updateBtnStatus. It starts false, so the add button ignores clicks until the
     * detail request yields the ADD state.
     */
    private boolean isCanBtnClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_emoji_preview);
        mContext = this;
        // The JSON extra wins. Each value is then filled from the plain extras written by intent()
        // only when it is still 0 or empty. For example, JSON holding only imageUrl leaves memeId
        // at 0 from optInt, so the "memeId" int extra is read next.
        String extraKeyJsonparam = getIntent().getStringExtra("extrakey_jsonparam");
        if(!TextUtils.isEmpty(extraKeyJsonparam)){
            try {
                JSONObject jsonObject = new JSONObject(extraKeyJsonparam);
                memeId = jsonObject.optInt("memeId");
                faceId = jsonObject.optInt("faceId");
                dynamicUrl = jsonObject.optString("imageUrl");
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON makes the activity finish, but the rest of onCreate still runs
                // with whatever the fallback extras give.
                finish();
            }
        }
        if(memeId==0){
            memeId = getIntent().getIntExtra("memeId", 0);
        }
        if(faceId == 0){
            faceId = getIntent().getIntExtra("faceId", 0);
        }
        if(TextUtils.isEmpty(dynamicUrl)){
            dynamicUrl = getIntent().getStringExtra("dynamicUrl");
        }
        // Must exist before onResume, because initData uses it there.
        commentStore = new CommentStore(mContext);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning from the login screen or the
        // detail page refreshes the added/offline state.
        initData();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.pv_12_13), memeId+"", faceId+"");
    }

    /**
     * Writes the plain extras that onCreate reads when no JSON extra is present.
     */
    public static void intent(Context context, int memeId, int faceId, String dynamicUrl){
        Intent intent = new Intent(context, EmojiPreviewActivity.class);
        intent.putExtra("memeId", memeId);
        intent.putExtra("faceId", faceId);
        intent.putExtra("dynamicUrl", dynamicUrl);
        context.startActivity(intent);
    }

    private void initView() {
        emojiPreviewStatusLayout = findViewById(R.id.rl_emoji_preview_status);
        emojiPreviewGotoLayout = findViewById(R.id.ll_emoji_preview_goto);
        emojiPreviewGotoName = findViewById(R.id.tv_emoji_preview_goto);
        emojiPreviewGotoImage = findViewById(R.id.iv_emoji_preview_goto);
        emojiPreviewStatusName = findViewById(R.id.rl_emoji_preview_status_name);
        emojiPreviewStatusLoading = findViewById(R.id.iv_emoji_preview_status_loading);
        emojiBigPreview = findViewById(R.id.iv_emoji_big_preview);
        back = findViewById(R.id.iv_emoji_preview_back);
        mLoadView = findViewById(R.id.dlv_activity_emoji_detail);
    }

    private void initData(){
        // The loading view stays up until the fetch either succeeds or shows the error view.
        // Tapping the error view calls initData again.
        mLoadView.showLoadingView();
        commentStore.getMemeDetail(memeId, new CtLiteracyFetchBack<EmojiPackageEntity>() {
            @Override
            public void onDataSuccess(EmojiPackageEntity object) {
                mLoadView.hideLoadingView();
                // The button state is set before the images load. The big preview uses dynamicUrl
                // from the launch extras, while the name and cover come from the fetched pack.
                fillData(object);
                GlideUtils.load(mContext, dynamicUrl, emojiBigPreview);
                emojiPreviewGotoName.setText(object.name);
                GlideUtils.roundedCorners(mContext, object.cover, emojiPreviewGotoImage);
                // The cast below needs this resource to inflate as a GradientDrawable. Resetting
                // it here gives each load its own background before it is tinted.
                emojiPreviewGotoImage.setBackgroundResource(R.drawable.shape_emoji_preview_bottom_bg);
                GradientDrawable background = (GradientDrawable) emojiPreviewGotoImage.getBackground();
                Random random = new Random();
                // nextInt(5) yields 0 to 4, so every value hits an explicit case in
                // setRandomColor.
                background.setColor(setRandomColor(random.nextInt(5)));
            }

            @Override
            public void onFail(String msg) {
                mLoadView.showErrorView();
            }
        });
    }

    /**
     * Maps 0 to 4 to fixed ARGB colours. The default branch only handles values outside that
     * range, which the caller in initData never passes.
     */
    private int setRandomColor(int type){
        int bgColor = 0;
        switch (type){
            case 0:
                bgColor = Color.parseColor("#FFE7CBC3");
                break;
            case 1:
                bgColor = Color.parseColor("#FFCBD9F7");
                break;
            case 2:
                bgColor = Color.parseColor("#FFE7D4BB");
                break;
            case 3:
                bgColor = Color.parseColor("#FFE3D9EC");
                break;
            case 4:
                bgColor = Color.parseColor("#FFE7D4BB");
                break;
            default:
                bgColor = Color.parseColor("#FFE7CBC3");
                break;
        }
        return bgColor;
    }


    /**
     * Returns true only if the user is logged in. Otherwise it opens the login screen and returns
     * false, and the caller drops the click.
     */
    private boolean checkLoginAndUpdateButton(){
        boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (!alreadyLogin){
            LoginEnter.openLoginWithDefAnim((Activity) mContext, false,null);
            return false;
        }
        return true;
    }

    private void initListener() {
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // throttleFirst passes the first click and drops any others within the next 500 ms. The
        // same guard is used on every button here.
        RxView.clicks(back).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        finish();
                    }
                });

        RxView.clicks(emojiPreviewStatusLayout).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Login is checked before isCanBtnClick, so a logged-out user is sent to
                        // login even while the button is disabled.
                        if(!checkLoginAndUpdateButton()){
                            return;
                        }
                        if(!isCanBtnClick){
                            return;
                        }
                        // When EmojiUtils shows its limit dialog, the add goes ahead only if
                        // verify() is called. cancel() does nothing, and the early return below
                        // stops a second add.
                        boolean showMaxEmojiDialog = EmojiUtils.showMaxEmojiDialog(mContext, memeId, new EmojiUtils.MaxEmojiListener() {
                            @Override
                            public void verify() {
                                addItemEmoji();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        if(showMaxEmojiDialog){
                            return;
                        }
                        addItemEmoji();
                    }
                });

        RxView.clicks(emojiPreviewGotoLayout).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Tracking parameters are built the same way as in addItemEmoji, with only
                        // the click id differing.
                        Map<String,String> enterParam = new HashMap<>();
                        enterParam.put("meme_id", memeId+"");
                        enterParam.put("face_id", faceId+"");
                        XrsBury.clickBury4id("click_12_13_003", enterParam);
                        EmojiPackageDetailActivity.startActivity(mContext, memeId, true);
                    }
                });
    }

    /**
     * Logs the click and then switches to LOADING, which clears isCanBtnClick. Throttled repeat
     * taps are therefore ignored until the request settles.
     */
    private void addItemEmoji(){
        Map<String,String> enterParam = new HashMap<>();
        enterParam.put("meme_id", memeId+"");
        enterParam.put("face_id", faceId+"");
        XrsBury.clickBury4id("click_12_13_002", enterParam);
        updateBtnStatus(EMOJI_PREVIEW_LOADING);
        commentStore.getMemeUserAdd(false, memeId, new CtLiteracyFetchBack<EmojiPackageEntity>() {
            @Override
            public void onDataSuccess(EmojiPackageEntity object) {
                updateBtnStatus(EMOJI_PREVIEW_ADDED);
                // The local emoji count is raised only after the server confirms the add.
                // showMaxEmojiDialog can then count this pack on the next attempt.
                EmojiUtils.addCurrentEmojiNum();
            }

            @Override
            public void onFail(String msg) {
                // Error code returned when the emoji package is offline
                if(String.valueOf(80080005).equals(msg)){
                    updateBtnStatus(EMOJI_PREVIEW_OUT);
                }else{
                    // Any other failure returns to ADD, re-enabling the button so the user can
                    // retry.
                    updateBtnStatus(EMOJI_PREVIEW_ADD);
                }
            }
        });
    }

    /**
     * status 2 gives OUT. status 1 gives ADDED or ADD depending on addStatus. Any other
     * combination leaves the button and isCanBtnClick unchanged, so on a first load the button
     * stays unclickable.
     */
    private void fillData(EmojiPackageEntity emojiPackageEntity){
        if(emojiPackageEntity.status == 2){
            updateBtnStatus(EMOJI_PREVIEW_OUT);
        }else if(emojiPackageEntity.status == 1){
            if(emojiPackageEntity.addStatus == 1){
                updateBtnStatus(EMOJI_PREVIEW_ADDED);
            }else if (emojiPackageEntity.addStatus == 0){
                updateBtnStatus(EMOJI_PREVIEW_ADD);
            }
        }
    }

    /**
     * Each case sets the background, label, spinner visibility and isCanBtnClick together, so the
     * view and the click flag always agree. Unknown values are ignored.
     */
    private void updateBtnStatus(int status){
        switch (status){
            case EMOJI_PREVIEW_ADD:
                emojiPreviewStatusLayout.setBackgroundResource(R.drawable.shape_emoji_preview_add_bg);
                emojiPreviewStatusName.setTextColor(Color.WHITE);
                emojiPreviewStatusName.setText("添加");
                isCanBtnClick = true;
                emojiPreviewStatusName.setVisibility(View.VISIBLE);
                emojiPreviewStatusLoading.setVisibility(View.GONE);
                break;
            case EMOJI_PREVIEW_LOADING:
                emojiPreviewStatusLayout.setBackgroundResource(R.drawable.shape_emoji_preview_border_bg);
                // The spinner animation is reloaded on each call and runs until ADDED or OUT
                // clears it.
                Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.declaimer_loading);
                isCanBtnClick = false;
                loadAnimation.setInterpolator(new LinearInterpolator());
                emojiPreviewStatusLoading.startAnimation(loadAnimation);
                emojiPreviewStatusLoading.setVisibility(View.VISIBLE);
                emojiPreviewStatusName.setVisibility(View.GONE);
                break;
            case EMOJI_PREVIEW_ADDED:
                emojiPreviewStatusLayout.setBackgroundResource(R.drawable.shape_emoji_preview_border_bg);
                isCanBtnClick = false;
                // ADDED and OUT share this grey text and the border background, differing only in
                // the label.
                emojiPreviewStatusName.setTextColor(Color.parseColor("#66999999"));
                emojiPreviewStatusName.setText("已添加");
                emojiPreviewStatusName.setVisibility(View.VISIBLE);
                emojiPreviewStatusLoading.clearAnimation();
                emojiPreviewStatusLoading.setVisibility(View.GONE);
                break;
            case EMOJI_PREVIEW_OUT:
                emojiPreviewStatusLayout.setBackgroundResource(R.drawable.shape_emoji_preview_border_bg);
                emojiPreviewStatusName.setTextColor(Color.parseColor("#66999999"));
                emojiPreviewStatusName.setText("已下线");
                isCanBtnClick = false;
                emojiPreviewStatusName.setVisibility(View.VISIBLE);
                emojiPreviewStatusLoading.clearAnimation();
                emojiPreviewStatusLoading.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the pageStartBury call in onResume, using the same page string and ids.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.pv_12_13), memeId+"", faceId+"");
    }
}
