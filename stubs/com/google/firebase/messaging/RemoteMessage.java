// Stand-in for Firebase Cloud Messaging (not served): one push message. The stand-in has no
// network connection; a message exists only when a caller makes one, e.g. from a Bundle of data
// entries (as FirebaseMessagingService does with an Intent's extras).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    /**
     * Every String entry of the bundle becomes a data entry.
     */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> entries = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    entries.put(key, (String) value);
                }
            }
        }
        data = Collections.unmodifiableMap(entries);
    }

    public Map<String, String> getData() {
        return data;
    }
}
