// Stand-in for Firebase's RemoteMessage: a data message as the push service hands it to the app.
package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new LinkedHashMap<>(data);
    }

    /** Prints as {k=v, k=v}. */
    public Map<String, String> getData() {
        return data;
    }

    /** Data messages have no type. */
    public String getMessageType() {
        return null;
    }

    /** No sender: nothing sends pushes here. */
    public String getFrom() {
        return null;
    }
}
