/*
 * Wraps a Service in a Binder; getService returns the plain Service, so a client needs its own
 * cast to reach methods of a particular service.
 */
package com.mivorio.dev526925.app505437;

import android.app.Service;
import android.os.Binder;

/**
 * The binder that the app's services hand to their connections, which unwrap the service from it.
 */
public class ServiceBinder extends Binder {

    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
