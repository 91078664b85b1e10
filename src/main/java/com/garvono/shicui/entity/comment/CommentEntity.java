/*
 * Wraps a goods item's reviews: the common envelope plus a list of review entries.
 */
package com.garvono.shicui.entity.comment;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * Reviews of a goods (goods/reviews).
 */
public class CommentEntity extends BaseEntity {
    private List<CommentResult> result;

    public List<CommentResult> getResult() {
        return result;
    }
}
