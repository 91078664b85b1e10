/*
 * Converts dp to pixels with rounding: 3 dp at scale 1.5 is 4.5, which becomes 5.
 */
package com.garvono.shicui.utils;

/**
 * 尺寸转换工具类
 */
public class DisplayUtil {

    public static int dip2px(float dpValue, float scale) {
        return (int) (dpValue * scale + 0.5f);
    }
}
