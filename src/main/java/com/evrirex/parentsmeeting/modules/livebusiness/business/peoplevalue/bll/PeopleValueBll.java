/*
 * Tracks the online audience count for a live room and shows it in a PeopleValueView. The count
 * lives in userListTotalNum and comes from three sources: full user lists from the chat
 * connection, join and quit events that move it by one, and notice type 501, whose onlineNum value
 * overwrites it outright. userList holds the student nicks already counted, so joins and quits are
 * not applied twice. Nicks starting with "t_" or COUNTTEACHER_PREFIX are left out of userList and
 * are not counted. Every change ends in setTotalPeople, which pushes the number to the view once
 * initView has built it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.peoplevalue.bll;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.business.peoplevalue.view.PeopleValueView;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PeopleValueBll extends LiveBaseBll implements MessageAction, NoticeAction {
    private PeopleValueView peopleValueView;
    /**
     * Nicks currently counted, used to reject repeated joins and quits of nicks never seen.
     */
    private ArrayList<String> userList = new ArrayList<>();
    /**
     * The displayed total; it can differ from userList.size() because notices and count-only lists
     * set it directly.
     */
    private AtomicInteger userListTotalNum = new AtomicInteger(0);
    public PeopleValueBll(Activity context, LiveBll2 liveBll) {
        super(context,liveBll);
    }

    @Override
    public void initView() {
        super.initView();
        // The shared AtomicBoolean is passed through, so the view lays itself out for whatever
        // orientation it holds at build time.
        peopleValueView = new PeopleValueView(mContext, mIsLand);
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_MES,peopleValueView.getRootView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (peopleValueView != null){
            peopleValueView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public LiveViewAction getLiveViewAction() {
        return super.getLiveViewAction();
    }

    @Override
    public void onUserList(String channel, User[] users) {
        // The list is rebuilt from scratch on each call; a null nick passes the filter and is
        // stored as a null entry.
        userList.clear();
        for (User user : users) {
            String nick = user.getNick();
            if (nick == null || (!nick.startsWith("t_") && !nick.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX))) {
                userList.add(user.getNick());
            }
        }
        //用户列表人数多于当前总人数时，以列表人数纠正
        if (userListTotalNum.get() < userList.size()) {
            // This only ever raises the total: 80 with 95 listed users becomes 95, while 95 listed
            // users against a total of 120 leave 120.
            userListTotalNum.set(userList.size());
            setTotalPeople();
        }
    }

    @Override
    public void onUserList(String channel, int userCount) {
        // Unlike the list form, this overwrites the total even when the new count is lower.
        userListTotalNum.set(userCount);
        setTotalPeople();
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
        // Senders already in the list are ignored, so a repeated join does not bump the count.
        if((sender != null) && (!userList.contains(sender))){
            if (!sender.startsWith("t_") && !sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)){
                userList.add(sender);
                userListTotalNum.getAndIncrement();
                //在线人数
                setTotalPeople();
            }
        }
        logger.d("在线人数值为 " +"PeopleValueBll："+"onQuit=sender:" + sender + ", userListTotalNum=" + userListTotalNum.get());
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        // Only listed nicks are removed and decremented, so a quit from someone never recorded as
        // joined leaves the total alone.
        if((sourceNick != null) && (userList.contains(sourceNick))){
            if (!sourceNick.startsWith("t_") && !sourceNick.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
                userList.remove(sourceNick);
                userListTotalNum.getAndDecrement();
                setTotalPeople();
            }
        }
        logger.d("在线人数值为 " +"PeopleValueBll："+"onQuit=sourceNick:" + sourceNick + ", userListTotalNum=" + userListTotalNum.get());
    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onPrivateMessage(boolean isSecret, String sender, String login, String hostname, String target, String message) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    /**
     * 设置总的人数
     */
    private void setTotalPeople() {
        logger.d("在线人数值为 " +"PeopleValueBll："+"onNotice noticeNum "+"userListTotalNum=" + userListTotalNum.get()+", peopleValueView="+peopleValueView);
        // Before initView runs, the view is null and the update is dropped; the next count change
        // shows the current total.
        if (peopleValueView != null){
            peopleValueView.setPeopleTotalTV(userListTotalNum.get());
        }
    }
    @Override
    public void onNotice(String sourceNick, String target, JSONObject jsonObject, int type) {
        logger.d("在线人数值为 " +"PeopleValueBll："+"onNotice"+jsonObject.toString()+", type="+type);
        switch (type){
            case 501:
                // optInt yields 0 when onlineNum is absent, and that 0 then replaces the total.
                int noticeNum = jsonObject.optInt("onlineNum");
                logger.d("在线人数值为 " +"PeopleValueBll："+"onNotice noticeNum" + noticeNum + ", userListTotalNum=" + userListTotalNum.get());
                userListTotalNum.set(noticeNum);
                logger.d("在线人数值为 " +"PeopleValueBll："+"onNotice noticeNum " + "userListTotalNum=" + userListTotalNum.get());
                setTotalPeople();
                break;
        }
    }
    @Override
    public int[] getNoticeFilter() {
        // Type 501 is the only notice declared here, matching the single case handled in onNotice.
        return new int[]{501};
    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean isConnectionDropped) {

    }
    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

}
