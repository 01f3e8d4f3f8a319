// Stand-in for push delivery, which needs Google Play services and a Firebase project.
package com.google.firebase.messaging;

import android.os.Bundle;

/** A delivered message; its notification part, if any, is in the keys below. */
public class RemoteMessage {

    public static final String KEY_TITLE = "gcm.notification.title";
    public static final String KEY_BODY = "gcm.notification.body";

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    /** Null for a data-only message, one with neither a title nor a body. */
    public Notification getNotification() {
        if (data.getString(KEY_TITLE) == null && data.getString(KEY_BODY) == null)
            return null;
        return new Notification(data.getString(KEY_TITLE), data.getString(KEY_BODY));
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The title. */
        public String getTitle() {
            return title;
        }

        /** The body. */
        public String getBody() {
            return body;
        }
    }
}
