/*
 * Drives the quick-answer pager from teacher notices: type 15 starts a round with an interaction
 * id and energy value, type 17 shows the ranked result list, and type 18 closes everything. All
 * pager work is posted to the Android main thread. getQuickAnswerPager creates the pager lazily
 * and attaches it to mLiveViewAction. The type 17 array is kept in listJson until
 * closeQuickAnswerResultView posts it on EventBus as an energy update, clears it and tears the
 * pager down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.view.ViewGroup;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.IRCAnswerUserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.QuickRespondOverUpdateEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleQuickAnswerPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢答器
 */
public class QuickAnswerEventHandler extends AbsEventHandler {
    /**
     * Created on first use by getQuickAnswerPager and reset to null by closeQuickAnswerResultView,
     * so after a close the next notice builds and attaches a fresh pager.
     */
    private VideoManyPeopleQuickAnswerPager mQuickAnswerPager;

    public QuickAnswerEventHandler(Context context, LiveBaseBll liveBll, MultiVideoCallAction manyPeopleDriver,
                                   LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBll, manyPeopleDriver, getInfo, logToFile);
    }

    @Override
    public int[] getNoticeStatus() {
        // Notice types this handler asks for; handleNotice has one branch for each and ignores any
        // other type.
        return new int[]{15, 17, 18};
    }

    @Override
    public void handleNotice(int type, final JSONObject data) {
        switch (type) {
            case 15:
                XesLog.dt("Quick", "老师发抢答");
                // Pager calls touch views, so the work is posted to the main thread; data is final
                // so the Runnable can capture it.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        String interactId = data.optString("interactId");
                        int energy = data.optInt("energy");
                        getQuickAnswerPager().startAnswer(interactId, energy);
                    }
                });
                break;

            case 17:
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray optJSONArray = data.optJSONArray("list");
                        List<IRCAnswerUserEntity> answerUsers = parseQuickAnswerResult(optJSONArray);
                        getQuickAnswerPager().startShowResultPage(answerUsers, false);
                        // The raw array is kept so closeQuickAnswerResultView can forward it
                        // later.
                        listJson = optJSONArray;
                    }
                });
                XesLog.dt("Quick", "收到抢答结果");
                break;
            case 18:
                // If no pager exists yet, getQuickAnswerPager creates and attaches one here, and
                // closeQuickAnswerResultView then destroys and removes it straight away.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    VideoManyPeopleQuickAnswerPager quickAnswerPager = getQuickAnswerPager();
                    quickAnswerPager.receiveClosePage();
                    closeQuickAnswerResultView();
                });
                XesLog.dt("Quick", "关闭抢答结果");
                break;
        }
    }

    /**
     * Raw result list from the last type 17 notice, written and read on the main thread; it is
     * null when no result has arrived since the last close.
     */
    private JSONArray listJson;

    /**
     * 模拟抢答结果数据
     */
    private List<IRCAnswerUserEntity> mockQuickAnswerResult() {
        logger.d("studentId:" + mGetInfo.getStuId());
        List<IRCAnswerUserEntity> ircAnswerUserEntities = new ArrayList<>(3);
        ircAnswerUserEntities.add(new IRCAnswerUserEntity("58985",
                "小懒猴小懒猴小懒猴小懒猴小懒猴小懒猴",
                "https://pic1.zhimg.com/v2-c0142e5adf4b4d7f8200548b0d5d1b83_xll.jpg", 5, 50));
        ircAnswerUserEntities
                .add(new IRCAnswerUserEntity("456", "周杰伦周杰伦", "https://pic3.zhimg" +
                        ".com/v2-2b4dfabdead8d755290ff3353a79d91d_xll.jpg", 5, 50));
        ircAnswerUserEntities
                .add(new IRCAnswerUserEntity("567", "孙燕姿", "https://pic4.zhimg.com/v2-bf34e40677ca0c1fa138b1f40298a2ea_xll.jpg", 5, 50));

        return ircAnswerUserEntities;
    }

    /**
     * Builds one entity per array element in order, reading fields with opt defaults, and records
     * the index whose id equals the current user's uid as text; when several entries match, the
     * last one wins.
     */
    private List<IRCAnswerUserEntity> parseQuickAnswerResult(JSONArray jsonArray) {
        List<IRCAnswerUserEntity> entities = new ArrayList<>();
        IRCAnswerUserEntity answerUserEntity;
        int alienPos = 0;
        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = jsonObject.optString("id");
            if (id.equals(String.valueOf(Util.getMyUidLong()))) {
                alienPos = i;
            }
            String name = jsonObject.optString("name");
            String url = jsonObject.optString("url");
            int energy = jsonObject.optInt("energy");
            int totalEnergy = jsonObject.optInt("totalEnergy");
            answerUserEntity = new IRCAnswerUserEntity(id, name, url, energy, totalEnergy);
            entities.add(answerUserEntity);
        }
        // alienPos stays 0 when the user is absent, so nothing moves. List.set returns the old
        // element, so the nested call swaps the two entries. For example, with the user at index
        // 6, positions 3 and 6 trade places. alienPos > 3 also guarantees that index 3 exists.
        if (alienPos > 3) {
            // 把自己换到第 4 位显示
            entities.set(alienPos, entities.set(3, entities.get(alienPos)));
        }
        return entities;
    }

    /**
     * 获取抢答页面
     */
    private VideoManyPeopleQuickAnswerPager getQuickAnswerPager() {
        if (mQuickAnswerPager == null) {
            mQuickAnswerPager = new VideoManyPeopleQuickAnswerPager(mContext, this, mManyPeopleDriver, mLiveViewAction,
                    mLiveHttpManager, mGetInfo);

            int x2 = LiveVideoPoint.getInstance().x2;
            int x = 0;
            // Right margin is the video area's right margin minus x2, since x is fixed at 0; it is
            // computed only when the pager is created.
            int rightMargin = LiveVideoPoint.getInstance().getRightMargin() - (x2 + x);

            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            marginLayoutParams.rightMargin = rightMargin;
            mLiveViewAction.addView(mQuickAnswerPager.getRootView(), marginLayoutParams);
        }
        return mQuickAnswerPager;
    }

    @Override
    public void handleTopic(JSONObject topicData) {

    }

    /**
     * Returns false, so no topic data reaches this handler and handleTopic stays empty.
     */
    @Override
    public boolean subscribeTopic() {
        return false;
    }

    /**
     * Does nothing when no pager is shown. Otherwise it posts the stored array, which is null if
     * no type 17 notice came, then clears it, destroys the pager and detaches its root view.
     */
    public void closeQuickAnswerResultView() {
        if (mQuickAnswerPager != null) {
            EventBus.getDefault().post(new QuickRespondOverUpdateEnergyEvent(listJson));
            listJson = null;
            mQuickAnswerPager.onDestroy();
            mLiveViewAction.removeView(mQuickAnswerPager.getRootView());
            mQuickAnswerPager = null;
        }
    }
}
