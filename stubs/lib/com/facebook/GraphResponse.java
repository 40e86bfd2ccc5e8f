// Stand-in for the Facebook SDK's GraphResponse (not used as a service here): null error when the user was known.
package com.facebook;

public final class GraphResponse {

    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
