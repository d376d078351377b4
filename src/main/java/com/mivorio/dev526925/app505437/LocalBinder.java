/*
 * Passes the service straight to ServiceBinder and adds no behaviour of its own.
 */
package com.mivorio.dev526925.app505437;

import android.app.Service;

/**
 * The binder that a service in this process returns from onBind. It is a ServiceBinder, so the
 * connections that cast to either name unwrap the same service.
 */
public class LocalBinder extends ServiceBinder {

    public LocalBinder(Service service) {
        super(service);
    }
}
