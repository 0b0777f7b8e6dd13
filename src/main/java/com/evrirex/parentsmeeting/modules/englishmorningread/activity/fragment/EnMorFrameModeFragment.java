/*
 * Shows a vertical, snapping list of the help images carried by the EnglishReadRctHelpEntity
 * passed in the arguments under "rct_help_entity", with a column of dots marking the current image
 * and a button that goes back to recording. Each onStart reads the entity, copies its image list
 * into mImageUrls, rebuilds the dots, attaches the click and scroll listeners and sets up the
 * RecyclerView, in that order. The adapter tags each row with its position, and the scroll
 * listener reads that tag when a fling settles to pick the dot to highlight. The lifecycle
 * overrides at the end forward their events to the SensorsData tracking helper.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorRctMainActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctHelpEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.CustomVerDotProgress;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 帧识别Fragment
 */
public class EnMorFrameModeFragment extends Fragment {

    /**
     * 重新录制跳转
     */
    private TextView mTvGoToRct;
    /**
     * 进度显示Dots
     */
    private CustomVerDotProgress mLLProgress;
    /**
     * Set up only in initRcyView; the layout view mEmptyView is shown through setEmptyView when
     * the adapter has no items.
     */
    private EmptyRecyclerView mRecyclerView;

    /**
     * Filled in initData from the fragment arguments; the adapter, the scroll listener and the
     * re-record intent all read it.
     */
    EnglishReadRctHelpEntity mEnglishReadRctHelpEntity;

    private MyAdapter mFrameAdapter;
    private View mEmptyView;

    /**
     * Starts as an empty list but is replaced in initData by the entity's own list, which may be
     * null; getItemCount and initDots both treat null as zero images.
     */
    private List<String> mImageUrls = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame_mode, container, false);
        initView(view);
        return view;
    }

    /**
     * Runs initData on every start, not only the first, so the dots, listeners and adapter are
     * rebuilt each time the fragment comes back to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isAdded()) {
            initData();
        }
    }

    private void initView(View view) {
        mTvGoToRct = view.findViewById(R.id.tv_go_to_rct_en_mor);
        mLLProgress = view.findViewById(R.id.ll_en_mor_frame_guide_dot);
        mRecyclerView = view.findViewById(R.id.rv_en_mor_frame);
        mEmptyView = view.findViewById(R.id.layout_en_mor_empty_view);
    }

    /**
     * Creates a fresh adapter and vertical layout manager on each call; the scroll listener
     * depends on mLinearLayoutManager being set here.
     */
    private void initRcyView() {
        mRecyclerView.setEmptyView(mEmptyView);
        mFrameAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mFrameAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        SnapHelper snapHelper = new LinearSnapHelper();
        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener, so a second onStart skips attaching a new snap helper.
        if (mRecyclerView.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(mRecyclerView);
        }
    }

    /**
     * hold 真正显示position值的Hold
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tvFrameProgress;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item_en_mor_help_fram);
            tvFrameProgress = itemView.findViewById(R.id.tv_en_mor_frame_progress);
        }
    }

    /**
     * Shared between initRcyView, which creates it, and the scroll listener, which reads child
     * tags and visible positions from it.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * The item count comes from mImageUrls, while binding reads the entity's list directly; both
     * point to the same list after initData.
     */
    class MyAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_en_mor_help_fram, null);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            EngMorReadConstant.logger.i(XesScreenUtils.getScreenWidth() + ":" + XesScreenUtils.getScreenHeight() + ":" + XesScreenUtils.getScreenDensity());
            // The scroll listener reads this tag back from the first attached child to learn which
            // adapter position it shows.
            myViewHolder.itemView.setTag(position);
            // The default background is used both while loading and on error; the listener then
            // sizes the view and fills the "n/total" label.
            ImageLoader.with(getContext()).load(mEnglishReadRctHelpEntity.getmImageUrls().get(position)).placeHolder(R.drawable.bg_english_morningread_dynamic_default).error(R.drawable.bg_english_morningread_dynamic_default)
                    .into((myViewHolder.imageView), new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            int picWidth = drawable.getBounds().width();
                            int picHeight = drawable.getBounds().height();
                            EngMorReadConstant.logger.i(picWidth + ":" + picHeight);
                            // Width is the screen width less 56dp, and the height keeps a 320:430
                            // ratio; on a 1080px screen at density 3, 56dp is 168px, so the width
                            // is 912 and the height 430*912/320 = 1225.5, cut to 1225.
                            float imageViewWidth = XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(56);
                            float imageViewHeight = 430 * imageViewWidth / 320;
                            EngMorReadConstant.logger.i("END " + imageViewWidth + ":" + imageViewHeight);
                            ViewGroup.LayoutParams layoutParams = myViewHolder.imageView.getLayoutParams();
                            layoutParams.height = (int) imageViewHeight;
                            layoutParams.width = (int) imageViewWidth;
                            myViewHolder.imageView.setImageDrawable(drawable);
                            // Shows a one-based count, so position 0 of 5 images reads "1/5".
                            myViewHolder.tvFrameProgress.setText((position + 1) + "/" + mEnglishReadRctHelpEntity.getmImageUrls().size());
                        }

                        @Override
                        public void onFail() {
                            // Context.getDrawable(int) exists only from API 21, so on older
                            // devices a failed load leaves the placeholder and no progress label.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Drawable drawable = getContext().getDrawable(R.drawable.bg_english_morningread_dynamic_default);
                                EngMorReadConstant.logger.e("onFail");
                                int picWidth = drawable.getBounds().width();
                                int picHeight = drawable.getBounds().height();
                                EngMorReadConstant.logger.i(picWidth + ":" + picHeight);
                                float imageViewWidth = XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(56);
                                float imageViewHeight = 430 * imageViewWidth / 320;
                                EngMorReadConstant.logger.i("END " + imageViewWidth + ":" + imageViewHeight);
                                ViewGroup.LayoutParams layoutParams = myViewHolder.imageView.getLayoutParams();
                                layoutParams.height = (int) imageViewHeight;
                                layoutParams.width = (int) imageViewWidth;
                                myViewHolder.imageView.setImageDrawable(drawable);
                                myViewHolder.tvFrameProgress.setText((position + 1) + "/" + mEnglishReadRctHelpEntity.getmImageUrls().size());
                            }
                        }
                    });

        }

        /**
         * Returns 0 when the entity had no image list, which lets the empty view take over.
         */
        @Override
        public int getItemCount() {
            if (mImageUrls != null) {
                return mImageUrls.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * Called from initData on each onStart, so a new scroll listener is added each time.
     */
    private void initListener() {
        mTvGoToRct.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //重新录制
                EngMorReadConstant.umsAgentCusBusiness(R.string.englishmorningread_11446);
                // Hands the same help entity back to the recording activity under the key used in
                // the arguments, then finishes the host activity so this screen is not left behind
                // it.
                Intent intent = new Intent(getContext(),EnMorRctMainActivity.class);
                intent.putExtra("rct_help_entity",mEnglishReadRctHelpEntity);
                startActivity(intent);
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The dot index is updated only when a scroll that passed through SETTLING comes to rest,
        // i.e. after a fling or snap.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no attached children there is no tag to read, so nothing is updated.
                if(mLinearLayoutManager.getChildAt(0) == null){
                    return;
                }
                // Position of the first attached child, taken from the tag set in
                // onBindViewHolder.
                Integer integer = (Integer) mLinearLayoutManager.getChildAt(0).getTag();
                switch (newState) {
                    //滚动停止
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //手指拖滑
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //缓慢移动
                        break;
                    // Marks that the list has moved on its own; the IDLE branch below acts on this
                    // flag.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        outputPortScrolling = true;
                        break;
                }
                // Both flags are cleared before the work so the next settle has to set them again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!outputPortDragging && outputPortScrolling) {
                        outputPortDragging = false;
                        outputPortScrolling = false;
                        int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                        //获得最后一个可见的item的位置
                        int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                        // If the tagged child lies outside the visible range, the list is scrolled
                        // back to it.
                        if (integer < firstPosition || integer > lastPosition) {
                            recyclerView.smoothScrollToPosition(integer);
                        }
                        // Picks the dot: at the top with the last visible item past 1 it is
                        // lastPosition - 1, otherwise at the top it stays 0, and for any nonzero
                        // tag it is the tag plus 1; with tag 2 the dot becomes 3.
                        int temp=integer;
                        if (integer == 0&&firstPosition==0) {
                            if(lastPosition>1){
                             temp = lastPosition - 1;
                            }
                        }else {
                            if(integer!=0){
                                temp = integer + 1;
                            }
                        }
                        // becuse that condition will ignore if image quotiety <3
                        if (mEnglishReadRctHelpEntity.getmImageUrls() != null && firstPosition + 1 == mEnglishReadRctHelpEntity.getmImageUrls().size() - 1) {
                            temp= mEnglishReadRctHelpEntity.getmImageUrls().size() - 1;
                        }
                        // With 5 images and firstPosition 3, 3 + 1 equals 5 - 1, so the check
                        // above forces the last dot, 4, whatever the earlier steps gave.
                        mLLProgress.setCurDot(temp);
                        EngMorReadConstant.logger.i("newState" + newState + " position " + integer + " firstPosition " + firstPosition + " lastPosition = " + lastPosition);
                        mLinearLayoutManager.getChildAt(integer - (Integer) mLinearLayoutManager.getChildAt(0).getTag());
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                EngMorReadConstant.logger.i("dy" + dy);
            }
        });
    }

    /**
     * Both flags start false; in the shown code only the SETTLING case sets outputPortScrolling to
     * true.
     */
    boolean outputPortDragging;
    boolean outputPortScrolling;

    /**
     * getArguments must hold a serializable entity under "rct_help_entity"; the dots and listeners
     * are set up before the RecyclerView gets its adapter and layout manager.
     */
    private void initData() {
        mEnglishReadRctHelpEntity = (EnglishReadRctHelpEntity) getArguments().getSerializable("rct_help_entity");
        mImageUrls = mEnglishReadRctHelpEntity.getmImageUrls();

        initDots();
        initListener();
        initRcyView();
    }


    /**
     * Clears the old dots first, so repeated onStart calls leave one dot per image instead of
     * adding more.
     */
    private void initDots() {
        mLLProgress.removeAllViews();
        if (mImageUrls != null) {
            for (int i = 0; i < mImageUrls.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams imlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, not dp, so the spacing shrinks on denser screens.
                imlp.setMargins(10, 10, 10, 10);
                imageView.setLayoutParams(imlp);
                // The first dot starts highlighted to match the first image;
                // CustomVerDotProgress.setCurDot moves it later.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.shape_circle_dark_pink_point_bg_en_mor);
                } else {
                    imageView.setBackgroundResource(R.drawable.shape_circle_dark_blak_point_bg_en_mor);
                }

                mLLProgress.addView(imageView);
            }
        }
    }

    /**
     * This and the three overrides below keep the base behaviour and only pass the event on to the
     * SensorsData tracking helper.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
