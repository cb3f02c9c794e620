/*
 * Turns each connectivity broadcast into a Boolean for the observers of one static Observable.
 * Every receiver instance feeds those same observers.
 */
package com.fennevex.elss.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvelin.utilities.utils.NetworkUtil;

import java.util.Observable;

/**
 * Receives connectivity changes and tells the observers of getObservable() whether the network is
 * now available (Boolean).
 */
public class ConnectionReceiver extends BroadcastReceiver {

    private static final ConnectionObservable observable = new ConnectionObservable();

    public static Observable getObservable() {
        return observable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        observable.connectionChanged(NetworkUtil.isNetworkAvailable(context));
    }

    private static class ConnectionObservable extends Observable {
        void connectionChanged(boolean connected) {
            // Observable only notifies after setChanged, so observers would hear nothing without
            // this call.
            setChanged();
            notifyObservers(connected);
        }
    }
}
