// Stand-in for com.facebook.Request of the Facebook SDK for Android (the sign-in service): the
// "me" request, answered from the signed-in user of the stand-in Session (see Session), with no
// network. Only the members the app calls.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Request {

    /** Gets the user, or null when the request fails (the session is not open). */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Answers on the main thread, later, as the SDK's asynchronous request does. */
    public void executeAsync() {
        Map<String, Object> fields = session.user();
        final GraphUser user = fields == null ? null : new MeUser(fields);
        // This Response carries no error even when user is null. In the SDK, a failed request's
        // Response holds a FacebookRequestError through getError().
        final Response response = new Response();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(user, response);
            }
        });
    }

    /** The user's fields by their Graph names. */
    private static final class MeUser implements GraphUser {
        private final Map<String, Object> fields;

        MeUser(Map<String, Object> fields) {
            this.fields = Collections.unmodifiableMap(new HashMap<String, Object>(fields));
        }

        public String getId() {
            return (String) fields.get("id");
        }

        public String getFirstName() {
            return (String) fields.get("first_name");
        }

        public String getLastName() {
            return (String) fields.get("last_name");
        }

        public Map<String, Object> asMap() {
            return fields;
        }
    }
}
