/*
 * Shows the 3v3 group PK result as a treasure box, once per plan. A caller stores a signaling
 * message with setMessage, may set the student's groups with setGroups, and then calls
 * showBoxPager. If the message's pub flag is true and the per-plan shared-data flag is not set,
 * getPKResult posts the plan, class, team and group ids, retrying on error or failure. A reply
 * that parses has the student's own group marked, the flag recorded and a TreasureBox3v3Pager
 * added to the live room. The pager leaves the room through its close callback or through
 * onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBox3v3Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.GetPkResultParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PKResultBoxBll {
    /**
     * Raw JSON signaling text read by showBoxPager, which looks only at its boolean pub key.
     */
    String message;
    Context mContext;
    BaseLivePluginDriver mBaseLivePluginDriver;
    ILiveRoomProvider mLiveRoomProvider;
    /**
     * Counts retries of the current request; classEnd resets it to 0 and each error or failure
     * raises it until 3, so one classEnd sends at most four requests.
     */
    private int pkResultRetryCount = 0;
    /**
     * The box currently shown, or null; set by createTreasureBoxPager and cleared by the close
     * callback or onDestroy.
     */
    TreasureBoxBasePager treasureBoxPager;
    /**
     * The student's own group and its opponent, used both to fill the request and to tell the
     * groups apart in the reply; may be null.
     */
    private Groups3v3 mGroups;

    public Groups3v3 getGroups() {
        return mGroups;
    }

    public void setGroups(Groups3v3 groups) {
        mGroups = groups;
    }

    public PKResultBoxBll(BaseLivePluginDriver mBaseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider) {
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        // The context is resolved from the weak reference once, here, and kept in a field for
        // building the pager later.
        this.mContext = mLiveRoomProvider.getWeakRefContext().get();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void showBoxPager() {
        // A null or empty message means nothing arrived to act on.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A missing pub key counts as false, so the box opens only when the message sets it to
            // true.
            boolean pub = jsonObject.optBoolean("pub", false);
            if (!pub) {
                return;
            }
            TreasureBoxLog.sno100_1(mBaseLivePluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_3V3);
            classEnd();

        } catch (JSONException e) {
            // Malformed message text is printed and dropped, and no request is made.
            e.printStackTrace();
        }
    }

    private void classEnd() {
        // The key joins a fixed prefix with the plan id, so the shown flag is stored per plan.
        boolean display = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT +
                mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), false, 1);
        if (display) {
            //已经显示了pk结果，不重复显示
            return;
        }
        // Reset before the first request so each class end gets a fresh set of three retries.
        pkResultRetryCount = 0;
        getPKResult();
    }

    /**
     * The error and failure callbacks call this method again and share pkResultRetryCount; a
     * direct call that skips classEnd reuses whatever count is left.
     */
    public void getPKResult() {
        GetPkResultParam param = new GetPkResultParam();
        param.setBizId(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        param.setPlanId(Integer.valueOf(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        param.setClassId(mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        param.setTeamId(mLiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        // With no groups set, the request carries only the plan, business, class and team ids, and
        // parsing cannot pick out the student's own group.
        if (mGroups != null) {
            param.setGroupId(mGroups.getGroupId());
            param.setRivalGroupId(mGroups.getOpponentGroup().getGroupId());
            param.setPkId(mGroups.getPkId());
        }
        mLiveRoomProvider.getHttpManager().sendJsonPost(GroupClassConfig.GROUP_3V3_GET_PK_RESULT,
                param,
                new HttpCallBack() {

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // The count goes 0, 1, 2, 3 across retries; at 3 the callback stops, so a
                        // server that keeps returning errors sees four requests in total.
                        if (pkResultRetryCount < 3) {
                            pkResultRetryCount++;
                            getPKResult();
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Network failures raise the same counter as server errors, so a mix of
                        // the two still stops after three retries.
                        if (pkResultRetryCount < 3) {
                            pkResultRetryCount++;
                            getPKResult();
                        }
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The shown flag is written only once the result parses, so a result
                        // that does not parse leaves this plan to be shown again.
                        String json = responseEntity.getJsonObject().toString();
                        final PkResultEntity pkResultEntity = parsePkResultData(json);
                        if (pkResultEntity == null) {
                            return;
                        }
                        ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT +
                                        mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), true,
                                1);
                        showBoxView(pkResultEntity);
                    }
                });
    }

    private PkResultEntity parsePkResultData(String json) {
        // A null result here makes onPmSuccess return before the shown flag is written.
        PkResultEntity pkResultEntity = JsonUtil.jsonToObject(json, PkResultEntity.class);
        if (pkResultEntity == null) {
            return null;
        }
        List<PkResultGroupInfo> groups = pkResultEntity.getGroups();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                PkResultGroupInfo group = groups.get(i);
                // 遍历组件传进来的队伍信息
                // 组找到和自己的id相同的team（我的队伍）
                if (mGroups != null && group.getGroupId() == mGroups.getGroupId()) {
                    pkResultEntity.setMyGroup(group);
                } else {
                    pkResultEntity.setOpponentGroup(group);
                }
            }
        }
        // 如果有我的队伍，那么遍历我的队伍成员，标记为我的队伍成员
        if (pkResultEntity.getMyGroup() != null && pkResultEntity.getMyGroup().getMembers() != null) {
            List<PkResultGroupStudent> members = pkResultEntity.getMyGroup().getMembers();
            for (PkResultGroupStudent student : members) {
                student.setMyGroup(true);
            }
        }
        return pkResultEntity;
    }

    private void showBoxView(PkResultEntity pkResultEntity) {
        // A non-empty card URL switches the box into card mode, and the same flag is both logged
        // and passed to the pager.
        final boolean boolInteract = !TextUtils.isEmpty(pkResultEntity.getCardURL());
        // An existing pager is reused as is, so its gold and card data stay those of the result
        // that first built it.
        if (treasureBoxPager == null) {
            createTreasureBoxPager(pkResultEntity, boolInteract);
        }
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        // The view level is read from the plugin config under commonbox_view, and the view goes
        // into the live_video region.
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, treasureBoxPager, viewLevel, viewRegion);
        TreasureBoxLog.sno100_2(mBaseLivePluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_3V3, boolInteract);
        // The opening animation starts only after the pager has been added to the room.
        treasureBoxPager.startShowAnima();

    }

    /**
     * Builds the pager with the PK gold amount and a fixed prompt. The close callback removes and
     * destroys the pager only while it is attached, then always clears the field so the next
     * showBoxView builds a new one.
     */
    private void createTreasureBoxPager(PkResultEntity pkResultEntity, final boolean boolInteract) {
        treasureBoxPager = new TreasureBox3v3Pager(mContext, mBaseLivePluginDriver, mLiveRoomProvider,
                pkResultEntity.getPkGold(), "点击宝箱，获取奖励", "", boolInteract, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                TreasureBoxLog.sno100_3(mBaseLivePluginDriver.getDLLogger(), TreasureBoxLog.EVENT_TYPE_3V3, boolInteract);
            }

            @Override
            public void closeTreasureChest(boolean isUserClose) {
                if (treasureBoxPager != null && treasureBoxPager.getParent() != null) {
                    mLiveRoomProvider.removeView(treasureBoxPager);
                    treasureBoxPager.onDestroy();
                }
                treasureBoxPager = null;
            }
        });

        // Card details are copied only in card mode, matching the flag the pager was built with.
        if (boolInteract) {
            treasureBoxPager.setCardURL(pkResultEntity.getCardURL());
            treasureBoxPager.setCardName(pkResultEntity.getCardName());
            treasureBoxPager.setCardLevel(pkResultEntity.getCardLevel());
        }
    }

    /**
     * Same teardown as the close callback: detach and destroy only if attached, then clear the
     * field, so a second call finds null and does nothing.
     */
    public void onDestroy() {
        if (treasureBoxPager != null && treasureBoxPager.getParent() != null) {
            mLiveRoomProvider.removeView(treasureBoxPager);
            treasureBoxPager.onDestroy();
        }
        treasureBoxPager = null;
    }
}
