/*
 * Holds a user's page: a small user summary and a list of liked goods. Only fanscount can be
 * changed in place, so a follow toggle can update the count shown.
 */
package com.garvono.shicui.entity.personal;

import com.garvono.shicui.entity.goods.GoodsBean;

import java.util.List;

/**
 * A user's page (Customer/info): the user and the goods they like.
 */
public class PersonalResult {
    private User user;
    private List<GoodsBean> like;

    public User getUser() {
        return user;
    }

    public List<GoodsBean> getLike() {
        return like;
    }

    public static class User {
        private String headpic;
        private String followcount;
        private String fanscount;
        /**
         * A string flag, not a boolean, so compare it as text.
         */
        private String isfollow;

        public String getHeadpic() {
            return headpic;
        }

        public String getFollowcount() {
            return followcount;
        }

        public String getFanscount() {
            return fanscount;
        }

        public void setFanscount(String fanscount) {
            this.fanscount = fanscount;
        }

        public String getIsfollow() {
            return isfollow;
        }
    }
}
