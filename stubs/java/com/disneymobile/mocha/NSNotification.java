/* Stand-in for the SDK's notification type (replacement): a name and an object. */
package com.disneymobile.mocha;

public class NSNotification {
    private final String name;
    private final Object object;

    private NSNotification(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public static NSNotification notificationWithNameAndObject(String name, Object object) {
        return new NSNotification(name, object);
    }

    public String getName() {
        return name;
    }
}
