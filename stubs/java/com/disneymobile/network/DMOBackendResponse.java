/*
 * Stand-in for the SDK's backend reply (replacement). On the main thread it calls the target's
 * method named by the Selector, taking one Object: the reply's JSONObject, or the error.
 */
package com.disneymobile.network;

import android.os.Handler;
import android.os.Looper;

import com.disneymobile.mocha.support.Selector;

public class DMOBackendResponse {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean replied = false;
    private Object reply;
    private Object target;
    private Selector action;

    void deliver(final Object reply) {
        mainHandler.post(new Runnable() {
            public void run() {
                DMOBackendResponse.this.reply = reply;
                replied = true;
                callTarget();
            }
        });
    }

    /** Call on the main thread. The target is called once, as soon as the reply is in. */
    public void returnTargetAndAction(Object target, Selector action) {
        this.target = target;
        this.action = action;
        callTarget();
    }

    private void callTarget() {
        if (!replied || target == null) {
            return;
        }
        Object called = target;
        target = null;
        try {
            called.getClass().getMethod(action.getName(), Object.class).invoke(called, reply);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + action.getName() + " on " + called, e);
        }
    }
}
