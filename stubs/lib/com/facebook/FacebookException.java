// Stand-in for the Facebook SDK's FacebookException (not used as a service here).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
