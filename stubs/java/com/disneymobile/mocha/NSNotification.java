/* Stand-in for the SDK's notification type (replacement): its name; the object is not kept. */
package com.disneymobile.mocha;

public class NSNotification {
    private final String name;

    private NSNotification(String name) {
        this.name = name;
    }

    public static NSNotification notificationWithNameAndObject(String name, Object object) {
        return new NSNotification(name);
    }

    public String getName() {
        return name;
    }
}
