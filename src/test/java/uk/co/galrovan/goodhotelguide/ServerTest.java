package uk.co.galrovan.goodhotelguide;

import org.junit.BeforeClass;

import uk.co.galrovan.stubs.StubServer;

/** Tests that talk to the stub server start it first. */
public abstract class ServerTest {

    /**
     * Runs once before each subclass's tests. Later starts return the server already running, so
     * every test class shares one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }
}
