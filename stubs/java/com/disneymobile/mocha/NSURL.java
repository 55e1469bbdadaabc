/* Stand-in for the SDK's URL type (replacement): holds the URL's text. */
package com.disneymobile.mocha;

public class NSURL {
    private final String url;

    private NSURL(String url) {
        this.url = url;
    }

    public static NSURL URLWithString(String url) {
        return new NSURL(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
