/*
 * Adds to BaseEntity a result list of ServerBean, which is kept as the given reference and is null
 * until set.
 */
package com.garvono.shicui.entity.chat;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

public class ChatEntity extends BaseEntity {

    private List<ServerBean> result;

    public List<ServerBean> getResult() {
        return result;
    }

    public void setResult(List<ServerBean> result) {
        this.result = result;
    }

}
