package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.function.ThrowingRunnable;

/** Checks that a call into the engine is serialized with every other one under BlackWhiteAPI.cryptoLock. */
final class CryptoLockAssert {

    private CryptoLockAssert() {
    }

    /** Runs the call on another thread while this one holds the lock: it must wait, then end once the lock is free. */
    static void assertWaitsForCryptoLock(ThrowingRunnable call) throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        synchronized (BlackWhiteAPI.cryptoLock) {
            thread.start();
            thread.join(500);
            assertTrue("the call ran while another thread held the crypto lock", thread.isAlive());
        }
        thread.join();
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }
}
