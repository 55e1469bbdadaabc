/*
 * Stand-in for the redeem-code service (billing stand-in; the service is not here). Every code is
 * refused, unless redeeming is enabled and a test's own call to registerRedeemCode gave that code
 * its reward; such a code is then redeemed once. The listener is called on the caller's thread.
 */
package org.cocos2dx;

import java.util.HashMap;
import java.util.Map;

public class PBInstance {
    public static final int ERROR_INVALID_CODE = 1;

    private static boolean redeemEnabled = false;
    private static final Map<String, Integer> codes = new HashMap<String, Integer>();

    public static synchronized void setIsRedeemEnabled(boolean enabled) {
        redeemEnabled = enabled;
    }

    /** For tests alone: makes the code redeemable once for the reward. */
    public static synchronized void registerRedeemCode(String code, int reward) {
        codes.put(code, reward);
    }

    public static void redeemWithCode(String code, PBRedeemListener listener) {
        Integer reward;
        synchronized (PBInstance.class) {
            reward = redeemEnabled ? codes.remove(code) : null;
        }
        if (reward == null) {
            listener.RedeemFailed(ERROR_INVALID_CODE, "Invalid or used redeem code: " + code);
        } else {
            listener.RedeemSuccess(reward);
        }
    }
}
