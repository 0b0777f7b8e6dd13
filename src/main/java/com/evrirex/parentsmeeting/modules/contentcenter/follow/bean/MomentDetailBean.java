/*
 * Holds one moment's detail, grouped into nested beans for the author header, reading audio, study
 * card, sharing and the bottom recommendation list. Most fields have only getters. The only
 * setters are for error and msg, plus the author's fans count and follow flag.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.bean;

import com.evrirex.common.entity.LikeEntity;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.contentcommon.view.exercise.bean.ExerciseCardBean;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaBean;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.UserExpandHeaderBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态详情：作者、正文和图片、朗读音频、学习卡片、练习、知识星云、点赞、分享和推荐；
 * 请求失败时由详情页的 ViewModel 标记 error 和 msg
 */
public class MomentDetailBean {
    /**
     * error defaults to false, so a bean built from a normal response reads as a success without
     * any setter call.
     */
    private boolean error;
    private String msg;
    /**
     * Read through isIsOnline, a getter name built from the field name isOnline.
     */
    private boolean isOnline;
    private String requestItemId;
    private String title;
    private List<MomentEntity.Topic> topics;
    /**
     * imageList and largeImageList are separate lists, and nothing here keeps their lengths equal.
     */
    private List<String> imageList;
    private List<String> largeImageList;
    private CreatorInfoBean creatorInfo;
    private ReaderInfoBean readerInfo;
    private StudyInfoBean studyInfoBean;
    private StrategyRecommendBean strategyRecommend;
    private LikeEntity like;
    private SharedBean shareMsg;
    private KnowledgeNebulaBean knowledgeNebulaBean;
    /**
     * A String rather than a boolean; the exercise itself is held in question.
     */
    private String hasQuestion;
    private ExerciseCardBean question;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isIsOnline() {
        return isOnline;
    }

    public String getRequestItemId() {
        return requestItemId;
    }

    public String getTitle() {
        return title;
    }

    public List<MomentEntity.Topic> getTopics() {
        return topics;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<String> getLargeImageList() {
        return largeImageList;
    }

    public CreatorInfoBean getCreatorInfo() {
        return creatorInfo;
    }

    public ReaderInfoBean getReaderInfo() {
        return readerInfo;
    }

    public StudyInfoBean getStudyInfoBean() {
        return studyInfoBean;
    }

    public StrategyRecommendBean getStrategyRecommend() {
        return strategyRecommend;
    }

    public LikeEntity getLike() {
        return like;
    }

    public SharedBean getShareMsg() {
        return shareMsg;
    }

    public KnowledgeNebulaBean getKnowledgeNebulaBean() {
        return knowledgeNebulaBean;
    }

    public String getHasQuestion() {
        return hasQuestion;
    }

    public ExerciseCardBean getQuestion() {
        return question;
    }

    /**
     * Authors arrive as a list, so callers must handle a null or empty lists value.
     */
    public static class CreatorInfoBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * 动态的作者，即详情页头部展示的信息
         */
        public static class ListsBean extends UserExpandHeaderBar.BaseInfo {

            /**
             * fansNum and isFollowed are fields inherited from UserExpandHeaderBar.BaseInfo; this
             * subclass only adds accessors for them.
             */
            public String getFansNum() {
                return fansNum;
            }

            public void setFansNum(String fansNum) {
                this.fansNum = fansNum;
            }

            /**
             * @param isFollowed 1 已关注，0 未关注
             */
            public void setIsFollowed(int isFollowed) {
                // Only 1 maps to true; 0, 2 or any other value gives false.
                this.isFollowed = isFollowed == 1;
            }
        }
    }

    /**
     * 朗读作品的音频
     */
    public static class ReaderInfoBean {
        /**
         * Plain public fields that callers read directly, without accessors.
         */
        public String title;
        public String author;
        public String reader;
        public String audioUrl;
    }

    /**
     * 学习卡片（晨读、预习等），type 区分卡片种类
     */
    public static class StudyInfoBean {
        private int type;
        private String title;
        private String text;
        /**
         * isStudy is an int flag rather than a boolean.
         */
        private int isStudy;
        private String buttonTxt;
        private String url;
        private int relationType;
        private String toast;
        private NextButton nextButton;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public int getIsStudy() {
            return isStudy;
        }

        public String getButtonTxt() {
            return buttonTxt;
        }

        public String getUrl() {
            return url;
        }

        public int getRelationType() {
            return relationType;
        }

        public String getToast() {
            return toast;
        }

        public NextButton getNextButton() {
            return nextButton;
        }
    }

    /**
     * Share content for the moment: a title, a link and an image address.
     */
    public static class SharedBean {
        private String title;
        private String link;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * 详情页底部的策略推荐
     */
    public static class StrategyRecommendBean {
        /**
         * playName and traceId describe the whole list, not single sections.
         */
        private String playName;
        private String traceId;
        private ArrayList<SectionBean> sectionList;

        public String getPlayName() {
            return playName;
        }

        public String getTraceId() {
            return traceId;
        }

        public ArrayList<SectionBean> getSectionList() {
            return sectionList;
        }

        /**
         * One recommended entry: its id, the URL to open and the card content.
         */
        public static class SectionBean {
            private String itemId;
            private String jumpUrl;
            private ItemMsgBean itemMsg;

            public String getItemId() {
                return itemId;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public ItemMsgBean getItemMsg() {
                return itemMsg;
            }
        }

        public static class ItemMsgBean {
            private int businessType;
            private ContentMsgBean contentMsg;
            private AuthorMsgBean authorMsg;

            public int getBusinessType() {
                return businessType;
            }

            /**
             * 朋友圈动态（businessType 5）没有时长和播放按钮
             */
            public boolean isFriendsCircle() {
                // Any other businessType, 0 included, counts as not a friends-circle moment.
                return businessType == 5;
            }

            public ContentMsgBean getContentMsg() {
                return contentMsg;
            }

            public AuthorMsgBean getAuthorMsg() {
                return authorMsg;
            }
        }

        public static class ContentMsgBean {
            private String title;
            /**
             * duration is kept as a String and is not parsed into a number here.
             */
            private String duration;
            private String coverUrl;

            public String getTitle() {
                return title;
            }

            public String getDuration() {
                return duration;
            }

            public String getCoverUrl() {
                return coverUrl;
            }
        }

        /**
         * A recommendation card carries only the creator's name and avatar address.
         */
        public static class AuthorMsgBean {
            private String creatorName;
            private String creatorAvatar;

            public String getCreatorName() {
                return creatorName;
            }

            public String getCreatorAvatar() {
                return creatorAvatar;
            }
        }
    }
}
