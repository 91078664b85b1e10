/*
 * Holds the trading record answer as a list of trades whose price, postage and time stay the
 * strings the server sends. Callers must parse them before doing arithmetic or date formatting.
 */
package com.garvono.shicui.entity.account;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * 交易记录 (Shop/tradingRecord); ctime is Unix seconds.
 */
public class TradeEntity extends BaseEntity {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String price;
        private String postage;
        private String ctime;

        public String getPrice() {
            return price;
        }

        public String getPostage() {
            return postage;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
