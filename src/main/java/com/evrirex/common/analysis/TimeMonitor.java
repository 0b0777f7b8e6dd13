/*
 * Holds the named timers of one page and the durations they produce. Each key gets its own
 * TimeComputer, created on the first start or pause. endComputer stops that timer, drops it from
 * computerMap and stores the milliseconds as a string in resultsMap, which also keeps the page
 * name under "page". detach empties both maps.
 */
package com.evrirex.common.analysis;

import java.util.HashMap;

/**
 * 耗时监控，用于确定时间段的起始和结束
 */
public class TimeMonitor {
    //TimeComputer Key-Value 映射
    private HashMap<String, TimeComputer> computerMap = new HashMap<>();
    //统计结果 Key-Value 映射
    private HashMap<String, String> resultsMap = new HashMap<>();

    public TimeMonitor(String pageName){
        resultsMap.put("page",pageName);
    }

    public void startComputer(String computerKey) {
        try {
            TimeComputer computer = computerMap.get(computerKey);
            if (computer == null) {
                computer = new TimeComputer();
                computerMap.put(computerKey, computer);
            }
            // A key that has already started, paused or not, is not restarted, so calling start on
            // a paused timer leaves it paused.
            if (!computer.isStarted) {
                computer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseComputer(String computerKey) {
        try {
            TimeComputer computer = computerMap.get(computerKey);
            // Pausing an unknown key creates a timer that has not started, so the pause is skipped
            // and a later start begins it fresh.
            if (computer == null) {
                computer = new TimeComputer();
                computerMap.put(computerKey, computer);
            }
            if (computer.isStarted && !computer.isPaused) {
                computer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endComputer(String computerKey) {
        try {
            TimeComputer computer = computerMap.get(computerKey);
            if (computer != null && !computer.isEnded) {
                long duration = computer.stop();
                computerMap.remove(computerKey);
                // A zero-length result is not recorded, and the timer is removed either way, so
                // the key can be timed again.
                if (duration > 0) {
                    resultsMap.put(computerKey, String.valueOf(duration));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getResultsMap() {
        return resultsMap;
    }


    public void detach() {
        try {
            computerMap.clear();
            resultsMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
