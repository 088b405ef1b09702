// Stands in for the app's HTTP server at the start runner's call (StartRunner: server.ReplacementServer.startForApp()).
package server;

import appserver.AppServer;

public final class ReplacementServer {

    /** Starts appserver.AppServer and points the app's base-URL setting at it. */
    public static void startForApp() {
        AppServer.start();
    }
}
