/*
 * Displays a course's chapters as a horizontally scrolling strip of cards, marks which entry is
 * playing, and turns taps and playback events into play, buy or login actions through a
 * PlayerControlHelper. fileData does the first setup: it decides per entry whether it may play,
 * picks one of two adapters, wires the tap handler and starts the requested chapter. Later calls
 * (reLoad, refreshData, switchNext, upDataPlayingIndex) and two LiveData streams from the
 * activity-scoped CtVideoClassDetailViewModel replace the list or move the playing index. The
 * adapter's playing index is the shared cursor for highlighting, scrolling and lookups.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtBaseRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.adapter.BaseCtLiteracyDetailCourseAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.adapter.CtLiteracyDetailCoursePresentationAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.adapter.CtLiteracyDetailCourseSimpleAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterChildTitleEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCourseInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoDetailConstants;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoDetailLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍: 课程大纲
 */
public class CtLiteracyCoursePresentationView extends RelativeLayout {

    /**
     * Callback for the header's more control; it is fired only from the bar click listener, and
     * only while the more arrow is visible.
     */
    public interface CoursePresentationListener {
        void onShowMoreListener();
    }

    /**
     * TAG is a compile-time String constant, so this instance initializer reads its value even
     * though the declaration comes after it.
     */
    Logger logger = LoggerFactory.getLogger(TAG);

    private static final String TAG = "CtLiteracyCoursePresentationView";
    private LinearLayout barLayout;
    private TextView titleTv, subTitleTv, tvCoursePoint, showMoreTv;
    private ImageView showMoreIv;
    private RecyclerView recyclerView;
    /**
     * Horizontal layout manager whose smoothScrollToPosition is driven by scrollToPosition below.
     */
    private CenterLayoutManager manager;
    /**
     * Reused State object handed to the layout manager's smoothScrollToPosition on every delayed
     * scroll.
     */
    private RecyclerView.State state = new RecyclerView.State();
    private RelativeLayout rlCoursePresentationRoot;
    private BaseCtLiteracyDetailCourseAdapter adapter;
    private CoursePresentationListener coursePresentationListener;
    private PlayerControlHelper playerControlHelper;
    /**
     * Chapters currently shown; fileData, refreshData and reLoad replace it with the list from the
     * server entity, and getCurChapterEntity and switchNext index into it.
     */
    private List<CtLiteracyChapterDetailEntity> entityList;
    /**
     * Main-thread handler that owns every scroll runnable; destroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Latest position requested by scrollToPosition, used to drop stale delayed smooth scrolls.
     */
    private int scrollPos;
    /**
     * Time of the last accepted item tap, used to drop taps that arrive within
     * VideoDetailConstants.MIN_CLICK_DELAY_TIME of it.
     */
    private long lastClickTime = 0;

    public CtLiteracyCoursePresentationView(Context context) {
        this(context, null);
    }

    public CtLiteracyCoursePresentationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity that is also a LifecycleOwner, because it is cast to
     * both to reach the shared view model and to observe it. The adapter is assigned only in
     * fileData, so any later adapter access expects fileData to have run with a non-empty list
     * first.
     */
    public CtLiteracyCoursePresentationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.ct_video_detail_course_presentation, this);
        entityList = new ArrayList<>();
        initView(context, view);
        initListener();

        logger.setLogMethod(false);
        // On each new chapter info, the adapter receives the new list. When the first entry
        // carries the graduate flag, the adapter is also switched to graduate mode and its playing
        // index is moved one slot forward before the data is set.
        CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext())
                .chapterInfoEntityMutableLiveData.observe(
                (LifecycleOwner) context, new Observer<CtLiteracyChapterInfoEntity>() {
                    @Override
                    public void onChanged(@Nullable CtLiteracyChapterInfoEntity entity) {
                        if (entity == null) {
                            return;
                        }
                        List<CtLiteracyChapterDetailEntity> list = entity.getList();
                        // The graduate entry sits at index 0 and shifts the real chapters by one,
                        // which is why the playing index is bumped here.
                        if (list.size() > 0 && list.get(0).isGraduateStatus()) {
                            adapter.setGraduateStatus(true);
                            adapter.setPlayingIndex(adapter.getPlayingIndex() + 1);
                        }
                        adapter.setData(list);
                    }
                });
    }

    /**
     * playVideo, playNewOtherVideo and notFound do nothing while this is null.
     */
    public void setPlayerControlHelper(PlayerControlHelper playerControlHelper) {
        this.playerControlHelper = playerControlHelper;
    }

    /**
     * Binds the header and list views, adds the spacing decoration and installs the horizontal
     * layout manager.
     */
    private void initView(Context context, View view) {
        barLayout = view.findViewById(R.id.rl_course_presentation_bar);
        titleTv = view.findViewById(R.id.tv_course_presentation_title);
        subTitleTv = view.findViewById(R.id.tv_course_presentation_subtitle);
        tvCoursePoint = view.findViewById(R.id.tv_course_point);
        showMoreTv = view.findViewById(R.id.tv_course_presentation_see_all);
        showMoreIv = view.findViewById(R.id.tv_course_more_iv);
        recyclerView = view.findViewById(R.id.recyclerView);
        rlCoursePresentationRoot = view.findViewById(R.id.rl_course_presentation_root);
        // Outer edge padding and half of the gap between neighbouring cards, in pixels.
        final int left = XesDensityUtils.dp2px(8);
        final int mag = XesDensityUtils.dp2px(4);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int itemAdapterPosition = parent.getChildAdapterPosition(view);
                if (itemAdapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                // With left = 8dp and mag = 4dp, the first card gets 8dp on its left and 4dp on
                // its right, the last card gets the mirror, and middle cards get 4dp each side, so
                // neighbours are 8dp apart. A single-card list takes the first-card branch.
                if (itemAdapterPosition == 0) {
                    outRect.left = left;
                    outRect.right = mag;
                } else if (itemAdapterPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = mag;
                    outRect.right = left;
                } else {
                    outRect.right = outRect.left = mag;
                }
            }
        });
        // Horizontal, not reversed.
        manager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
    }

    private void initListener() {
        /*
        课程大纲 更多 按钮
         */
        barLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coursePresentationListener != null) {
                    // The more action runs only when a listener is registered and the arrow is
                    // shown; fileData hides the arrow for the simple adapter and for lists of
                    // three or fewer.
                    if (showMoreIv != null && showMoreIv.getVisibility() == VISIBLE) {
                        /*
                        12_03_036    课程大纲更多    视频详情页视频大纲左上角的更多按钮
                         */
                        CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_036();
                        /*
                        12_03_044    弹出课程大纲列表    视频详情页左上角的更多按钮弹出课程大纲列表时触发
                         */
                        CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_044();
                        coursePresentationListener.onShowMoreListener();
                    }
                }
            }
        });
    }

    /**
     * Returns early, changing nothing, when either chapter info or course info is missing.
     * Otherwise it inserts a divider, fills the titles and computes canPlay for each entry. It
     * then picks the simple adapter when any non-graduate entry lacks a thumbnail, and the
     * presentation adapter otherwise. Finally it wires the tap handler, chooses the start position
     * and starts, locks or gates that chapter.
     */
    public void fileData(String playCourseId, String itemId,
                         CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData) {
        CtLiteracyChapterInfoEntity ctLiteracyChapterInfoEntity = ctLiteracyDetailHeadReturnData.getChapterInfo();
        final CtLiteracyCourseInfoEntity CtLiteracyCourseInfoEntity =
                ctLiteracyDetailHeadReturnData.getCourseInfo();
        if (ctLiteracyChapterInfoEntity == null || CtLiteracyCourseInfoEntity == null) {
            return;
        }
        // 分割线
        View deviceView = LayoutInflater.from(getContext()).inflate(R.layout.ct_video_mode_line_layout,
                this, false);
        // The divider is inflated without attaching and then added as the first child, so it stays
        // behind the course area in drawing order.
        addView(deviceView, 0);

        // 修改课程大纲区域约束
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) rlCoursePresentationRoot.getLayoutParams();
        // Anchors the course area below the view with id creative_v_mode_line, so the content sits
        // under the divider instead of overlapping it.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.creative_v_mode_line);
        rlCoursePresentationRoot.setLayoutParams(layoutParams);

        CtLiteracyChapterChildTitleEntity ctLiteracyChapterChildTitleEntity = ctLiteracyChapterInfoEntity.getTitle();
        if (ctLiteracyChapterChildTitleEntity != null) {
            titleTv.setText(ctLiteracyChapterChildTitleEntity.getMainTitle());
            // 购买过直接隐藏title
            if (ctLiteracyChapterInfoEntity.isPlay()) {
                tvCoursePoint.setVisibility(GONE);
                subTitleTv.setVisibility(GONE);
                showMoreTv.setVisibility(GONE);
            } else {
                subTitleTv.setText(ctLiteracyChapterChildTitleEntity.getAssistTitle());
                showMoreTv.setText(ctLiteracyChapterChildTitleEntity.getRightTitle());
            }
        }
        // isBuy decides playability below; values other than COURSE_TYPE_BUY and COURSE_TYPE_NOBUY
        // leave each entry's canPlay as delivered.
        final int isBuy = CtLiteracyCourseInfoEntity.getIsBuy();
        entityList = ctLiteracyChapterInfoEntity.getList();

        if (entityList != null && entityList.size() > 0) {
            final int size = entityList.size();
            boolean isIdle = false;
            boolean graduateState = entityList.get(0).isGraduateStatus();
            // A single pass sets isIdle and canPlay. Example: on a course that is not bought, an
            // entry with FREE_TYPE_PLAY becomes playable and every other entry keeps its current
            // flag.
            for (int i = 0; i < size; i++) {
                CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = entityList.get(i);
                if (!ctLiteracyChapterDetailEntity.isGraduateStatus()) {
                    if (XesStringUtils.isEmpty(ctLiteracyChapterDetailEntity.getThumbnailPath())) {
                        isIdle = true;
                    }
                }
                if (isBuy == CtLiteracyCourseInfoEntity.COURSE_TYPE_BUY) {
                    ctLiteracyChapterDetailEntity.setCanPlay(true);
                } else if (isBuy == CtLiteracyCourseInfoEntity.COURSE_TYPE_NOBUY) {
                    if (ctLiteracyChapterDetailEntity.getFreeSectionsType() ==
                            CtLiteracyChapterDetailEntity.FREE_TYPE_PLAY) {
                        ctLiteracyChapterDetailEntity.setCanPlay(true);
                    }
                }
            }
                /*
                12_03_038 :  视频详情页课程大纲用户页面展示
                 */
            CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_038();
            // Entries without thumbnails get the simple adapter, which never shows the more
            // controls and does not subscribe to playIndex.
            if (isIdle) {
                adapter = new CtLiteracyDetailCourseSimpleAdapter(getContext());
                showMoreTv.setVisibility(GONE);
                showMoreIv.setVisibility(GONE);
                adapter.setGraduateStatus(graduateState);
                /*
                12_03_003    视频详情页90/156课    对视频页面节数进行曝光
                    params    pageType    1普通视频课、2写作课   string
                 */
                CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_003("2");
            } else {
                adapter = new CtLiteracyDetailCoursePresentationAdapter(getContext());
                // The more controls appear only when there are more than three entries, e.g. 4
                // entries show them and 3 hide them.
                if (size > 3) {
                    showMoreTv.setVisibility(VISIBLE);
                    showMoreIv.setVisibility(VISIBLE);
                } else {
                    showMoreTv.setVisibility(GONE);
                    showMoreIv.setVisibility(GONE);
                }
                adapter.setGraduateStatus(graduateState);
                // Scrolls the strip whenever the view model publishes a non-negative play index,
                // for example after reLoad sets it. Null and negative values are ignored.
                CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext()).playIndex
                        .observe((FragmentActivity) getContext(), new Observer<Integer>() {
                            @Override
                            public void onChanged(@Nullable Integer integer) {
                                if (integer == null) {
                                    return;
                                }
                                if (integer >= 0) {
                                    scrollToPosition(integer);
                                }
                            }
                        });

                /*
                12_03_003    视频详情页90/156课    对视频页面节数进行曝光
                    params    pageType    1普通视频课、2写作课   string
                 */
                CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_003("1");
            }
            recyclerView.setAdapter(adapter);

            // Taps are debounced, and a tap on the entry that is already playing (same itemId) is
            // ignored. A locked entry opens the buy flow, and a status-1 entry only shows a toast.
            // A source-12 entry with no login shows a toast and opens login after 2 s. Any other
            // tap goes to the view model first and is played here only if reLoadData returns
            // false.
            adapter.setOnItemClickListener(new CtBaseRecyclerViewAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, final int position) {
                    long timeMillis = System.currentTimeMillis();
                    // Example: with a delay constant of 500 ms, a tap 300 ms after the last
                    // accepted one is dropped, and the clock is not reset by the dropped tap.
                    if (timeMillis - lastClickTime > VideoDetailConstants.MIN_CLICK_DELAY_TIME) {  // 防暴击
                        lastClickTime = timeMillis;
                        final CtLiteracyChapterDetailEntity bean = adapter.getItemAt(position);
                        CtLiteracyChapterDetailEntity playingBean = null;
                        if (adapter.getPlayingIndex() >= 0) {
                            playingBean = adapter.getItemAt(adapter.getPlayingIndex());
                        }
                        // The playing entry is looked up only when the index is non-negative; an
                        // entry without an itemId never blocks a tap.
                        if (playingBean != null && playingBean.getItemId() != null) {
                            if (XesStringUtils.compareString(bean.getItemId(), playingBean.getItemId())) {
                                return;
                            }
                        }
                        /*
                        点击课程大纲各个节
                         */
                        CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_010(
                                bean.getItemId(), "1");

                        // The locked entry is still highlighted and scrolled to, and the bean is
                        // stored on the login singleton before the buy panel opens.
                        if (!bean.isCanPlay()) {
                            CtVideoDetailLogin.getInstance((FragmentActivity) getContext()).setBean(bean);
                            playerControlHelper.showBuy(CtLiteracyCourseInfoEntity.getId(), bean.getName());
                            adapter.setPlayingIndex(position);
                            adapter.notifyDataSetChanged();
                            scrollToPosition(position);
                            return;
                        }
                        // Captured before the index changes so that both the old and the new card
                        // can be redrawn after a successful switch.
                        int chapterStatus = bean.getChapterStatus();
                        final int oldIndex = adapter.getPlayingIndex();
                        // 状态为 1 的视频尚未上线
                        if (1 != chapterStatus) {
                            // 仅仅播放 来自12岁的网站课的时候检查用户的登陆状态
                            if (CtLiteracyChapterDetailEntity.VIDEO_SOURCE_12.equals(bean.getVideoSource())) {
                                // The login flag is pushed into the adapter before it redraws, so
                                // cards can render the logged-in state.
                                boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
                                adapter.setAlreadyLogin(alreadyLogin);
                                if (!alreadyLogin) {
                                    adapter.setPlayingIndex(position);
                                    scrollToPosition(position);
                                    adapter.notifyDataSetChanged();

                                    XesToastUtils.showToastCenterWithDuration("该课程需要登录后观看"
                                            , R.drawable.player_shape_mid_toast_bg, Toast.LENGTH_SHORT);

                                    // The login screen opens 2000 ms later on the app main
                                    // handler. Any exception it throws is swallowed, and this post
                                    // is not removed by destroy.
                                    AppMainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                CtVideoDetailLogin.openLogin(getContext(), bean);
                                            }catch (Exception e){
                                            }
                                        }
                                    }, 2000L);
                                    return;
                                }
                            } else {
                                adapter.setAlreadyLogin(true);
                            }
                            CtVideoClassDetailViewModel viewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext());
                            // A true result means the view model takes over loading for this bean,
                            // so the index and playback are left untouched here.
                            boolean reLoadData = viewModel.reLoadData(bean);
                            if (reLoadData) {
                                return;
                            }
                            adapter.setPlayingIndex(position);
                            scrollToPosition(position);
                            // Only the two affected cards are redrawn instead of the whole list.
                            adapter.notifyMyItemChanged(oldIndex);
                            adapter.notifyMyItemChanged(position);
                            playVideo(bean);
                        } else {
                            XesToastUtils.showToast("当前视频暂未上线哦");
                        }
                    }
                }
            });

            // Looks up the start entry by playCourseId against getId, or, if that is empty, by
            // itemId against getItemId. With neither given, pos stays 0.
            int index = entityList.size();
            int pos = 0;
            if (!XesStringUtils.isEmpty(playCourseId)) {
                for (pos = 0; pos < index; pos++) {
                    if (TextUtils.equals(entityList.get(pos).getId(), playCourseId)) {
                        break;
                    }
                }
            } else if (!XesStringUtils.isEmpty(itemId)) {
                for (pos = 0; pos < index; pos++) {
                    if (TextUtils.equals(entityList.get(pos).getItemId(), itemId)) {
                        break;
                    }
                }
            }
            // A search that finds nothing leaves pos equal to the size; e.g. 4 entries with no
            // match give pos 4, which is reset to the first entry.
            if (pos > index - 1) {
                pos = 0;
            }
            if (pos < size) {
                adapter.setData(entityList);
                // 课程没有购买  先跳转购买界面
                CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = entityList.get(pos);
                // A locked start entry opens the buy panel and marks it as playing without
                // starting playback. This return also skips the 12_03_039 event below.
                if (!ctLiteracyChapterDetailEntity.isCanPlay()) {
                    CtVideoDetailLogin.getInstance((FragmentActivity) getContext()).setBean(ctLiteracyChapterDetailEntity);
                    playerControlHelper.showBuy(CtLiteracyCourseInfoEntity.getId(), ctLiteracyChapterDetailEntity.getName());
                    adapter.setPlayingIndex(pos);
                    return;
                }


                // A source-12 start entry with no login shows the login prompt and highlights the
                // entry instead of playing it.
                if (CtLiteracyChapterDetailEntity.VIDEO_SOURCE_12.equals(ctLiteracyChapterDetailEntity.getVideoSource())) {
                    boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
                    adapter.setAlreadyLogin(alreadyLogin);
                    if (!alreadyLogin) {
                        playerControlHelper.showLogin(ctLiteracyChapterDetailEntity);
                        adapter.setPlayingIndex(pos);
                        scrollToPosition(pos);
                        return;
                    }
                }

                // 播放播放资源
                adapter.setPlayingIndex(pos);
                playVideo(ctLiteracyChapterDetailEntity);

            } else {
                notFound();
            }

            /*
            12_03_039 视频详情页课程大纲展示次数
             */
            CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_039();
        } else {
            // listdata 为空 隐藏收起全部课程按钮
            showMoreTv.setVisibility(GONE);
            // Without chapters, no adapter is created here, so the adapter-based methods below
            // have nothing to work on until a non-empty fileData call.
            showMoreIv.setVisibility(GONE);
        }
    }

    // 刷新 大纲数据
    public void refreshData(CtLiteracyChapterInfoEntity ctLiteracyChapterInfoEntity) {
        // Swaps in the new list without recomputing canPlay or the playing index; a null argument
        // is ignored.
        if (ctLiteracyChapterInfoEntity != null) {
            entityList = ctLiteracyChapterInfoEntity.getList();
            adapter.setData(entityList);
        }
    }

    /**
     * 重新加载数据
     */
    public void reLoad(CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData, String playCourseId, String itemId) {
        logger.d("reLoad:playCourseId=" + playCourseId + ",itemId=" + itemId);
        CtLiteracyCourseInfoEntity CtLiteracyCourseInfoEntity =
                ctLiteracyDetailHeadReturnData.getCourseInfo();
        // Unlike fileData, no null check guards course or chapter info here.
        int isBuy = CtLiteracyCourseInfoEntity.getIsBuy();
        CtLiteracyChapterInfoEntity ctLiteracyChapterInfoEntity = ctLiteracyDetailHeadReturnData.getChapterInfo();
        entityList = ctLiteracyChapterInfoEntity.getList();

        // Data is set before canPlay is recomputed, but the loop below changes the same entity
        // objects, so the adapter sees the updated flags on its next redraw.
        adapter.setData(entityList);
        int newVideoPlayPosition = getNewVideoPlayPosition(entityList, playCourseId, itemId);
        // Publishing the index triggers the playIndex observer from fileData, which scrolls to it
        // when it is 0 or more. setValue must be called on the main thread.
        CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext()).playIndex.setValue(newVideoPlayPosition);

        // Same playability rule as in fileData: a bought course unlocks everything, and a course
        // that is not bought unlocks only FREE_TYPE_PLAY entries.
        for (int i = 0; i < entityList.size(); i++) {
            CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = entityList.get(i);
            if (isBuy == CtLiteracyCourseInfoEntity.COURSE_TYPE_BUY) {
                ctLiteracyChapterDetailEntity.setCanPlay(true);
            } else if (isBuy == CtLiteracyCourseInfoEntity.COURSE_TYPE_NOBUY) {
                if (ctLiteracyChapterDetailEntity.getFreeSectionsType() == CtLiteracyChapterDetailEntity.FREE_TYPE_PLAY) {
                    ctLiteracyChapterDetailEntity.setCanPlay(true);
                }
            }
        }
        if (newVideoPlayPosition >= 0) {
            CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = entityList.get(newVideoPlayPosition);
            // The locked branch returns before setPlayingIndex, so the adapter keeps its previous
            // index while the buy panel is up.
            if (!ctLiteracyChapterDetailEntity.isCanPlay()) {
                // 未购买的 弹出购买界面
                CtVideoDetailLogin.getInstance((FragmentActivity) getContext()).setBean(ctLiteracyChapterDetailEntity);
                CtLiteracyCourseInfoEntity courseInfo = ctLiteracyDetailHeadReturnData.getCourseInfo();
                playerControlHelper.showBuy(courseInfo.getId(), ctLiteracyChapterDetailEntity.getName());
                return;
            } else {
                playVideo(ctLiteracyChapterDetailEntity);
            }
        } else {
            // No matching entry: the helper is asked to play some other video, and the adapter
            // index becomes -1.
            playNewOtherVideo();
        }
        adapter.setPlayingIndex(newVideoPlayPosition);
    }

    /**
     * 按照规则查找到指定的 index，未找到返回 -1
     */
    private int getNewVideoPlayPosition(List<CtLiteracyChapterDetailEntity> entityList,
                                        String playCourseId, String itemId) {
        // Although the loop bound comes from the parameter, the entries are read from the field;
        // reLoad passes the field itself, so both refer to one list.
        int index = entityList.size();
        if (!XesStringUtils.isEmpty(playCourseId)) {
            for (int pos = 0; pos < index; pos++) {
                if (TextUtils.equals(this.entityList.get(pos).getId(), playCourseId)) {
                    return pos;
                }
            }
        } else {
            // With playCourseId empty, itemId is compared as given; TextUtils.equals treats two
            // nulls as equal, so a null itemId matches an entry whose item id is null.
            for (int pos = 0; pos < index; pos++) {
                if (TextUtils.equals(this.entityList.get(pos).getItemId(), itemId)) {
                    return pos;
                }
            }
        }
        return -1;
    }

    /**
     * Moves the playing index forward and decides whether to play. When isOver is set, one step is
     * added for each of isHasAutoSkip and autoSkip. Otherwise one step is added, plus one more in
     * graduate mode. The result is clamped to the last entry.
     */
    public void switchNext(boolean isOver, boolean autoSkip, boolean isHasAutoSkip) {
        int oldIndex = adapter.getPlayingIndex();
        int pos = oldIndex;
        // Example: playing index 2 with isOver, isHasAutoSkip true and autoSkip false gives 3,
        // which is highlighted but not played because autoSkip is false.
        if (isOver) {
            if (isHasAutoSkip) {
                pos += 1;
            }
            if (autoSkip) {
                pos += 1;
            }
        } else {
            // Example: playing index 2 in graduate mode with isOver false gives 4, which is then
            // played.
            pos += 1;
            if (adapter.isGraduateStatus()) {
                pos += 1;
            }
        }

        // Example: 5 entries and a computed pos of 6 clamp to 4, so the last entry is replayed or
        // highlighted again.
        if (pos >= entityList.size()) {
            pos = entityList.size() - 1;
        }
        adapter.setPlayingIndex(pos);
        adapter.notifyMyDataSetChanged();
        scrollToPosition(pos);
        // Payloads 1 and 2 let the adapter tell the previous card from the newly playing one when
        // it rebinds them.
        adapter.notifyItemChanged(oldIndex, 1);
        adapter.notifyItemChanged(pos, 2);
        // Playback starts when the switch is manual (isOver false) or when an ended video is set
        // to auto-skip; it is the same as !isOver || autoSkip.
        if (!isOver || (isOver && autoSkip)) {
            playVideo(entityList.get(pos));
        }
    }

    /**
     * Highlights and scrolls to pos with a full redraw, without starting playback.
     */
    public void upDataPlayingIndex(int pos) {
        int oldIndex = adapter.getPlayingIndex();
        adapter.setPlayingIndex(pos);
        scrollToPosition(pos);
        adapter.notifyMyDataSetChanged();
    }

    public int getPlayingIndex() {
        // Returns -1 before fileData has created an adapter.
        return adapter != null ? adapter.getPlayingIndex() : -1;
    }

    public void setCourseIdAndType(String courseId, String type) {
    }

    public void setCoursePresentationListener(CoursePresentationListener coursePresentationListener) {
        this.coursePresentationListener = coursePresentationListener;
    }

    public List<CtLiteracyChapterDetailEntity> getEntityList() {
        return entityList;
    }

    public CtLiteracyChapterDetailEntity getCurChapterEntity() {
        // Needs an adapter, since the index is read before any null check.
        if (adapter.getPlayingIndex() == -1) {
            return null;
        }
        if (entityList != null && entityList.size() > 0) {
            CtLiteracyChapterDetailEntity graduateChapterDetailEntity = entityList.get(0);
            CtLiteracyChapterDetailEntity entity = entityList.get(adapter.getPlayingIndex());
            // In graduate mode the entry after the playing index is returned; e.g. with playing
            // index 2 the result is entityList.get(3).
            if (graduateChapterDetailEntity.isGraduateStatus()) { // 是毕业
                entity = entityList.get(adapter.getPlayingIndex() + 1);
            }
            return entity;
        } else {
            // For an empty or missing list, a fresh empty entity is returned instead of null.
            return new CtLiteracyChapterDetailEntity();
        }

    }

    /**
     * 播放视频
     */
    private void playVideo(CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity) {
        // Hands the chapter to the helper to switch the current plan.
        if (playerControlHelper != null) {
            playerControlHelper.changePlan(ctLiteracyChapterDetailEntity);
        }
    }

    /**
     * 播放新视频
     */
    private void playNewOtherVideo() {
        if (playerControlHelper != null) {
            playerControlHelper.playNewVideo();
        }
    }

    /**
     * 第一次未找到课程
     */
    private void notFound() {
        if (playerControlHelper != null) {
            playerControlHelper.handFirstNotFindPlan();
        }
    }

    public void setPlayingIndexAndNotify(int index){
        adapter.setPlayingIndexAndNotify(index);
    }

    /*
     * 自动滚动到指定位置
     */
    private void scrollToPosition(int pos) {
        // Each request first jumps straight to pos, then 200 ms later smooth-scrolls, which
        // CenterLayoutManager uses to settle the card. The delayed step runs only if no newer
        // request changed scrollPos. Example: requests for 3 and then 5 within 200 ms mean only 5
        // gets the smooth scroll.
        this.scrollPos = pos;
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (manager != null && recyclerView != null) {
                    recyclerView.scrollToPosition(pos);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pos is the effectively final parameter captured by the lambda-style
                            // inner class, so each runnable compares its own target against the
                            // latest request.
                            if (pos == scrollPos) {
                                manager.smoothScrollToPosition(recyclerView, state, pos);
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    public void destroy() {
        // Drops every pending immediate and delayed scroll runnable posted on this handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
