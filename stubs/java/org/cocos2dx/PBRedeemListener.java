/* Stand-in for the redeem-code service's listener (billing stand-in). */
package org.cocos2dx;

public interface PBRedeemListener {
    void RedeemSuccess(int reward);

    void RedeemFailed(int errorCode, String errorMessage);
}
