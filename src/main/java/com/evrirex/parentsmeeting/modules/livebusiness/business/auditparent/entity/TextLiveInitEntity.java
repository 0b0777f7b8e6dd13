/*
 * Holds the reply to a live-room connection as plain mutable beans. It carries a welcome template
 * with an int timestamp, two URL strings, a string-to-string tag map, and three id/name/avatar
 * records for a teacher, a counselor and a student. Each private field has a get/set pair that
 * stores or returns the value exactly as given, with no checks, copying or defaults, so object
 * fields read null and int fields read 0 until set. The nested bean types are static, so each can
 * be built and filled on its own and then attached to the outer object through its setter. A
 * static string also holds a fixed JSON array of sample messages whose text carries brace
 * placeholders that nothing here fills in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity;

import java.util.Map;

/**
 * 直播间连接 返回信息
 */
public class TextLiveInitEntity {
    /**
     * Stays null until setWelcome is called, so any caller of getWelcome must be ready for null
     * rather than an empty bean.
     */
    private WelcomeBean welcome;//欢迎语

    /**
     * Returns the stored WelcomeBean itself, so changes made through the returned object are seen
     * by every later caller of this getter.
     */
    public WelcomeBean getWelcome() {
        return welcome;
    }

    /**
     * Accepts null, which clears the welcome; no copy is made, so the caller and this object share
     * one WelcomeBean afterwards.
     */
    public void setWelcome(WelcomeBean welcome) {
        this.welcome = welcome;
    }

    /**
     * Groups the two URL strings in one bean; while it is null there is no way to reach either
     * URL, so callers need a null check before calling getDurationPushUrl or getStuPerformanceUrl.
     */
    private UrlsBean urls;
    /**
     * No key set is fixed here; the map is kept as passed, so its order, null handling and
     * mutability are those of whatever Map the setter receives.
     */
    private Map<String, String> tags;
    /**
     * The three person fields use separate types with the same id, name and avatar shape, so a
     * value of one cannot be assigned to another even though their contents match.
     */
    private TeacherInfoBean teacherInfo;
    private CounselorInfoBean counselorInfo;
    private StuInfoBean stuInfo;

    /**
     * Returns the same UrlsBean reference that setUrls stored, or null if none was stored.
     */
    public UrlsBean getUrls() {
        return urls;
    }

    /**
     * Replaces the whole URL group at once; to change a single URL, edit the bean returned by
     * getUrls instead.
     */
    public void setUrls(UrlsBean urls) {
        this.urls = urls;
    }

    /**
     * Returns the very map stored by setTags, so putting or removing entries through it changes
     * this object's tags too.
     */
    public Map<String, String> getTags() {
        return tags;
    }

    /**
     * Stores the reference without copying; later edits the caller makes to the same map show up
     * here, and passing null makes getTags return null.
     */
    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    /**
     * Returns null until setTeacherInfo runs; the teacher, counselor and student records are
     * independent and none is filled from another.
     */
    public TeacherInfoBean getTeacherInfo() {
        return teacherInfo;
    }

    /**
     * Replaces only the teacher record; the counselor and student fields keep whatever they held
     * before.
     */
    public void setTeacherInfo(TeacherInfoBean teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    /**
     * Same null-until-set rule as the teacher getter; a missing counselor is seen only as a null
     * return.
     */
    public CounselorInfoBean getCounselorInfo() {
        return counselorInfo;
    }

    /**
     * Replaces only the counselor record and shares the passed bean with the caller, since no copy
     * is made.
     */
    public void setCounselorInfo(CounselorInfoBean counselorInfo) {
        this.counselorInfo = counselorInfo;
    }

    /**
     * Returns the student record as stored, or null when setStuInfo has not been called.
     */
    public StuInfoBean getStuInfo() {
        return stuInfo;
    }

    /**
     * Replaces only the student record; passing null clears it.
     */
    public void setStuInfo(StuInfoBean stuInfo) {
        this.stuInfo = stuInfo;
    }

    /**
     * Static nested type, so it is created with new TextLiveInitEntity.UrlsBean() without an outer
     * instance and attached through setUrls.
     */
    public static class UrlsBean {
        /**
         * 时长上报地址
         */
        private String durationPushUrl;
        /**
         * 学生表现地址
         */
        private String stuPerformanceUrl;

        /**
         * Returns the raw string; no check is made that it is a well-formed URL, and an empty
         * string comes back as is.
         */
        public String getDurationPushUrl() {
            return durationPushUrl;
        }

        /**
         * Takes any string, including null or empty, and overwrites the previous value.
         */
        public void setDurationPushUrl(String durationPushUrl) {
            this.durationPushUrl = durationPushUrl;
        }

        /**
         * Read independently of the duration address; either of the two may be set while the other
         * stays null.
         */
        public String getStuPerformanceUrl() {
            return stuPerformanceUrl;
        }

        /**
         * Stores the value unchanged, with no trimming or validation.
         */
        public void setStuPerformanceUrl(String stuPerformanceUrl) {
            this.stuPerformanceUrl = stuPerformanceUrl;
        }
    }

    /**
     * Same field set as CounselorInfoBean and StuInfoBean but a separate class, so a change to one
     * of these types does not carry over to the others.
     */
    public static class TeacherInfoBean {
        /**
         * id : 11
         * name : xx
         * avatar : http:xx
         */

        private int id;
        /**
         * Null until set; the setter takes any string, including an empty one.
         */
        private String name;
        /**
         * Kept as a plain string with no format check on what it contains.
         */
        private String avatar;

        /**
         * Returns 0 when setId was never called, since that is the default for an int field, so a
         * real id of 0 cannot be told apart from a missing one.
         */
        public int getId() {
            return id;
        }

        /**
         * Takes any int, including negative values; there is no range check.
         */
        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the stored name, or null if none was set.
         */
        public String getName() {
            return name;
        }

        /**
         * Overwrites the name with whatever string is passed, null included.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the avatar string unchanged, or null if none was set.
         */
        public String getAvatar() {
            return avatar;
        }

        /**
         * Stores the value as given, without checking its form.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Counselor record with the same three fields as the teacher and student records; it is
     * attached through setCounselorInfo.
     */
    public static class CounselorInfoBean {
        /**
         * id : 11
         * name : xx
         * avatar : http:xx
         */

        private int id;
        /**
         * Null until set, and any string is accepted.
         */
        private String name;
        /**
         * Stored as a plain string with no format check.
         */
        private String avatar;

        /**
         * Reads 0 until set, the int default, so 0 also stands for no id.
         */
        public int getId() {
            return id;
        }

        /**
         * Accepts any int, negative or zero, without checks.
         */
        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the stored name or null.
         */
        public String getName() {
            return name;
        }

        /**
         * Overwrites the name; null is allowed.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the avatar string exactly as stored.
         */
        public String getAvatar() {
            return avatar;
        }

        /**
         * Stores the value without checking its form.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Student record with the same shape as the other two person types, attached through
     * setStuInfo.
     */
    public static class StuInfoBean {
        /**
         * id : 11
         * name : xx
         * avatar : http:xx
         */

        private int id;
        /**
         * Null until set; empty strings are kept as they are.
         */
        private String name;
        /**
         * Plain string with no format check.
         */
        private String avatar;

        /**
         * Returns 0 until setId runs, so a student id of 0 cannot be told apart from an unset one.
         */
        public int getId() {
            return id;
        }

        /**
         * Any int is accepted; nothing rejects negative or zero ids.
         */
        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the stored name, or null if none was set.
         */
        public String getName() {
            return name;
        }

        /**
         * Overwrites the name with the given string, null included.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the avatar string unchanged.
         */
        public String getAvatar() {
            return avatar;
        }

        /**
         * Stores the value as given.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Pairs a welcome text template with an int timestamp; the template is stored as received, and
     * nothing in this class replaces any placeholder in it.
     */
    public static class WelcomeBean {
        /**
         * tlpText : 欢迎语模板
         * timestamp : 时间戳
         */

        private String tlpText;
        /**
         * Held in an int, so it tops out at 2147483647; a larger number cannot be stored here
         * without a wider type.
         */
        private int timestamp;

        /**
         * Returns the template unchanged, so callers see exactly what setTlpText stored, or null
         * if it was never set.
         */
        public String getTlpText() {
            return tlpText;
        }

        /**
         * Takes any string, including null or empty, and overwrites the previous template.
         */
        public void setTlpText(String tlpText) {
            this.tlpText = tlpText;
        }

        /**
         * Reads 0 until setTimestamp runs, the int default, so 0 cannot be told apart from a
         * missing timestamp.
         */
        public int getTimestamp() {
            return timestamp;
        }

        /**
         * Stores the value as given, without rounding, conversion or range check, so negative
         * values are kept.
         */
        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * 测试用消息数据
     */
    public static String testMsgData = "[\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":3,\n"
            + "        \"interactId\":22222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242131,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成\",\n"
            + "            \"url\":\"xxxxxx\",\n"
            + "            \"title\":\"课程已结束学习报告已学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成\",\n"
            + "            \"subTitle\":\"点击查看学习报告学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成\",\n"
            + "            \"icon\":\"https://gimg2.baidu" +
            ".com/image_search/src=http%3A%2F%2Fimg.pconline.com" +
            ".cn%2Fimages%2Fupload%2Fupc%2Ftx%2Fphotoblog%2F1402%2F07%2Fc7%2F31066355_31066355_1391779709500_mthumb.jpg&amp;refer=http%3A%2F%2Fimg.pconline.com.cn&amp;app=2002&amp;size=f9999,10000&amp;q=a80&amp;n=0&amp;g=0n&amp;fmt=jpeg?sec=1626846794&amp;t=8a7a576126805eea993c9cb02e455519\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":1,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242141,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"纯文本学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":2,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242151,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"班主任给学生发了一条私聊消息学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成\",\n"
            + "            \"avatar\":\"{teacherAvatar}\",\n"
            + "            \"message\":\"{stuName}同学真棒学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":4,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242161,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"{stuName}学生签到完成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成\",\n"
            + "            \"url\":\"https://gimg2.baidu" +
            ".com/image_search/src=http%3A%2F%2Fimg.pconline.com" +
            ".cn%2Fimages%2Fupload%2Fupc%2Ftx%2Fphotoblog%2F1402%2F07%2Fc7%2F31066355_31066355_1391779709500_mthumb" +
            ".jpg\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":5,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242171,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"班主任给学生发了一条语音私聊消息学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成学习报告已生成\",\n"
            + "            \"avatar\":\"{teacherAvatar}\",\n"
            + "            \"url\":\"xxxx.mp3\",\n"
            + "            \"duration\":11\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":3,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242131,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"学习报告已生成\",\n"
            + "            \"url\":\"xxxxxx\",\n"
            + "            \"title\":\"课程已结束\",\n"
            + "            \"subTitle\":\"点击查看学习\",\n"
            + "            \"icon\":\"https://gimg2.baidu" +
            ".com/image_search/src=http%3A%2F%2Fimg.pconline.com" +
            ".cn%2Fimages%2Fupload%2Fupc%2Ftx%2Fphotoblog%2F1402%2F07%2Fc7%2F31066355_31066355_1391779709500_mthumb" +
            ".jpg&amp;refer=http%3A%2F%2Fimg.pconline.com.cn&amp;app=2002&amp;size=f9999,10000&amp;q=a80&amp;n=0&amp;g=0n&amp;fmt=jpeg?sec=1626846794&amp;t=8a7a576126805eea993c9cb02e455519\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":1,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242141,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"纯文本\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":2,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242151,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"班主任给学生发了一条私聊消息\",\n"
            + "            \"avatar\":\"{teacherAvatar}\",\n"
            + "            \"message\":\"{stuName}同学真棒\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":4,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242161,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"{stuName}学生签到完成\",\n"
            + "            \"url\":\"https://gimg2.baidu" +
            ".com/image_search/src=http%3A%2F%2Fimg.pconline.com" +
            ".cn%2Fimages%2Fupload%2Fupc%2Ftx%2Fphotoblog%2F1402%2F07%2Fc7%2F31066355_31066355_1391779709500_mthumb" +
            ".jpg&amp;refer=http%3A%2F%2Fimg.pconline.com.cn&amp;app=2002&amp;size=f9999,10000&amp;q=a80&amp;n=0&amp;g=0n&amp;fmt=jpeg?sec=1626846794&amp;t=8a7a576126805eea993c9cb02e455519\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":5,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242171,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"班主任给学生发了一条语音私聊消息\",\n"
            + "            \"avatar\":\"{teacherAvatar}\",\n"
            + "            \"url\":\"xxxx.mp3\",\n"
            + "            \"duration\":11\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":6,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242171,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"班主任给学生发了AI语音表扬\",\n"
            + "            \"avatar\":\"{teacherAvatar}\",\n"
            + "            \"urls\":[\n"
            + "                {\n"
            + "                    \"url\":\"{stuFileDir}/672a8c382820b02ca823b26dbf7cab3f.acc\",\n"
            + "                    \"duration\":5\n"
            + "                },\n"
            + "                {\n"
            + "                    \"url\":\"{stuFileDir}/8c775f332fc5365a5c89189b58e5c17a.acc\",\n"
            + "                    \"duration\":7\n"
            + "                }\n"
            + "            ]\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":1,\n"
            + "        \"interactId\":123,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242141,\n"
            + "        \"mergeType\":1,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"xx同学获得7连对，获得[contiRight:3]称号\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":2,\n"
            + "        \"interactId\":123,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242141,\n"
            + "        \"mergeType\":2,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"班主任给学生发了一条私聊消息\",\n"
            + "            \"avatar\":\"{teacherAvatar}\",\n"
            + "            \"message\":\"{stuName}同学真棒\"\n"
            + "        }\n"
            + "    },\n"
            + "{\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":2,\n"
            + "        \"interactId\":123,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242141,\n"
            + "        \"mergeType\":2,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"主讲给学生发了一条私聊消息\",\n"
            + "            \"avatar\":\"{teacherAvatar}\",\n"
            + "            \"message\":\"{stuName}同学真棒\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":1,\n"
            + "        \"interactId\":2222,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242141,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"xx同学获得了[智多星]称号\"\n"
            + "        }\n"
            + "    },\n"
            + "    {\n"
            + "        \"eventType\":1,\n"
            + "        \"viewType\":2,\n"
            + "        \"interactId\":123,\n"
            + "        \"parentInteractId\":111,\n"
            + "        \"isMerge\":false,\n"
            + "        \"stuId\":1111,\n"
            + "        \"timestamp\":1231242141,\n"
            + "        \"mergeType\":0,\n"
            + "        \"params\":{\n"
            + "            \"text\":\"xx同学完成了手势识别\",\n"
            + "            \"avatar\":\"{stuAvatar}\",\n"
            + "            \"message\":\"[gesture_1]\"\n"
            + "        }\n"
            + "    }\n"
            + "]";
}
