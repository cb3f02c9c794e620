package com.fennevex.elss.common;

import com.fennevex.stubs.BackendServer;
import com.google.firebase.FirebaseApp;

/**
 * Test-side application: Robolectric uses a class named "Test" + the manifest's application class,
 * in the same package, in its place. It starts the stand-in backend (once a JVM) before any app code
 * reads the backend's address, so every test runs against it. Robolectric makes a new application
 * for every test in one JVM, while Firebase keeps its initialized apps in a static map, so
 * AppController's second initializeApp would throw "FirebaseApp name [DEFAULT] already exists".
 * Clearing the map first lets AppController.onCreate run as on a device, once per (test) process.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        BackendServer.start();
        FirebaseApp.clearInstancesForTest();
        super.onCreate();
    }
}
