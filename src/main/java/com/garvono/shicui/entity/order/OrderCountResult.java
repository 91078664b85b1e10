/*
 * Holds three int counters: paying, sending and waiting. Being primitives, they read 0 when never
 * set, so a missing count looks the same as a real zero.
 */
package com.garvono.shicui.entity.order;

public class OrderCountResult {
    /**
     * paying : 0
     * sending : 0
     * waiting : 0
     */

    private int paying;
    private int sending;
    private int waiting;

    public int getPaying() {
        return paying;
    }

    public void setPaying(int paying) {
        this.paying = paying;
    }

    public int getSending() {
        return sending;
    }

    public void setSending(int sending) {
        this.sending = sending;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }
}
