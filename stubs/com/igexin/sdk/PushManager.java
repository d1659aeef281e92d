/* Stand-in for the Getui push SDK (not served here): keeps the client id and the registered intent
   service, and delivers client ids and pass-through payloads to that service as the push service does. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private Context appContext;
    private Class<? extends GTIntentService> serviceClass;
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    /** Connects to the push service, which hands out a client id and sends it to the registered service. */
    public synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        if (serviceClass != null) {
            deliverClientId(clientId);
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        appContext = context.getApplicationContext();
        serviceClass = cls;
        if (clientId != null) {
            deliverClientId(clientId);
        }
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /**
     * The push service gives this device a client id: starts the registered service, which calls its
     * onReceiveClientId. Returns the Intent started, or null when no service is registered.
     */
    public synchronized Intent deliverClientId(String cid) {
        clientId = cid;
        return start(new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
    }

    /**
     * A pass-through message arrives: starts the registered service, which calls its
     * onReceiveMessageData. Returns the Intent started, or null when no service is registered.
     */
    public synchronized Intent deliverPayload(byte[] payload) {
        return start(new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
    }

    private Intent start(Intent intent) {
        if (appContext == null || serviceClass == null) {
            return null;
        }
        intent.setClass(appContext, serviceClass);
        appContext.startService(intent);
        return intent;
    }
}
