/* Host helper: looks through the app's log as Robolectric keeps it. */
package com.evtetec.host;

import org.robolectric.shadows.ShadowLog;

public class HostLog {
    /** True when a message under the tag starts with the given text. */
    public static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
