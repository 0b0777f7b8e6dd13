/*
 * Checks that a fragment built on XrsBaseFragment runs its template steps in order, shows a
 * BasePager's root view in the host container and passes the host's lifecycle on to that pager. It
 * also checks that a pager built without a new view has none, and that ShareDataManager keeps
 * user-level data apart from app-level data. setUp creates the activity, adds the fragment with
 * commitNow, then drives the controller to resumed and visible, so every test starts with a
 * resumed fragment. TitleFragment builds its TitlePager in onCreateView and logs its steps, and
 * the pager logs lifecycle calls into a list the tests compare.
 */
package com.evrirex.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen built from the common base classes: a BasePager's view shown by an XrsBaseFragment
 * inside a hosting activity, with the template steps (initUi, initView, initData) run in order
 * and the pager following the host's lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XrsBaseFragmentTest {

    /**
     * Id set on a FrameLayout made in code, as no layout resource is used; the fragment is added
     * under this id and the first test finds the container by it.
     */
    static final int CONTAINER_ID = 0x7f0a9001;

    /** A pager that shows its entity as a title. */
    static class TitlePager extends BasePager<String> {
        /**
         * Lifecycle calls in the order they arrive; pagerFollowsTheHostLifecycle compares the
         * whole list.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Set by initView and filled by initData, so initData needs initView to have run first.
         */
        TextView title;

        TitlePager(Context context, String entity) {
            // With true the root view exists right after construction, which onCreateView relies
            // on when it returns getRootView; the lazy pager test shows that false leaves it null.
            super(context, entity, true);
        }

        @Override
        public View initView() {
            title = new TextView(mContext);
            return title;
        }

        @Override
        public void initData() {
            // mEntity is the entity given to the constructor, here "Grade 3 maths".
            title.setText(mEntity);
            events.add("initData");
        }

        @Override
        public void onResume() {
            events.add("onResume");
        }

        @Override
        public void onPause() {
            events.add("onPause");
        }

        @Override
        public void onDestroy() {
            events.add("onDestroy");
        }
    }

    /**
     * Empty on purpose: the first test only checks that initUi's return value ends up in
     * mUiManager.
     */
    static class UiManager implements XrsUiManagerInterface {
    }

    public static class TitleFragment extends XrsBaseFragment {
        final List<String> steps = new ArrayList<>();
        TitlePager pager;
        /**
         * Starts non-null so that the null check in the first test proves initData replaced it
         * with the saved state.
         */
        Bundle dataState = new Bundle();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The pager is built here from mContext, which the first test checks is the host
            // activity; initView and initData below use this pager, so they need onCreateView to
            // have run before them.
            pager = new TitlePager(mContext, "Grade 3 maths");
            // This root becomes the fragment's view and the container's only child.
            return pager.getRootView();
        }

        @Override
        public XrsUiManagerInterface initUi() {
            steps.add("initUi");
            return new UiManager();
        }

        @Override
        public void initView() {
            steps.add("initView");
            pager.initListener();
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            steps.add("initData");
            // On a first start this is null.
            dataState = savedInstanceState;
            pager.initData();
        }

        @Override
        public void onResume() {
            // super runs first, so the pager resumes after the fragment.
            super.onResume();
            pager.onResume();
        }

        @Override
        public void onPause() {
            // The pager pauses before the fragment does, the reverse of onResume.
            pager.onPause();
            super.onPause();
        }

        @Override
        public void onDestroy() {
            // The pager is torn down before the fragment's own onDestroy runs.
            pager.onDestroy();
            super.onDestroy();
        }
    }

    ActivityController<FragmentActivity> controller;
    FragmentActivity activity;
    TitleFragment fragment;

    @Before
    public void setUp() {
        // Runs before any fragment or pager is built.
        ContextManager.initContext(RuntimeEnvironment.getApplication());
        // Only created, so the content view and fragment can be added before start.
        controller = Robolectric.buildActivity(FragmentActivity.class).create();
        activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        fragment = new TitleFragment();
        // commitNow adds the fragment at once, so its view and template steps exist before the
        // controller moves on.
        activity.getSupportFragmentManager().beginTransaction()
                .add(CONTAINER_ID, fragment, "title").commitNow();
        // postCreate(null) means no saved state, which reaches initData as null.
        controller.start().postCreate(null).resume().visible();
    }

    @Test
    public void fragmentRunsTemplateStepsInOrderAndShowsThePager() {
        assertEquals(java.util.Arrays.asList("initUi", "initView", "initData"), fragment.steps);
        assertTrue(fragment.mUiManager instanceof UiManager);
        assertSame(activity, fragment.mContext);
        assertNull("first start has no saved state", fragment.dataState);

        ViewGroup container = activity.findViewById(CONTAINER_ID);
        // Exactly one child: the pager's root, with no extra wrapper.
        assertEquals(1, container.getChildCount());
        View shown = container.getChildAt(0);
        assertSame(fragment.pager.getRootView(), shown);
        assertEquals("Grade 3 maths", ((TextView) shown).getText().toString());
        // onBackPressed is not overridden in TitleFragment, so this tests the base default.
        assertFalse("fragment does not swallow back by default", fragment.onBackPressed());
    }

    @Test
    public void pagerFollowsTheHostLifecycle() {
        // After setUp only initData and onResume are logged, because TitlePager logs nothing else
        // at start.
        assertEquals(java.util.Arrays.asList("initData", "onResume"), fragment.pager.events);
        // stop adds no entry, because TitlePager does not override onStop.
        controller.pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("initData", "onResume", "onPause", "onDestroy"), fragment.pager.events);
    }

    @Test
    public void pagerWithoutNewViewHasNoViewUntilItMakesOne() {
        // false builds no view up front, although initView could make one.
        BasePager<String> lazy = new BasePager<String>(activity, "x", false) {
            @Override
            public View initView() {
                return new View(mContext);
            }

            @Override
            public void initData() {
            }
        };
        assertNull(lazy.getRootView());
        // The share data manager is set even when the pager has no view.
        assertNotNull(lazy.mShareDataManager);
    }

    @Test
    public void fragmentShareDataKeepsUserDataApartFromAppData() {
        ShareDataManager sp = fragment.mShareDataManager;
        assertNotNull(sp);
        // The app-level value is written before the user store is opened under "stu_1001"; the
        // same key then holds a different value in each store.
        sp.put("grade_name", "app level", ShareDataManager.SHAREDATA_NOT_CLEAR);
        sp.initUserSP("stu_1001");
        sp.put("grade_name", "user level", ShareDataManager.SHAREDATA_USER);
        assertEquals("user level", sp.getString("grade_name", "", ShareDataManager.SHAREDATA_USER));
        assertEquals("app level", sp.getString("grade_name", "", ShareDataManager.SHAREDATA_NOT_CLEAR));

        // After this the user store is gone: getSelectSP gives null and getString falls back to
        // its default ("none"), while the app-level value stays.
        sp.clearUser_sharedata();
        assertNull("user data closed after logout", sp.getSelectSP(ShareDataManager.SHAREDATA_USER));
        assertEquals("none", sp.getString("grade_name", "none", ShareDataManager.SHAREDATA_USER));
        assertEquals("app level", sp.getString("grade_name", "", ShareDataManager.SHAREDATA_NOT_CLEAR));
    }
}
