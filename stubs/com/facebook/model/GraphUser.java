// Stand-in for com.facebook.model.GraphUser of the Facebook SDK for Android (the sign-in service):
// the signed-in user as Request.newMeRequest gives it. Only the members the app calls. The fields
// come from the settings described in com.facebook.Session.
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
    String getId();

    String getFirstName();

    String getLastName();

    /** Every field by its Graph name: id, first_name, last_name, email, birthday, gender. */
    Map<String, Object> asMap();
}
