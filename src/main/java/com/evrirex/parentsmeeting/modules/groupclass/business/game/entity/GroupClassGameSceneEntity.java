/*
 * Bean for a restored multi-player game state: a finished flag and a list of Scene, one per word
 * attempt by a student. Each Scene holds student and word ids, a score, a voice time and a map
 * from member key to that member's scores.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多人游戏恢复的现场：游戏是否结束，组里每人说过的词和得分
 */
public class GroupClassGameSceneEntity {
    private boolean finished;
    /**
     * Starts as an empty list, so callers can iterate or add before any setter runs; setSceneList
     * swaps in whatever instance it gets.
     */
    private ArrayList<Scene> sceneList = new ArrayList<>();

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this object.
     */
    public ArrayList<Scene> getSceneList() {
        return sceneList;
    }

    public void setSceneList(ArrayList<Scene> sceneList) {
        this.sceneList = sceneList;
    }

    /**
     * 一个学生说一个词的结果；infoMap 为每个组员的各次得分
     */
    public static class Scene {
        private int stuId;
        private int wordId;
        private int score;
        /**
         * A double, unlike RobotDataEntity's int voiceTime.
         */
        private double voiceTime;
        /**
         * Starts null. Keys are strings and each value is an ArrayList of that member's scores.
         */
        private HashMap<String, ArrayList<Integer>> infoMap;

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public int getWordId() {
            return wordId;
        }

        public void setWordId(int wordId) {
            this.wordId = wordId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public double getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(double voiceTime) {
            this.voiceTime = voiceTime;
        }

        public HashMap<String, ArrayList<Integer>> getInfoMap() {
            return infoMap;
        }

        public void setInfoMap(HashMap<String, ArrayList<Integer>> infoMap) {
            this.infoMap = infoMap;
        }
    }
}
