/* Host helper: looks through the app's log as Robolectric keeps it. */
package com.evtetec.host;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

public class HostLog {
    /** What follows the given start in each message under the tag that starts with it, in order. */
    public static List<String> after(String tag, String start) {
        List<String> rests = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                rests.add(item.msg.substring(start.length()));
            }
        }
        return rests;
    }

    /** True when a message under the tag starts with the given text. */
    public static boolean logged(String tag, String start) {
        return !after(tag, start).isEmpty();
    }
}
