package com.evrirex.contentcommon.comment.entity;

/**
 * A content's vote (activityInfo of the comment settings): shown when deploy is 1 and type is 1;
 * its detail holds the question, the two sides' names (info), the counts (num) and the side the
 * user took (point: 0 none, 1 red, 2 blue).
 */
public class VideoViewPointEntity {
    private int deploy;
    private int type;
    private DetailEntity detail;

    public int getDeploy() {
        return deploy;
    }

    public int getType() {
        return type;
    }

    public DetailEntity getDetail() {
        return detail;
    }

    public static class DetailEntity {
        private String title;
        private int point;
        private InfoEntity info;
        private NumEntity num;

        public String getTitle() {
            return title;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public InfoEntity getInfo() {
            return info;
        }

        public NumEntity getNum() {
            return num;
        }
    }

    public static class InfoEntity {
        private String red;
        private String blue;

        public String getRed() {
            return red;
        }

        public String getBlue() {
            return blue;
        }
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
