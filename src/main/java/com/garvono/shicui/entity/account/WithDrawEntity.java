/*
 * Holds the withdrawal record answer as a list of entries with amount, time and review state, all
 * kept as server strings. Callers therefore compare state against string codes rather than
 * numbers.
 */
package com.garvono.shicui.entity.account;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * 提现记录 (Shop/drawMoneylist); state "0" pending, "1" approved, "2" rejected.
 */
public class WithDrawEntity extends BaseEntity {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String price;
        private String ctime;
        private String state;

        public String getPrice() {
            return price;
        }

        public String getCtime() {
            return ctime;
        }

        public String getState() {
            return state;
        }
    }
}
