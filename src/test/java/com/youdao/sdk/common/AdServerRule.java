/*
 * A JUnit rule that runs YouDaoAdServer for one test and points the SDK at its url through the
 * SdkSettings.SERVER_PROPERTY system property. After the test it puts back whatever that property
 * held before. request and await poll for results while pumping Robolectric's main looper, so
 * callbacks posted to the main thread get to run between checks.
 */
package com.youdao.sdk.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import ads.tracking.SdkSettings;

/**
 * Runs the stand-in ad network on a free port of this machine for one test and points the SDK code at it.
 */
public final class AdServerRule extends ExternalResource {
    public YouDaoAdServer server;
    private String previous;

    @Override
    protected void before() throws Throwable {
        server = YouDaoAdServer.start(0);
        // The earlier value is kept so that after() restores a setting made outside this test
        // instead of erasing it.
        previous = System.getProperty(SdkSettings.SERVER_PROPERTY);
        System.setProperty(SdkSettings.SERVER_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        // A null here means the property was unset, and System.setProperty throws on a null value,
        // so the property is cleared instead.
        if (previous == null) {
            System.clearProperty(SdkSettings.SERVER_PROPERTY);
        } else {
            System.setProperty(SdkSettings.SERVER_PROPERTY, previous);
        }
        server.stop();
    }

    /** The first request starting with the prefix, waited for (running the main looper meanwhile). */
    public String request(String prefix) {
        // A lambda can only capture effectively final locals, so a one-slot array carries the
        // match out of the condition.
        String[] found = new String[1];
        await(() -> {
            // Recorded requests are scanned in the order requests() returns them, and the first
            // one with the prefix wins. If none comes, await fails the test, so this never returns
            // null.
            for (String request : server.requests()) {
                if (request.startsWith(prefix)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The deadline uses wall-clock time, so the ten seconds count real time, which is also the
        // time the server's own threads get to work.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs main-thread work already posted, such as response callbacks,
            // before each check of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is tested after the condition, so a condition that holds on the last
            // poll still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // The 20 ms pause gives other threads time to progress between polls; an interrupt
                // fails the test instead of being swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
