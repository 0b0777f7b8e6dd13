/*
 * Keeps one mutable UserRTCStatus per student id, built by reflection on first request so that
 * later callers read and update the same object. getUserStatus and getAllUserStatus ignore the
 * engine tag they receive and share one bucket. Creation is double-checked under the instance
 * lock. clearUserAllStatus drops everything, so the next request builds fresh objects.
 */
package com.evrirex.base.live.rtc.core.user;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatusCenter {

    private Map<String, Map<Long, UserRTCStatus>> wholeMap = new ConcurrentHashMap<>();

    public <T extends UserRTCStatus> T getUserStatus(String engineTag, long stuId, Class clazz) {
        TextUtils.isEmpty(engineTag);
        // all statuses share the "empty" bucket regardless of engineTag
        engineTag = "empty";
        Map<Long, UserRTCStatus> userRTCStatusMap = getBucket(engineTag);
        if (!userRTCStatusMap.containsKey(stuId)) {
            synchronized (this) {
                if (!userRTCStatusMap.containsKey(stuId)) {
                    userRTCStatusMap.put(stuId, getInstanceOfT(stuId, clazz));
                }
            }
        }
        return (T) userRTCStatusMap.get(stuId);
    }

    /**
     * Scans every bucket, but only the "empty" bucket is ever created, so the list holds at most
     * one pair, tagged "empty".
     */
    public List<Pair<UserRTCStatus, String>> getUserAllStatus(long stuId) {
        List<Pair<UserRTCStatus, String>> resultList = new ArrayList<>();
        for (String engineTag : wholeMap.keySet()) {
            Map<Long, UserRTCStatus> userRTCStatusMap = wholeMap.get(engineTag);
            if (userRTCStatusMap != null && userRTCStatusMap.containsKey(stuId)) {
                resultList.add(new Pair(userRTCStatusMap.get(stuId), engineTag));
            }
        }
        return resultList;
    }

    public <T extends UserRTCStatus> Map<Long, T> getAllUserStatus(String engineTag, Class<T> clazz) {
        engineTag = "empty";
        Map<Long, UserRTCStatus> userRTCStatusMap = getBucket(engineTag);
        // Returns the live bucket rather than a copy, so statuses added later appear in it and
        // changes made through it reach getUserStatus.
        return (Map<Long, T>) userRTCStatusMap;
    }

    /** The engine's bucket, created once under the lock when two threads ask for it together. */
    private Map<Long, UserRTCStatus> getBucket(String engineTag) {
        Map<Long, UserRTCStatus> userRTCStatusMap = wholeMap.get(engineTag);
        if (userRTCStatusMap == null) {
            synchronized (this) {
                userRTCStatusMap = wholeMap.get(engineTag);
                if (userRTCStatusMap == null) {
                    userRTCStatusMap = new ConcurrentHashMap<>();
                    wholeMap.put(engineTag, userRTCStatusMap);
                }
            }
        }
        return userRTCStatusMap;
    }

    private <T extends UserRTCStatus> T getInstanceOfT(final long id, final Class<T> type) {
        try {
            // newInstance needs an accessible no-argument constructor. On failure this returns
            // null, and putting that null into the ConcurrentHashMap in getUserStatus throws
            // NullPointerException.
            T instance = type.newInstance();
            // The cast keeps only the low 32 bits, e.g. id 4294967297 becomes stuId 1.
            instance.setStuId((int) id);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearUserAllStatus() {
        wholeMap.clear();
    }
}
