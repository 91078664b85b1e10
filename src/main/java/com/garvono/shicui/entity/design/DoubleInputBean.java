/*
 * Holds the two texts a buyer enters for a bilingual design, one Chinese and one English; each is
 * set on its own, so either may stay null.
 */
package com.garvono.shicui.entity.design;

/**
 * Chinese and English text typed by the buyer.
 */
public class DoubleInputBean {
    private String chinese;
    private String english;

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }
}
