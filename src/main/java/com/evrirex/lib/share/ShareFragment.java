/*
 * Shows a bottom share panel as a fragment over the activity's content view. Callers reach it
 * through the static openXesShare overloads, which either run a one-key share directly or add the
 * fragment with the ShareEntity and app IDs in its arguments. On view creation the fragment reads
 * those arguments, builds the share items through XesShareBll and shows them in a five-column
 * grid; an image share first loads and caches its picture, and the item that creates a business
 * card loads a card image and swaps the grid items. Closing always goes through finish(), which
 * plays a slide-down animation and then removes the fragment; QQ results come back through
 * onActivityResult into qqListener.
 */
package com.evrirex.lib.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.UpdateShareIcon;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.share.listener.XesShareShow;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dataload.DataLoadView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;


/**
 * 分享弹窗入口
 * 1.传ShareEntity（必传）
 * 2.传QQ,WX的AppId
 * 3.传回调的xesShareListener
 */
public class ShareFragment extends Fragment {
    Logger logger = LoggerFactory.getLogger(ShareFragment.class.getSimpleName());
    /**
     * Static, so it holds the listener from the most recent openXesShare call for every instance;
     * onDestroy clears it to null.
     */
    private static XesShareListener mXesShareListener;
    /**
     * Set to true in onDestroy.
     */
    private boolean viewDestroy = false;
    private NavigationBarHelper navigationBarHelper;
    View view;
    ShareEntity mShareEntity; // 被分享方传过来的参数
    /**
     * The adapter holds this same list, so adding or removing items here and then calling
     * notifyDataSetChanged is how the grid changes.
     */
    List<XesShareEntity> lstXesShareEntity; // grid view元素集合

    ShareGridAdapter mAdapter; // grid view 适配器

    // 关闭分享页面 cancel按钮
    TextView tvCancel;

    // 点击外侧 关闭按钮
    RelativeLayout rlClose;

    // 分享项列表
    GridView mShareGridView;

    /**
     * Captured in onCreate; XesShareBll, the adapter and realFinish all use this reference.
     */
    FragmentActivity activity; // 响应ActivityResult的Activity
    /**
     * Created in initData, so it is null until the view has been created.
     */
    XesShareBll xesShareBll;
    /**
     * 【分享项点击和关闭时会调用暴露出去的方法】
     */
    private XesShareClickListener xesShareClickListener;

    /**
     * 【分享页面挂载到窗口和从窗口移除时回调】
     */
    private XesShareShow xesShareShow;

    // 预览界面
    private ScrollView previewGroup;

    // 预览展示图
    private ImageView previewImage;

    /**
     * 分享内容盒子
     */
    private View shareContentGroup;

    /**
     * 加载失败界面
     */
    private View errorMainGroup;

    // 数据加载控制实体
    private DataLoadEntity dataLoadEntity;

    /**
     * Loading overlay for the business card flow; its height is fitted by adjustDatLoadViewHeight.
     */
    private DataLoadView dataLoadView;
    /**
     * 【名片展示】
     */
    private ScrollView businessCardSV;
    private ImageView businessImg;
    /**
     * Covers the business card area and swallows taps; see initListener.
     */
    private View interactClickView;
    TextView tvTitle;

    /**
     * Static setter: openXesShare calls it on every open, including with null from the overload
     * without a listener.
     */
    public static void setCallBack(XesShareListener xesShareListener) {
        mXesShareListener = xesShareListener;
    }

    public void setXesShareClickListener(XesShareClickListener xesShareClickListener) {
        this.xesShareClickListener = xesShareClickListener;
    }

    public void setXesShareShow(XesShareShow xesShareShow) {
        this.xesShareShow = xesShareShow;
    }

    /**
     * Runs before onCreateView, so the view fields are still null here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (activity != null) {
            /**
             * 【底部导航栏】
             */
            navigationBarHelper = new NavigationBarHelper();
            // Tints the bottom navigation bar while the panel is shown; onDestroy detaches the
            // helper.
            navigationBarHelper.attachAndChangeColor(this, activity.getColor(R.color.COLOR_F7F7F8));
        }
        if (savedInstanceState != null) {
            /**
             * 【页面被重建时直接关闭分享弹窗】
             */
            logger.d("onCreate:finish");
            // At this point view is still null, so finish() skips the exit animation and removes
            // the fragment at once.
            this.finish();
        }

        // Must exist before the grid adapter binds items, because getView schedules Lottie starts
        // through it.
        animationHandler = new AnimationHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_xes_share, container, false);
        // Forwards window attach and detach to the XesShareShow set by the caller, if any.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (xesShareShow != null) {
                    xesShareShow.onViewAttachedToWindow(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (xesShareShow != null) {
                    xesShareShow.onViewDetachedFromWindow(v);
                }
            }
        });
        // initView must run first because initListener and initData use the views it finds;
        // initData must run before the tracking below because it sets mShareEntity.
        initView();
        initListener();
        initData();

        // 展示埋点
        Map<String, String> map = new HashMap<>();
        // Show tracking carries the shared page URL as its only field.
        map.put("url", mShareEntity.getUrl());
        XrsBury.showBury4id("show_01_01_05_01", map);

        return view;
    }

    /**
     * Looks up every view through the fragment's own findViewById, so it must run after view is
     * inflated.
     */
    private void initView() {
        mShareGridView = (GridView) findViewById(R.id.gv_xes_share_content);
        rlClose = (RelativeLayout) findViewById(R.id.rl_xes_share_top);
        tvCancel = (TextView) findViewById(R.id.tv_xes_share_cancel);

        previewGroup = (ScrollView) findViewById(R.id.sv_xes_share_img_preview_group);
        previewImage = (ImageView) findViewById(R.id.iv_xes_share_img_preview);
        // Forces the preview image to full width and natural height so a tall image can scroll
        // inside previewGroup.
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        previewImage.setLayoutParams(layoutParams);

        shareContentGroup = findViewById(R.id.rl_xes_share_content_group);

        // Default top padding; initData sets it again to 20dp or 24dp depending on whether the
        // title is shown.
        mShareGridView.setPadding(0, XesDensityUtils.dp2px(24), 0, 0);

        errorMainGroup = findViewById(R.id.rl_error_main_refresh);
        // The retry button on the error screen only reloads the preview image; it does nothing
        // when no entity has been read yet.
        View viewById = errorMainGroup.findViewById(R.id.btn_error_refresh);
        viewById.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mShareEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                loadImage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dataLoadView = findViewById(R.id.dataloadview_xes_share);
        // 【名片弹窗】
        businessCardSV = findViewById(R.id.scrollview_share_businescard);
        businessImg = findViewById(R.id.iv_share_businesscard_scrollview);
        interactClickView = findViewById(R.id.share_view_interact_click);//名片弹窗控制View
        tvTitle = findViewById(R.id.tv_lib_share_title);
    }

    /********************************************************************************************************************
     * 【动画播放Handler】
     ********************************************************************************************************************/
    private AnimationHandler animationHandler;
    /**
     * Delays the start of business card Lottie animations; the weak reference lets a queued
     * message outlive the fragment without keeping it alive.
     */
    private static class AnimationHandler extends Handler {
        private final WeakReference<ShareFragment> reference;
        public AnimationHandler(ShareFragment soundRoutineFragment) {
            reference = new WeakReference<ShareFragment>(soundRoutineFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Does nothing once the fragment has been collected.
            if (reference != null && reference.get() != null) {
                reference.get().performBusinessCardAnim((LottieAnimationView)msg.obj);
            }
        }

        public void sendPlayGenerateAnim(View anv) {
            // Uses the view's hashCode as the message what and the view as obj, so each icon view
            // has its own pending start that can be removed alone; the start runs 300 ms later.
            sendMessageDelayed(obtainMessage(anv.hashCode(), anv), 300);
        }

        public void removePlayGenerateAnimMsg(View view) {
            // Removes only the pending start for this view, leaving other icons' messages queued.
            removeMessages(view.hashCode());
        }
    }
    /**
     * Entry point the adapter uses to schedule a delayed start.
     */
    private void sendPerformBusinessCardAnimMsg(LottieAnimationView anv) {
        if (null != animationHandler) {
            animationHandler.sendPlayGenerateAnim(anv);
        }
    }
    /**
     * 播放生成名片Lottie动画
     * **/
    public void performBusinessCardAnim(LottieAnimationView anv) {
        if (!isAdded() || null == anv) {
            return;
        }
        anv.setImageAssetsFolder("share_business_card/images");
        anv.setAnimation("share_business_card/data.json");
        anv.setRepeatCount(0);
        anv.playAnimation();
    }
    /**
     * 需要停止，释放资源
     * **/
    void stopBusinessCardAnim(LottieAnimationView anv) {
        if (null != animationHandler) {
            animationHandler.removePlayGenerateAnimMsg(anv);
        }
        if (null != anv) {
            anv.cancelAnimation();
        }
    }

    private void initListener() {
        // Tapping the area outside the panel closes it and tells the click listener; unlike the
        // cancel button, it does not call the static XesShareListener.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                finish();
                if (xesShareClickListener != null) {
                    xesShareClickListener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 【禁止点击穿透】
        if (null != interactClickView) {
            // A disabled view that still has a click listener is clickable, so it takes the touch
            // without running the listener, and taps on the card area stop here instead of
            // reaching the close area below.
            interactClickView.setEnabled(false);
            interactClickView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    logger.i("这里只是拦击作用，不往下分发");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Runs the share and its analytics first, then tags the item's pop type, closes or keeps
        // the panel, and finally tells the click listener with the tagged item.
        mShareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes lstXesShareEntity directly, the same list the adapter
                // shows.
                XesShareEntity xesShareEntity = lstXesShareEntity.get(position);
                xesShareBll.share(xesShareEntity, mShareEntity);
                xesShareBll.umsShareAgent(xesShareEntity, mShareEntity);
                // 调用弹窗的位置埋点
                if (mShareEntity.getShareType() == 1) {
                    xesShareEntity.setPopType(1);
                } else if (mShareEntity.getShareType() == 4) {
                    xesShareEntity.setPopType(2);
                }
                // 这几类分享项点击后不关闭弹窗
                if (xesShareEntity.getType() != 4 &&
                        xesShareEntity.getType() != 5 &&
                        xesShareEntity.getType() != 7) {
                    finish();
                }
                // 点击创建【名片】->【后台数据转化名片，然后弹出】->点击下载->保存
                if (xesShareEntity.getType() == 7) {
                    clickCreateBusinessCard(mShareEntity.getBusinessCardUrl());
                }
                if (xesShareClickListener != null) {
                    xesShareClickListener.onItemClick(position, xesShareEntity);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The cancel button is the only close path that reports to the static listener, with code
        // 0, before the click listener and the close.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (mXesShareListener != null) {
                    mXesShareListener.onCancel(0);
                }
                if (xesShareClickListener != null) {
                    xesShareClickListener.onCancel();
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 【动态适配加载视图高度：屏幕高度-取消按钮高度】
     **/
    void adjustDatLoadViewHeight() {
        if (null == dataLoadView || null == tvCancel) {
            return;
        }
        Point outSize = new Point();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getSize(outSize);
        ViewGroup.LayoutParams lps = dataLoadView.getLayoutParams();
        lps.height = outSize.y - tvCancel.getHeight();
        dataLoadView.setLayoutParams(lps);
    }
    /**
     * 点击弹出名片。
     * 加载名片图片并保存到本地
     **/
    void clickCreateBusinessCard(String url) {
        if (TextUtils.isEmpty(mShareEntity.getBusinessCardUrl())) {
            return;
        }
        // Shows the card area with a loading overlay and disables the outside close area so a tap
        // behind the card cannot dismiss the panel during the load.
        businessCardSV.setVisibility(View.VISIBLE);
        dataLoadView.showLoadingView();
        adjustDatLoadViewHeight();
        rlClose.setEnabled(false);
        ImageLoader.with(getContext()).load(mShareEntity.getBusinessCardUrl()).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                dataLoadView.hideLoadingView();
                if (null == lstXesShareEntity) {
                    return;
                }
                // Removes every item of type 7 or 3 and appends the download item, e.g. types [1,
                // 2, 3, 7] become [1, 2, 8].
                Iterator<XesShareEntity> iteratorDel = lstXesShareEntity.iterator();
                while (null != iteratorDel && iteratorDel.hasNext()) {
                    XesShareEntity next = iteratorDel.next();
                    if (7 == next.getType() || 3 == next.getType()) {
                        iteratorDel.remove();
                    }
                }
                lstXesShareEntity.add(createSaveBusinessCard());
                // Writes the loaded card to local storage through XesShareBll.
                xesShareBll.loadImageToFileAndSave(getContext(), mShareEntity.getBusinessCardUrl(), drawable);
                // Later item clicks then see shareType 4 and are tagged with popType 2.
                mShareEntity.setShareType(4);
                businessImg.setImageDrawable(drawable);
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail() {
                // Only hides the loading overlay and shows a toast; the card area stays as it was.
                dataLoadView.hideLoadingView();
                XesToastUtils.showToast("名片加载失败");
            }
        });
    }
    /**
     * Builds the type 8 download item that replaces the create and type 3 items once the card has
     * loaded.
     */
    XesShareEntity createSaveBusinessCard() {
        XesShareEntity temp = new XesShareEntity();
        temp.setTitle("下载名片");
        temp.setIcon(R.drawable.icon_share_download_business_card);
        temp.setType(8);
        return temp;
    }

    /**
     * Expects the arguments bundle written by openXesShare; the entity and both app IDs come from
     * it.
     */
    private void initData() {
        Bundle bundle = getArguments();
        mShareEntity = bundle.getParcelable("shareEntity");
        // 初始化三方分享类
        String wxAppID = bundle.getString("wxAppID");
        String qqAppID = bundle.getString("qqAppID");
        int shareType = mShareEntity.getShareType();
        xesShareBll = new XesShareBll(activity, wxAppID, qqAppID);
        // Passes on whatever the static listener holds when the view is created.
        xesShareBll.setXesShareListener(mXesShareListener);

        lstXesShareEntity = new ArrayList<>();
        // XesShareBll fills the empty list with the items for this entity.
        xesShareBll.setDefaultData(mShareEntity, lstXesShareEntity);

        // Lets XesShareBll report QQ results to this fragment's listener; onDestroy unsets it.
        xesShareBll.setIUiListener(qqListener);
        mShareGridView.setNumColumns(5);
        mAdapter = new ShareGridAdapter(activity, lstXesShareEntity);
        mShareGridView.setAdapter(mAdapter);

        if (!TextUtils.isEmpty(mShareEntity.getViewTitle())) {
            tvTitle.setText(mShareEntity.getViewTitle());
        }
        // 含标题文案的分享，与不含标题文案的分享
        if (mShareEntity.isTitleVisibility()) {
            tvTitle.setBackgroundResource(R.drawable.shape_corners_8dp_solid_ffffff);
            mShareGridView.setPadding(0, XesDensityUtils.dp2px(20), 0, 0);
            mShareGridView.setBackgroundColor(getResources().getColor(R.color.white));

        } else {
            mShareGridView.setBackgroundResource(R.drawable.shape_corners_8dp_solid_ffffff);
            tvTitle.setVisibility(View.GONE);
            mShareGridView.setPadding(0, XesDensityUtils.dp2px(24), 0, 0);
        }
        // 如果是大图分享，先加载图片
        if (shareType == 2) {
            shareContentGroup.setVisibility(View.GONE);
            dataLoadEntity = new DataLoadEntity(R.id.rl_xes_share_content_group);
            loadImage();
        } else {
            previewGroup.setVisibility(View.GONE);
            shareContentGroup.setVisibility(View.VISIBLE);
            rlClose.setVisibility(View.VISIBLE);
        }

        // 显示底部弹窗背景
        if ((mShareEntity.getShareScene() &
                0x40) > 0) {
            View bgpop = null;
            bgpop = findViewById(R.id.view_xes_share_bottom_pop_background);
            if (null != bgpop) {
                bgpop.setVisibility(View.VISIBLE);
            }
        }

        // 进场动画
        enterAnim();
    }

    /**
     * shareTag 3 inserts the item at location, or appends it when location is at or past the end,
     * e.g. size 5 with location 7 appends at index 5. shareTag 2 removes the item at location only
     * when location is below the size. Any other tag changes nothing. It uses mAdapter, which
     * exists only after initData.
     */
    public void updateShareIcon(@UpdateShareIcon int shareTag, int location, XesShareEntity xesShareEntity) {
        // ADD
        if (shareTag == 3) {
            if (null != lstXesShareEntity) {
                //【存在索引】
                if (location < lstXesShareEntity.size()) {
                    lstXesShareEntity.add(location, xesShareEntity);
                    mAdapter.notifyDataSetChanged();// 更新部分icon
                } else {
                    lstXesShareEntity.add(lstXesShareEntity.size(), xesShareEntity);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        // DELETE
        if (shareTag == 2) {
            if (null != lstXesShareEntity && location < lstXesShareEntity.size()) {
                lstXesShareEntity.remove(location);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Saves nothing of its own; a recreated fragment closes itself in onCreate instead of
     * restoring.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logger.d("onSaveInstanceState");
    }

    /**
     * 加载大图(预览)
     */
    private void loadImage() {
        final String finalImgPath;
        if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
            finalImgPath = mShareEntity.getImgUrl();
        } else if (!TextUtils.isEmpty(mShareEntity.getImageLocalPath())) {
            finalImgPath = mShareEntity.getImageLocalPath();
        } else {
            finalImgPath = null;
        }

        if (TextUtils.isEmpty(finalImgPath)) {
            XesToastUtils.showToast(ContextManager.getContext(), "分享图失败");
            return;
        }

        // The loading state must start before the request so the later webDataSuccess calls have a
        // state to end.
        dataLoadEntity.beginLoading();
        DataLoadManager.newInstance().loadDataStyle(activity, dataLoadEntity);

        ImageLoader.with(activity).load(finalImgPath).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // 网络图片缓存到本地
                if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
                    try {
                        File file = XesFileUtils.createOrExistsSDCardDirForFile("parentsmeeting" + File.separator + "cache_images" + File.separator);
                        // If the cache directory cannot be created, it logs the URL, shows the
                        // error screen and returns before the success UI below.
                        if (file == null) {
                            Map<String, String> stringStringMap = new HashMap();
                            stringStringMap.put("default_key", "can not create save picture directory url " + finalImgPath);
                            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", stringStringMap);
                            dataLoadEntity.webDataSuccess();
                            DataLoadManager.newInstance().loadDataStyle(activity, dataLoadEntity);
                            errorMainGroup.setVisibility(View.VISIBLE);
                            shareContentGroup.setVisibility(View.GONE);
                            XesToastUtils.showToast(ContextManager.getContext(), "缓存分享图失败");
                            return;
                        }

                        file = new File(file, mShareEntity.getImgUrl().hashCode() + ".jpg");
                        FileOutputStream outputStream = new FileOutputStream(file);

                        ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        mShareEntity.setImageLocalPath(file.getAbsolutePath());
                    } catch (Exception e) {
                        Map<String, String> stringStringMap = new HashMap();
                        stringStringMap.put("default_key", "save big pic fail url" + finalImgPath);
                        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", stringStringMap);
                    }
                }
                dataLoadEntity.webDataSuccess();
                DataLoadManager.newInstance().loadDataStyle(activity, dataLoadEntity);

                errorMainGroup.setVisibility(View.GONE);
                shareContentGroup.setVisibility(View.VISIBLE);
                // needPreView 0 shows no preview and keeps the outside close area; any other value
                // shows the image in the preview and hides that close area.
                if (mShareEntity.getIsNeedPreView() == 0) {
                    previewGroup.setVisibility(View.GONE);
                    rlClose.setVisibility(View.VISIBLE);
                } else {
                    previewGroup.setVisibility(View.VISIBLE);
                    previewImage.setImageDrawable(drawable);
                    rlClose.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // On failure it logs the URL, ends the loading state and shows the error screen,
                // whose retry button calls loadImage again.
                Map<String, String> stringStringMap = new HashMap();
                stringStringMap.put("default_key", "load big image fail url=" + finalImgPath);
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", stringStringMap);

                dataLoadEntity.webDataSuccess();
                XesToastUtils.showToast(ContextManager.getContext(), "分享图失败");
                DataLoadManager.newInstance().loadDataStyle(activity, dataLoadEntity);
                errorMainGroup.setVisibility(View.VISIBLE);
                shareContentGroup.setVisibility(View.GONE);
            }
        });
    }

    // qq跳转回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode + ",data" + data);
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Nullable
    public <T extends View> T findViewById(@IdRes int viewId) {
        if (view != null) {
            return view.findViewById(viewId);
        }
        return null;
    }

    /**
     * Without a view it removes the fragment at once; otherwise the exit animation runs and its
     * end, cancel or pause callback removes it.
     */
    private void finish() {
        if (view == null) {
            realFinish();
            return;
        }
        exitAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                logger.e("onAnimationCancel");
                realFinish();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                logger.e("onAnimationEnd");
                realFinish();
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                logger.e("onAnimationPause");
                realFinish();
            }
        });
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state.
     */
    private void realFinish() {
        if (!isAdded()&&activity==null) {
            return;//已经完成
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * Parses the JSON into a ShareEntity; empty input or a parse error reports onFailed(3) and
     * returns null. Missing keys take defaults: shareType 1, needPreView 1, and shareScence 0x1F,
     * where an explicit 0 is also turned into 0x1F. Keys are read as spelled here, including
     * "shareScence".
     */
    public static ShareFragment openXesShare(FragmentActivity activity, String json, String wxAppID, String qqAppID, final XesShareListener listener) {
        if (TextUtils.isEmpty(json)) {
            listener.onFailed(3);
            return null;
        }

        ShareEntity share_entity = new ShareEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);

            int shareType = jsonObject.optInt("shareType", 1);
            share_entity.setShareType(shareType);
            share_entity.setTitle(jsonObject.optString("title"));
            share_entity.setDescription(jsonObject.optString("description"));
            share_entity.setUrl(jsonObject.optString("actionUrl"));
            share_entity.setImgUrl(jsonObject.optString("imagePath"));
            share_entity.setIsNeedPreView(jsonObject.optInt("needPreView", 1));
            //传递一种图片的绝对路径
            share_entity.setImageLocalPath(jsonObject.optString("imageLocalPath"));
            share_entity.setIconUrl(jsonObject.optString("iconUrl"));
            int shareScence = jsonObject.optInt("shareScence", 0x1F);
            share_entity.setShareScene(shareScence == 0 ? 0x1F : shareScence);
            share_entity.setBusinessId(jsonObject.optInt("businessId"));
            // 业务自定义一键分享
            share_entity.setOneKeyShare(jsonObject.optBoolean("isOneKeyShare"));
            // 微信小程序id
            share_entity.setWxMiniId(jsonObject.optString("wxMiniId"));
            // 微信小程序path
            share_entity.setWxMiniPath(jsonObject.optString("wxMiniPath"));
            // 微信小程序缩略图
            share_entity.setWxMiniPageThumbImageUrl(jsonObject.optString("wxMiniPageThumbImageUrl"));
            // 此分享的内容来源
            share_entity.setAgentKey(jsonObject.optString("agentKey"));
            // 小程序跳转的版本
            share_entity.setWxMiniProgramType(jsonObject.optInt("wxMiniProgramType", 0));
        } catch (Exception e) {
            listener.onFailed(3);
            e.printStackTrace();
            return null;
        }
        return openXesShare(activity, share_entity, wxAppID, qqAppID, listener);
    }

    /**
     * Passing a null listener also clears the static callback, because the full overload stores
     * it.
     */
    public static ShareFragment openXesShare(FragmentActivity activity, ShareEntity shareEntity, String wxAppID, String qqAppID) {
        return openXesShare(activity, shareEntity, wxAppID, qqAppID, null);
    }

    /**
     * Logs the entity as JSON before the null checks. A one-key share runs straight through a new
     * XesShareBll with no panel and returns null. Otherwise the fragment is added over
     * android.R.id.content with the tag "share", and the static listener is replaced by this
     * call's listener.
     */
    public static ShareFragment openXesShare(FragmentActivity activity, ShareEntity shareEntity, String wxAppID, String qqAppID, final XesShareListener listener) {
        Loger.d(activity, "openXesShare_data", com.alibaba.fastjson.JSONObject.toJSONString(shareEntity), true);
        if (activity == null || shareEntity == null) {
            return null;
        }

        if (shareEntity.isOneKeyShare()) {
            XesShareBll xesShareBll = new XesShareBll(activity, wxAppID, qqAppID);
            xesShareBll.setXesShareListener(listener);
            xesShareBll.oneKeyShare(shareEntity);
            return null;
        }

        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("shareEntity", shareEntity);
        bundle.putString("wxAppID", wxAppID);
        bundle.putString("qqAppID", qqAppID);
        fragment.setArguments(bundle);
        setCallBack(listener);

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment, "share");
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * qq分享回调
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            XesToastUtils.showToast(getContext(), "QQ分享成功");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(1);
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            XesToastUtils.showToast(getContext(), "QQ分享失败");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(3);
            }
            finish();
        }

        @Override
        public void onCancel() {
            XesToastUtils.showToast(getContext(), "QQ分享取消");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(2);
            }
            finish();
        }
    };


    /**
     * 底部上进动画
     */
    private void enterAnim() {
        View flTopShare = findViewById(R.id.rl_xes_share_top);
        View llShareContent = findViewById(R.id.ll_xes_share_content);
        if (llShareContent == null || flTopShare == null) {
            return;
        }
        AnimatorSet unfoldAnim = new AnimatorSet();
        unfoldAnim.play(ObjectAnimator.ofFloat(llShareContent, "translationY", 200, 0)).
                with(ObjectAnimator.ofFloat(llShareContent, "alpha", 0, 1)).
                with(ObjectAnimator.ofFloat(flTopShare, "alpha", 0, 1));
        unfoldAnim.setDuration(150).start();
    }

    /**
     * 底部下拉动画
     */
    private void exitAnim(AnimatorListenerAdapter animatorListenerAdapter) {
        View flTopShare = findViewById(R.id.rl_xes_share_top);
        View llShareContent = findViewById(R.id.ll_xes_share_content);
        if (llShareContent == null || flTopShare == null) {
            return;
        }
        AnimatorSet unfoldAnim = new AnimatorSet();
        unfoldAnim.play(ObjectAnimator.ofFloat(llShareContent, "translationY", 0, 200)).
                with(ObjectAnimator.ofFloat(llShareContent, "alpha", 1, 0)).
                with(ObjectAnimator.ofFloat(flTopShare, "alpha", 1, 0));
        unfoldAnim.addListener(animatorListenerAdapter);
        unfoldAnim.setDuration(150).start();
    }

    /**
     * Drops queued Lottie starts, unsets the QQ listener on XesShareBll and clears the static
     * listener, so a later instance does not receive callbacks meant for this one.
     */
    @Override
    public void onDestroy() {
        if (navigationBarHelper != null) {
            navigationBarHelper.detach();
        }
        super.onDestroy();
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
            animationHandler = null;
        }
        if (xesShareBll != null) {
            xesShareBll.setIUiListener(null);
        }
        mXesShareListener = null;
        viewDestroy = true;
    }

    /**
     * This and the next three overrides call super and then forward the lifecycle event to the
     * analytics auto-tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Holds the same list object as lstXesShareEntity rather than a copy, so changes made through
     * the fragment show after notifyDataSetChanged.
     */
    private class ShareGridAdapter extends BaseAdapter {

        List<XesShareEntity> lstShare;

        public List<XesShareEntity> getLstShare() {
            return lstShare;
        }

        public void setLstShare(List<XesShareEntity> lstShare) {
            this.lstShare = lstShare;
        }

        public ShareGridAdapter(Context context, List<XesShareEntity> shareList) {
            this.lstShare = shareList;
        }

        @Override
        public int getCount() {
            return lstShare.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; click handling reads the entity from lstXesShareEntity
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_xes_share, parent, false);
                holder.tvShareTitle = (TextView) convertView.findViewById(R.id.tv_item_share_title);
                holder.ivShareIcon = (LottieAnimationView) convertView.findViewById(R.id.iv_item_share_ic);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tvShareTitle.setText(lstShare.get(position).getTitle());

            // 停止动画
            stopBusinessCardAnim(holder.ivShareIcon);
            holder.ivShareIcon.setImageResource(lstShare.get(position).getIcon());
            if (lstShare.get(position).getType() == 7 && animationHandler != null) {
                sendPerformBusinessCardAnimMsg(holder.ivShareIcon);
            }

            return convertView;
        }

        /**
         * Caches the title and icon views so a recycled row skips the findViewById lookups.
         */
        class Holder {//gridview 分享内容
            private TextView tvShareTitle;
            private LottieAnimationView ivShareIcon;
        }
    }
}
