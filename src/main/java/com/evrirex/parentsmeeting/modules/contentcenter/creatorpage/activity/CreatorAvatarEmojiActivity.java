/*
 * Shows a creator's emoji packages in a list under a collapsing header whose background is the
 * creator's image. startActivity packs the creator id, image URL, account id and profile source
 * into extras and launches with a shared-element transition. initData reads those extras back,
 * loads the image and asks CreatorDetailBll for the emoji info. Each successful response saves the
 * add limit and the count of entries with addStatus 1 through EmojiUtils, then fillUI builds a new
 * adapter. The list is fetched again on resume when logged in, on retry from the load view, when
 * an item delegate asks for a refresh, and on return from the package detail screen.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.activity.EmojiPackageDetailActivity;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.CreatorDetailBll;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.adapter.CreatorAvatarEmojiItem;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorEmojiEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorEmojiInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.CreatorLog;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.List;

public class CreatorAvatarEmojiActivity extends XesBaseActivity {

    /**
     * Request code passed to startActivityForResult for the package detail screen;
     * onActivityResult reloads the list only when this code comes back.
     */
    public static final int REQUEST_CODE = 123;
    public static final int RESULT_OK = 123;

    private DataLoadView mLoadView;

    private ImageView ivBackground;

    private ImageView ivBack, ivFailedBack;

    private RecyclerView rvEmojiList;

    private RCommonAdapter rCommonAdapter;

    private AppBarLayout ablHeader;

    private CollapsingToolbarLayout ctlHeader;

    private Toolbar tbHeader;

    /**
     * Extra keys that startActivity writes and initData reads back.
     */
    public static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";

    public static final String CREATOR_ID = "CREATOR_ID";

    public static final String PROFILE_SOURCE = "PROFILE_SOURCE";

    public static final String TAL_ACCOUNT_ID = "TAL_ACCOUNT_ID";


    private String mImgUrl;

    /**
     * Stays 0 when the launching intent carries no extras, because getInt returns 0 for a missing
     * key.
     */
    private int mCreatorId;

    private String mTalAccountId;

    private String mProfileSource;

    /**
     * Replaced by every successful response. The adapter, the item delegate and the click handlers
     * all read the list that was current when fillUI last ran.
     */
    private List<CreatorEmojiEntity> mDataList;

    private CreatorEmojiInfoEntity infoEntity;

    CreatorDetailBll creatorDetailBll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a logged-in first launch sends a second
        // request after the one from initData.
        if (AppBll.getInstance().isAlreadyLogin()) {
            requestData(mCreatorId, true);
        }
    }

    /**
     * Order matters: initListener and initData use the views found in initView, and initData must
     * create creatorDetailBll before it calls requestData.
     */
    public void init() {
        initView();
        initListener();
        initData();
    }

    public void initView() {
        setContentView(R.layout.activity_creator_avatar_emoji);
        mLoadView = (DataLoadView) findViewById(R.id.dlv_activity_avatar_emoji);
        ivBackground = (ImageView) findViewById(R.id.iv_activity_creator_avatar_emoji_background);
        ivBack = (ImageView) findViewById(R.id.iv_activity_creator_avatar_emoji_back);
        ivFailedBack = findViewById(R.id.iv_activity_creator_avatar_emoji_failed_back);
        rvEmojiList = (RecyclerView) findViewById(R.id.rv_activity_avatar_emoji_list);
        ablHeader = findViewById(R.id.abl_creator_avatar_emoji);
        ctlHeader = findViewById(R.id.ctl_creator_avatar_emoji);
        tbHeader = findViewById(R.id.tb_activity_creator_avatar_emoji);

    }


    public void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // finishAfterTransition plays the shared-element transition from startActivity in
                // reverse before the activity closes.
                CreatorAvatarEmojiActivity.this.finishAfterTransition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivFailedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CreatorAvatarEmojiActivity.this.finishAfterTransition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ablHeader.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the header is fully expanded and goes negative as it
                // collapses. Dividing by 200 fades the toolbar in over the first 200 px, so an
                // offset of -100 gives an alpha of 0.5 and -200 gives 1.0.
                float verticalPosition = Math.abs((float) verticalOffset) / 200f;
                float alpha = Math.abs(verticalPosition);
                tbHeader.setAlpha(alpha);
                // The back icon is shown only after the header has scrolled more than 200 px, and
                // nothing here hides it again.
                if (verticalPosition > 1.0f) {
                    ivBack.setVisibility(View.VISIBLE);
                }
            }
        });
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                requestData(mCreatorId, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mImgUrl = bundle.getString(KEY_IMAGE_URL);
            mCreatorId = bundle.getInt(CREATOR_ID);
            mTalAccountId = bundle.getString(TAL_ACCOUNT_ID);
            mProfileSource = bundle.getString(PROFILE_SOURCE);
        }
        creatorDetailBll = new CreatorDetailBll(mContext);
        requestData(mCreatorId, true);
        ImageLoader.with(mContext).load(mImgUrl).into(ivBackground);
        // With a null outline provider the app bar has no outline, so it casts no elevation
        // shadow.
        ablHeader.setOutlineProvider(null);
        // The toolbar starts fully transparent, and the offset listener fades it in.
        tbHeader.setAlpha(0.0f);
    }

    private void requestData(int creatorId, boolean isNeedLoadingView) {
        // Refreshes triggered by an item delegate pass false, so the list stays visible instead of
        // being covered by the loading view.
        if (isNeedLoadingView) {
            mLoadView.showLoadingView();
        }
        creatorDetailBll.getCreatorEmojiInfo(creatorId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                mLoadView.hideLoadingView();

                // hideLoadingView has already run at this point even if objData is null.
                // objData[0] is cast to CreatorEmojiInfoEntity.
                if (objData != null) {
                    infoEntity = (CreatorEmojiInfoEntity) objData[0];
                    EmojiUtils.saveMaxEmojiNum(infoEntity.addMax);
                    mDataList = infoEntity.memeList;
                    // 统计已添加的表情数量
                    if (mDataList != null) {
                        int emojiNum = 0;
                        // The saved count is reset and then recomputed from scratch. For example,
                        // entries with addStatus 1, 0, 1 save a count of 2. When memeList is null,
                        // the saved count is left unchanged.
                        EmojiUtils.saveCurrentEmojiNum(0);
                        for (CreatorEmojiEntity entity : mDataList) {
                            if (entity.addStatus == 1) {
                                emojiNum++;
                            }
                        }
                        EmojiUtils.saveCurrentEmojiNum(emojiNum);
                    }

                    fillUI();

                }
            }

            @Override
            public void onDataFail(int errStatus, String desc) {
                super.onDataFail(errStatus, desc);
                mLoadView.showErrorView();
            }
        });
    }

    /**
     * Runs after every successful response and creates a new layout manager and adapter each time,
     * replacing the previous ones.
     */
    private void fillUI() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvEmojiList.setLayoutManager(linearLayoutManager);
        rCommonAdapter = new RCommonAdapter<CreatorEmojiEntity>(mContext, mDataList) {
            @Override
            public void onViewAttachedToWindow(ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                // Logs an exposure event each time a row is attached, so a row that scrolls out
                // and back in is logged again.
                int adapterPosition = holder.getAdapterPosition();
                CreatorEmojiEntity entity = mDataList.get(adapterPosition);
                CreatorLog.show_04_09_023(mProfileSource, mTalAccountId, String.valueOf(entity.memeId));
            }
        };
        initRecyclerViewAdapter(rCommonAdapter);
        rvEmojiList.setAdapter(rCommonAdapter);
        // An UNSPECIFIED measure spec gives the list its full content height. Adding the header
        // height and comparing the sum with the screen height tells whether the content fits on
        // one screen.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rvEmojiList.measure(w, h);
        int height = rvEmojiList.getMeasuredHeight() + ablHeader.getMeasuredHeight();
        int screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        //列表的高度不足以填充满屏幕
        if (height <= screenHeight) {
            // When everything fits, this listener consumes each touch on the header and asks its
            // parents not to intercept it.
            ctlHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ctlHeader.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            });
        }
    }

    public void initRecyclerViewAdapter(RCommonAdapter<CreatorEmojiEntity> adapter) {

        // The delegate receives the same list and adapter. Its refreshData callback re-requests
        // the data without showing the loading view.
        adapter.addItemViewDelegate(new CreatorAvatarEmojiItem(mContext, mProfileSource, mTalAccountId,
                mDataList, adapter, new CreatorAvatarEmojiItem.Listener() {
            @Override
            public void refreshData() {
                requestData(mCreatorId, false);
            }
        }));

        adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is checked against the current list so that a stale position cannot
                // index past its end.
                if (position < mDataList.size() && position >= 0) {
                    CreatorEmojiEntity entity = mDataList.get(position);
                    Intent intent = new Intent(mContext, EmojiPackageDetailActivity.class);
                    intent.putExtra("MEME_ID", entity.memeId);
                    // The result comes back to onActivityResult, which reloads the list.
                    CreatorAvatarEmojiActivity.this.startActivityForResult(intent, REQUEST_CODE);
                    CreatorLog.click_04_09_023(mProfileSource, mTalAccountId, String.valueOf(entity.memeId));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the detail screen reloads the list,
        // including leaving it with back.
        if (requestCode == REQUEST_CODE) {
            requestData(mCreatorId, true);
        }
    }

    /**
     * 用来启动本Activity
     */
    public static void startActivity(Context context, int creatorId, String imgUrl, ImageView iv, String talAccountId, String profileSource) {
        Intent intent = new Intent(context, CreatorAvatarEmojiActivity.class);
        intent.putExtra(CREATOR_ID, creatorId);
        intent.putExtra(KEY_IMAGE_URL, imgUrl);
        intent.putExtra(TAL_ACCOUNT_ID,talAccountId);
        intent.putExtra(PROFILE_SOURCE,profileSource);
        // context is cast to Activity, so a non-Activity context throws ClassCastException. iv
        // becomes the shared element under the transition name "creator_avatar_transition_name".
        context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context, iv, "creator_avatar_transition_name").toBundle());
    }

    @Override
    public void finish() {
        super.finish();
    }

}
