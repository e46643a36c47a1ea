// Stand-in for Firebase's FirebaseInstanceId (Firebase is not served here): one push token per install.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance = null;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** This install's push token. */
    public String getToken() {
        // Never null here; Firebase's may be.
        return token;
    }
}
