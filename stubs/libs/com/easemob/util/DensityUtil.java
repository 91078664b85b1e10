// Stand-in for the EaseMob chat SDK 2.x: dp to pixel conversion.
package com.easemob.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
