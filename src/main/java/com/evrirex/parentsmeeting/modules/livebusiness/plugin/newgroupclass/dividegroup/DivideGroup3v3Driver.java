/*
 * Runs the 3v3 group-division ceremony as a native pager added to the "live_video" region. The
 * pager draws mGroups and removes itself from the room provider when closed, and the per-plan
 * shown flag is then saved. Event "10139" treats the whole message as group data. Event "162"
 * feeds the current groups and the raw message to one lazily created PKResultBoxBll and shows its
 * box. onDestroy releases that helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.view.DivideGroup3v3Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;

import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = "live/3v3小组课配置.json")
public class DivideGroup3v3Driver extends DivideGroupDriver implements Observer<PluginEventData> {

    /**
     * Stays null until the first "162" event and is reused for later ones, which is why onDestroy
     * checks for null.
     */
    private PKResultBoxBll pkResultBoxBll;

    public DivideGroup3v3Driver(ILiveRoomProvider provider, Bundle extraData){
        super(provider,extraData);
    }

    @Override
    public void onMessage(String event, String message) {
        super.onMessage(event, message);
        final JSONObject object;
        try {
            object = new JSONObject(message);
            if ("162".equals(event)) {
                if (null == pkResultBoxBll){
                    pkResultBoxBll = new PKResultBoxBll(this,mLiveRoomProvider);
                }
                // Groups and message are set on every event, so the reused helper always shows the
                // latest values.
                pkResultBoxBll.setGroups(mGroups);
                pkResultBoxBll.setMessage(message);
                pkResultBoxBll.showBoxPager();
            } else if ("10139".equals(event)) {
                // The parsed message is re-serialized whole, rather than reading one field as the
                // 1v6 driver does.
                parseGroups(object.toString());
                afterGetGroupSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void startTeamCeremony() {
        if (!BusinessLiveUtil.displayMembers(dataStorage.getPlanInfo().getId())) {
            return;
        }
        DivideGroup3v3Pager mLiveGroupTeamPager = new DivideGroup3v3Pager(mLiveRoomProvider);
        mLiveGroupTeamPager.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
            @Override
            public void onClose(BaseLivePluginView view) {
                // Removing the closed pager from the provider keeps it from lingering in the video
                // region.
                mLiveRoomProvider.removeView(view);
            }
        });
        mLiveRoomProvider.addView(this, mLiveGroupTeamPager, "divide", new LiveViewRegion("live_video"));
        mLiveGroupTeamPager.startTeamCeremony(mGroups);

        // The flag is written right after the pager starts, without waiting for the ceremony to
        // finish or close.
        ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + dataStorage.getPlanInfo().getId(), true, 1);
    }


    @Override
    public void onDestroy() {
        // Cleanup happens only if a "162" event ever created the helper.
        if (null != pkResultBoxBll){
            pkResultBoxBll.onDestroy();
        }
    }

}
