/* Stand-in for the SDK's selector (replacement): the name of a method to call. */
package com.disneymobile.mocha.support;

public class Selector {
    private final String name;

    public Selector(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
