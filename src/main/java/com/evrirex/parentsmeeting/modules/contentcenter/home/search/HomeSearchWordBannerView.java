/*
 * Drives the home page's top search bar: the grade label, a TextSwitcher of rotating search words,
 * a voice icon, and a second "mirror" copy of the bar found in the same root view. Taps are
 * forwarded to the presenter. The constructor registers this view with the presenter and gets a
 * category object from HomeSearchBannerViewCategory.getInstance that owns the word rotation.
 * showView, onResume, onPause and onDestroy are passed on to that object. setEntity stores the
 * view model both here and there, so a tap can send the current word with it. Two style methods
 * switch colors and icons between a white look over a transparent bar and the normal look.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SecondFloorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

public class HomeSearchWordBannerView implements HomeSearchWordContract.BaseView<HomeSearchWordViewModel> {
    private View searchLayout;
    private TextView gradeView;
    private TextSwitcher textSwitcher;
    private HomeSearchWordContract.BasePresenter basePresenter;
    HomeSearchWordContract.IHomeSearchViewCategory iHomeSearchViewCategory;
    private ImageView ivVoiceSearch;
    private Context mContext;
    /***===========镜像视图的控件   start=====================*/
    private ConstraintLayout clMirrorRootView;
    private TextView tvMirrorGradeView;//当前年级镜像视图
    private ImageView ivMirrorSearchBg;
    /***===========镜像视图的控件   end=====================*/
    private @ColorInt int tsColor = -5525063;
    private ConstraintLayout clRootView;
    private ImageView ivSearchBarBg,ivSearchLeftIcon;

    public HomeSearchWordBannerView(final Activity activity, View view,
            HomeSearchWordContract.BasePresenter presenter) {
        this.basePresenter = presenter;
        // The presenter receives this view before any widget field below is assigned.
        presenter.setView(this);
        this.mContext = activity;
        clRootView = (ConstraintLayout) view.findViewById(R.id.cl_home_top_search);
        searchLayout = view.findViewById(R.id.constraint_home_search_word);
        gradeView = (TextView) view.findViewById(R.id.tv_home_grade_text);
        textSwitcher = (TextSwitcher) view.findViewById(R.id.ts_home_search_banner);
        ivSearchBarBg = view.findViewById(R.id.iv_home_search_word_background);
        ivSearchLeftIcon = view.findViewById(R.id.iv_home_search_word_left_icon);
        // The category object gets the switcher and presenter; it runs the rotation and supplies
        // the current word for taps.
        iHomeSearchViewCategory =
                HomeSearchBannerViewCategory.getInstance(textSwitcher, presenter);
        ivVoiceSearch = (ImageView) view.findViewById(R.id.iv_content_center_title_search);
        // The TextSwitcher calls makeView to build each child it swaps between: one line, 14dp,
        // vertically centered, colored with the current tsColor.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(activity);
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textView.setTextColor(tsColor);
                textView.setMaxLines(1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                return textView;
            }
        });
        // Order matters here. onClick needs the widget fields already found.
        // setGradeViewVisibility reads tvMirrorGradeView without a null check, so it must run
        // after initMirrorView.
        onClick(activity);
        initMirrorView(view);
        setGradeViewVisibility(true);

    }

    /**
     * 空方法
     */
    @Override
    public void showNextView() {

    }

    /**
     * 空方法
     */
    @Override
    public void showPosView(int pos) {

    }

    /**
     * 设置默认的点击事件
     */
    public void onClick(final Activity context) {
        // Each listener is attached only if its view exists in the layout, and each waits
        // AppConfig.getClickDelay() between accepted taps.
        if (searchLayout != null) {
            searchLayout.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (basePresenter != null) {
                        // Sends the word shown now plus the model from setEntity, which is still
                        // null if setEntity has not run yet.
                        basePresenter.clickWord(context,iHomeSearchViewCategory.getNowViewModelContent(),viewModel);
                    }
                }
            });
        }
        if (gradeView != null) {
            gradeView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (basePresenter != null) {
                        basePresenter.clickGrade();
                    }
                }
            });
        }
        if (ivVoiceSearch != null) {
            ivVoiceSearch.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (basePresenter != null) {
                        basePresenter.clickVoice(ivVoiceSearch);
                    }
                }
            });
        }
    }

    @Override
    public void setPresenter(HomeSearchWordContract.BasePresenter presenter) {
        this.basePresenter = presenter;
    }

    /**
     * 开始搜索词轮播
     */
    @Override
    public void showView() {
        if (iHomeSearchViewCategory != null) {
            iHomeSearchViewCategory.startBannerView();
        }
    }

    /**
     * Keeps the normal and mirror grade labels showing the same text.
     */
    @Override
    public void updateGradeText(String gradeName) {
        if (gradeView != null) {
            gradeView.setText(gradeName);
        }
        if(tvMirrorGradeView != null){
            tvMirrorGradeView.setText(gradeName);
        }
    }

    @Override
    public void setVoiceShow(boolean isShow) {
        if (ivVoiceSearch != null) {
            ivVoiceSearch.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    HomeSearchWordViewModel viewModel;

    @Override
    public void setEntity(HomeSearchWordViewModel viewModel) {
        this.viewModel = viewModel;
        if (iHomeSearchViewCategory != null) {
            iHomeSearchViewCategory.setEntity(viewModel);
        }
    }

    @Override
    public void setDefaultSearchWord(String defaultWord) {
        // A null or empty word leaves whatever the switcher currently shows.
        if(!TextUtils.isEmpty(defaultWord)){
            textSwitcher.setText(defaultWord);
        }
    }

    @Override
    public void showSecondFloorSearchStyle(boolean isShowImg) {
        // White icons, white grade text and the white arrow on a transparent search area. The root
        // background is cleared only when isShowImg is true and the root exists; otherwise it
        // stays as it was.
        ivSearchBarBg.setBackground(ContextCompat.getDrawable(mContext,R.drawable.icon_contentcenter_home_search_bar_bg));
        ivSearchLeftIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_content_icon_home_search_white));
        ivVoiceSearch.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.content_icon_home_voice_microphone_white));
        searchLayout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent));
        gradeView.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        setDrawableRight(R.drawable.icon_centercontent_home_grade_switch_arrow_new_white,gradeView);
        tsColor = ContextCompat.getColor(mContext, R.color.white);
        // Both switcher children were built with the old color, so each is recolored here.
        // Children made later get the new tsColor from the factory.
        if (textSwitcher.getCurrentView() instanceof TextView) {
            ((TextView) textSwitcher.getCurrentView()).setTextColor(tsColor);
        }
        if (textSwitcher.getNextView() instanceof TextView) {
            ((TextView) textSwitcher.getNextView()).setTextColor(tsColor);
        }
        if(isShowImg && clRootView != null){
            clRootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        }
    }

    @Override
    public void showNormalSearchStyle() {
        // Restores the gray search field, dark icons, black grade text and gray-tinted word color.
        ivSearchBarBg.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_content_corners_18_1a999999_solid));
        ivSearchLeftIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_xes_resource_common_search));
        ivVoiceSearch.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_xes_resource_common_voice_microphone));
        searchLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        gradeView.setTextColor(ContextCompat.getColor(mContext,R.color.COLOR_000000));
        setDrawableRight(R.drawable.icon_centercontent_home_grade_switch_arrow_new,gradeView);
        tsColor = ContextCompat.getColor(mContext, R.color.COLOR_CC999999);
        if (textSwitcher.getCurrentView() instanceof TextView) {
            ((TextView) textSwitcher.getCurrentView()).setTextColor(tsColor);
        }
        if (textSwitcher.getNextView() instanceof TextView) {
            ((TextView) textSwitcher.getNextView()).setTextColor(tsColor);
        }
        // Unlike the second-floor style, this always resets the root to white, with no flag and no
        // null check.
        clRootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    private void setDrawableRight(int redId,TextView textView) {
        if (textView==null){
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(mContext, redId);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // used as its box.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private void initMirrorView(View rootView) {
        clMirrorRootView = (ConstraintLayout) rootView.findViewById(R.id.cl_mirror_top_home_search_view);
        tvMirrorGradeView = (TextView) rootView.findViewById(R.id.tv_mirror_home_grade_text);
        ivMirrorSearchBg = (ImageView) rootView.findViewById(R.id.iv_mirror_home_search_bg);
    }

    public void setMirrorSecondFloorView(SecondFloorEntity secondFloorEntity) {
        if(secondFloorEntity != null && mContext != null){
            // Loads the entity's image URL into the mirror background. Nothing happens for a null
            // entity or after onDestroy has cleared mContext.
            ImageLoader.with(mContext).load(secondFloorEntity.imgUrl).into(ivMirrorSearchBg);
        }
    }
    public void setSearchLayoutAlpha(){
        if(searchLayout == null){
            return;
        }
        // Only raises alpha back to fully opaque; a layout already at 1 is left untouched.
        if(searchLayout.getAlpha() < 1){
            searchLayout.setAlpha(1);
        }
    }

    /**
     * 控制镜像视图的显示隐藏
     * @param isShow
     */
    public void showMirrorView(boolean isShow){
        clMirrorRootView.setVisibility(isShow ? View.VISIBLE :View.GONE);
    }
    @Override
    public void onDestroy() {
        if (iHomeSearchViewCategory != null) {
            // Stops the category's rotation. Clearing mContext afterwards makes
            // setMirrorSecondFloorView a no-op.
            iHomeSearchViewCategory.destory();
        }
        mContext = null;
    }

    public void onPause() {
        // Rotation stops while paused, and onResume restarts it through resumeBannerView.
        if (iHomeSearchViewCategory != null)
            iHomeSearchViewCategory.endBannerView();

    }

    public void onResume() {
        if (iHomeSearchViewCategory != null) {
            iHomeSearchViewCategory.resumeBannerView();
        }
    }

    /**
     * 是否显示年级和镜像年级
     * @param isShow
     */
    public void setGradeViewVisibility(boolean isShow){
        // The normal and mirror grade labels are always shown or hidden together.
        if(isShow){
            gradeView.setVisibility(View.VISIBLE);
            tvMirrorGradeView.setVisibility(View.VISIBLE);
        }else {
            gradeView.setVisibility(View.GONE);
            tvMirrorGradeView.setVisibility(View.GONE);
        }
    }
}
