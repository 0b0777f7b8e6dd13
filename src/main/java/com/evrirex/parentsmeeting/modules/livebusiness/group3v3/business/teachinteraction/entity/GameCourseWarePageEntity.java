/*
 * Holds a description of game course-ware pages as plain mutable fields with getters and setters
 * and no logic. The top level has timing values, integer flags and a list of page entries. Each
 * page entry can carry a nested role-play section, with audio and content parts, and a voice-test
 * section, with an int type and an assessment reference. Values only go in through setters and
 * come out through getters. Nothing is validated, converted or copied, so unset numbers read as 0
 * and unset objects and lists read as null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity;

import java.util.List;

/**
 * Every flag here is an int rather than a boolean, so callers compare against numeric codes. This
 * class gives those codes no meaning of its own.
 */
public class GameCourseWarePageEntity {

    /**
     * nowTime and releaseTime are stored as raw longs with no unit or time zone applied, and any
     * comparison between them is left to callers.
     */
    private long nowTime;
    private long releaseTime;
    private int isAnswer;
    private int source;
    private int packageAttr;
    /**
     * This stays null until setPageList is called. The getter returns this same list reference, so
     * changes made through it are seen by every holder of this entity.
     */
    private List<PageListBean> pageList;

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    public List<PageListBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<PageListBean> pageList) {
        this.pageList = pageList;
    }

    /**
     * One course-ware page, kept as a plain record. Its nested roleplay and voiceTest objects stay
     * null unless they are set explicitly.
     */
    public static class PageListBean {

        /**
         * Unlike the other fields, this name starts with a capital letter, yet its accessors are
         * getSpeechContent and setSpeechContent. Code that looks the field up by name must use the
         * capitalised spelling.
         */
        private String SpeechContent;
        private String experimentId;
        private String experimentName;
        private String experimentPlayUrl;
        private int id;
        private int isCreate;
        private int isJudge;
        private String prefetchJson;
        private String previewPath;
        private RoleplayBean roleplay;
        /**
         * This is kept as a String while id is an int, so compareTo orders values as text: "10"
         * comes before "9".
         */
        private String sort_id;
        private int sourceId;
        /**
         * This String sits beside the int sourceId, and nothing here splits it or checks it
         * against sourceId.
         */
        private String sourceIds;
        private int sourceType;
        private String speechAnswer;
        private int version;
        private VoiceTestBean voiceTest;
        /**
         * The element type is a wildcard, so callers can read elements only as Object and cannot
         * add anything except null without a cast.
         */
        private List<?> interactList;

        public String getSort_id() {
            return sort_id;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public String getSourceIds() {
            return sourceIds;
        }

        public void setSourceIds(String sourceIds) {
            this.sourceIds = sourceIds;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getIsJudge() {
            return isJudge;
        }

        public void setIsJudge(int isJudge) {
            this.isJudge = isJudge;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public String getPrefetchJson() {
            return prefetchJson;
        }

        public void setPrefetchJson(String prefetchJson) {
            this.prefetchJson = prefetchJson;
        }

        public String getExperimentId() {
            return experimentId;
        }

        public void setExperimentId(String experimentId) {
            this.experimentId = experimentId;
        }

        public String getExperimentName() {
            return experimentName;
        }

        public void setExperimentName(String experimentName) {
            this.experimentName = experimentName;
        }

        public String getExperimentPlayUrl() {
            return experimentPlayUrl;
        }

        public void setExperimentPlayUrl(String experimentPlayUrl) {
            this.experimentPlayUrl = experimentPlayUrl;
        }

        public RoleplayBean getRoleplay() {
            return roleplay;
        }

        public void setRoleplay(RoleplayBean roleplay) {
            this.roleplay = roleplay;
        }

        public String getSpeechAnswer() {
            return speechAnswer;
        }

        public void setSpeechAnswer(String speechAnswer) {
            this.speechAnswer = speechAnswer;
        }

        public String getSpeechContent() {
            return SpeechContent;
        }

        /**
         * The parameter shadows the capitalised field, which is why the assignment needs this.
         */
        public void setSpeechContent(String SpeechContent) {
            this.SpeechContent = SpeechContent;
        }

        public VoiceTestBean getVoiceTest() {
            return voiceTest;
        }

        public void setVoiceTest(VoiceTestBean voiceTest) {
            this.voiceTest = voiceTest;
        }

        public List<?> getInteractList() {
            return interactList;
        }

        public void setInteractList(List<?> interactList) {
            this.interactList = interactList;
        }

        /**
         * Groups the audio and content parts of a page's role-play, and either part may be null on
         * its own.
         */
        public static class RoleplayBean {

            private AudioBean audio;
            private ContentBean content;

            public ContentBean getContent() {
                return content;
            }

            public void setContent(ContentBean content) {
                this.content = content;
            }

            public AudioBean getAudio() {
                return audio;
            }

            public void setAudio(AudioBean audio) {
                this.audio = audio;
            }

            /**
             * Wraps a single stem object. StemBean declares no fields, so an instance carries no
             * data.
             */
            public static class AudioBean {

                private StemBean stem;

                public StemBean getStem() {
                    return stem;
                }

                public void setStem(StemBean stem) {
                    this.stem = stem;
                }

                /**
                 * This type is empty, so whether the stem field is null is the only thing it can
                 * express.
                 */
                public static class StemBean {
                }
            }

            /**
             * Roles and speeches are typed as Object, so each holds whatever the setter received.
             * Callers must check or cast it before use.
             */
            public static class ContentBean {

                private Object roles;
                private Object speeches;

                public Object getRoles() {
                    return roles;
                }

                public void setRoles(Object roles) {
                    this.roles = roles;
                }

                public Object getSpeeches() {
                    return speeches;
                }

                public void setSpeeches(Object speeches) {
                    this.speeches = speeches;
                }
            }
        }

        /**
         * An int type code with no values defined here, plus an optional assessment reference that
         * stays null unless it is set.
         */
        public static class VoiceTestBean {

            private AssessRefBean assessRef;
            private int type;

            public AssessRefBean getAssessRef() {
                return assessRef;
            }

            public void setAssessRef(AssessRefBean assessRef) {
                this.assessRef = assessRef;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Answer and options are plain Objects, so their shape is unconstrained and readers
             * must cast them.
             */
            public static class AssessRefBean {

                private Object answer;
                private Object options;

                public Object getAnswer() {
                    return answer;
                }

                public void setAnswer(Object answer) {
                    this.answer = answer;
                }

                public Object getOptions() {
                    return options;
                }

                public void setOptions(Object options) {
                    this.options = options;
                }
            }
        }
    }
}
