/*
 * Walks the library through its whole lifecycle in one order-dependent sequence. Init before load
 * must throw, and a second load is refused. Init then reports initialized, version 1.0.0 and a
 * true boot value. Dispose clears both flags and makes the crypto instance unavailable, and a
 * second init succeeds again.
 */
package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnora.fpl.ita.secu.bw.client.exceptions.AlreadyLoadedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotInitializedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotLoadedBlackWhiteAPIException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlackWhiteAPIStartTest {

    @Test
    public void loadInitVersionDisposeAndReinit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertThrows(NotLoadedBlackWhiteAPIException.class, () -> BlackWhiteAPI.init(context));

        assertTrue(BlackWhiteAPI.load(context));
        assertThrows(AlreadyLoadedBlackWhiteAPIException.class, () -> BlackWhiteAPI.load(context));
        assertTrue(BlackWhiteAPI.init(context));
        assertTrue(BlackWhiteAPI.isInitialized());
        assertEquals("1.0.0", BlackWhiteAPI.getVersion());
        assertTrue(BlackWhiteAPI.getBootValue());

        BlackWhiteAPI.dispose();
        assertFalse(BlackWhiteAPI.isInitialized());
        // Dispose resets the boot value to false rather than keeping the last init's result.
        assertFalse(BlackWhiteAPI.getBootValue());
        assertThrows(NotInitializedBlackWhiteAPIException.class, BlackWhiteAPI::getCryptoInstance);

        // Init works here without another load, so dispose leaves the loaded state in place;
        // otherwise this call would throw as on the first line.
        assertTrue(BlackWhiteAPI.init(context));
        assertTrue(BlackWhiteAPI.getBootValue());
    }
}
