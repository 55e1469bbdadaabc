/*
 * Turns the SIM operator code reported by the telephony service into a small integer code through
 * one static lookup.
 */
package com.evtetec.chukong.WMP;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMOperator implements Configuration {
    private static final String OPERATOR_CHINANET = "46003";
    private static final String OPERATOR_CMCC1 = "46000";
    private static final String OPERATOR_CMCC2 = "46002";
    private static final String OPERATOR_UNICOM = "46001";

    public static int getSIMOperator(Context context) {
        // -2 is kept when the SIM reports a code that matches none of the four constants.
        int payment = -2;
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tel.getSimOperator();
        // A null or empty operator string yields -1, kept apart from the unmatched case.
        if (operator == null || operator.equals("")) {
            payment = -1;
        } else {
            if (operator.equals(OPERATOR_UNICOM)) {
                payment = 3;
            } else if (operator.equals(OPERATOR_CMCC1) || operator.equals(OPERATOR_CMCC2)) {
                payment = 1;
            } else if (operator.equals(OPERATOR_CHINANET)) {
                payment = 2;
            }
        }
        return payment;
    }
}
