/*
 * Introduction item holding a title, an int isNewStu value and a list of nested GroupingItem
 * entries. Each GroupingItem lists its members as nested User entries with an avatar and an avatar
 * name. Both nested types implement Serializable, which Java serialization needs for these lists
 * to be written along with the parent. Every field is only stored and returned; nothing here
 * validates or derives values.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.GroupingItem;
import java.io.Serializable;
import java.util.List;

public class GroupingEntity extends IntroductionItemBaseEntity {
    /**
     * Kept as an int rather than a boolean. An unset field stays 0.
     */
    private int isNewStu;
    /**
     * The qualified name marks the nested class declared below, not the imported GroupingItem from
     * the item package that has the same simple name.
     */
    private List<GroupingEntity.GroupingItem> list;
    private String title;

    public int getIsNewStu() {
        return isNewStu;
    }

    public void setIsNewStu(int isNewStu) {
        this.isNewStu = isNewStu;
    }

    public List<GroupingEntity.GroupingItem> getList() {
        return list;
    }

    public void setList(List<GroupingEntity.GroupingItem> list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One group entry: a title, button and time label texts, groupId and grouponOrderNum as
     * Strings, an int time value and its member list.
     */
    public static class GroupingItem implements Serializable {
        private String buttonText;
        /**
         * Plain int with no unit or range enforced, so zero or negative values are stored
         * unchanged.
         */
        private int endTimeLeft;
        private String groupId;
        private String grouponOrderNum;
        private String timeText;
        private String title;
        /**
         * No default list is created, so this is null until setUserList is called.
         */
        private List<GroupingEntity.User> userList;
    
        public String getButtonText() {
            return buttonText;
        }
    
        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }
    
        public int getEndTimeLeft() {
            return endTimeLeft;
        }
    
        public void setEndTimeLeft(int endTimeLeft) {
            this.endTimeLeft = endTimeLeft;
        }
    
        public String getGroupId() {
            return groupId;
        }
    
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    
        public String getGrouponOrderNum() {
            return grouponOrderNum;
        }
    
        public void setGrouponOrderNum(String grouponOrderNum) {
            this.grouponOrderNum = grouponOrderNum;
        }
    
        public String getTimeText() {
            return timeText;
        }
    
        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public List<GroupingEntity.User> getUserList() {
            return userList;
        }
    
        public void setUserList(List<GroupingEntity.User> userList) {
            this.userList = userList;
        }
    }

    /**
     * One member shown in a group: an avatar String and a display name String.
     */
    public static class User implements Serializable {
        private String avatar;
        private String avatarName;
    
        public String getAvatar() {
            return avatar;
        }
    
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    
        public String getAvatarName() {
            return avatarName;
        }
    
        public void setAvatarName(String avatarName) {
            this.avatarName = avatarName;
        }
    }
}
