/*
 * Wraps the offline course list: the common envelope plus a list of courses.
 */
package com.garvono.shicui.entity.offline;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * Offline courses (Offline/getOfflineList).
 */
public class OfflineEntity extends BaseEntity {
    private List<OfflineResult> result;

    public List<OfflineResult> getResult() {
        return result;
    }
}
