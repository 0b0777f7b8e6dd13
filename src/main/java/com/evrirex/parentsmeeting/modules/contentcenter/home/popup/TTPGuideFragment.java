/*
 * Shows a popup of course cards taken from an advert entity and reports tracking events as the
 * user views and taps them. initData reads the serialized AdvertEntity under "DATA" from the
 * arguments and uses the views that initView looked up, so initView has to run first. The course
 * list of the first detail entry feeds TTPageAdapter, whose pages open the course or logistics
 * scheme, and each selected page sends a show event. Every event carries the course id and a grade
 * code from getGradeCode. Closing removes the fragment, and onDestroyView posts an EventBus
 * message.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.popup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseFragment;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertNineCourserEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.widget.circleindicator.CircleIndicator;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/contentcenter/nianYuanCourse_fragment")
public class TTPGuideFragment extends BaseFragment {
    private static final String TAG = TTPGuideFragment.class.getSimpleName();

    private ViewPager viewPager = null;
    private CircleIndicator indicator = null;
    /**
     * Set in initData from the first detail entry; the close handler and selectPage read it to
     * find the course of a page index.
     */
    private List<AdvertNineCourserEntity> entityList = null;
    AdvertEntity mAdvertEntity = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_popup_dialog_tt, container, false);
        return mView;
    }

    @Override
    public void initView() {
        mView.findViewById(R.id.iv_close).setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // The fragment is removed before the event is sent. The current index is checked
                // against entityList, so a missing or shorter list skips the click event instead
                // of throwing.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    getActivity().getFragmentManager().beginTransaction().remove(TTPGuideFragment.this).commitAllowingStateLoss();

                    int currentItem = viewPager.getCurrentItem();
                    if (entityList != null && entityList.size() > currentItem && currentItem >= 0) {
                        AdvertNineCourserEntity entity = entityList.get(currentItem);
                        BuryUtil.click(R.string.click_08_46_003, entity.getCourse_id(), getGradeCode());
                    }
                }
            }
        });
        // Giving the root a click listener makes it clickable, so taps on the popup's background
        // stop at this view and are only recorded for tracking.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewPager = mView.findViewById(R.id.view_pager);
        indicator = mView.findViewById(R.id.indicator);
    }

    /**
     * Prefers the selected grade id from XesGradeUtils, then the grade code in the user info, and
     * falls back to the literal "8" when both are empty; e.g. no selection and a user grade "3"
     * yields "3".
     */
    private String getGradeCode() {
        String gradeCode = "";
        String gradeId = XesGradeUtils.getSelectGradeId();
        if (TextUtils.isEmpty(gradeId)) {
            gradeId = UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
            if (TextUtils.isEmpty(gradeId)) {
                gradeId = "8";
            }
        }
        gradeCode = "" + gradeId;
        return gradeCode;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mAdvertEntity = (AdvertEntity) getArguments().getSerializable("DATA");

        // Pages are built only when the entity has a non-empty detail list whose first entry is
        // non-null; otherwise the indicator is hidden and no page exists.
        if (mAdvertEntity != null && mAdvertEntity.getDetailList() != null && !mAdvertEntity.getDetailList().isEmpty()
                && mAdvertEntity.getDetailList().get(0) != null) {
            // Only the first detail entry is used.
            entityList = mAdvertEntity.getDetailList().get(0).getItemEntities();

            if (entityList != null && !entityList.isEmpty()) {
                TTPageAdapter pageAdapter = new TTPageAdapter(getActivity(), entityList);
                viewPager.setAdapter(pageAdapter);

                pageAdapter.notifyDataSetChanged();
                // Keeps at most three pages on each side alive: two entries give a limit of 2,
                // five give 3.
                viewPager.setOffscreenPageLimit(Math.min(3, entityList.size()));
                // dp2px converts the 8dp gap between pages into pixels for the current screen
                // density.
                viewPager.setPageMargin(XesDensityUtils.dp2px(8));

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        selectPage(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // A single card needs no indicator; with more, the indicator is attached to the
                // pager so it tracks the selected page.
                if (entityList.size() == 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setViewPager(viewPager);
                    indicator.setVisibility(View.VISIBLE);
                }

                // ViewPager does not call onPageSelected for the initial page, so the show event
                // for page 0 is sent here by hand.
                selectPage(0);
            }
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the index and sends the show event for that page's course; it relies on entityList
     * having been set and covering position.
     */
    private void selectPage(int position) {
        Loger.d(TAG, "selectPage Inner" + position);
        AdvertNineCourserEntity entity = entityList.get(position);

        BuryUtil.show(R.string.show_08_09_006, entity.getCourse_id(), getGradeCode());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The message uses what 501 and no other fields; subscribers to Message on the default bus
        // decide how to react.
        Message message = Message.obtain();
        message.what = 501;
        EventBus.getDefault().post(message);
    }

    /**
     * Used by the card click handlers after a scheme jump; it removes the fragment only while the
     * activity still exists.
     */
    private void hideFragment() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            getActivity().getFragmentManager().beginTransaction().remove(TTPGuideFragment.this).commitAllowingStateLoss();
        }
    }


    /**
     * Non-static inner adapter, so its click handlers can call hideFragment and getGradeCode of
     * the enclosing fragment. Each page is inflated anew and never reused.
     */
    class TTPageAdapter extends PagerAdapter {

        private List<AdvertNineCourserEntity> entityList;
        /**
         * activity的弱引用
         */
        private WeakReference<Activity> mActivityRef;

        public TTPageAdapter(Activity activity, List<AdvertNineCourserEntity> entityList) {
            this.entityList = entityList;
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public int getCount() {
            return entityList != null ? entityList.size() : 0;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // entity is captured by both click handlers below, so each page's handlers act on the
            // course it was built for.
            AdvertNineCourserEntity entity = entityList.get(position);
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_popup_tt_card, null);
            View top_ll = itemView.findViewById(R.id.top_ll);
            View bottom_ll = itemView.findViewById(R.id.bottom_ll);
            TagTextView tagTextView = itemView.findViewById(R.id.tagTextView);
            TextView tv_teacher = itemView.findViewById(R.id.tv_teacher);
            TextView tv_time = itemView.findViewById(R.id.tv_time);
            ImageView iv_logistics = itemView.findViewById(R.id.iv_logistics);
            TextView tv_logisticsStatus = itemView.findViewById(R.id.tv_logisticsStatus);
            TextView tv_logisticsDetail = itemView.findViewById(R.id.tv_logisticsDetail);
            tagTextView.setTagTextSizePX((int) container.getResources().getDimension(R.dimen.home_content_12));
            tagTextView.setTagTextColor(Color.WHITE);
            tagTextView.setTagsBackgroundStyle(R.drawable.shape_corners_1dp_c2dp_stock_dcaf80);
            tagTextView.setSingleTagAndContent(entity.getSubject_name(), entity.getCourse_name());
            tv_teacher.setText(entity.getTeacher_name());
            tv_time.setText(entity.getSchooltime_name());
            // Status "6" selects the shipping icon; any other value, including null, selects the
            // unshipped one.
            if (TextUtils.equals(entity.getStatus(), "6")) {
                iv_logistics.setImageResource(R.drawable.icon_popup_fragment_logisticis_shipping);
            } else {
                iv_logistics.setImageResource(R.drawable.icon_popup_fragment_logisticis_unship);
            }
            tv_logisticsStatus.setText(entity.getStatus_text());
            tv_logisticsDetail.setText(entity.getInfo());
            container.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            top_ll.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    // The weak reference is read at click time; a cleared or destroyed activity
                    // makes the tap do nothing, not even the click event.
                    Activity activity = mActivityRef.get();
                    if (null != activity && !activity.isDestroyed()) {
                        // Without a course URL the popup stays open, but the click is still
                        // reported.
                        if (!TextUtils.isEmpty(entity.getCourseUrl())) {
                            TemplateUtil.jumpScheme(activity, entity.getCourseUrl());
                            hideFragment();
                        }
                        BuryUtil.click(R.string.click_08_09_006, entity.getCourse_id(), getGradeCode());
                    }

                }
            });
            bottom_ll.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    Activity activity = mActivityRef.get();
                    if (null != activity && !activity.isDestroyed()) {
                        // Same rule for the logistics area: jump and close only with a URL, report
                        // the click in any case.
                        if (!TextUtils.isEmpty(entity.getLogisticisUrl())) {
                            TemplateUtil.jumpScheme(activity, entity.getLogisticisUrl());
                            hideFragment();
                        }
                        BuryUtil.click(R.string.click_08_46_002, entity.getCourse_id(), getGradeCode());
                    }
                }
            });
            return itemView;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page fills the full pager width.
            return 1f;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed page is dropped rather than pooled, so the next instantiateItem inflates
            // a new view.
            container.removeView((View) object);
        }
    }


}
