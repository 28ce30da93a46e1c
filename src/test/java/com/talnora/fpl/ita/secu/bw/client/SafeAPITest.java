/*
 * Exercises keystore-backed seed safes. Opening a safe creates or reuses an AndroidKeyStore key
 * pair under the alias bw_safe_ plus the keyset. Data and keys wrapped by a safe unwrap only under
 * the same keyset and unchanged bytes. Dispose, reset, reinit, panic and expiry move the safe
 * between states, reported through the recording callback. setUp installs the keystore provider
 * and inits the library before each test, and CryptoLockAssert checks that two calls wait for the
 * crypto lock.
 */
package com.talnora.fpl.ita.secu.bw.client;

import static com.talnora.fpl.ita.secu.bw.client.CryptoLockAssert.assertWaitsForCryptoLock;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeCallBack;
import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.FailedIntegritySafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.WrongKeysetSafeException;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.crypto.core.CryptoCore;
import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafeAPITest {

    /**
     * Every test opens safes of the seed keystore type.
     */
    private static final SafeType SEED = SafeType.SEED_KEYSTORE_BASED_SAFE;

    /** Records the callbacks a safe reports. */
    private final List<String> reported = new ArrayList<>();
    /**
     * Each callback appends a fixed word, so a test can compare the whole sequence as a string
     * such as [notReady, ready].
     */
    private final ISafeCallBack callBack = new ISafeCallBack() {
        public void onReady(ISafeAPI safe) {
            reported.add("ready");
        }

        public void onNotReady(ISafeAPI safe) {
            reported.add("notReady");
        }

        public void onExpired(ISafeAPI safe) {
            reported.add("expired");
        }

        public void onBlocked(ISafeAPI safe) {
            reported.add("blocked");
        }

        public void onUnexpectedError(ISafeAPI safe, SafeException exception) {
            reported.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        if (!BlackWhiteAPI.isLoaded()) {
            BlackWhiteAPI.load(RuntimeEnvironment.getApplication());
        }
        BlackWhiteAPI.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the AndroidKeyStore directly with the bw_safe_ alias prefix to see whether reset or
     * panic removed the keyset's pair.
     */
    private static boolean keyPairStored(String keyset) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore.containsAlias("bw_safe_" + keyset);
    }

    @Test
    public void aNewSafeOpensReadyAndASecondOneFindsItsKeyPair() throws Exception {
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(callBack, SEED, "main");
        assertEquals(SafeState.READY, safe.getState());
        // Only the overload taking the callback reports; the later getSafeInstance calls without
        // it add nothing to the list.
        assertEquals("[ready]", reported.toString());
        assertTrue(safe.getIndex() > 0);
        assertTrue(safe.getValidityEnd().after(new Date()));

        // A second safe on the same keyset finds the stored pair, so public keys match and
        // checkKey accepts it, while a safe on another keyset refuses.
        ISafeAPI again = BlackWhiteAPI.getSafeInstance(SEED, "main");
        assertEquals(SafeState.READY, again.getState());
        assertArrayEquals(safe.getPublicKey(), again.getPublicKey());
        assertTrue(again.checkKey(safe.getPublicKey()));
        assertFalse(BlackWhiteAPI.getSafeInstance(SEED, "other").checkKey(safe.getPublicKey()));
        // Data wrapped by the first safe unwraps in the second as well.
        assertArrayEquals(safe.unWrap(safe.wrap(new byte[] { 5 })), again.unWrap(safe.wrap(new byte[] { 5 })));
    }

    @Test
    public void wrappedDataRoundTripsAndIsBoundToItsKeysetAndIntegrity() throws Exception {
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SEED, "main");
        // Empty, one-byte and longer inputs all round-trip.
        for (byte[] clear : new byte[][] { {}, { 1 }, "some longer data to wrap in the safe".getBytes() }) {
            assertArrayEquals(clear, safe.unWrap(safe.wrap(clear)));
        }
        byte[] wrapped = safe.wrap(new byte[] { 1, 2, 3 });
        assertEquals(SafeAPI.DataMigrationState.DATA_USABLE, safe.wrappedDataStatus(wrapped));
        // Run on another thread while this thread holds the crypto lock, the status check must
        // wait until the lock is released.
        assertWaitsForCryptoLock(() -> safe.wrappedDataStatus(wrapped));

        byte[] changed = wrapped.clone();
        // Flipping one bit 40 bytes from the end must trip the integrity check.
        changed[changed.length - 40] ^= 1;
        assertThrows(FailedIntegritySafeException.class, () -> safe.unWrap(changed));

        ISafeAPI other = BlackWhiteAPI.getSafeInstance(SEED, "other");
        // Another keyset's safe refuses to unwrap, while the status call reports DIFFERENT_KEYSET
        // instead of throwing.
        assertThrows(WrongKeysetSafeException.class, () -> other.unWrap(wrapped));
        assertEquals(SafeAPI.DataMigrationState.DIFFERENT_KEYSET, other.wrappedDataStatus(wrapped));
    }

    @Test
    public void wrappedKeysComeBackWithTheSameMaterial() throws Exception {
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SEED);
        ICryptoAPI crypto = BlackWhiteAPI.getCryptoInstance();
        ICryptoKey key = crypto.generateKey(AlgorithmIdentifier.HMAC_SHA_256, true, KeyUsage.SIGNATURE);
        ICryptoKey unwrapped = safe.unWrapKey(safe.wrapKey(key));
        assertArrayEquals(crypto.exportKey(KeyFormat.PROTOBUF_CRYPTOKEY, key),
                crypto.exportKey(KeyFormat.PROTOBUF_CRYPTOKEY, unwrapped));
        // A null key is refused as an invalid argument.
        assertThrows(InvalidArgumentSafeException.class, () -> safe.wrapKey(null));
    }

    @Test
    public void disposeResetAndReinitMoveTheStates() throws Exception {
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SEED, "states");
        // After dispose the safe is INITIALIZED with index -1. The public key stays readable, but
        // wrap and the no-argument reinit are refused.
        safe.dispose();
        assertEquals(SafeState.INITIALIZED, safe.getState());
        assertEquals(-1, safe.getIndex());
        assertNotNull(safe.getPublicKey());
        assertThrows(SafeStateException.class, () -> safe.wrap(new byte[1]));
        assertThrows(SafeStateException.class, safe::reinit);

        // Reset removes the pair from the keystore and leaves NOT_READY, where the public key can
        // no longer be read.
        safe.reset(callBack);
        assertEquals(SafeState.NOT_READY, safe.getState());
        assertFalse(keyPairStored("states"));
        assertThrows(SafeStateException.class, safe::getPublicKey);

        safe.reinit(callBack);
        assertEquals(SafeState.READY, safe.getState());
        // Reset and reinit with the callback report notReady, then ready.
        assertEquals("[notReady, ready]", reported.toString());
        safe.reset();
        // The seed blob left by the removed key pair may read as larger than the new modulus: it is replaced.
        byte[] stale = new byte[256];
        // 256 bytes of 0xFF form the largest 256-byte number, so they exceed any modulus of that
        // size. They are written as the keyset's seed file under bw_safe_seeds in the app's files
        // directory.
        Arrays.fill(stale, (byte) 0xFF);
        Files.write(new File(CryptoCore.context.getFilesDir(), "bw_safe_seeds/bw_safe_states").toPath(), stale);
        safe.reinit();
        assertEquals(SafeState.READY, safe.getState());
        assertArrayEquals(new byte[] { 7 }, safe.unWrap(safe.wrap(new byte[] { 7 })));
    }

    @Test
    public void aKeystoreRefusalLeavesTheSafeInError() throws Exception {
        // With the AndroidKeyStore provider removed, pair creation fails, so the safe opens in
        // ERROR and the callback reports error.
        Security.removeProvider("AndroidKeyStore");
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(callBack, SEED);
        assertEquals(SafeState.ERROR, safe.getState());
        assertEquals("[error]", reported.toString());
        assertTrue(((SafeAPI) safe).getPendingException() instanceof InternalInitSafeException);
        assertThrows(SafeStateException.class, () -> safe.wrap(new byte[1]));
    }

    @Test
    public void aTestKeyPairWhoseValidityEndedOpensExpired() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The SafeAPI constructor takes the validity end directly; a date one day back makes the
        // new pair already expired.
        SafeAPI safe = new SafeAPI(RuntimeEnvironment.getApplication(), SEED, yesterday, "old");
        assertEquals(SafeState.EXPIRED, safe.getState());
        assertThrows(SafeStateException.class, () -> safe.wrap(new byte[1]));

        // Reopening keyset old through getSafeInstance reports expired to the callback.
        BlackWhiteAPI.getSafeInstance(callBack, SEED, "old");
        assertEquals("[expired]", reported.toString());
    }

    @Test
    public void panicInReadyGoesThroughThePanicManagerAndRemovesTheKeyPair() throws Exception {
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SEED, "panic");
        // Panic from READY ends in NOT_READY with index -1 and the keyset's pair gone from the
        // keystore.
        safe.panic();
        assertEquals(SafeState.NOT_READY, safe.getState());
        assertEquals(-1, safe.getIndex());
        assertFalse(keyPairStored("panic"));
    }

    @Test
    public void oldKeysetKeysMigrateDataAndKeysToThisSafe() throws Exception {
        ICryptoAPI crypto = BlackWhiteAPI.getCryptoInstance();
        // Data and a key wrapped under keyset 2019 are later carried into the safe for keyset
        // 2024.
        ISafeAPI oldSafe = BlackWhiteAPI.getSafeInstance(SEED, "2019");
        byte[] oldData = oldSafe.wrap(new byte[] { 4, 2 });
        ICryptoKey key = crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION);
        byte[] oldKey = oldSafe.wrapKey(key);

        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SEED, "2024");
        ICryptoKey[] oldSafeKeys = safe.retrieveOldSafeKeys(false);
        // The 2024 safe is expected to find exactly one old keyset key.
        assertEquals(1, oldSafeKeys.length);
        // migrateData rewraps the old data under this safe, so the normal unWrap returns { 4, 2 }.
        assertArrayEquals(new byte[] { 4, 2 }, safe.unWrap(safe.migrateData(oldSafeKeys[0], oldData)));
        // The same old key serves as both key arguments of migrateKey here.
        ICryptoKey migrated = safe.unWrapKey(safe.migrateKey(oldSafeKeys[0], oldSafeKeys[0], oldKey));
        assertArrayEquals(crypto.exportKey(KeyFormat.PROTOBUF_CRYPTOKEY, key),
                crypto.exportKey(KeyFormat.PROTOBUF_CRYPTOKEY, migrated));
        // Data already wrapped by this safe is refused by migrateData as a wrong keyset.
        assertThrows(WrongKeysetSafeException.class, () -> safe.migrateData(oldSafeKeys[0], safe.wrap(new byte[1])));

        // The backup response is 256 bytes long, waits for the crypto lock and is the same for a
        // second instance on the same keyset.
        assertEquals(256, safe.backupKeystoreResponse().length);
        assertWaitsForCryptoLock(safe::backupKeystoreResponse);
        assertArrayEquals(safe.backupKeystoreResponse(), BlackWhiteAPI.getSafeInstance(SEED, "2024").backupKeystoreResponse());
    }
}
