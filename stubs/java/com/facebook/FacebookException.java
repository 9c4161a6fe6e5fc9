// Facebook SDK stand-in: FacebookException, the error a Facebook page answered with (its "error"
// extra is the message).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
