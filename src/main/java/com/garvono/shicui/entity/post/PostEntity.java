/*
 * Wraps a response's list of courier companies, each a PostResult holding a display name and a
 * short code.
 */
package com.garvono.shicui.entity.post;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * Courier companies (orders/postlist).
 */
public class PostEntity extends BaseEntity {
    private List<PostResult> result;

    public List<PostResult> getResult() {
        return result;
    }
}
