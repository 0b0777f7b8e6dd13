package com.evrirex.contentcommon.comment.entity;

/**
 * The reply of taking a side in a vote: the side taken (status: 1 red, 2 blue) and the new counts.
 */
public class VideoViewPointResultEntity {
    private int status;
    private NumEntity num;

    public int getStatus() {
        return status;
    }

    public NumEntity getNum() {
        return num;
    }

    public static class NumEntity {
        private int total;
        private int red;
        private int blue;

        public int getTotal() {
            return total;
        }

        public int getRed() {
            return red;
        }

        public int getBlue() {
            return blue;
        }
    }
}
