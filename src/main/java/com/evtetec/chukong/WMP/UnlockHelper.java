/*
 * Declares static purchase, level and challenge checks and unlocks, all implemented in the native
 * library named unlock.
 */
package com.evtetec.chukong.WMP;

public class UnlockHelper {
    public static native boolean UnlockFullPurchase();

    public static native boolean checkFullPurchase();

    public static native boolean checkLevelLimit(int level);

    public static native boolean checkPurchase(int id);

    public static native boolean returnLevelLimit(int level);

    public static native boolean unlockDOOFChallengeInfo(int id);

    public static native boolean unlockLevel(int level);

    public static native boolean unlockLevelLimit(int level);

    public static native boolean unlockpurchased(int id);

    static {
        // Runs at class initialization; if the library cannot be loaded, initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("unlock");
    }
}
