/*
 * Like ChatEntity, but its result is a single ServerBean instead of a list, and it is null until
 * set.
 */
package com.garvono.shicui.entity.chat;

import com.garvono.shicui.entity.base.BaseEntity;

public class SingleChatEntity extends BaseEntity {

    private ServerBean result;

    public ServerBean getResult() {
        return result;
    }

    public void setResult(ServerBean result) {
        this.result = result;
    }

}
