/*
 * Shows one emoji package's detail screen: the package id comes from a JSON router extra or a
 * plain extra, CommentStore fetches the package, and the result fills a collapsing header, a
 * four-column grid of faces and one status button. Every successful fetch replaces
 * mEmojiPackageEntity, which fillUI, initButton, initFuture, the creator link and the long-press
 * preview all read. Long-pressing a face pops up its animated image, and dragging moves the
 * preview to whichever face is under the finger until release. The add button checks login and a
 * per-user limit dialog before asking the server to add the package, and the screen refetches on
 * each resume while logged in.
 */
package com.evrirex.contentcommon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.adapter.EmojiPackageDetailItem;
import com.evrirex.contentcommon.comment.entity.EmojiPackageEntity;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;
import com.evrirex.contentcommon.comment.store.CommentStore;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.contentcommon.view.DynamicEmojiPopupWindow;
import com.evrirex.contentcommon.view.ScrollGridLayoutManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @description 表情详情界面
 */
public class EmojiPackageDetailActivity extends XesBaseActivity {
    /**
     * Intent extra keys written by startActivity and read in initData; the id in the JSON extra
     * "extrakey_jsonparam" wins over MEME_ID when it is non-zero.
     */
    private static final String MEME_ID = "MEME_ID";
    private static final String IS_PREVIEW = "IS_PREVIEW";
    //表情状态--上线
    private static final int STATUS_ONLINE = 1;
    //表情状态--下线
    private static final int STATUS_OFFLINE = 2;
    //表情添加状态--未添加
    private static final int ADD_STATUS_NOT_ADD = 0;
    //表情添加状态--已添加
    private static final int ADD_STATUS_ADDED = 1;
    //表情状态码--下线
    private static final int OFFLINE_CODE = 80080005;
    //页面关闭时的返回码
    private static final int RESULT_OK = 123;
    /**
     * Starts as an empty entity so the reference is non-null before the first response; each
     * successful fetch replaces it entirely.
     */
    private EmojiPackageEntity mEmojiPackageEntity = new EmojiPackageEntity();
    private CommentStore commentStore;
    private AppBarLayout ablHeader;
    private CollapsingToolbarLayout ctlHeader;
    private Toolbar tbHeader;
    private RecyclerView rvEmojiList;
    private ImageView ivBackWhite, ivBackBlack, ivBackground, ivFailedBack;
    private LinearLayout llBackground;
    private TextView tvName, tvAdd;
    private Button btOffline, btAdded;
    private LinearLayout llLoading;
    private ImageView ivLoading;
    private DataLoadView mLoadView;
    /**
     * Created on the first successful fetch only; later fetches reuse this instance.
     */
    private RCommonAdapter rCommonAdapter;
    /**
     * Resolved in initData; 0 means the JSON extra gave no id, which triggers the fallback to the
     * MEME_ID extra.
     */
    private int memeId;
    private boolean isPreview;
    private CoordinatorLayout cltEmojiPackage;
    private LinearLayout futureNumberLayout;
    private DynamicEmojiPopupWindow dynamicEmojiPopupWindow;
    private CircleImageView futureNumberImage;
    private TextView futureNumberName;
    /**
     * True from a long press that began a preview until the matching up or cancel event; only then
     * does a drag switch the previewed face.
     */
    private boolean isLongClick;
    private ScrollGridLayoutManager mLayoutManager;
    /**
     * Grid position currently previewed, -1 for none; showLongPreview returns early for the same
     * position, so small moves inside one cell don't rebuild the popup.
     */
    private int index = -1;
    /**
     * Side length of one grid cell in dp, computed in initRecyclerViewAdapter and handed to the
     * item delegate.
     */
    private float picSideDp;
    private Map<String,String> buryMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before listeners are attached, and both before initData, because
        // initData starts a request whose callbacks write to those views.
        init();
    }

    public void init() {
        initView();
        initListener();
        initData();
    }

    public void initView() {
        setContentView(R.layout.activity_emoji_package_detail);
        llBackground = findViewById(R.id.ll_activity_emoji_package_detail_background);
        ivBackground = findViewById(R.id.iv_activity_emoji_package_detail_background);
        ivBackWhite = findViewById(R.id.iv_activity_emoji_package_detail_back_white);
        ivBackBlack = findViewById(R.id.iv_activity_emoji_package_detail_back_black);
        ivFailedBack = findViewById(R.id.iv_activity_emoji_package_detail_failed_back);
        tvName = findViewById(R.id.tv_activity_emoji_package_detail_name);
        rvEmojiList = findViewById(R.id.rv_activity_emoji_package_detail);
        ablHeader = findViewById(R.id.abl_activity_emoji_package_detail);
        tbHeader = findViewById(R.id.tb_activity_emoji_package_detail);
        ctlHeader = findViewById(R.id.ctl_activity_emoji_package_detail);
        tvAdd = findViewById(R.id.tv_activity_emoji_package_detail_add);
        btAdded = findViewById(R.id.bt_activity_emoji_package_detail_added);
        btOffline = findViewById(R.id.bt_activity_emoji_package_detail_offline);
        llLoading = findViewById(R.id.ll_activity_emoji_package_detail_loading);
        ivLoading = findViewById(R.id.iv_activity_emoji_package_detail_loading);
        mLoadView = findViewById(R.id.dlv_activity_emoji_package_detail);
        cltEmojiPackage = findViewById(R.id.clt_emoji_package);
        futureNumberLayout = findViewById(R.id.ll_future_number);
        futureNumberImage = findViewById(R.id.civ_future_number);
        futureNumberName = findViewById(R.id.tv_future_number);
    }

    private void initListener() {
        ivBackWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBackBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivFailedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ablHeader.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and grows negative as the header collapses, so
                // the first 200 px of collapse fade the toolbar in; e.g. offset -100 gives alpha
                // 0.5 with the white back icon, and -200 or beyond gives the black one.
                float alpha = Math.abs(verticalOffset) / 200.0f;
                tbHeader.setAlpha(Math.abs(alpha));
                if (alpha >= 1) {
                    ivBackBlack.setVisibility(View.VISIBLE);
                    ivBackWhite.setVisibility(View.GONE);
                } else {
                    ivBackWhite.setVisibility(View.VISIBLE);
                    ivBackBlack.setVisibility(View.GONE);
                }
            }
        });
        // Retrying from the error view refetches the same memeId.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                requestData(memeId);
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is recorded whether or not login or the limit dialog stops the
                // add.
                checkLoginAndUpdateButton();
                buryMap = new HashMap<>();
                buryMap.put("meme_id", String.valueOf(memeId));
                buryMap.put("meme_status", "2");
                XrsBury.clickBury4id("click_12_12_002",buryMap);
            }
        });
        // throttleFirst keeps only the first tap in each 500 ms window, so quick repeated taps
        // open the creator page once.
        RxView.clicks(futureNumberLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // The deep link's d parameter is a JSON object carrying the loaded creatorId,
                // teacherId 0 and destination 2.
                Uri uri = Uri.parse("xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d=" +
                        "{\"p\":{\"creatorId\":\"" + mEmojiPackageEntity.creatorId +
                        "\"," + "\"teacherId\":\"" + 0 + "\"," +
                        "\"destination\":" + 2 + "}}");
                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
            }
        });
    }

    public void initData() {
        commentStore = new CommentStore(mContext);
        // Extras can be null, for example when the screen is opened by a route that only carries
        // the JSON parameter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isPreview = extras.getBoolean(IS_PREVIEW);
        }

        // optInt yields 0 when the JSON has no memeId, leaving the MEME_ID fallback below to
        // supply it.
        String forInfo = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(forInfo)) {
            try {
                JSONObject permissionJson = new JSONObject(forInfo);
                memeId = permissionJson.optInt("memeId");
                logger.d("memeId:" + memeId);
            } catch (Exception e) {
                e.printStackTrace();
                // finish only schedules closing; the rest of initData still runs and still issues
                // a request.
                finish();
            }
        }
        if (memeId == 0) {
            if (extras != null) {
                memeId = extras.getInt(MEME_ID);
            }
        }
        requestData(memeId);
        // Four columns, matching the division by 4 in the cell size calculation.
        mLayoutManager = new ScrollGridLayoutManager(mContext, 4);
        rvEmojiList.setLayoutManager(mLayoutManager);
        // With no outline provider the app bar casts no elevation shadow.
        ablHeader.setOutlineProvider(null);
        // The toolbar starts fully transparent; the offset listener fades it in as the header
        // collapses.
        tbHeader.setAlpha(0f);
        //设置emoji背景图高度
        initBackground();
    }

    private void requestData(int memeId) {
        // The failure back button stays hidden while loading and is shown again only by onFail.
        ivFailedBack.setVisibility(View.GONE);
        mLoadView.showLoadingView();
        commentStore.getMemeDetail(memeId, new CtLiteracyFetchBack<EmojiPackageEntity>() {

            @Override
            public void onDataSuccess(EmojiPackageEntity data) {
                EmojiPackageEntity entity = data;
                // Server state overwrites local changes such as the addStatus set in
                // addUpdateButton whenever this runs, for example on each resume.
                mEmojiPackageEntity = entity;
                fillUI();
                mLoadView.hideLoadingView();
            }

            @Override
            public void onFail(String error) {
                mLoadView.showErrorView();
                ivFailedBack.setVisibility(View.VISIBLE);
            }
        });
    }

    private void fillUI() {
        //设置表情背景图及宽高
        ViewGroup.LayoutParams layoutParams = ivBackground.getLayoutParams();
        // Cover height is 176/212 of the header height and its width is 3/2 of that: on a 1080 px
        // wide display the header is 607 px, the cover 503 px high and 754 px wide.
        layoutParams.height = getIvHeight();
        layoutParams.width = layoutParams.height * 3 / 2;
        ImageLoader.with(mContext).load(mEmojiPackageEntity.cover).into(ivBackground);
        tvName.setText(mEmojiPackageEntity.name);
        if (rCommonAdapter == null){
            rCommonAdapter = new RCommonAdapter<>(mContext, mEmojiPackageEntity.faceList);
        }
        initRecyclerViewAdapter(rCommonAdapter);
        rvEmojiList.setAdapter(rCommonAdapter);
        // Asks the list for its height with no size constraint, so the result can be compared with
        // the display height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rvEmojiList.measure(w, h);
        // When list plus header fit on the screen, the collapsing header consumes its own touches,
        // so dragging on it does nothing; taller content leaves the header free to collapse.
        if (rvEmojiList.getMeasuredHeight() + ablHeader.getMeasuredHeight() <= getWindow().getWindowManager().getDefaultDisplay().getHeight()) {
            ctlHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ctlHeader.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            });
        }
        initButton();
        initFuture();
    }

    /**
     * Preview mode shows the creator strip and lifts the content 72 dp above it; this path reads
     * creatorInfo, so preview data must include it.
     */
    private void initFuture() {
        if (isPreview) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cltEmojiPackage.getLayoutParams();
            layoutParams.bottomMargin = XesDensityUtils.dp2px(72);
            cltEmojiPackage.setLayoutParams(layoutParams);
            futureNumberLayout.setVisibility(View.VISIBLE);
            GlideUtils.circleCrop(mContext, mEmojiPackageEntity.creatorInfo.avatar, futureNumberImage);
            futureNumberName.setText(mEmojiPackageEntity.creatorInfo.nickName);
        } else {
            futureNumberLayout.setVisibility(View.GONE);
        }
    }

    private void initBackground() {
        ViewGroup.LayoutParams layoutParams = llBackground.getLayoutParams();
        layoutParams.height = getBgHeight();
        llBackground.setLayoutParams(layoutParams);
    }

    private int getBgHeight() {
        // A 16:9 header derived from the display width, e.g. 1080 px wide gives 1080 * 9 / 16 =
        // 607 px.
        return getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
    }

    private int getIvHeight() {
        return getBgHeight() * 176 / 212;
    }

    /**
     * Returns false for the position already previewed, an out-of-range position or a null face,
     * and true otherwise, including faces with no animated URL; index is updated before the range
     * check.
     */
    private boolean showLongPreview(int position, List<EmojiBean> faceList, View v) {
        if (index == position) {
            return false;
        }
        index = position;
        if (position >= faceList.size()) {
            return false;
        }
        EmojiBean emojiBean = faceList.get(position);
        if (emojiBean == null) {
            return false;
        }
        // Only faces with an animated URL get a popup; a static face still returns true, so drag
        // tracking starts anyway.
        if (!TextUtils.isEmpty(emojiBean.dynamicUrl)) {
            // Keeps at most one popup open by dismissing the previous one before building the
            // next.
            if (dynamicEmojiPopupWindow != null && dynamicEmojiPopupWindow.isShowing()) {
                dynamicEmojiPopupWindow.dismiss();
                dynamicEmojiPopupWindow = null;
            }
            dynamicEmojiPopupWindow = new DynamicEmojiPopupWindow(mContext, true);
            ImageView imageView = dynamicEmojiPopupWindow.getRootView().findViewById(R.id.lav_emoji);
            GlideUtils.roundedCorners(mContext, emojiBean.dynamicUrl, imageView);
            LinearLayout pasterLayout = dynamicEmojiPopupWindow.getRootView().findViewById(R.id.ll_paster_emoji);
            // These are the root view's measured sizes; they are 0 if that view has not been
            // measured.
            int bgWidth = dynamicEmojiPopupWindow.getRootView().getMeasuredWidth();
            int bgHeight = dynamicEmojiPopupWindow.getRootView().getMeasuredHeight();
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            int xPos = location[0];
            // Picks the arrow background by cell position: a cell at the left screen edge, a cell
            // whose popup would reach the right edge, or the centred default.
            if (xPos <= 0) {
                pasterLayout.setBackgroundResource(R.drawable.icon_paster_left_bg);
            } else if (xPos + bgWidth >= XesScreenUtils.getScreenWidth()) {
                pasterLayout.setBackgroundResource(R.drawable.icon_paster_right_bg);
            } else {
                pasterLayout.setBackgroundResource(R.drawable.icon_paster_center_bg);
            }
            // Centres the popup over the cell and raises it three quarters of its height: a cell
            // at x 300 and 200 px wide with a 400 px popup gives x 300 - (200 - 100) = 200; a 300
            // px tall popup gives y cellTop - 225.
            dynamicEmojiPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                    xPos - (bgWidth / 2 - v.getMeasuredWidth() / 2),
                    location[1] - bgHeight / 4 * 3
            );
        }
        return true;
    }

    public void initRecyclerViewAdapter(RCommonAdapter<EmojiBean> mRCommonAdapter) {
        // Screen width in dp minus 16 dp margins on each side and 36 dp of gaps, split into four:
        // a 360 dp wide screen gives (360 - 32 - 36) / 4 = 73 dp per cell.
        picSideDp = ((XesDensityUtils.px2dpF(getWindow().getWindowManager().getDefaultDisplay().getWidth()) - 2 * 16) - 36) / 4;
        mRCommonAdapter.addItemViewDelegate(new EmojiPackageDetailItem(mContext,picSideDp));
        mRCommonAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                boolean show = showLongPreview(position, mEmojiPackageEntity.faceList, view);
                if (show) {
                    isLongClick = true;
                }
                // Installed on the pressed cell after the long press, so later move and up events
                // of the same gesture reach it; returning false leaves those events to normal
                // handling.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_MOVE:
                                if (isLongClick) {
                                    // Grid scrolling is frozen while the finger drags across
                                    // faces, so the hit test below sees stable cell positions.
                                    mLayoutManager.setCanScroll(false);
                                    // Hit-tests visible children in raw screen coordinates and
                                    // previews the first cell under the finger; NO_POSITION skips
                                    // cells that are being removed or re-laid out.
                                    for (int i = 0; i < rvEmojiList.getChildCount(); i++) {
                                        View child = rvEmojiList.getChildAt(i);
                                        boolean inRange = inRangeOfView(child, event);
                                        if (inRange) {
                                            int childPosition = rvEmojiList.getChildAdapterPosition(child);
                                            if (childPosition != RecyclerView.NO_POSITION) {
                                                showLongPreview(childPosition, mEmojiPackageEntity.faceList, child);
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // Release or cancel ends the drag and restores scrolling; index is
                                // reset only when a popup was open, which lets the next press on
                                // that face preview again.
                                isLongClick = false;
                                mLayoutManager.setCanScroll(true);
                                if (dynamicEmojiPopupWindow != null && dynamicEmojiPopupWindow.isShowing()) {
                                    dynamicEmojiPopupWindow.dismiss();
                                    index = -1;
                                }
                                break;
                        }
                        return false;
                    }
                });
                // Reports to the adapter whether the long press started a preview.
                return show;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

        });
    }

    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Edges count as inside, since only coordinates strictly beyond the view's bounds return
        // false.
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    public void initButton() {
        // Exactly one of the three buttons is shown for an offline package, an online added one or
        // an online unadded one; any other status combination leaves visibility unchanged.
        if (mEmojiPackageEntity.status == STATUS_OFFLINE) {
            hideAllButton();
            btOffline.setVisibility(View.VISIBLE);
        } else if (mEmojiPackageEntity.status == STATUS_ONLINE && mEmojiPackageEntity.addStatus == ADD_STATUS_ADDED) {
            hideAllButton();
            btAdded.setVisibility(View.VISIBLE);
        } else if (mEmojiPackageEntity.status == STATUS_ONLINE && mEmojiPackageEntity.addStatus == ADD_STATUS_NOT_ADD) {
            hideAllButton();
            tvAdd.setVisibility(View.VISIBLE);
        }
    }

    private void checkLoginAndUpdateButton() {
        // A guest is sent to login and nothing is added; onResume refetches after returning, so
        // the button then reflects the server state.
        if (!AppBll.getInstance().isAlreadyLogin()) {
            LoginEnter.openLoginWithDefAnim((Activity) mContext, false, null);
        } else {
            // A true result means the limit dialog is showing, so adding waits for its verify
            // callback; cancel adds nothing.
            boolean isShowEmojiDialog = EmojiUtils.showMaxEmojiDialog(mContext, memeId, new EmojiUtils.MaxEmojiListener() {
                @Override
                public void verify() {
                    addUpdateButton();
                }

                @Override
                public void cancel() {

                }
            });
            if (isShowEmojiDialog) {
                return;
            }
            addUpdateButton();
        }
    }

    private void addUpdateButton() {
        // The add button is hidden and a spinner shown until the server answers, which blocks
        // repeated taps.
        tvAdd.setVisibility(View.GONE);
        updateButtonToLoading();
        commentStore.getMemeUserAdd(true, memeId, new CtLiteracyFetchBack<EmojiPackageEntity>() {
            @Override
            public void onDataSuccess(EmojiPackageEntity data) {
                stopLoading();
                // Only the local copy is marked added and the local emoji count incremented; the
                // next fetch replaces both with server data.
                mEmojiPackageEntity.addStatus = ADD_STATUS_ADDED;
                btAdded.setVisibility(View.VISIBLE);
                XesToastUtils.showToast("表情添加成功");
                EmojiUtils.addCurrentEmojiNum();
            }

            @Override
            public void onFail(String error) {
                stopLoading();
                // The error string is compared with the offline code in text form; that case shows
                // the offline button, and any other failure restores the add button.
                if (error.equals(String.valueOf(OFFLINE_CODE))) {
                    btOffline.setVisibility(View.VISIBLE);
                } else {
                    tvAdd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Paired with stopLoading, which clears the rotation and hides both views on either outcome of
     * the add request.
     */
    private void updateButtonToLoading() {
        llLoading.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate);
        ivLoading.startAnimation(rotateAnimation);
    }

    private void stopLoading() {
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);
    }

    /**
     * Called before showing one button so that only one status button is visible at a time.
     */
    private void hideAllButton() {
        tvAdd.setVisibility(View.GONE);
        btAdded.setVisibility(View.GONE);
        btOffline.setVisibility(View.GONE);
    }

    /**
     * Entry point for in-app callers; router launches pass the id through the JSON extra instead.
     */
    public static void startActivity(Context context, int memeId, boolean isPreview) {
        Intent intent = new Intent(context, EmojiPackageDetailActivity.class);
        intent.putExtra(MEME_ID, memeId);
        intent.putExtra(IS_PREVIEW, isPreview);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the request from initData on first open as well, so a logged-in user triggers
        // two fetches at startup.
        if (AppBll.getInstance().isAlreadyLogin()) {
            requestData(memeId);
        }
        // Starts page timing tagged with memeId; onPause ends it with the same page key and id.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.pv_12_12), "" + memeId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.pv_12_12), "" + memeId);
    }

    /**
     * The caller always receives the custom code 123 with an empty intent, whether or not the
     * package was added.
     */
    @Override
    public void finish() {
        //返回码须在关闭前设置才能传回
        setResult(RESULT_OK, new Intent());
        super.finish();
    }
}
