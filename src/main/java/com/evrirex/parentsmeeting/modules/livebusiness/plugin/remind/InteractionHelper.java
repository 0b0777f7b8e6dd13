/*
 * Keeps one shared record of which interactions are running, keyed by irc type, plus the fixed
 * notice codes the remind plugin watches. updateState writes a key's state and
 * getCurrentInteractionState scans for the first running one. onLiveInited clears only the states,
 * while release also empties the code list and drops the singleton.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录课堂互动是否正在进行：互动题发布和关闭时（插件事件 question_public / question_close）按 irc
 * 类型键记下状态（1 进行中，0 已关闭）。提醒插件在互动进行中时不打扰学生
 */
public class InteractionHelper {
    private static InteractionHelper instance = null;
    private final List<Integer> noticeCodeList = new ArrayList<>();
    /**
     * LinkedHashMap keeps first-insert order, and putting an existing key again keeps its old
     * place.
     */
    private final Map<String, Integer> map = new LinkedHashMap<>();

    /**
     * 提醒插件关心的互动 notice
     */
    private InteractionHelper() {
        int[] codes = {106, 107, 108, 109, 110, 112, 113, 115, 116, 117, 118, 119, 125, 133, 135};
        for (int code : codes) {
            noticeCodeList.add(code);
        }
    }

    public static InteractionHelper getInstance() {
        if (instance == null) {
            instance = new InteractionHelper();
        }
        return instance;
    }

    /**
     * The code list is cleared in place, so a list got earlier from getNoticeCodeList becomes
     * empty too; the next getInstance builds a fresh, filled one.
     */
    public void release() {
        noticeCodeList.clear();
        map.clear();
        instance = null;
    }

    public void onLiveInited() {
        map.clear();
    }

    public void updateState(String ircTypeKey, int state) {
        map.put(ircTypeKey, state);
    }

    /**
     * 第一个进行中的互动，没有时为 null
     */
    public InteractionState getCurrentInteractionState() {
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // States of 0 or below are skipped; e.g. {A:0, B:1, C:1} returns B, because B was
            // inserted before C.
            if (entry.getValue() > 0) {
                return new InteractionState(entry.getKey(), entry.getValue());
            }
        }
        return null;
    }

    public List<Integer> getNoticeCodeList() {
        return noticeCodeList;
    }

    public static class InteractionState {
        public String ircTypeKey;
        public int state;

        public InteractionState(String ircTypeKey, int state) {
            this.ircTypeKey = ircTypeKey;
            this.state = state;
        }

        @Override
        public String toString() {
            return "InteractionState{ircTypeKey=" + ircTypeKey + ", state=" + state + '}';
        }
    }
}
