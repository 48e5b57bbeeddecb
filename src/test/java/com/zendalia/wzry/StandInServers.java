/*
 * Starts StandInServer and CensorServer from the stubs folder at most once per JVM. A system
 * property serves as the started flag, and any failure to start is turned into an
 * IllegalStateException.
 */
package com.zendalia.wzry;

import com.zendalia.stub.CensorServer;
import com.zendalia.stub.StandInServer;

import java.io.File;

/**
 * Starts the stand-in servers under stubs/ (the app's servers on port 80, Baidu's censor on 443) once
 * per JVM, for the tests and the start command. The hosts file and the trust store come from
 * surefire's argLine.
 */
public final class StandInServers {

    private static final String STARTED = "stubs.started";

    private StandInServers() {
    }

    public static synchronized void start() {
        // Robolectric may load this class once per sandbox; a system property is seen by all of them.
        if (Boolean.getBoolean(STARTED)) {
            return;
        }
        try {
            // The path is resolved against the working directory, so the run must start in the
            // folder that holds stubs.
            File stubs = new File("stubs").getAbsoluteFile();
            StandInServer.start(stubs);
            CensorServer.start(stubs);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        // The flag is set only after both servers have started, so a failed start is attempted
        // again on the next call.
        System.setProperty(STARTED, "true");
    }
}
