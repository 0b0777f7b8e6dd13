/*
 * Binds one emoji-package row on a creator's detail page and lets the user add the package.
 * initView caches the row's views in instance fields. convert then picks one of three button
 * states from status and addStatus. The add tap runs a login check, then an optional limit dialog,
 * then updateButton, which calls the backend and, on reply, edits the entity and refreshes the
 * shared adapter from mDataList. Because the view fields are shared across rows, initView must run
 * for a row before any method that touches them.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.activity.EmojiPackageDetailActivity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.CreatorDetailBll;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorEmojiEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.CreatorLog;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 创作者详情页，表情item
 */
public class CreatorAvatarEmojiItem implements RItemViewInterface<CreatorEmojiEntity> {


    /**
     * The row views below are overwritten by each initView call, so they always refer to the most
     * recently initialised row.
     */
    private TextView tvAdd;
    private Button btAdded;
    private Button btOffline;
    private TextView tvName;
    private ImageView mIvCover;
    private RCommonAdapter<CreatorEmojiEntity> mRCommonAdapter;
    /**
     * The same list the adapter shows; entity changes made after an add reply reach the screen by
     * passing it back to updateData.
     */
    private List<CreatorEmojiEntity> mDataList;
    private Context mContext;
    private CreatorDetailBll mCreatorDetailBll;
    private String mTalAccountId;
    private String mProfileSource;

    private LinearLayout llLoading;
    private ImageView ivLoading;
    /**
     * Optional; when null, the refresh after a successful add is skipped.
     */
    private Listener mListener;


    public CreatorAvatarEmojiItem(Context context,
                                  String talAccountId,
                                  String profileSource,
                                  List<CreatorEmojiEntity> dataList,
                                  RCommonAdapter<CreatorEmojiEntity> adapter,
                                  Listener listener) {
        this.mContext = context;
        this.mTalAccountId = talAccountId;
        this.mProfileSource = profileSource;
        this.mDataList = dataList;
        this.mRCommonAdapter = adapter;
        // One business object per item instance, reused for every add request made from any row.
        mCreatorDetailBll = new CreatorDetailBll(mContext);
        mListener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_creator_avatar_emoji_list;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvAdd = holder.getView(R.id.tv_item_creator_avatar_emoji_add);
        btAdded = holder.getView(R.id.bt_item_creator_avatar_emoji_added);
        btOffline = holder.getView(R.id.bt_item_creator_avatar_emoji_offline);
        tvName = holder.getView(R.id.tv_item_creator_avatar_emoji);
        mIvCover = holder.getView(R.id.iv_item_creator_avatar_emoji);

        llLoading = holder.getView(R.id.ll_item_creator_avatar_emoji_loading);
        ivLoading = holder.getView(R.id.iv_item_creator_avatar_emoji_loading);
    }

    @Override
    public void convert(final ViewHolder holder, final CreatorEmojiEntity entity, final int position) {
        tvName.setText(entity.name);
        // The position also picks the placeholder background colour behind the cover.
        initCover(entity.cover, position);
        btAdded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojiPackageDetailActivity.startActivity(mContext, entity.memeId, false);
            }
        });
        btOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojiPackageDetailActivity.startActivity(mContext, entity.memeId, false);
            }
        });

        // Status 2 wins regardless of addStatus; any other combination not matched below changes
        // no visibility, so the buttons keep their last state.
        if (entity.status == 2) {
            hideAllButton();
            btOffline.setVisibility(View.VISIBLE);
        } else if (entity.status == 1 && entity.addStatus == 1) {
            hideAllButton();
            btAdded.setVisibility(View.VISIBLE);
        } else if (entity.status == 1 && entity.addStatus == 0) {
            hideAllButton();
            tvAdd.setVisibility(View.VISIBLE);

            // The listener is attached only in this state; the tap goes through login, then the
            // limit dialog, then the add.
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkLogin()) {
                        // A true return means a dialog is showing and the add waits for verify;
                        // false means the add proceeds at once.
                        boolean showDialog = EmojiUtils.showMaxEmojiDialog(mContext, entity.memeId,
                                new EmojiUtils.MaxEmojiListener() {
                                    @Override
                                    public void verify() {
                                        // Re-reading the views points the shared fields back at
                                        // this row, since other rows may have been bound since the
                                        // tap.
                                        initView(holder, position);
                                        updateButton(entity);
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                        if (showDialog) {
                            return;
                        }
                        initView(holder, position);
                        updateButton(entity);
                    }
                    // Logged after an add has started or when login was missing, but not when the
                    // dialog branch returned early.
                    CreatorLog.click_04_09_024(mProfileSource, mTalAccountId, String.valueOf(entity.memeId));
                }
            });

        }
    }

    /**
     * Returns the current login state and opens the login screen when logged out; in that case the
     * context must be an Activity or the cast throws.
     */
    public boolean checkLogin() {
        boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (!isAlreadyLogin) {
            LoginEnter.openLoginWithDefAnim((Activity) mContext, false, null);
        }
        return isAlreadyLogin;
    }

    /**
     * Locals hold this row's views so the asynchronous reply still updates them even if the fields
     * are rebound to another row in the meantime.
     */
    public void updateButton(final CreatorEmojiEntity entity) {
        final Button added = btAdded;
        final Button offline = btOffline;
        final LinearLayout loading = llLoading;
        final ImageView loadingIv = ivLoading;
        tvAdd.setVisibility(View.GONE);
        updateButtonToLoading();
        mCreatorDetailBll.addCreatorEmoji(entity.memeId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                stopLoading(loading, loadingIv);
                // Setting addStatus to 1 before updateData makes the rebind choose the added
                // state.
                entity.addStatus = 1;
                added.setVisibility(View.VISIBLE);
                XesToastUtils.showToast("表情添加成功");
                mRCommonAdapter.updateData(mDataList);
                // Keeps the locally tracked emoji count in step with the add that just succeeded.
                EmojiUtils.addCurrentEmojiNum();
                if (mListener != null) {
                    mListener.refreshData();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg, int failReaCode) {
                stopLoading(loading, loadingIv);
                // Only this failure code marks the package as status 2, so the rebind shows the
                // offline state; any other failure only stops the spinner and shows the message.
                if (failReaCode == 80080005) {
                    offline.setVisibility(View.VISIBLE);
                    entity.status = 2;
                    mRCommonAdapter.updateData(mDataList);
                }
                XesToastUtils.showToast(failMsg);
            }
        });
    }

    /**
     * Uses whatever views the fields currently hold, unlike the reply callbacks, which use the
     * captured ones.
     */
    public void stopLoading() {
        stopLoading(llLoading, ivLoading);
    }

    private void stopLoading(LinearLayout loading, ImageView loadingIv) {
        loadingIv.clearAnimation();
        loadingIv.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    /**
     * The loading layout and spinner replace the add text; the rotation runs until stopLoading
     * clears it.
     */
    public void updateButtonToLoading() {
        tvAdd.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate);
        ivLoading.startAnimation(loadAnimation);
    }


    public void hideAllButton() {
        btAdded.setVisibility(View.GONE);
        tvAdd.setVisibility(View.GONE);
        btOffline.setVisibility(View.GONE);
    }

    public void initCover(String url, int position) {
        ImageLoader.with(mContext).load(url).scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(4).into(mIvCover);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(XesDensityUtils.dp2px(4f));
        // Colours cycle by position mod 5. Position 7 gives 2 and the third colour. Position 4 or
        // 9 gives 4, which falls to the default and reuses the case 2 colour.
        switch (position % 5) {
            case 0:
                background.setColor(Color.parseColor("#E7CBC3"));
                break;
            case 1:
                background.setColor(Color.parseColor("#CBD9F7"));
                break;
            case 2:
                background.setColor(Color.parseColor("#E7D4BB"));
                break;
            case 3:
                background.setColor(Color.parseColor("#E3D9EC"));
                break;
            default:
                background.setColor(Color.parseColor("#E7D4BB"));
        }
        mIvCover.setBackground(background);

    }


    @Override
    public boolean isShowView(CreatorEmojiEntity item, int position) {
        // Every entity uses this item layout, with no filtering by position.
        return true;
    }

    public interface Listener {
        void refreshData();
    }

}
