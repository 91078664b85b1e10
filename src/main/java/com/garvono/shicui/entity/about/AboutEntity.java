/*
 * Carries one ResultEntity beside whatever BaseEntity holds. ResultEntity groups five strings,
 * osimg, id, shicuiimg, kefu and url, each with a getter and setter that only read or assign it.
 */
package com.garvono.shicui.entity.about;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * 关于实粹结果实体
 */
public class AboutEntity extends BaseEntity {
    /**
     * Null until setResult is called; getResult returns the same object that was set, not a copy.
     */
    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Static nested class, so instances can be made without an AboutEntity.
     */
    public static class ResultEntity {
        private String osimg;
        private String id;
        private String shicuiimg;
        private String kefu;
        private String url;

        public void setOsimg(String osimg) {
            this.osimg = osimg;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setShicuiimg(String shicuiimg) {
            this.shicuiimg = shicuiimg;
        }

        public void setKefu(String kefu) {
            this.kefu = kefu;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Getters return the stored strings unchanged; any field never set reads as null.
         */
        public String getOsimg() {
            return osimg;
        }

        public String getId() {
            return id;
        }

        public String getShicuiimg() {
            return shicuiimg;
        }

        public String getKefu() {
            return kefu;
        }

        public String getUrl() {
            return url;
        }
    }
}
