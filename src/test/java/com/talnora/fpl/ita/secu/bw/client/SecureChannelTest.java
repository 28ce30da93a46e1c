/*
 * Drives a master and a slave secure channel through their handshake in one process and checks
 * what each side can do afterwards. Every channel gets its parameters from parameters(), which
 * uses the FAST suite, a key and a context. handshake() passes each side's outgoing message to the
 * other through Peer callbacks, and each Peer records the callbacks it receives in order. Tests
 * that use the master and slave fields must call established() first, and it asserts the normal
 * callback sequence.
 */
package com.talnora.fpl.ita.secu.bw.client;

import static com.talnora.fpl.ita.secu.bw.client.CryptoLockAssert.assertWaitsForCryptoLock;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannelCallBack;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotFoundSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotReadySecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelFailedAuthenticationException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelFastParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParametersBuilder;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.exceptions.ConfidentialDataPoolException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crypto.engine.CryptoEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureChannelTest {

    /**
     * The only suite passed to the builder in these tests.
     */
    private static final SecureChannelSuite FAST = SecureChannelSuite.BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256;

    private ICryptoAPI crypto;
    /**
     * Made fresh in each setUp; both sides of a channel use it unless a test gives one side
     * another key.
     */
    private ICryptoKey sharedKey;

    /** Records what a side's callback receives. */
    private static final class Peer implements ISecureChannelCallBack {
        /**
         * Holds the strings continue, ready+message and ready, or the error object itself, in call
         * order, so a test can compare the whole sequence through toString.
         */
        final List<Object> events = new ArrayList<>();
        /**
         * The message the other side must receive next; onReady() without a message clears it so
         * handshake() stops, while onError leaves it as it was.
         */
        byte[] toSend;

        public void onContinueHandshake(byte[] message) {
            events.add("continue");
            toSend = message;
        }

        public void onReady(byte[] message) {
            events.add("ready+message");
            toSend = message;
        }

        public void onReady() {
            events.add("ready");
            toSend = null;
        }

        public void onError(SecureChannelErrorException exception) {
            events.add(exception);
        }
    }

    @Before
    public void setUp() throws Exception {
        // load runs once per process; init runs in every test.
        if (!BlackWhiteAPI.isLoaded()) {
            BlackWhiteAPI.load(RuntimeEnvironment.getApplication());
        }
        BlackWhiteAPI.init(RuntimeEnvironment.getApplication());
        crypto = BlackWhiteAPI.getCryptoInstance();
        sharedKey = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.KEY_DERIVATION);
    }

    /**
     * Master and slave each get their own parameter object; the handshake succeeds only when key
     * and context match, as aDifferentKeyOrContextFailsTheHandshake shows.
     */
    private static SecureChannelParameters parameters(ICryptoKey key, byte[] context) throws Exception {
        return new SecureChannelParametersBuilder().addSecureChannelSuite(FAST, new SecureChannelFastParameters(key))
                .setContext(context).build();
    }

    /** Runs the handshake as two apps would, each passing the other's messages on. */
    private static void handshake(IMasterSecureChannel master, Peer masterPeer, ISecureChannel slave, Peer slavePeer) {
        // In the normal run the master's first message gives continue on the slave, the slave's
        // reply gives ready+message on the master, and that last message gives ready on the slave:
        // three messages in all.
        master.startHandshake(masterPeer);
        slave.onReceiveHandshakeMessage(masterPeer.toSend, slavePeer);
        // Null when the slave finished with onReady() and no message, or when it has not yet
        // produced one; in either case the exchange stops here.
        if (slavePeer.toSend != null) {
            master.onReceiveHandshakeMessage(slavePeer.toSend, masterPeer);
        }
        if (masterPeer.toSend != null) {
            slave.onReceiveHandshakeMessage(masterPeer.toSend, slavePeer);
        }
    }

    /**
     * Set by established() and used by the tests that call it.
     */
    private IMasterSecureChannel master;
    private ISecureChannel slave;

    private void established() throws Exception {
        master = BlackWhiteAPI.getMasterSecureChannelInstance(parameters(sharedKey, new byte[] { 1 }));
        slave = BlackWhiteAPI.getSlaveSecureChannelInstance(parameters(sharedKey, new byte[] { 1 }));
        Peer masterPeer = new Peer();
        Peer slavePeer = new Peer();
        handshake(master, masterPeer, slave, slavePeer);
        assertEquals("[continue, ready+message]", masterPeer.events.toString());
        assertEquals("[continue, ready]", slavePeer.events.toString());
    }

    @Test
    public void handshakeThenMessagesBothWays() throws Exception {
        established();
        // Includes an empty message and one longer than an AES block, so both the shortest and a
        // multi-block payload go each way.
        for (String text : new String[] { "hello", "", "a longer message that spans several AES blocks" }) {
            byte[] toSlave = master.wrap(text.getBytes());
            assertArrayEquals(text.getBytes(), slave.unwrap(toSlave));
            assertArrayEquals(text.getBytes(), master.unwrap(slave.wrap(text.getBytes())));
        }
        byte[] changed = master.wrap(new byte[] { 1, 2, 3 });
        // Flipping the low bit of byte 5 of the wrapped output must make the slave reject it.
        changed[5] ^= 1;
        assertThrows(SecureChannelFailedAuthenticationException.class, () -> slave.unwrap(changed));
        // A side cannot read its own output: the master's message fails authentication on the
        // master too.
        assertThrows(SecureChannelFailedAuthenticationException.class, () -> master.unwrap(master.wrap(new byte[1])));
    }

    @Test
    public void aDifferentKeyOrContextFailsTheHandshake() throws Exception {
        ICryptoKey otherKey = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.KEY_DERIVATION);
        // In case 0 both sides keep context {1} but the slave gets another key; in case 1 both
        // keep the key but the contexts are {1} and {2}.
        byte[][][] sides = { { { 1 }, { 1 } }, { { 1 }, { 2 } } };
        ICryptoKey[] slaveKeys = { otherKey, sharedKey };
        for (int i = 0; i < 2; i++) {
            IMasterSecureChannel master = BlackWhiteAPI.getMasterSecureChannelInstance(parameters(sharedKey, sides[i][0]));
            ISecureChannel slave = BlackWhiteAPI.getSlaveSecureChannelInstance(parameters(slaveKeys[i], sides[i][1]));
            Peer masterPeer = new Peer();
            handshake(master, masterPeer, slave, new Peer());
            // The master sees continue first and then the failed authentication, two events in
            // all.
            assertEquals(2, masterPeer.events.size());
            assertTrue(masterPeer.events.get(1) instanceof SecureChannelFailedAuthenticationException);
        }
        IMasterSecureChannel master = BlackWhiteAPI.getMasterSecureChannelInstance(parameters(sharedKey, new byte[0]));
        ISecureChannel slave = BlackWhiteAPI.getSlaveSecureChannelInstance(parameters(sharedKey, new byte[0]));
        // The key is deleted after both channels exist; the slave's first callback is then an
        // InvalidArgumentSecureChannelException rather than continue.
        crypto.deleteKey(sharedKey);
        Peer slavePeer = new Peer();
        handshake(master, new Peer(), slave, slavePeer);
        assertTrue(slavePeer.events.get(0) instanceof InvalidArgumentSecureChannelException);
    }

    @Test
    public void keysMoveAcrossTheChannel() throws Exception {
        established();
        ICryptoKey key = crypto.generateKey(AlgorithmIdentifier.HMAC_SHA_256, true, KeyUsage.SIGNATURE);
        // The key arrives under a new handle on the slave side, and its exported bytes equal the
        // original's.
        ICryptoKey moved = slave.unwrapKey(master.wrapKey(key));
        assertNotEquals(key.getHandle(), moved.getHandle());
        assertArrayEquals(crypto.exportKey(KeyFormat.PROTOBUF_CRYPTOKEY, key),
                crypto.exportKey(KeyFormat.PROTOBUF_CRYPTOKEY, moved));
        assertThrows(InvalidArgumentSecureChannelException.class, () -> master.wrapKey(null));
    }

    @Test
    public void aTrcReportMovesAcrossTheChannelAndItsDisposeFreesIt() throws Exception {
        established();
        ConfidentialData report = BlackWhiteAPI.getTrcInstance().generateReport();
        ConfidentialData moved = slave.unwrapConfidentialData(master.wrapConfidentialData(report));
        assertNotEquals(report.getHandle(), moved.getHandle());
        assertArrayEquals(CryptoEngine.data(report.getHandle()), CryptoEngine.data(moved.getHandle()));
        // The copy has its own handle but the same bytes; disposing it frees that handle, so
        // reading it or disposing it again throws ConfidentialDataPoolException.
        moved.dispose();
        assertThrows(ConfidentialDataPoolException.class, () -> CryptoEngine.data(moved.getHandle()));
        assertThrows(ConfidentialDataPoolException.class, moved::dispose);
    }

    /**
     * The refusal is made as an exception of the given class, whose constructor ends in its stripped string
     * decoder: what comes out is that decoder's failure, raised inside the constructor.
     */
    private static void assertRefusedAs(Class<?> refusal, ThrowingRunnable call) {
        // Only ArrayIndexOutOfBoundsException is expected here; the stack-frame check then ties it
        // to the constructor of the given refusal class, so a refusal of another class fails the
        // test.
        Throwable thrown = assertThrows(ArrayIndexOutOfBoundsException.class, call);
        assertTrue(Arrays.stream(thrown.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("<init>")
                && frame.getClassName().equals(refusal.getName())));
    }

    @Test
    public void aChannelRefusesWrapBeforeTheHandshakeAndEveryCallOnceDisposed() throws Exception {
        IMasterSecureChannel early = BlackWhiteAPI.getMasterSecureChannelInstance(parameters(sharedKey, new byte[0]));
        // Before any handshake, the channel refuses wrap as not ready.
        assertRefusedAs(NotReadySecureChannelException.class, () -> early.wrap(new byte[1]));
        established();
        assertWaitsForCryptoLock(master::dispose);
        // After this call the master is disposed, so the calls below run against a disposed
        // channel.
        master.dispose();
        assertRefusedAs(NotFoundSecureChannelException.class, () -> master.wrap(new byte[1]));
        // unwrap gets a genuine message from the slave, so the refusal comes from the disposal and
        // not from authentication.
        assertRefusedAs(NotFoundSecureChannelException.class, () -> master.unwrap(slave.wrap(new byte[1])));
    }

    @Test
    public void theBuilderHandsOnTheContextAndChecksTheSuites() throws Exception {
        byte[] context = { 9, 8, 7 };
        // The builder returns the context unchanged.
        assertArrayEquals(context, parameters(sharedKey, context).getContext());
        // A suite added with null parameters is rejected when build() is called.
        assertThrows(InvalidArgumentSecureChannelException.class,
                () -> new SecureChannelParametersBuilder().addSecureChannelSuite(FAST, null).build());
    }
}
