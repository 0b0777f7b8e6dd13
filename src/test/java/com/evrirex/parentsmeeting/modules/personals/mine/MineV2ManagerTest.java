/*
 * Exercises MineV2Manager directly. request() builds a manager whose listener records onUpdate and
 * whose update-info callback fills a field, then builds the local entrances and starts the home
 * request. Tests read the ordered section keys and entrance titles, feed the merged entity to
 * MineV2Adapter in a laid-out RecyclerView, sign in to get counts, store a display configuration,
 * or strip the server's sections so the request fails. Waiting idles the main looper with 5 ms
 * sleeps until a reference is filled or a deadline passes. Tear-down waits for outstanding
 * requests, signs out if signed in and resets the server's data.
 */
package com.evrirex.parentsmeeting.modules.personals.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineV2Adapter;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The Mine page's model (MineV2Manager): the local "high" and "other" entrances merged with the
 * sections the stand-in server answers at /appbaseapi/v1/my/home, for a tourist and for a
 * signed-in account, and kept as they were when the request fails; the page's list (MineV2Adapter)
 * shows the merged entrances.
 */
@RunWith(RobolectricTestRunner.class)
public class MineV2ManagerTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Set to "updated" by the listener's onUpdate. It stays null when no update comes, which the
     * failure test checks.
     */
    private final AtomicReference<String> updated = new AtomicReference<>();

    /**
     * Receives the string that the manager passes to its update-info callback.
     */
    private final AtomicReference<String> gold = new AtomicReference<>();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        server.server().data().reset();
    }

    @Test
    public void touristGetsTheServerEntrancesMergedWithTheLocalOnes() {
        MineV2Manager manager = request();
        await(updated);
        MineV2Entity entity = manager.getMineV2Entity();
        // Without "card" the merged "other" goes first, "high" before the server's sections.
        assertEquals("[other, high, tools]", keys(entity).toString());
        // After the merge, the single "other" section must hold both of these titles.
        List<String> other = titles(manager.getItemData("other").getEntrance());
        assertTrue(other.toString(), other.contains("客户服务") && other.contains("意见反馈"));
        assertEquals("学习工具", manager.getItemData("tools").getTplName());
        // A tourist gets no follow or like counts, so the collect-number entity stays null.
        assertNull(entity.getCollectNumEntity());
    }

    @Test
    public void pageListShowsTheMergedEntrances() {
        MineV2Manager manager = request();
        await(updated);
        // The adapter gets a RecyclerView inside a real activity, and the entity is given to it
        // only after the adapter is attached.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MineV2Adapter adapter = new MineV2Adapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(-1, -1));
        adapter.setMineV2Entity(manager.getMineV2Entity());
        idle();
        // Measuring and laying out at 1080 × 8000 pixels makes the list bind rows far down, such
        // as the tools section. At a phone-sized height, RecyclerView would create only the rows
        // that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // This texts() does not check isShown, so the text of every bound row counts.
        List<String> texts = texts(list);
        // The local "high" entrances, the merged "other" ones and the server's tools.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("订单", "客户服务", "意见反馈", "学习工具", "错题本")));
    }

    @Test
    public void signedInAccountGetsItsCounts() {
        // Signing in needs the account SDK initialised first. Only this test does it; the other
        // tests run as a tourist.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        // await returns the callback's value, so a failed login puts the server's message into the
        // assertion.
        assertTrue(String.valueOf(await(login)), login.get() instanceof TalAccResp.TokenResp);

        MineV2Manager manager = request();
        await(updated);
        MineV2Entity entity = manager.getMineV2Entity();
        // Signed in, the server adds "follow" and "growth" after "high". The section at index 2,
        // "follow", must carry template id 8.
        assertEquals("[other, high, follow, growth, tools]", keys(entity).toString());
        assertEquals(12, entity.getCollectNumEntity().getFollowNum());
        assertEquals(35, entity.getCollectNumEntity().getLikeNum());
        assertEquals("260", gold.get());
        assertEquals(8, entity.getData().get(2).getTemplateId());
        // The account's logistics box (getLogisticsBox) joins the local entrances when the page refills them.
        List<String> other = new ArrayList<>();
        // The logistics box arrives separately. The loop keeps idling and has the manager rebuild
        // "other" until the entrance appears or 30 seconds pass.
        long end = System.currentTimeMillis() + 30000;
        while (!other.contains("盒子物流") && System.currentTimeMillis() < end) {
            idle();
            manager.updateEntity("other");
            other = titles(manager.getItemData("other").getEntrance());
        }
        assertTrue(other.toString(), other.contains("盒子物流"));
    }

    @Test
    public void storedDisplayConfigHidesOnlyTheEntrancesItTurnsOff() {
        // Entrance ids "1" and "10" are set to false. The assertions below tie them to "订单" in
        // "high" and "客户服务" in "other", while "查快递" and "礼品卡" stay.
        ShareDataManager.getInstance().put("pCenterDisplayStates", "{\"1\":false,\"10\":false}", 2);
        MineV2Manager manager = request();
        // The titles are read right after createMineData, before any answer, so they are the local
        // entrances as filtered by the stored configuration.
        List<String> high = titles(manager.getItemData("high").getEntrance());
        List<String> other = titles(manager.getItemData("other").getEntrance());
        // Clears the stored configuration before asserting, so a failed assertion cannot leave it
        // behind for the next test.
        ShareDataManager.getInstance().put("pCenterDisplayStates", "", 2);
        assertTrue(high.toString(), !high.contains("订单") && high.contains("查快递"));
        assertTrue(other.toString(), !other.contains("客户服务") && other.contains("礼品卡"));
    }

    @Test
    public void failedRequestKeepsTheLocalPage() {
        // Without "sections" in the server's home answer, the request counts as failed.
        server.server().data().object("mine-home").remove("sections");
        MineV2Manager manager = request();
        // A fixed 3-second wait, since a failure gives no callback to wait for; onUpdate must not
        // arrive within it.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertNull(updated.get());
        // Only the local sections remain, "high" before "other", which is the reverse of their
        // order after a successful merge.
        assertEquals("[high, other]", keys(manager.getMineV2Entity()).toString());
    }

    /**
     * Sets the listener and the callback first, then builds the local sections, and only then
     * starts the server call. This way the local entity can be read even when the request fails.
     */
    private MineV2Manager request() {
        MineV2Manager manager = new MineV2Manager(RuntimeEnvironment.getApplication(), new OnUpdateMineListener() {
            @Override
            public void updatePage() {
            }

            @Override
            public void onUpdate() {
                updated.set("updated");
            }

            @Override
            public void onMineToolView(View itemView, int position, MineToolEntity entity) {
            }

            @Override
            public void onClickMineTool(int position) {
            }
        });
        manager.setiUpdateInfo(gold::set);
        manager.createMineData();
        manager.request();
        return manager;
    }

    /**
     * Section keys in list order, compared as a string such as "[other, high, tools]".
     */
    private static List<String> keys(MineV2Entity entity) {
        List<String> keys = new ArrayList<>();
        for (MineV2ItemEntity item : entity.getData()) {
            keys.add(item.getKey());
        }
        return keys;
    }

    private static List<String> titles(List<MineToolEntity> entrances) {
        List<String> titles = new ArrayList<>();
        for (MineToolEntity tool : entrances) {
            titles.add(tool.getTitle());
        }
        return titles;
    }

    /**
     * Unlike the page tests' version, this version keeps hidden TextViews too.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * One round: runs everything queued on the main looper, then sleeps 5 ms so background work
     * can deliver its result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Throws when the reference is still null after 30 seconds; otherwise returns its value.
     */
    private static Object await(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        if (result.get() == null) {
            throw new AssertionError("no answer");
        }
        return result.get();
    }
}
