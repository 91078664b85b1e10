/*
 * Wraps the list of users who like a goods item. Each entry has identity, avatar and follower
 * counts as strings, plus an integer follow flag. fanscount and isFollow can be changed in place,
 * so a follow toggle can update a row without reloading the list.
 */
package com.garvono.shicui.entity.goods;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * Who likes a goods (goods/wholike); isFollow is 1 when the viewer follows them.
 */
public class GoodsFollowEntity extends BaseEntity {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String cid;
        private String name;
        private String nickname;
        private String headpic;
        private String fanscount;
        private String followcount;
        /**
         * An int read through a getter named like a boolean; test it with == 1.
         */
        private int isFollow;

        public String getId() {
            return id;
        }

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getFanscount() {
            return fanscount;
        }

        /**
         * A string; to count a new follower, parse it and set it back, so "12" becomes "13".
         */
        public void setFanscount(String fanscount) {
            this.fanscount = fanscount;
        }

        public String getFollowcount() {
            return followcount;
        }

        public int isFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }
    }
}
