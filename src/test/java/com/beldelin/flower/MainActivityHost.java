package com.beldelin.flower;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.PlatformServer;
import standin.Start;

/** The setup the game's-call tests share: the server stand-in up, MainActivity started as the host starts it. */
public abstract class MainActivityHost {
    protected final PlatformServer server = new PlatformServer(Start.PORT);
    /**
     * Subclasses use a; each test gets a fresh server and activity, given 1000 ms to start.
     */
    protected MainActivity a;

    @Before
    public void start() throws Exception {
        server.start();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(a, 1000);
    }

    @After
    public void stop() {
        server.stop();
    }
}
