/*
 * Registers a panic callback with TRCAPI and checks the log level of each registration, then
 * triggers a panic and checks that the callback ran and that the library and the safe are shut
 * down.
 */
package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.talnora.fpl.ita.secu.bw.client.exceptions.PanickedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;

import java.util.List;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TRCPanicTest {

    /**
     * Counts the calls of the registered lambda.
     */
    private int panics;

    /** Registers the callback and returns the level TRCAPI logged the registration at. */
    private static int registrationLogLevel(TRCAPI trc, IPanic panic) {
        // Cleared first so that the last log entry is the registration's.
        ShadowLog.clear();
        trc.registerPanic(panic);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        return logs.get(logs.size() - 1).type;
    }

    @Test
    public void registeredPanicsRunAndThePanicLeavesTheLibraryPanicked() throws Exception {
        // The keystore provider is installed with no entries before the library loads.
        AndroidKeyStoreProvider.install();
        BlackWhiteAPI.load(RuntimeEnvironment.getApplication());
        assertTrue(BlackWhiteAPI.init(RuntimeEnvironment.getApplication()));
        TRCAPI trc = BlackWhiteAPI.getTrcInstance();
        IPanic panic = () -> panics++;
        assertEquals(Log.DEBUG, registrationLogLevel(trc, panic));
        // Registering the same callback again logs a warning, and registering null logs an error.
        assertEquals(Log.WARN, registrationLogLevel(trc, panic));
        assertEquals(Log.ERROR, registrationLogLevel(trc, null));
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SafeType.SEED_KEYSTORE_BASED_SAFE);

        trc.panic();
        // One call, although the lambda was registered twice, so the repeated registration adds no
        // second run.
        assertEquals(1, panics);
        // The panic also leaves the keystore-based safe not ready and makes later
        // getCryptoInstance and init calls throw.
        assertEquals(SafeState.NOT_READY, safe.getState());
        assertTrue(BlackWhiteAPI.isPanicked());
        assertThrows(PanickedBlackWhiteAPIException.class, BlackWhiteAPI::getCryptoInstance);
        assertThrows(PanickedBlackWhiteAPIException.class, () -> BlackWhiteAPI.init(RuntimeEnvironment.getApplication()));
    }
}
