/*
 * Formats an amount with two decimals, e.g. 3.456 becomes "3.46", 0.5 "0.50".
 */
package com.garvono.shicui.utils;

import java.text.DecimalFormat;

public class MoneyUtils {
    public static String formatMoney(double price){
        DecimalFormat decimalFormat = new DecimalFormat ("0.00");
        return decimalFormat.format(price);
    }
}
