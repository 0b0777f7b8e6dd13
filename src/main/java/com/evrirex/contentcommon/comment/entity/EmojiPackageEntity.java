package com.evrirex.contentcommon.comment.entity;

import com.evrirex.contentcommon.entity.EmojiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * An emoji package: id, name, cover (a url, or coverId for the app's own package), status, whether
 * the user added it (addStatus 1) or is adding it, time limit, its creator and faces.
 */
public class EmojiPackageEntity {
    public int memeId;
    public String name;
    public String cover;
    public int coverId;
    public int status;
    public int addStatus;
    public boolean isAdding;
    public int timeLimited;
    public int creatorId;
    public UserListBean creatorInfo;
    public UserListBean creatorBean;
    public List<EmojiBean> faceList = new ArrayList<>();

    public void setMemeId(int memeId) {
        this.memeId = memeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAddStatus(int addStatus) {
        this.addStatus = addStatus;
    }

    public void setTimeLimited(int timeLimited) {
        this.timeLimited = timeLimited;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorBean(UserListBean creatorBean) {
        this.creatorBean = creatorBean;
    }

    public List<EmojiBean> getFaceList() {
        return faceList;
    }
}
