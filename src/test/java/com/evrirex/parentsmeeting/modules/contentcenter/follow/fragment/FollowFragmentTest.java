/*
 * Tests the discover tab's follow and recommendation pages under Robolectric, against the server
 * of ServerRule. Each test starts from reset server data, and some edit that data before the tab
 * opens. openTab hosts the tab and settles until the pager has an adapter and the current channel
 * list has data. shownList and itemIds then read that list's cards as ids, and awaitIds polls
 * until they match. The waiting loops are bounded and assert only afterwards, so a slow or wrong
 * load shows up as an ordinary assertion failure that reports the last ids seen.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.FollowRecommendationAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider.FollowMomentsCard;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.gallery.ImageGalleryActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerRule;

/**
 * The home screen's discover tab, obtained as HomeNavigationHelper obtains it, under the app's own
 * Application, against the stand-in server; as a tourist.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {

    /**
     * A class rule, so one server serves every test here; the reset in freshServerData keeps each
     * test's data edits from reaching the next.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Id of the FrameLayout that hosts the tab; the fragment transactions add the tab to the view
     * with this id, so setId and add must use the same value.
     */
    private static final int CONTAINER_ID = 0x7f0f0001;

    @Before
    public void freshServerData() {
        // Needed because tests remove channel 9999 or empty every channel's grades, and that data
        // is shared through the class rule.
        SERVER.server().data().reset();
    }

    /** Lets the main looper and the HTTP threads run. */
    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // One 30 s deadline for the whole call, shared by all twenty rounds, caps the total time
        // the inner wait can spin.
        long end = System.currentTimeMillis() + 30000;
        // Twenty rounds of 500 ms move the looper clock 10 s per call, so delayed posts such as
        // timers and debounces also get to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // While OkHttp's default dispatcher still has running calls, the looper is only
            // drained, not advanced, so answers posted back from the HTTP threads run before time
            // moves on; past the deadline the rounds go on without waiting.
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; contentEquals
     * accepts any CharSequence, so styled text matches as well. Returns null on no match, so
     * assertNull checks that something is absent.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Like find, but a substring is enough and only a yes or no comes back, so a title inside a
     * longer label still counts.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hosts the tab as HomeV2Activity's FragmentSwitcher does when the discover tab is chosen. */
    private static FollowRecommendationFragment openTab() throws InterruptedException {
        // A plain FragmentActivity, taken through setup, is the host; the tab is placed in a
        // container of its own rather than in a real home screen.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        // Fetched through the router by path and class name; the assertion below makes sure that
        // this yields a FollowFragment.
        Fragment tab = EvriRexRouter.getSupportFragment(activity, "/contentcenter/follow_fragment",
                "com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment.FollowFragment");
        assertTrue(tab instanceof FollowFragment);
        // Set before the add so the fragment already counts as visible when its lifecycle
        // callbacks run.
        tab.setUserVisibleHint(true);
        // commitNow attaches synchronously, so the child fragments exist before settle and the
        // lookup below.
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, tab, "discover").commitNow();
        settle();
        // The recommendation page is the tab's child under the tag "follow_recommendation"; the
        // cast assumes that child's type.
        FollowRecommendationFragment page = (FollowRecommendationFragment) tab.getChildFragmentManager().findFragmentByTag("follow_recommendation");
        // Up to five more settles while the pager has no adapter or the current list is empty; the
        // loop never fails by itself, and the callers' assertions do.
        for (int i = 0; i < 5 && (page.viewPager.getAdapter() == null || !shownList(page).hasData()); i++) {
            settle();
        }
        return page;
    }

    /** Waits (up to ten settles) for the list to hold the given cards, then checks it. */
    private static void awaitIds(String message, List<String> expected, RecommendationListFragment list) throws InterruptedException {
        // The whole ordered list is compared, so a missing, extra or reordered card keeps it
        // waiting; after ten settles assertEquals reports the last ids.
        for (int i = 0; i < 10 && !expected.equals(itemIds(list)); i++) {
            settle();
        }
        assertEquals(message, expected, itemIds(list));
    }

    /**
     * Takes the fragment of the pager's current item from the adapter; the follow channel's
     * FollowNewsFragment passes the cast as well.
     */
    private static RecommendationListFragment shownList(FollowRecommendationFragment page) {
        FollowRecommendationAdapter pages = (FollowRecommendationAdapter) page.viewPager.getAdapter();
        return (RecommendationListFragment) pages.getFragment(page.viewPager.getCurrentItem());
    }

    /**
     * A content card is named by its first item's id, and any other entity by its template id as
     * text, so a first page reads r101, r102, 113.
     */
    private static List<String> itemIds(RecommendationListFragment list) {
        List<String> ids = new ArrayList<>();
        for (TemplateEntity entity : list.adapter.getData()) {
            ids.add(entity instanceof FollowContentCardEntity
                    ? ((FollowContentCardEntity) entity).getItemList().get(0).getItemMsg().getItemId()
                    : String.valueOf(entity.getTemplateId()));
        }
        return ids;
    }

    @Test
    public void theTabShowsTheRecommendedChannelWithTheServersCards() throws Exception {
        FollowRecommendationFragment page = openTab();
        // Checks that the first tab's label and the selected tab's label differ, so the pager does
        // not open on the first channel.
        assertEquals("关注", page.tabLayout.getTabAt(0).getText().toString());
        assertEquals("推荐", page.tabLayout.getTabAt(page.viewPager.getCurrentItem()).getText().toString());

        RecommendationListFragment list = shownList(page);
        // 9999 is the key under which the server's follow-feed data holds this channel's sections,
        // as the data edit in the two-card test shows.
        assertEquals(9999, list.getTabBean().getTabId());
        assertEquals("the first page, an advert among the cards", Arrays.asList("r101", "r102", "113"), itemIds(list));
        assertNotNull(find(list.recyclerView, "三步读懂一篇文言文"));
        assertEquals(View.VISIBLE, list.smartRefreshLayout.getVisibility());

        // fetchList(true, false) loads the next page, which appends r103 to r105 after the first
        // three cards.
        list.fetchList(true, false);
        awaitIds("", Arrays.asList("r101", "r102", "113", "r103", "r104", "r105"), list);
    }

    @Test
    public void everyCardTypeOfTheChannelIsDrawn() throws Exception {
        RecommendationListFragment list = shownList(openTab());
        list.fetchList(true, false);
        awaitIds("", Arrays.asList("r101", "r102", "113", "r103", "r104", "r105"), list);
        // A second page adds r106, r108 and 402, nine rows in all, which covers each card type the
        // data holds.
        list.fetchList(true, false);
        awaitIds("", Arrays.asList("r101", "r102", "113", "r103", "r104", "r105", "r106", "r108", "402"), list);
        // Scrolling to each row and settling lets its holder bind; a null view means that row
        // never laid out.
        for (int i = 0; i < list.adapter.getData().size(); i++) {
            list.recyclerView.scrollToPosition(i);
            settle();
            assertNotNull("row " + i, list.layoutManager.findViewByPosition(i));
        }
        assertTrue("the small card shows its title", shows(list.recyclerView, "英语自然拼读"));
    }

    @Test
    public void twoCardRowsShowTheItemsTheyHaveWhenThereAreMoreOrFewer() throws Exception {
        // Edits the channel's data before the tab loads: the section with template 304 gets a
        // third item, and the one with 402 keeps one item.
        for (JsonElement section : SERVER.server().data().object("follow-feed").getAsJsonObject("channels").getAsJsonArray("9999")) {
            JsonArray items = section.getAsJsonObject().getAsJsonArray("itemList");
            if (section.getAsJsonObject().get("templateId").getAsInt() == 304) {
                // a third friend's work for the two cards
                JsonElement third = items.get(1).deepCopy();
                third.getAsJsonObject().getAsJsonObject("itemMsg").addProperty("itemId", "r109");
                third.getAsJsonObject().getAsJsonObject("itemMsg").getAsJsonObject("contentMsg").addProperty("title", "第三个作品");
                items.add(third);
            } else if (section.getAsJsonObject().get("templateId").getAsInt() == 402) {
                // one recommended work for the two cards
                items.remove(1);
            }
        }
        RecommendationListFragment list = shownList(openTab());
        list.fetchList(true, false);
        awaitIds("", Arrays.asList("r101", "r102", "113", "r103", "r104", "r105"), list);
        list.fetchList(true, false);
        awaitIds("", Arrays.asList("r101", "r102", "113", "r103", "r104", "r105", "r106", "r108", "402"), list);
        // Row 6 must show its first items but not the added third one, and row 8, with one item
        // left, keeps its second card slot INVISIBLE, which holds its space.
        list.recyclerView.scrollToPosition(6);
        settle();
        View intimate = list.layoutManager.findViewByPosition(6);
        assertTrue(shows(intimate, "口算小技巧"));
        assertFalse(shows(intimate, "第三个作品"));
        list.recyclerView.scrollToPosition(8);
        settle();
        View small = list.layoutManager.findViewByPosition(8);
        assertTrue(shows(small, "看图写话"));
        assertEquals(View.INVISIBLE, small.findViewById(R.id.card2_widget).getVisibility());
    }

    @Test
    public void notInterestedRemovesTheCardAndTheServerLeavesItOut() throws Exception {
        RecommendationListFragment list = shownList(openTab());
        // Position 0 is r101 without any scrolling, since openTab leaves the list at the top.
        View row = list.layoutManager.findViewByPosition(0);
        row.findViewById(R.id.iv_recommend_article_unlike).performClick();
        // The unlike button opens a PopupWindow, and Robolectric's application shadow hands back
        // the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_not_like_item).performClick();
        // The card leaves the list at once, leaving r102 and 113.
        awaitIds("", Arrays.asList("r102", "113"), list);
        // The report reaches the server asynchronously, so the loop waits until the server's
        // follow-notlike list holds an entry.
        for (int i = 0; i < 10 && SERVER.server().data().list("follow-notlike").size() == 0; i++) {
            settle();
        }
        assertEquals("the server was told", "r101",
                SERVER.server().data().list("follow-notlike").get(0).getAsJsonObject().get("itemId").getAsString());

        // A refresh loads the first page again; with r101 left out, r103 moves up behind r102 and
        // 113.
        list.onRefresh(list.smartRefreshLayout);
        awaitIds("a reload does not bring it back", Arrays.asList("r102", "113", "r103"), list);
    }

    @Test
    public void aRefusedListShowsTheServersMessageAndRetryLoadsIt() throws Exception {
        // With channel 9999 removed, the list request fails: no cards, the refresh layout
        // INVISIBLE, and the server's message shown in dataLoadView.
        SERVER.server().data().object("follow-feed").getAsJsonObject("channels").remove("9999");
        RecommendationListFragment list = shownList(openTab());
        assertTrue(list.adapter.getData().isEmpty());
        assertEquals(View.INVISIBLE, list.smartRefreshLayout.getVisibility());
        assertNotNull("the server's message is shown", find(list.dataLoadView, "频道不存在"));

        // The data is restored before the retry tap, so the retry loads the normal first page and
        // the refresh layout becomes VISIBLE again.
        SERVER.server().data().reset();
        list.dataLoadView.findViewById(R.id.btn_error_refresh).performClick();
        awaitIds("", Arrays.asList("r101", "r102", "113"), list);
        assertEquals(View.VISIBLE, list.smartRefreshLayout.getVisibility());
    }

    @Test
    public void theFollowChannelAsksATouristToSignIn() throws Exception {
        FollowRecommendationFragment page = openTab();
        // Item 0 is the follow channel; for a tourist it holds a single card of template 301, with
        // its sign-in title and a visible login button.
        page.viewPager.setCurrentItem(0);
        settle();
        RecommendationListFragment news = shownList(page);
        assertTrue(news instanceof FollowNewsFragment);
        awaitIds("", Arrays.asList("301"), news);
        View card = news.layoutManager.findViewByPosition(0);
        assertEquals("登录后查看关注老师的动态", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void aGradeChangeReloadsTheChannelAndSaysItsContentIsNew() throws Exception {
        // first grade one, whatever grade an earlier test left in the app's user info
        XesGradeUtils.saveXesSelectGradId("1");
        // Opening with grade "1" saved gives a first load, which must not attach the header.
        FollowRecommendationFragment page = openTab();
        RecommendationListFragment before = shownList(page);
        assertNull("no notice on the first load", before.header.getParent());
        // Both the grade id and the grade entity are saved; the header text is the entity's name
        // followed by a fixed suffix, so "三年级" gives "三年级内容已更新".
        XesGradeUtils.saveXesSelectGradId("3");
        XesGradeUtils.saveSelectGradeEntity("{\"gradeId\":\"3\",\"name\":\"三年级\"}");
        // the tab is chosen again
        page.onAncestorsSelectChanged(true);
        // The list is read again on each round in case the reload replaced the current list
        // fragment.
        RecommendationListFragment list = shownList(page);
        for (int i = 0; i < 10 && !list.tvHeader.getText().toString().endsWith("内容已更新"); i++) {
            settle();
            list = shownList(page);
        }
        assertEquals(Arrays.asList("r101", "r102", "113"), itemIds(list));
        assertEquals("三年级内容已更新", list.tvHeader.getText().toString());
    }

    @Test
    public void aMomentsImageOpensTheGalleryAndBackClosesIt() throws Exception {
        RecommendationListFragment list = shownList(openTab());
        // Row 1 holds the moments card; tapping image 1, the second image, should open the gallery
        // at "2/2".
        list.recyclerView.scrollToPosition(1);
        settle();
        FollowMomentsCard card = list.layoutManager.findViewByPosition(1).findViewById(R.id.moments_card);
        card.gridImages.getChildAt(1).performClick();
        // Robolectric only records the started intent, so the gallery is built from that intent by
        // hand below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), next.getComponent().getClassName());

        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, next).setup().get();
        assertEquals("the tapped image of two", "2/2", ((TextView) gallery.findViewById(R.id.tv_count)).getText().toString());
        // Back is pressed on the gallery itself, and isFinishing then shows it closed.
        gallery.onBackPressed();
        settle();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aViewDestroyedWhileTheChannelsLoadGetsNoAnswer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        // Built directly instead of through the router, because only the timing of the detach
        // matters here.
        Fragment tab = new FollowFragment();
        tab.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, tab, "discover").commitNow();
        FollowRecommendationFragment page = (FollowRecommendationFragment) tab.getChildFragmentManager().findFragmentByTag("follow_recommendation");
        // Detached without settling first, so the channel request started by the add is still
        // pending when the view goes; its answer must leave the pager without an adapter.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        settle();
        assertNull("the destroyed view's pager gets no channels", page.viewPager.getAdapter());
    }

    @Test
    public void noChannelsForTheGradeShowsTheEmptyTip() throws Exception {
        // Every channel gets an empty grades array, so no channel applies to the grade: llContent
        // stays INVISIBLE and dlv_follow_home shows the empty tip string.
        for (JsonElement channel : SERVER.server().data().object("content-discover").getAsJsonArray("channels")) {
            channel.getAsJsonObject().add("grades", new JsonArray());
        }
        FollowRecommendationFragment page = openTab();
        assertEquals(View.INVISIBLE, page.llContent.getVisibility());
        View empty = page.getView().findViewById(R.id.dlv_follow_home);
        assertNotNull(find(empty, page.getString(R.string.data_is_empty_tip_contentcenter)));
    }
}
