package com.garvono.shicui.entity.pic;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * The answer of Upload/index: result.src is the URL of the uploaded file.
 */
public class UploadEntity extends BaseEntity {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
