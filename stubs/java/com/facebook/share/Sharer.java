// Facebook SDK stand-in: Sharer, whose Result is what a successful answer of the share page gives
// (the page answers nothing more than RESULT_OK).
package com.facebook.share;

public interface Sharer {

    /**
     * Carries no post id here, unlike the SDK's Result.
     */
    final class Result {
        public Result() {
        }
    }
}
