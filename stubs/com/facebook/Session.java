// Stand-in for com.facebook.Session (with Session.StatusCallback) of the Facebook SDK for Android,
// the sign-in service. A plain stand-in that lets the app's code run on this machine: there is no
// login screen and no network; the signed-in user is the one the person running the app gives.
//
// Settings (Java system properties, e.g. -Dfacebook.email=a@b.fr), one per Graph field:
//   facebook.id          the user's id (digits); when not given, a stable number made from the
//                        other settings
//   facebook.email       e-mail address (handed out only when the app asks the "email" permission)
//   facebook.first_name  first name
//   facebook.last_name   last name
//   facebook.birthday    birthday as MM/dd/yyyy (handed out only with "user_birthday")
//   facebook.gender      "male" or "female"
// A setting not given is left out of the user, as Graph leaves out what a user did not share.
//
// openActiveSession plays the login screen: its result reaches the activity's onActivityResult
// (the app forwards it to onActivityResult here), later on the main thread. With at least one
// setting given the result is RESULT_OK and the session opens (state OPENED). With none the
// sign-in is refused as a cancelled login is: the activity gets RESULT_CANCELED and the session
// goes to CLOSED_LOGIN_FAILED with an exception.
//
// When a session opens, the picture address https://graph.facebook.com/<id>/picture is answered on
// this machine with a plain generated picture (see GraphPictures).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    /** Called on every change of the session's state. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** Request code of the login result handed to the activity. */
    static final int LOGIN_REQUEST_CODE = 64206;

    private static final String[] FIELDS = {"id", "email", "first_name", "last_name", "birthday", "gender"};

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;
    /** The user the login screen gives, until the result arrives; null when refused. */
    private Map<String, Object> pendingUser;
    private Map<String, Object> user;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Makes a new active session and starts its sign-in; the outcome comes through the activity's
     * onActivityResult. There is no login screen to show or skip, so allowLoginUI changes nothing.
     */
    public static Session openActiveSession(final Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        final Session session = new Session(activity);
        setActiveSession(session);
        session.callback = callback;
        session.pendingUser = settingsUser(permissions);
        session.setState(SessionState.OPENING, null);
        final int resultCode = session.pendingUser != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                deliverResult(activity, session, resultCode);
            }
        });
        return session;
    }

    /** Takes the login result; false when it is not one. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || state != SessionState.OPENING) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && pendingUser != null) {
            user = pendingUser;
            pendingUser = null;
            GraphPictures.install();
            setState(SessionState.OPENED, null);
        } else {
            pendingUser = null;
            // A refused login here gets a plain Exception. The SDK reports a cancelled login with
            // FacebookOperationCanceledException, so code that checks for that class will not
            // match here.
            setState(SessionState.CLOSED_LOGIN_FAILED,
                    new Exception("Log in refused: no facebook.* setting gives a user"));
        }
        return true;
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public final boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    /** Signs out and forgets the user. */
    public final void closeAndClearTokenInformation() {
        user = null;
        pendingUser = null;
        setState(SessionState.CLOSED, null);
    }

    /** The signed-in user's fields by Graph name, or null when not open (for Request). */
    Map<String, Object> user() {
        return isOpened() ? user : null;
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        if (callback != null) {
            // The callback runs at once on the calling thread, inside the state change. For
            // example, openActiveSession reports OPENING before it returns. The SDK posts its
            // callbacks to a handler instead, so they run later.
            callback.call(this, newState, exception);
        }
    }

    /** The user the settings give, with the fields the permissions hand out; null when none is set. */
    private static Map<String, Object> settingsUser(List<String> permissions) {
        Map<String, Object> fields = new HashMap<String, Object>();
        StringBuilder given = new StringBuilder();
        for (String field : FIELDS) {
            String value = System.getProperty("facebook." + field);
            if (value == null || value.isEmpty()) {
                continue;
            }
            given.append(field).append('=').append(value).append('\n');
            if (field.equals("email") && (permissions == null || !permissions.contains("email"))) {
                continue;
            }
            if (field.equals("birthday") && (permissions == null || !permissions.contains("user_birthday"))) {
                continue;
            }
            fields.put(field, value);
        }
        if (given.length() == 0) {
            return null;
        }
        if (!fields.containsKey("id")) {
            fields.put("id", String.valueOf(Integer.toUnsignedLong(given.toString().hashCode())));
        }
        return fields;
    }

    /** Hands the login result to the activity's onActivityResult, as a finished login screen does. */
    private static void deliverResult(Activity activity, Session session, int resultCode) {
        Method onActivityResult;
        try {
            onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No way into the activity: the session takes the result itself.
            session.onActivityResult(activity, LOGIN_REQUEST_CODE, resultCode, null);
            return;
        }
        try {
            onActivityResult.invoke(activity, LOGIN_REQUEST_CODE, resultCode, null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            session.onActivityResult(activity, LOGIN_REQUEST_CODE, resultCode, null);
        }
    }
}
