// Stand-in for play-services-iid (not served here): one made-up token per sender and scope.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {
    private static InstanceID instance;
    private final String id = UUID.randomUUID().toString().replace("-", "");

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) {
        return id + ":" + authorizedEntity + ":" + scope;
    }
}
