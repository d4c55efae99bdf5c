// Stand-in for com.facebook.SessionState of the Facebook SDK for Android (the sign-in service):
// the states that the stand-in Session goes through. See Session for how the stand-in works.
package com.facebook;

/**
 * Unlike the SDK's enum, there is no CREATED_TOKEN_LOADED or OPENED_TOKEN_UPDATED.
 */
public enum SessionState {
    /** Made, never opened. */
    CREATED,
    /** The sign-in is under way: the result has not reached the activity yet. */
    OPENING,
    /** Signed in: Request.newMeRequest answers with the user. */
    OPENED,
    /** The sign-in was refused (no user given). The callback gets an exception with it. */
    CLOSED_LOGIN_FAILED,
    /** Signed out (closeAndClearTokenInformation). */
    CLOSED
}
