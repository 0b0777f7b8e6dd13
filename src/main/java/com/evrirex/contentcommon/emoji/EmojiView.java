/*
 * Builds a vertical emoji panel: a ViewPager of grid pages, a row of page dots, and a horizontal
 * tab bar with one tab per emoji package. Index 0 of the package list is always the built-in local
 * set, and refreshData puts the server packages after it. initGridView then flattens every package
 * into pager pages, recording on each page bean its group (package index), its page number inside
 * the group, the group's first pager index and its page size. Tab clicks and page changes keep
 * currentGroup, currentPage and currentPageSize in step, and the grid touch handler uses those
 * fields to turn a touched cell into a list index for inserting text, pasting a sticker or showing
 * a long-press preview. A package not yet added gets one recommendation page whose add button
 * calls the server, plays an animation and then rebuilds the pages, while emojiMaxValue keeps the
 * added packages in order against the maxValue limit.
 */
package com.evrirex.contentcommon.emoji;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.adapter.GridViewAdapter;
import com.evrirex.contentcommon.adapter.ViewPagerAdapter;
import com.evrirex.contentcommon.comment.entity.EmojiListBean;
import com.evrirex.contentcommon.comment.entity.EmojiPackageEntity;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;
import com.evrirex.contentcommon.comment.store.CommentStore;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.contentcommon.comment.view.SmoothLayoutManager;
import com.evrirex.contentcommon.emoji.adapter.BottomEmojiAdapter;
import com.evrirex.contentcommon.emoji.bean.EmojiGrideViewBean;
import com.evrirex.contentcommon.emoji.listener.EmojiViewImplCallBack;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.contentcommon.fragment.WriteCommentDialog;
import com.evrirex.contentcommon.view.DynamicEmojiPopupWindow;
import com.evrirex.contentcommon.view.EmojiViewPager;
import com.evrirex.contentcommon.view.LimitEditText;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * 表情
 */
public class EmojiView extends LinearLayout {

    //表情Items
    private EmojiViewPager vpEmoji;
    /**
     * Container for the page dots, emptied and refilled by initPoints whenever the shown group
     * changes.
     */
    private LinearLayout emojiPoints;
    /**
     * Sized to the current group's page count by initPoints, and setImageBackground indexes into
     * it, so initPoints has to run before setImageBackground.
     */
    private ImageView[] ivPoints;   //小圆点图片的集合
    //表情Gridviews
    private GridViewAdapter gridViewAdapter;

    //底部选择表情栏内容
    private RecyclerView rvBottomMenu;
    /**
     * Built over the same emojis list instance, so changing emojis and calling
     * notifyDataSetChanged is enough to refresh the tabs.
     */
    private BottomEmojiAdapter bottomEmojiAdapter;
    /**
     * Horizontal manager for the tab row, used in onPageSelected to smooth-scroll the tab of the
     * current group into view.
     */
    private SmoothLayoutManager manager;
    /**
     * Reused State object passed to smoothScrollToPosition each time the selected page changes.
     */
    private RecyclerView.State state = new RecyclerView.State();
    //加号图标
    private ImageView rightAddIcon;
    /**
     * Text field that receives emoji codes and delete-key presses from setItemClick; it comes from
     * the dialog or is passed in directly.
     */
    private LimitEditText etWriteComment;
    /**
     * Source of the two server calls used here: fetching the user's package list and adding a
     * package.
     */
    private CommentStore commentStore;
    private Context mContext;

    //最大值
    private int maxValue;
    //当前分组
    private int currentGroup;
    //当前页
    private int currentPage;
    //当前页面多少item
    private int currentPageSize;
    //页面总页数
    private int totalPage;
    //滑动状态
    private int scrollState;
    /**
     * Logs selected positions, dot indexes, touch actions and pager scroll states.
     */
    private Logger logger = LoggerFactory.getLogger("EmojiView");
    //长按开始时间
    private long startClickTime;
    //长按时间，大于此值触发长按表情预览效果
    private final static int MIN_CLICK_DURATION = 500;
    //点击时间，少于此值触发点击表情效果
    private final static int MIN_SINGLE_CLICK_DURATION = 100;
    /**
     * Same value ViewPager reports for SCROLL_STATE_DRAGGING, so a tap is ignored only while the
     * finger is dragging the pager, not while it settles (state 2).
     */
    private final static int SCROLL_STATE_SLIDING = 1;
    /**
     * Index in this list is the "group" used by page beans, tabs and currentGroup; index 0 holds
     * localEmojiPackage.
     */
    private List<EmojiPackageEntity> emojis = new ArrayList<>();
    //声明一个click的开关条件,主要是为了在长按弹出popupwindow之后响应的是up，move，而在长按没有弹出popupwindow的过程中只有会响应本事件
    private boolean longClickActive;
    /**
     * One bean per pager page, appended group by group, so each group's pages sit next to each
     * other in pager order.
     */
    private List<EmojiGrideViewBean> viewPagerList = new ArrayList<>();
    /**
     * The only package the code gives a non-zero coverId; several checks treat coverId != 0 as
     * meaning the local package.
     */
    private EmojiPackageEntity localEmojiPackage;
    private ViewPagerAdapter mAdapter;
    /**
     * Kept so a rebuild can remove the previous listener before adding a new one; otherwise each
     * rebuild would stack another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * At most one preview popup exists at a time; an open one is dismissed before a new one is
     * created.
     */
    private DynamicEmojiPopupWindow dynamicEmojiPopupWindow;
    /**
     * Grid child index of the cell now previewed, or -1 for none; it stops repeated move events
     * over the same cell from rebuilding the popup, and is reset to -1 when the finger lifts.
     */
    private int index = -1;
    /**
     * Receives tab clicks and sticker pastes; every call is skipped while it is null.
     */
    private EmojiViewImplCallBack callBack;
    /**
     * FIFO of added packages: refreshData fills it without evicting, and addSort with isList true
     * dequeues the oldest entry once the size exceeds maxValue.
     */
    private Queue<EmojiPackageEntity> emojiMaxValue = new LinkedList<>();
    /**
     * Page whose add animation is running; onPageSelected calls its fastAdd, so turning to any
     * page completes that add at once instead of waiting for the animation.
     */
    private EmojiGrideViewBean lastEmojiGrideViewBean; //最后一个添加view

    /**
     * The text field is taken from the dialog, and the dialog is hidden and shown again around the
     * limit prompt raised by the add button.
     */
    public EmojiView(Context context, WriteCommentDialog writeCommentDialog) {
        super(context);
        this.writeCommentDialog = writeCommentDialog;
        this.etWriteComment = writeCommentDialog.getEtWriteComment();
        init(context);
    }

    /**
     * Without a dialog, writeCommentDialog stays null and every show and hide call around the
     * limit prompt is skipped.
     */
    public EmojiView(Context context, LimitEditText etWriteComment) {
        super(context);
        this.etWriteComment = etWriteComment;
        init(context);
    }

    /**
     * Used only to hide and re-show the comment dialog while the package limit prompt is showing.
     */
    private WriteCommentDialog writeCommentDialog;

    /**
     * Order matters: initView inflates the layout and seeds the list with the local package,
     * initBottomView needs both, and initGridView's final setGridViewPosition call uses the dot
     * container from initView.
     */
    private void init(Context context) {
        this.mContext = context;
        commentStore = new CommentStore(mContext);
        initView();
        initBottomView();    //初始化底部RecyclerView
        // At this point the list holds only the local package, so the pager shows only its pages
        // until refreshData returns.
        initGridView(false); //初始化中間表情view
        initListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates the layout straight into this LinearLayout, which is why the findViewById calls
        // below work on this view.
        inflate(mContext, R.layout.layout_comment_emoji, this);
        vpEmoji = findViewById(R.id.vp_emoji);
        emojiPoints = findViewById(R.id.emoji_points);
        rightAddIcon = findViewById(R.id.iv_emoji_right_add);
        // addStatus 1 makes initGridView build emoji grid pages for the local set instead of a
        // recommendation page.
        localEmojiPackage = new EmojiPackageEntity();
        localEmojiPackage.coverId = R.drawable.emoji_logo_daxiao;
        localEmojiPackage.faceList = EmojiUtils.getEmojiList(mContext);
        localEmojiPackage.addStatus = 1;
        // Clearing first keeps the local package as the single entry at index 0.
        emojis.clear();
        emojis.add(localEmojiPackage);
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        // throttleFirst drops any further taps in the 500 ms after a handled one; a handled tap
        // hands an address under AppConfig.HOST_APP_COMMENT to CommentUtil.setActionReport.
        RxView.clicks(rightAddIcon).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                CommentUtil.setActionReport(BaseApplication.getContext(), AppConfig.HOST_APP_COMMENT + "/activityh5/pages/addExpressionExplain/#/?steepType=0&titleBarType=2");
            }
        });
    }

    /**
     * 初始化底部RecyclerView
     */
    private void initBottomView() {
        rvBottomMenu = findViewById(R.id.rv_bottom_emoji);
        bottomEmojiAdapter = new BottomEmojiAdapter(emojis);
        rvBottomMenu.setAdapter(bottomEmojiAdapter);
        // Tab tap: it is ignored when the tab is already the current group; otherwise it
        // highlights the tab, jumps the pager to the group's first page and tells callBack whether
        // the tapped package is the local one.
        bottomEmojiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a tap whose position is no longer inside emojis after a refresh.
                if (emojis != null && emojis.size() > position) {
                    if (currentGroup == position) {
                        return;
                    }
                    bottomEmojiAdapter.setCurrentIndex(position);
                    setGridViewPosition(position);
                    EmojiPackageEntity emojiPackageEntity = emojis.get(position);
                    if (callBack != null && emojiPackageEntity != null) {
                        callBack.onEmojiTabClick(emojiPackageEntity.coverId != 0, position);
                    }
                }
            }
        });
        // Horizontal and not reversed, so tab 0 (the local package) is leftmost.
        manager = new SmoothLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvBottomMenu.setLayoutManager(manager);
        rvBottomMenu.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // The first tab gets 6 dp on its left and the last tab 6 dp on its right; with
                // only one tab the first branch wins, so only the left inset applies.
                if (itemPosition == 0) {
                    outRect.left = XesDensityUtils.dp2px(6f);
                } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = XesDensityUtils.dp2px(6f);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
    }

    /**
     * 从服务器获取最新数据
     */
    public void refreshData() {
        // On success the list is rebuilt as local package plus server packages, the added-package
        // queue and count are rebuilt, and the pages are recreated. An empty server list keeps the
        // current tabs and pages, and a failure changes nothing.
        commentStore.getMemeUserList(new CtLiteracyFetchBack<EmojiListBean>() {
            @Override
            public void onDataSuccess(EmojiListBean emojiListBean) {
                // The limit is saved before the list is checked, so an empty list still updates
                // maxValue.
                maxValue = emojiListBean.addMax; //更新保存在本地最大表情包数量
                EmojiUtils.saveMaxEmojiNum(maxValue);
                logger.i("maxValue:" + maxValue);
                if (emojiListBean != null && emojiListBean.memeList.size() > 0) {
                    emojis.clear();
                    emojis.add(localEmojiPackage);
                    //刷新RecyclerView表情tabs
                    emojis.addAll(emojiListBean.memeList);
                    bottomEmojiAdapter.notifyDataSetChanged();
                    emojiMaxValue.clear();
                    int currentEmojiNum = 0;
                    EmojiUtils.saveCurrentEmojiNum(0);
                    //统计已添加的表情包
                    for (int i = emojiListBean.memeList.size() - 1; i >= 0; i--) {
                        EmojiPackageEntity emojiPackageEntity = emojiListBean.memeList.get(i);
                        if (emojiPackageEntity.memeId != 0 && emojiPackageEntity.addStatus == 1 && !TextUtils.isEmpty(emojiPackageEntity.cover)) {
                            currentEmojiNum++;
                            addSort(emojiPackageEntity, false);
                        }
                    }
                    EmojiUtils.saveCurrentEmojiNum(currentEmojiNum);
                    // hasLast false keeps the addStatus values exactly as the server sent them.
                    initGridView(false);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 初始化显示表情viewpager
     */
    private void initGridView(boolean hasLast) {
        // Running pager index where the current group's pages start; it grows by each group's page
        // count.
        int firstPosition = 0;
        viewPagerList.clear();
        //通过for循环遍历添加通过ViewPage添加多个GridView
        for (int itemPosition = 0; itemPosition < emojis.size(); itemPosition++) {
            //添加每一页
            EmojiPackageEntity emojiPackageEntity = emojis.get(itemPosition);
            // Runs only after an add evicted a package: every package still in the queue is marked
            // added, and any server package (coverId 0) not in the queue goes back to not added,
            // so the evicted one turns into a recommendation page again.
            if (hasLast) {
                boolean addState = false;
                for (EmojiPackageEntity sort : emojiMaxValue) {
                    if (emojiPackageEntity.memeId == sort.memeId) {
                        emojiPackageEntity.addStatus = 1;
                        addState = true;
                    }
                }
                if (!addState && emojiPackageEntity.coverId == 0) {
                    emojiPackageEntity.addStatus = 0;
                }
            }
            List<EmojiBean> list = emojis.get(itemPosition).faceList;

            // Page size matches the grid columns set in initEmojiLayout: 18 cells for the 6-column
            // local grid (3 rows), 10 for 5 columns on screens at least 414 dp wide, and 8 for 4
            // columns otherwise (2 rows each).
            int pageSize;
            if (itemPosition == 0) { //原生表情
                pageSize = 18;
            } else {
                if (XesScreenUtils.getScreenWidth() >= XesDensityUtils.dp2px(414)) {
                    pageSize = 10;
                } else {
                    pageSize = 8;
                }
            }
            // Example: 40 local emojis / 18 = 2.22, rounded up to 3 pages. An added package with
            // an empty faceList gets 0 pages, so getFirstBean finds nothing for that group.
            totalPage = (int) Math.ceil(list.size() * 1.0 / pageSize);

            // A package that has not been added always gets exactly one recommendation page,
            // whatever its list size.
            if (emojiPackageEntity.addStatus != 1) {
                totalPage = 1;
            }

            //循环查找totalPage决定生成多少个界面
            for (int i = 0; i < totalPage; i++) {
                EmojiGrideViewBean view = new EmojiGrideViewBean();
                view.setCurrentGroup(itemPosition);
                view.setCurrentFirstPosition(firstPosition);
                view.setCurrentPosition(i);
                view.setTotalPage(totalPage);
                view.setPageSize(pageSize);
                // Added packages get grid pages and the rest get the add page; a bean whose layout
                // method returned early is still added to the list.
                if (emojiPackageEntity.addStatus == 1) {
                    initEmojiLayout(view, itemPosition, list, i, pageSize);
                }else {
                    initAddEmojiLayout(view,emojiPackageEntity);
                }
                viewPagerList.add(view);
            }

            //循环嵌套的第一层多加totalPage
            firstPosition += totalPage;
        }

        //给viewpager添加数据
        mAdapter = new ViewPagerAdapter(viewPagerList);
        vpEmoji.setAdapter(mAdapter);
        vpEmoji.setOffscreenPageLimit(0);
        //设置监听
        if (pageChangeListener != null) {
            vpEmoji.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skips positions beyond the page list, which can lag behind the adapter during a
                // rebuild.
                if (position >= viewPagerList.size()) {
                    return;
                }
                //为两个底部切换添加选择状态
                initPoints(viewPagerList.get(position).getTotalPage());
                currentGroup = viewPagerList.get(position).getCurrentGroup();
                bottomEmojiAdapter.setCurrentIndex(currentGroup);
                if (manager != null && rvBottomMenu != null) {
                    manager.smoothScrollToPosition(rvBottomMenu, state, currentGroup);
                }
                currentPage = viewPagerList.get(position).getCurrentPosition();
                setImageBackground(currentPage);
                currentPageSize = viewPagerList.get(position).getPageSize();
                // refreshLav replays the intro animation on recommendation pages; grid pages have
                // no listener.
                if (viewPagerList.get(position) != null && viewPagerList.get(position).getListener() != null) {
                    viewPagerList.get(position).getListener().refreshLav();
                }
                // Turning pages while an add animation runs completes that add straight away
                // through fastAdd.
                if (lastEmojiGrideViewBean != null && lastEmojiGrideViewBean.getListener() != null) {
                    lastEmojiGrideViewBean.getListener().fastAdd();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Kept for the tap check in the grid touch handler, which ignores taps while the
                // pager is being dragged.
                scrollState = state;
                logger.d("state:" + state);
            }
        };
        vpEmoji.addOnPageChangeListener(pageChangeListener);
        //设置默认选择位置
        setGridViewPosition(currentGroup);
    }

    /**
     * 初始化表情布局
     */
    private void initEmojiLayout(EmojiGrideViewBean gridViewBean, int itemPosition, List<EmojiBean> list, int i, int pageSize) {
        // Returning early leaves the page bean without a view.
        if (mContext == null) {
            return;
        }
        View emojiLayout = inflate(mContext, R.layout.browser_emoji_vp_item, null);
        LinearLayout psHomePage = emojiLayout.findViewById(R.id.ll_emoji_homepage);
        ImageView ivHomePageHead = emojiLayout.findViewById(R.id.iv_emoji_homepage_head);
        TextView ivHomePageName = emojiLayout.findViewById(R.id.iv_emoji_homepage_name);
        LinearLayout llHomePageGoto = emojiLayout.findViewById(R.id.ll_emoji_homepage_goto);
        if (itemPosition >= emojis.size()) {
            return;
        }
        EmojiPackageEntity emojiPackageEntity = emojis.get(itemPosition);
        // The creator header (avatar, name and a link to the creator page) is shown only for
        // server packages; the local package has no creator.
        if (emojiPackageEntity.coverId != 0) {
            psHomePage.setVisibility(View.GONE);
        } else {
            psHomePage.setVisibility(View.VISIBLE);
        }

        GlideUtils.circleCrop(mContext, emojiPackageEntity.creatorBean.avatar, ivHomePageHead);
        ivHomePageName.setText(emojiPackageEntity.name);
        // Throttled to one tap per 500 ms; it reports click_12_08_017 with the package and creator
        // ids, then opens the creator detail module through JumpBll with the creatorId put into
        // the route.
        RxView.clicks(llHomePageGoto).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                Map<String, String> mValue = new HashMap<>();
                mValue.put("meme_id", emojiPackageEntity.memeId + "");
                mValue.put("creator_id", emojiPackageEntity.creatorId + "");

                XrsBury.clickBury4id("click_12_08_017", mValue);
                Uri uri = Uri.parse("xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d={\"p\":{\"creatorId\":\"" + emojiPackageEntity.creatorId + "\",\"teacherId\":\"0\",\"destination\":2}}");
                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
            }
        });
        //找到控件
        final GridView gridView = (GridView) emojiLayout.findViewById(R.id.gridView);
        //设置车体去掉黑色
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Column count must agree with the page size chosen in initGridView, or a page's cells and
        // setItemClick's index math would not line up.
        if (itemPosition == 0) { //原生表情
            gridView.setNumColumns(6);
        } else {
            if (XesScreenUtils.getScreenWidth() >= XesDensityUtils.dp2px(414)) {
                gridView.setNumColumns(5);
            } else {
                gridView.setNumColumns(4);
            }
        }
        // The adapter gets the whole list plus this page's index and size, which is the same pair
        // setItemClick uses to map a cell to a list item.
        gridViewAdapter = new GridViewAdapter(mContext, list, i, pageSize, itemPosition);
        /**给GridView设置适配器*/
        gridView.setAdapter(gridViewAdapter);
        //设置全局点击事件
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        logger.d("action_down");
                        //记录开始点击的时间
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        logger.d("action_move");
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        // A long press is recognised only when a move event arrives at least 500
                        // ms after the down; it previews the cell under the finger, switches pager
                        // scrolling off and consumes the event.
                        if (currentTime - startClickTime >= MIN_CLICK_DURATION) {
                            //循环查询获取当前的Grideview
                            for (int i = 0; i < gridView.getChildCount(); i++) {
                                if (inRangeOfView(gridView.getChildAt(i), event)) {
                                    showLongPreview(i, list, gridView.getChildAt(i));
                                    break;
                                }
                            }
                            vpEmoji.setScanScroll(false);
                            longClickActive = true;
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        logger.d("action_up");
                        // Release after a long press: pager scrolling is switched back on and any
                        // preview is closed; resetting index lets the same cell be previewed by
                        // the next press.
                        if (longClickActive) {
                            longClickActive = false;
                            vpEmoji.setScanScroll(true);
                            if (dynamicEmojiPopupWindow != null && dynamicEmojiPopupWindow.isShowing()) {
                                dynamicEmojiPopupWindow.dismiss();
                                index = -1;
                            }
                            return true;
                        }
                        //页面在滚动就要让滚动滚动完之后再来处理点击事件
                        if (Calendar.getInstance().getTimeInMillis() - startClickTime <= MIN_SINGLE_CLICK_DURATION
                                && scrollState != SCROLL_STATE_SLIDING) {
                            for (int i = 0; i < gridView.getChildCount(); i++) {
                                if (inRangeOfView(gridView.getChildAt(i), event)) {
                                    // Passes the grid child index; setItemClick adds the page
                                    // offset to it.
                                    setItemClick(i, list);
                                    break;
                                }
                            }
                            return true;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // The bean owns the inflated page, and the pager adapter shows it.
        gridViewBean.setView(emojiLayout);
    }

    /**
     * Builds the single page for a package that has not been added: name, optional time-limited
     * label, cover, an intro animation and an add button, plus a listener the pager uses to replay
     * the intro or complete a pending add.
     */
    private void initAddEmojiLayout(EmojiGrideViewBean page,EmojiPackageEntity emojiPackageEntity) {
        if (mContext == null) {
            return;
        }
        View rootView = inflate(mContext, R.layout.layout_add_comment_emoji, null);
        LinearLayout emojiRecommendLayout = rootView.findViewById(R.id.ll_emoji_recommend);
        TextView emojiRecommendName = rootView.findViewById(R.id.tv_emoji_recommend_name);
        TextView emojiRecommendLimit = rootView.findViewById(R.id.tv_emoji_recommend_limit);
        LottieAnimationView lottieAnimationView = rootView.findViewById(R.id.lav_emoji_recommend);
        ImageView ivRecommendHead = rootView.findViewById(R.id.iv_emoji_recommend_head_show);
        TextView addEmojiStatus = rootView.findViewById(R.id.tv_add_emoji_status);

        emojiRecommendName.setText(emojiPackageEntity.name);
        // timeLimited 1 shows the time-limited label; any other value hides it.
        if (emojiPackageEntity.timeLimited == 1) { //展示限时表情
            emojiRecommendLimit.setVisibility(View.VISIBLE);
        } else {
            emojiRecommendLimit.setVisibility(View.GONE);
        }
        GlideUtils.load(mContext, emojiPackageEntity.cover, ivRecommendHead);
        //播放动画
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.setImageAssetsFolder("emoji_recommend/images");
        lottieAnimationView.setAnimation("emoji_recommend/expression_comeIn.json");
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.playAnimation();
        page.setListener(new EmojiGrideViewBean.Listener() {

            // Acts only while isAdding is true, set after a successful add, and then repeats the
            // completion steps of onAnimationEnd right away.
            @Override
            public void fastAdd() {
                if (emojiPackageEntity.isAdding) {
                    lottieAnimationView.clearAnimation();
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.removeAllAnimatorListeners();
                    emojiPackageEntity.isAdding = false;
                    lastEmojiGrideViewBean = null;
                    EmojiPackageEntity sort = addSort(emojiPackageEntity, true);
                    // Pages are re-marked only when addSort evicted a package; otherwise addStatus
                    // values stay as they are.
                    initGridView(sort != null);
                    EmojiUtils.addCurrentEmojiNum();
                }

            }

            @Override
            public void refreshLav() {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.removeAllAnimatorListeners();
                lottieAnimationView.setImageAssetsFolder("emoji_recommend/images");
                lottieAnimationView.setAnimation("emoji_recommend/expression_comeIn.json");
                lottieAnimationView.setRepeatCount(0);
                lottieAnimationView.playAnimation();
            }
        });
        // Add button: with no network it shows a toast and stops. If showMaxEmojiDialog returns
        // true, a prompt is up and the comment dialog is hidden: verify re-shows it and adds,
        // cancel only re-shows it. A false return adds directly.
        RxView.clicks(addEmojiStatus).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    XesToastUtils.showToastCenterWithDuration("网络异常，请重试", R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                    return;
                }
                //判断弹窗次数是否超过上限
                if (EmojiUtils.showMaxEmojiDialog(mContext, emojiPackageEntity.memeId, new EmojiUtils.MaxEmojiListener() {
                    @Override
                    public void verify() { //添加表情
                        if (writeCommentDialog != null) {
                            writeCommentDialog.show();
                        }
                        addItemEmoji(addEmojiStatus, emojiRecommendLayout, emojiPackageEntity, lottieAnimationView, page);
                    }

                    @Override
                    public void cancel() { //取消
                        if (writeCommentDialog != null) {
                            writeCommentDialog.show();
                        }
                    }
                })) {
                    if (writeCommentDialog != null) {
                        writeCommentDialog.hide();
                    }
                    return;
                }
                addItemEmoji(addEmojiStatus, emojiRecommendLayout, emojiPackageEntity, lottieAnimationView, page);
            }
        });
        page.setView(rootView);
    }

    private void addItemEmoji(TextView addEmojiStatus, LinearLayout emojiRecommendLayout, EmojiPackageEntity emojiPackageEntity, LottieAnimationView lottieAnimationView, EmojiGrideViewBean page) {
        // The add button and recommendation are hidden before the request; a failure other than
        // the offline code shows them again.
        addEmojiStatus.setVisibility(View.INVISIBLE);
        emojiRecommendLayout.setVisibility(View.INVISIBLE);
        Map<String, String> mValue = new HashMap<>();
        mValue.put("meme_id", emojiPackageEntity.memeId + "");
        // Reports click_12_08_016 with the package id before the request is sent.
        XrsBury.clickBury4id("click_12_08_016", mValue);

        // Passes true and the package id to the server add call; the callbacks run the add
        // animation or restore the button.
        commentStore.getMemeUserAdd(true, emojiPackageEntity.memeId, new CtLiteracyFetchBack<EmojiPackageEntity>() {
            @Override
            public void onDataSuccess(EmojiPackageEntity data) {
                // On success the add animation plays once, the package is marked added with the
                // face list returned by the server, and this page is remembered so leaving it
                // completes the add early.
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.removeAllAnimatorListeners();
                lottieAnimationView.setImageAssetsFolder("emoji_recommend/images");
                lottieAnimationView.setAnimation("emoji_recommend/expression_add.json");
                lottieAnimationView.setRepeatCount(0);
                lottieAnimationView.playAnimation();
                emojiPackageEntity.addStatus = 1;
                emojiPackageEntity.faceList = data.faceList;
                emojiPackageEntity.isAdding = true;
                lastEmojiGrideViewBean = page;
                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Completion: addSort with isList true may evict the oldest added package,
                        // the pages are rebuilt, and the stored package count is incremented.
                        emojiPackageEntity.isAdding = false;
                        lastEmojiGrideViewBean = null;
                        EmojiPackageEntity sort = addSort(emojiPackageEntity, true);
                        initGridView(sort != null);
                        EmojiUtils.addCurrentEmojiNum();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onFail(String s) {
                // Only this error code reloads the list from the server; every other failure gives
                // the add button back.
                if (String.valueOf(80080005).equals(s)) {
                    refreshData();
                } else {
                    addEmojiStatus.setVisibility(View.VISIBLE);
                    emojiRecommendLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 设置表情文本
     */
    private void setItemClick(int position, List<EmojiBean> list) {

        // Turns a grid child index into a list index. Example: local page size 18, currentPage 1,
        // child 4 gives 22. Cells past the end of the list do nothing.
        position = position + currentPage * currentPageSize;
        if (position >= list.size()) {
            return;
        }
        EmojiBean emojiBean = list.get(position);
        if (emojiBean == null || etWriteComment == null) {
            return;
        }

        // A non-empty pic marks a text emoji or the delete key, edited into the text field;
        // otherwise a non-empty staticUrl marks a sticker, handed to callBack.
        if (!TextUtils.isEmpty(emojiBean.pic)) {
            //点击取出相应的数据
            String content = etWriteComment.getText().toString();
            Editable mEditable = etWriteComment.getText();

            // Delete: when the character before the cursor is ']', the code looks back for the
            // nearest '[' and removes the whole bracketed code if EmojiUtils.getEmoji recognises
            // it. Example: "x[ab]" with cursor 5 gives '[' at 1 and deletes 1..5 if known;
            // otherwise a single character is removed. A cursor at 0 deletes nothing.
            if (emojiBean.name.equals("delete")) {
                //删除光标前的字符或表情
                int selectionStart = etWriteComment.getSelectionStart();
                if (selectionStart > 0) {
                    String special = content.substring(selectionStart - 1, selectionStart);
                    if ("]".equals(special) && content.contains("[")) {
                        // 得到 [ 的索引值
                        int startIndex = content.lastIndexOf("[", selectionStart - 1);
                        //光标前是一个表情, 要当成一个删除
                        if (startIndex >= 0 && EmojiUtils.getEmoji(mContext, etWriteComment.getText().subSequence(startIndex, selectionStart).toString()) != null) {
                            etWriteComment.getText().delete(startIndex, selectionStart);
                            return;
                        }
                    }
                    etWriteComment.getText().delete(selectionStart - 1, selectionStart);
                }
            } else {
                // The emoji code is appended at the end of the text, not at the cursor, and only
                // if the text is below the field's max length; the result is then cut to that
                // length. Example: max 10, length 8, a 4-character code gives 12, cut to 10. Text
                // already at max is set back unchanged.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // append左边
                spannableStringBuilder.append(mEditable);
                //长度不能超过最大长度
                if (null != spannableStringBuilder && null != spannableStringBuilder.toString() && spannableStringBuilder.toString().length() < etWriteComment.getMaxLength()) {
                    // append中间
                    spannableStringBuilder.append(emojiBean.text);
                    if (null != spannableStringBuilder && null != spannableStringBuilder.toString() && spannableStringBuilder.toString().length() > etWriteComment.getMaxLength()) {
                        //剪切到最大长度
                        spannableStringBuilder = spannableStringBuilder.delete(etWriteComment.getMaxLength(), spannableStringBuilder.toString().length());
                    }
                }
                // Replacing the whole text and putting the cursor at the end follows from always
                // appending.
                etWriteComment.setText(spannableStringBuilder);
                if (null != spannableStringBuilder && null != spannableStringBuilder.toString()) {
                    etWriteComment.setSelection(spannableStringBuilder.length());
                }
            }
        } else if (!TextUtils.isEmpty(emojiBean.staticUrl)) {
            if (callBack != null) {
                callBack.pasterEmoji(emojiBean);
            }
        }

    }

    /**
     * Returns false when the Activity is finishing, when the same cell is already previewed, or
     * when the cell has no list item. The delete key returns true without showing anything.
     */
    private boolean showLongPreview(int positionGrid, List<EmojiBean> list, View view) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return false;
            }
        }
        // Move events keep arriving while the finger rests on one cell; this check stops a new
        // popup being built for each of them.
        if (index == positionGrid) {
            return false;
        }
        index = positionGrid;
        int listPosition = positionGrid + currentPage * currentPageSize;
        if (listPosition >= list.size()) {
            return false;
        }
        //点击取出相应的数据
        EmojiBean emojiBean = list.get(listPosition);
        if (emojiBean == null) {
            return false;
        }
        // Text emojis preview as a looping Lottie animation named "emoji/" plus the emoji name.
        if (!TextUtils.isEmpty(emojiBean.pic)) {
            if (emojiBean.name.equals("delete")) {
                return true;
            }
            if (dynamicEmojiPopupWindow != null && dynamicEmojiPopupWindow.isShowing()) {
                dynamicEmojiPopupWindow.dismiss();
                dynamicEmojiPopupWindow = null;
            }
            dynamicEmojiPopupWindow = new DynamicEmojiPopupWindow(mContext);
            LottieAnimationView imageView = dynamicEmojiPopupWindow.getRootView().findViewById(R.id.lav_emoji);
            imageView.clearAnimation();
            imageView.removeAllAnimatorListeners();
            imageView.setCompatName("emoji/" + emojiBean.name);
            imageView.setRepeatCount(LottieDrawable.INFINITE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.playAnimation();
            int popWidth = dynamicEmojiPopupWindow.getRootView().getMeasuredWidth();
            int popHeight = dynamicEmojiPopupWindow.getRootView().getMeasuredHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location); //返回在屏幕中绝对坐标x,y
            // The popup is raised by three quarters of its height using integer division:
            // popHeight 201 gives 201/4 = 50, times 3 = 150 px above the cell top.
            int y = location[1] - popHeight / 4 * 3;
            // Child indexes 0–5 form the first row of the 6-column grid, so those previews are
            // moved 20 dp lower.
            if (positionGrid < 6) {
                y += XesDensityUtils.dp2px(20);
            }
            // Centres the popup over the cell: cell x 400, cell width 100, popup width 300 gives
            // 400 - (150 - 50) = 300.
            dynamicEmojiPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - (popWidth / 2 - view.getMeasuredWidth() / 2), y);
        } else if (!TextUtils.isEmpty(emojiBean.dynamicUrl)) {
            if (dynamicEmojiPopupWindow != null && dynamicEmojiPopupWindow.isShowing()) {
                dynamicEmojiPopupWindow.dismiss();
                dynamicEmojiPopupWindow = null;
            }
            dynamicEmojiPopupWindow = new DynamicEmojiPopupWindow(mContext, true);
            ImageView imageView = dynamicEmojiPopupWindow.getRootView().findViewById(R.id.lav_emoji);
            GlideUtils.roundedCorners(mContext, emojiBean.dynamicUrl, imageView);
            LinearLayout background = dynamicEmojiPopupWindow.getRootView().findViewById(R.id.ll_paster_emoji);
            int popWidth = dynamicEmojiPopupWindow.getRootView().getMeasuredWidth();
            int popHeight = dynamicEmojiPopupWindow.getRootView().getMeasuredHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location); //返回在屏幕中绝对坐标x,y
            //设置背景图
            int offsetX = location[0];
            // A cell at or left of x 0 gets the left background, a cell whose x plus the popup
            // width reaches the screen width gets the right one, and all others get the centre
            // one.
            if ((offsetX) <= 0) {
                background.setBackgroundResource(R.drawable.icon_paster_left_bg);
            } else if ((offsetX + popWidth) >= XesScreenUtils.getScreenWidth()) {
                background.setBackgroundResource(R.drawable.icon_paster_right_bg);
            } else {
                background.setBackgroundResource(R.drawable.icon_paster_center_bg);
            }
            int offsetY = location[1] - popHeight / 4 * 3;
            dynamicEmojiPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, offsetX - (popWidth / 2 - view.getMeasuredWidth() / 2), offsetY);
        }
        // true is also returned when the item has neither pic nor dynamicUrl and nothing was
        // shown.
        return true;
    }

    /**
     * 判断触屏点是否在视图范围内
     */
    private boolean inRangeOfView(View v, MotionEvent ev) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Both sides are in screen coordinates (raw event position against getLocationOnScreen),
        // and the edges count as inside.
        if (ev.getRawX() < x || ev.getRawX() > x + v.getWidth() || ev.getRawY() < y
                || ev.getRawY() > y + v.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * 显示哪个位置的点
     */
    private void setGridViewPosition(int position) {
        logger.i("position:" + position);
        //特判
        if (emojis.size() <= position) {
            // Clamping runs twice: first to the last group, then to the last pager index. Example:
            // 3 packages and position 5 gives 2. An empty list gives -1, and then no bean is
            // found.
            position = emojis.size() - 1;
        }
        if (viewPagerList.size() <= position) {
            position = viewPagerList.size() - 1;
        }
        // currentGroup is set even if no page is found below, so the tab click check compares
        // against this clamped value.
        currentGroup = position;
        EmojiGrideViewBean emojiGrideViewBean = getFirstBean(position);
        if (emojiGrideViewBean == null) {
            return;
        }
        // The group's first page is used, so currentPage becomes 0 and the first dot is
        // highlighted.
        currentPage = viewPagerList.get(emojiGrideViewBean.getCurrentFirstPosition()).getCurrentPosition();
        currentPageSize = viewPagerList.get(emojiGrideViewBean.getCurrentFirstPosition()).getPageSize();
        initPoints(viewPagerList.get(emojiGrideViewBean.getCurrentFirstPosition()).getTotalPage());
        setImageBackground(currentPage);
        //设置当前组
        if (vpEmoji != null) {
            // Jumps without animation so no pages of other groups are scrolled through.
            vpEmoji.setCurrentItem(emojiGrideViewBean.getCurrentFirstPosition(), false);
        }

        Map<String, String> mValue = new HashMap<>();
        mValue.put("meme_id", emojis.get(position).memeId + "");
        // meme_status is 2 for status 1 and added, 1 for status 1 and not added, and 3 for any
        // other status; it is reported with show_12_08_015.
        mValue.put("meme_status", (emojis.get(position).status == 1 ? (emojis.get(position).addStatus == 1 ? 2 : 1) : 3) + "");
        XrsBury.showBury4id("show_12_08_015", mValue);
    }

    /**
     * Pages are appended in group order, so the first match is the group's first page; null means
     * the group has no page.
     */
    private EmojiGrideViewBean getFirstBean(int currentGroup) {
        for (EmojiGrideViewBean emojiGrideViewBean : viewPagerList) {
            if (currentGroup == emojiGrideViewBean.getCurrentGroup()) {
                return emojiGrideViewBean;
            }
        }
        return null;
    }

    /**
     * 初始化每一组表情所配置的白点
     */
    private void initPoints(int totalPage) {
        // The first dot starts selected, and INVISIBLE keeps the dot row's space when a group has
        // fewer than 2 pages.
        ivPoints = new ImageView[totalPage];
        emojiPoints.removeAllViews();
        //循环取得小点图片
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(4)));
            if (i == 0) {
                view.setBackgroundResource(R.drawable.page_selected_indicator);
            } else {
                view.setBackgroundResource(R.drawable.page_normal_indicator);
            }
            ivPoints[i] = view;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = XesDensityUtils.dp2px(3);
            layoutParams.rightMargin = XesDensityUtils.dp2px(3);
            emojiPoints.addView(view, layoutParams);
        }

        if (totalPage < 2) {
            emojiPoints.setVisibility(View.INVISIBLE);
        } else {
            emojiPoints.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置背景图片（当前显示的是第几页）
     */
    private void setImageBackground(int selectItems) {
        // Highlights only the dot whose index equals selectItems; an index outside the array
        // leaves every dot normal.
        logger.i("selectItems:" + selectItems);
        //循环设置每一个点的背景
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page_selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page_normal_indicator);
            }
        }
    }


    /**
     * Both onResume overloads ignore their argument and only reload the package list from the
     * server.
     */
    public void onResume(Activity activity) {
        refreshData();
    }

    public void onResume(Context context) {
        refreshData();
    }

    /**
     * Always enqueues. With isList true and the queue above maxValue it dequeues and returns the
     * oldest package for eviction, otherwise null. Example: maxValue 3, queue A, B, C, adding D
     * gives size 4 > 3 and returns A.
     */
    private EmojiPackageEntity addSort(EmojiPackageEntity data, boolean isList) {
        emojiMaxValue.offer(data);
        if (isList && emojiMaxValue.size() > maxValue) {
            return emojiMaxValue.poll();
        }
        return null;
    }

    /**
     * Replaces any earlier callback; with null, tab clicks and sticker pastes are not reported.
     */
    public void setEmojiCallBack(EmojiViewImplCallBack callBack) {
        this.callBack = callBack;
    }


}
