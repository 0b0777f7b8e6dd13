package com.evrirex.parentsmeeting.modules.contentcenter.template.live;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 直播卡片：每条直播带主讲人的名字与头像
 */
public class LiveEntity extends TemplateEntity {
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class ItemListBean {
        private ItemMsg itemMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public static class ItemMsg {
            private AuthorMsg authorMsg;

            public AuthorMsg getAuthorMsg() {
                return authorMsg;
            }

            public static class AuthorMsg {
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
}
