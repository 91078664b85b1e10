package com.garvono.shicui.applib.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情工具类
 */
public class SmileUtils {

    /**
     * @return the text as a Spannable; the app has no emoticon pictures, so it carries no spans
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text);
    }
}
