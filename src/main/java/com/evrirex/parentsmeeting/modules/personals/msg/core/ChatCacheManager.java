/*
 * Singleton front for IM chat storage. Each IChatActionCache method forwards unchanged to a held
 * implementation, which is a ChatActionDbIml created with the instance unless setIChatActionCache
 * swaps it. Callers reach it through getInstance, and because they all share the one instance, a
 * swap affects every later call from any caller.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.core;

import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;

import java.util.List;

public class ChatCacheManager implements IChatActionCache {
    private final static String TAG = "ChatCacheManager";

    /**
     * IM聊天模块对本地数据库的相关
     */
    private IChatActionCache mIChatActionCache;

    /**
     * There is no null check, so passing null makes every later forwarded call throw
     * NullPointerException.
     */
    public void setIChatActionCache(IChatActionCache chatActionCache) {
        mIChatActionCache = chatActionCache;
    }

    /**
     * Private, so other classes obtain the instance only through getInstance.
     */
    private ChatCacheManager() {
        mIChatActionCache = new ChatActionDbIml();
    }

    /**
     * volatile, so a thread that sees a non-null value after the unsynchronized first check also
     * sees the fully constructed object.
     */
    private static volatile ChatCacheManager instance;

    public static ChatCacheManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (ChatCacheManager.class) {
                if (instance == null) {
                    instance = new ChatCacheManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void addSingleMsg(String studentId, MsgItemEntity msgItemEntity) {
        mIChatActionCache.addSingleMsg(studentId, msgItemEntity);
    }

    @Override
    public void addMsg(String studentId, List<MsgItemEntity> itemEntities) {
        mIChatActionCache.addMsg(studentId, itemEntities);
    }

    @Override
    public void addSingleConversion(MsgConversationEntity conversationEntity) {
        mIChatActionCache.addSingleConversion(conversationEntity);
    }

    @Override
    public List<MsgConversationEntity> getConversationList(String studentId, int size) {
        return mIChatActionCache.getConversationList(studentId, size);
    }

    @Override
    public List<MsgItemEntity> getConversationById(String uid, String SessionId, int size) {
        return mIChatActionCache.getConversationById(uid, SessionId, size);
    }

    @Override
    public void updateConversationUnRead(String sessionId, int unreadCount) {
        mIChatActionCache.updateConversationUnRead(sessionId, unreadCount);
    }

    @Override
    public void updateConversationBySid(MsgConversationEntity conversationEntity) {
        mIChatActionCache.updateConversationBySid(conversationEntity);
    }

    @Override
    public void deleteSingleConversation(String sessionId) {
        mIChatActionCache.deleteSingleConversation(sessionId);
    }

    @Override
    public void deleteSingleMsg(String sessionId, String itemId) {
        mIChatActionCache.deleteSingleMsg(sessionId, itemId);
    }


}
