/*
 * Holds the shop wiki answer, which is the common code and message plus a list of pages. Each page
 * carries an id, a name and a picture.
 */
package com.garvono.shicui.entity;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * 开店百科: the wiki pages of Shop/baike.
 */
public class ShopWikiEntity extends BaseEntity {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
