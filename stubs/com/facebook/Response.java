// Stand-in for com.facebook.Response of the Facebook SDK for Android (the sign-in service): the
// answer that goes with a Request's result. The app only receives it, so it carries nothing.
package com.facebook;

public class Response {
    Response() {
    }
}
