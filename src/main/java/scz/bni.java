/*
 * Runs a three-message handshake between a master and a slave over a pre-shared key, then seals
 * and opens messages, keys and confidential data under the derived session keys. Channels live in
 * a static concurrent map under an increasing index that lxr returns; every other entry point
 * looks the channel up by that index, and mem removes it. Outgoing handshake messages are queued
 * in each channel's outbox and drained by zvw, while incoming ones enter through rrd, which
 * dispatches on the expected type to answer, confirm or a final verify. Errors are raised as the
 * classes stored by hps, indexed by the slot constants; until hps runs, every slot is null.
 */
package scz;

import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.crypto.core.CryptoCore;
import app.crypto.engine.CryptoEngine;

/**
 * The secure channel engine behind NatifSecureChannel, which the native library held, written in Java.
 * The FAST suite's parameters name a pre-shared key handle. Handshake:
 * <pre>
 * master -> slave  HELLO   | version | suite count | suite ids | master nonce
 * slave -> master  ANSWER  | version | chosen suite | slave nonce | slave HMAC
 * master -> slave  CONFIRM | version | master HMAC
 * </pre>
 * Each side derives the session keys with KDF2-SHA-256 from the pre-shared key, the nonces and the context;
 * each HMAC, under the derived confirmation key, covers the messages before it. Wrapped data is
 * version | kind | the sealing of CryptoCore (encrypt-then-MAC) under the sender's key.
 */
public class bni {

    /**
     * Sent in byte 1 of every handshake message and byte 0 of every wrapped blob; receivers reject
     * any other value.
     */
    private static final byte VERSION = 1;
    /**
     * Type tags carried in byte 0 of each handshake message.
     */
    private static final byte HELLO = 1, ANSWER = 2, CONFIRM = 3;
    /**
     * Kinds carried in byte 1 of wrapped data; unwrap rejects a blob of another kind, so a wrapped
     * key cannot be opened as a message.
     */
    private static final byte MESSAGE = 1, KEY = 2, CONFIDENTIAL_DATA = 3;
    /**
     * Lengths in bytes; the fixed message sizes follow from them, e.g. an ANSWER is 3 + 32 + 32 =
     * 67 bytes.
     */
    private static final int NONCE = 32, MAC = 32;
    /**
     * The only suite that check admits; map keys are compared against this id.
     */
    private static final int FAST = SecureChannelSuite.BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256.getId();
    /**
     * Leads the KDF2 input, ahead of the suite, the nonces and the context.
     */
    private static final byte[] LABEL = "BW-SC".getBytes(StandardCharsets.US_ASCII);
    /**
     * Key encoding used by both bic and ces, so both sides must use the same one.
     */
    private static final byte PROTOBUF = KeyFormat.PROTOBUF_CRYPTOKEY.getId();

    /** Exception classes that NatifSecureChannel.initSecureChannelExceptions hands to the engine, in its order. */
    private static Class<?>[] errors = new Class<?>[12];
    /**
     * Indexes into errors, matching the order in which hps stores the classes; slots 3 and 11 have
     * no constant here and are never raised by this class.
     */
    private static final int NO_ACCEPTED_SUITE = 0, FAILED_AUTHENTICATION = 1, ALREADY_ESTABLISHED = 2,
            INVALID_ARGUMENT = 4, NOT_SUPPORTED_VERSION = 5, NOT_SUPPORTED_SUITE = 6, ENCODING = 7,
            INVALID_OPERATION = 8, NOT_READY = 9, POOL = 10;

    /** One secure channel. */
    private static final class Channel {
        /**
         * Fixed at creation; it decides which handshake message rrd expects and which derived key
         * half is used for sending.
         */
        final boolean master;
        /**
         * Suite id mapped to its 4-byte parameter, which keys reads as the big-endian int handle
         * of the pre-shared key.
         */
        final Map<Integer, byte[]> suites;
        /**
         * A clone taken in lxr, so later changes to the caller's array cannot alter the derived
         * keys.
         */
        final byte[] context;
        final Deque<byte[]> outbox = new ArrayDeque<>();
        /**
         * Every handshake byte sent or received, in order, including HMACs; both sides must append
         * identical bytes in the same order or the HMACs differ.
         */
        final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
        /**
         * This side's nonce; a slave's stays null until it accepts HELLO, which is how rrd tells
         * HELLO from CONFIRM.
         */
        byte[] nonce;
        /**
         * Set together with receiveKey and confirmKey by keys, once per channel.
         */
        byte[] sendKey;
        byte[] receiveKey;
        byte[] confirmKey;
        /**
         * Set when this side's handshake ends; wrap and unwrap refuse to work until then.
         */
        boolean ready;
        /**
         * Set only by a failed HMAC check; afterwards rrd refuses every message and hzo stops
         * reporting a wait.
         */
        boolean failed;

        Channel(boolean master, Map<Integer, byte[]> suites, byte[] context) {
            this.master = master;
            this.suites = suites;
            this.context = context;
        }
    }

    private static final Map<Long, Channel> CHANNELS = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_INDEX = new AtomicLong();

    /** Creates a channel; a master queues its HELLO. */
    protected static long lxr(Map<Integer, byte[]> suites, byte[] context, int type, byte[] data, long stamp,
            byte[] key, boolean strict) {
        // Validation runs before any index is taken, so a bad call consumes no channel number.
        check(suites, context);
        // Any type other than MASTER yields a slave.
        Channel channel = new Channel(type == SecureChannelType.MASTER.getId(), suites, context.clone());
        if (channel.master) {
            channel.nonce = nonce();
            // check admits only the FAST id, and map keys are unique, so offered always holds
            // exactly one byte.
            byte[] offered = new byte[suites.size()];
            int i = 0;
            for (Integer suite : suites.keySet()) {
                offered[i++] = suite.byteValue();
            }
            // HELLO is type, version, count, suite ids, nonce: with one suite, 3 + 1 + 32 = 36
            // bytes.
            byte[] hello = CryptoCore.concat(new byte[] { HELLO, VERSION, (byte) offered.length }, offered,
                    channel.nonce);
            // The master's transcript starts with HELLO, as the slave's does in answer.
            channel.transcript.write(hello, 0, hello.length);
            channel.outbox.add(hello);
        }
        // Indices start at 1 and are never reused, so 0 never names a channel.
        long index = LAST_INDEX.incrementAndGet();
        CHANNELS.put(index, channel);
        return index;
    }

    /** Checks the suites and their parameters, and the context. */
    protected static void qup(Map<Integer, byte[]> suites, byte[] otherData, long stamp, byte[] key, byte[] tag) {
        // Validation only; no channel is created or changed, and otherData is checked as the
        // context.
        check(suites, otherData);
    }

    protected static boolean jnl(long index, long stamp, byte[] data, long offset, byte[] key, boolean strict,
            byte[] tag, long limit, boolean locked, boolean sealed) {
        // True for a master once it has verified ANSWER, for a slave once it has verified CONFIRM.
        return channel(index).ready;
    }

    /** Takes the peer's next handshake message. */
    protected static void rrd(long index, byte[] message, long stamp, boolean strict, byte[] key, boolean locked,
            int count, int level) {
        Channel channel = channel(index);
        if (channel.ready) {
            throw error(ALREADY_ESTABLISHED, "The secure channel is already established");
        }
        if (channel.failed) {
            throw error(FAILED_AUTHENTICATION, "The handshake has failed");
        }
        // Three bytes are the smallest that hold type, version and one byte of content.
        if (message == null || message.length < 3) {
            throw error(INVALID_ARGUMENT, "Not a handshake message");
        }
        if (message[1] != VERSION) {
            throw error(NOT_SUPPORTED_VERSION, "Handshake version " + message[1]);
        }
        // A master only ever expects ANSWER; a slave expects HELLO until it has a nonce, then
        // CONFIRM.
        byte expected = channel.master ? ANSWER : channel.nonce == null ? HELLO : CONFIRM;
        if (message[0] != expected) {
            throw error(INVALID_ARGUMENT, "Handshake message " + message[0] + " where " + expected + " was due");
        }
        try {
            if (expected == HELLO) {
                answer(channel, message);
            } else if (expected == ANSWER) {
                confirm(channel, message);
            } else {
                // CONFIRM holds only the master HMAC after its two header bytes; the slave
                // recomputes the 'M' HMAC over its transcript, which at this point ends with its
                // own HMAC.
                verify(channel, Arrays.copyOfRange(message, 2, message.length), 'M');
                channel.ready = true;
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            throw error(ENCODING, "Malformed handshake message: " + e);
        } catch (GeneralSecurityException e) {
            throw error(ENCODING, e.toString());
        }
    }

    /** Whether the handshake waits for a message of the peer. */
    protected static boolean hzo(long index, byte[] data, boolean strict, long stamp, long offset, byte[] key,
            byte[] tag) {
        Channel channel = channel(index);
        // A master whose HELLO is still queued already reports that it waits.
        return !channel.ready && !channel.failed;
    }

    protected static boolean azd(long index, byte[] data, int count, boolean strict, byte[] key, long stamp,
            boolean locked, byte[] tag) {
        // True while handshake messages remain queued for the peer.
        return !channel(index).outbox.isEmpty();
    }

    /** @return the next handshake message for the peer, or null when there is none */
    protected static byte[] zvw(long index, int count, boolean strict, long stamp, boolean locked, int limit,
            int level, boolean sealed) {
        // Messages leave in the order they were queued; poll yields null on an empty outbox.
        return channel(index).outbox.poll();
    }

    protected static byte[] oij(long index, byte[] message, int count, int limit, byte[] key, boolean strict,
            int level, long stamp) {
        return wrap(channel(index), MESSAGE, message);
    }

    protected static byte[] shs(long index, byte[] wrappedMessage, int count, int limit, int level, boolean strict,
            boolean locked, int size, boolean sealed, boolean verified, long stamp, boolean extended) {
        // A blob of another kind raises INVALID_ARGUMENT here, whereas qur and ces raise
        // INVALID_OPERATION.
        return unwrap(channel(index), MESSAGE, wrappedMessage, INVALID_ARGUMENT);
    }

    protected static byte[] msr(long index, long handle, boolean strict, boolean locked, int count, int limit,
            int level, long stamp, int size) {
        Channel channel = channel(index);
        // The bytes held under the handle are sealed; the handle itself does not travel.
        return wrap(channel, CONFIDENTIAL_DATA, CryptoEngine.data(handle));
    }

    /** @return the handle of the unwrapped confidential data, new in the pool */
    protected static long qur(long index, byte[] wrappedData, long stamp, long offset, int count, int limit,
            byte[] key) {
        // The opened bytes are stored through putData, and its handle is returned.
        return CryptoEngine.putData(unwrap(channel(index), CONFIDENTIAL_DATA, wrappedData, INVALID_OPERATION));
    }

    /** Wraps an exportable key: its PROTOBUF encoding. */
    protected static byte[] bic(long index, long handle, boolean strict, long stamp, long offset, int count,
            byte[] data, int limit, boolean locked, int level, boolean sealed, byte[] tag) {
        Channel channel = channel(index);
        // The exportable key behind the handle is encoded as PROTOBUF, then sealed as kind KEY.
        return wrap(channel, KEY, CryptoCore.encodeKey(PROTOBUF, CryptoCore.exportable(handle)));
    }

    /** @return the handle of the unwrapped key, new in the key table */
    protected static long ces(long index, byte[] wrappedKey, byte[] data, long stamp, boolean strict) {
        byte[] encoding = unwrap(channel(index), KEY, wrappedKey, INVALID_OPERATION);
        // The ENCODING class is handed to decodeKey along with the bytes.
        return CryptoCore.putKey(CryptoCore.decodeKey(PROTOBUF, encoding, errors[ENCODING]));
    }

    protected static void mem(long index, long stamp, boolean strict, boolean locked, long offset, byte[] data,
            long limit) {
        // An unknown or already removed index raises POOL; removal drops the channel's keys and
        // queued messages with it.
        if (CHANNELS.remove(index) == null) {
            throw error(POOL, "Unknown secure channel " + index);
        }
    }

    /** Keeps the secure channel exception classes; the engine raises its errors as them. */
    protected static void hps(Class noAcceptedSuite, Class failedAuthentication, Class alreadyEstablished,
            Class internalError, Class invalidArgument, Class notSupportedVersion, Class notSupportedSuite,
            Class encoding, Class invalidOperation, Class notReady, Class pool, Class confidentialDataPool,
            byte[] data, int count, long stamp, boolean strict, long offset, long limit, boolean locked) {
        // Replaces the array wholesale, in the order the slot constants assume.
        errors = new Class<?>[] { noAcceptedSuite, failedAuthentication, alreadyEstablished, internalError,
                invalidArgument, notSupportedVersion, notSupportedSuite, encoding, invalidOperation, notReady, pool,
                confidentialDataPool };
    }

    public static void clear() {
        // Drops every channel; LAST_INDEX is not reset, so later channels still get fresh numbers.
        CHANNELS.clear();
    }

    private static void check(Map<Integer, byte[]> suites, byte[] context) {
        if (suites == null || suites.isEmpty() || context == null) {
            throw error(INVALID_ARGUMENT, "No secure channel suite or no context");
        }
        for (Map.Entry<Integer, byte[]> suite : suites.entrySet()) {
            // The Integer key is unboxed for the comparison, so ids are compared by value.
            if (suite.getKey() == null || suite.getKey() != FAST) {
                throw error(NOT_SUPPORTED_SUITE, "Secure channel suite " + suite.getKey());
            }
            // Exactly 4 bytes, because keys reads the parameter as one int.
            if (suite.getValue() == null || suite.getValue().length != 4) {
                throw error(INVALID_ARGUMENT, "The FAST suite needs a pre-shared key");
            }
        }
    }

    /** The slave takes HELLO, picks the first offered suite it has, derives the keys and queues ANSWER. */
    private static void answer(Channel channel, byte[] hello) throws GeneralSecurityException {
        // Count is a signed byte; the length check ties it to the size, e.g. a 36-byte HELLO means
        // one suite.
        int count = hello[2];
        if (hello.length != 3 + count + NONCE) {
            throw new IllegalArgumentException("HELLO of " + hello.length + " bytes");
        }
        byte[] offered = Arrays.copyOfRange(hello, 3, 3 + count);
        byte[] masterNonce = Arrays.copyOfRange(hello, 3 + count, hello.length);
        // Zero marks "none chosen", and the first offer this side holds wins, in the master's
        // order.
        byte suite = 0;
        for (byte offer : offered) {
            if (suite == 0 && channel.suites.containsKey((int) offer)) {
                suite = offer;
            }
        }
        if (suite == 0) {
            throw error(NO_ACCEPTED_SUITE, "No offered suite is accepted");
        }
        // The nonce is set only once a suite is accepted, so a rejected or malformed HELLO leaves
        // the slave still expecting HELLO.
        channel.nonce = nonce();
        channel.transcript.write(hello, 0, hello.length);
        keys(channel, suite, masterNonce, channel.nonce);
        byte[] answer = CryptoCore.concat(new byte[] { ANSWER, VERSION, suite }, channel.nonce);
        channel.transcript.write(answer, 0, answer.length);
        // The 'S' HMAC covers HELLO and the ANSWER without its HMAC; the HMAC is then appended so
        // that the master's 'M' HMAC covers it too.
        byte[] mac = mac(channel, 'S');
        channel.transcript.write(mac, 0, MAC);
        channel.outbox.add(CryptoCore.concat(answer, mac));
    }

    /** The master takes ANSWER, derives the keys, checks the slave's HMAC and queues CONFIRM. */
    private static void confirm(Channel channel, byte[] answer) throws GeneralSecurityException {
        // Only the exact 67-byte ANSWER is accepted.
        if (answer.length != 3 + NONCE + MAC) {
            throw new IllegalArgumentException("ANSWER of " + answer.length + " bytes");
        }
        byte suite = answer[2];
        byte[] slaveNonce = Arrays.copyOfRange(answer, 3, 3 + NONCE);
        // The slave's choice must be a suite this master holds, which is the one it offered.
        if (!channel.suites.containsKey((int) suite)) {
            throw error(NO_ACCEPTED_SUITE, "The slave chose a suite that was not offered");
        }
        // Keys come first because verify needs confirmKey; the transcript already holds HELLO from
        // lxr.
        keys(channel, suite, channel.nonce, slaveNonce);
        channel.transcript.write(answer, 0, 3 + NONCE);
        // On success verify appends the slave HMAC, making this transcript equal to the slave's
        // before the 'M' HMAC.
        verify(channel, Arrays.copyOfRange(answer, 3 + NONCE, answer.length), 'S');
        byte[] mac = mac(channel, 'M');
        channel.outbox.add(CryptoCore.concat(new byte[] { CONFIRM, VERSION }, mac));
        // The master is ready as soon as CONFIRM is queued, before the slave has checked it.
        channel.ready = true;
    }

    /** Session keys: KDF2-SHA-256 of the pre-shared key over the label, suite, nonces and context. */
    private static void keys(Channel channel, byte suite, byte[] masterNonce, byte[] slaveNonce) {
        // The 4-byte suite parameter is read as a big-endian int and looked up as a key handle.
        CryptoCore.Key key = CryptoCore.find(ByteBuffer.wrap(channel.suites.get((int) suite)).getInt());
        byte[] sharedKey = key == null ? null : key.secret;
        if (sharedKey == null) {
            throw error(INVALID_ARGUMENT, "The pre-shared key is unknown or not a secret key");
        }
        // Both sides pass the master nonce before the slave nonce, so they derive the same 96
        // bytes.
        byte[] keys = CryptoCore.kdf2(sharedKey, CryptoCore.concat(LABEL, new byte[] { suite }, masterNonce,
                slaveNonce, channel.context), 96);
        // Bytes 0-31 go master to slave, 32-63 slave to master, 64-95 confirm the handshake.
        byte[] masterToSlave = Arrays.copyOfRange(keys, 0, 32);
        byte[] slaveToMaster = Arrays.copyOfRange(keys, 32, 64);
        // The split makes each side's send key the other side's receive key.
        channel.sendKey = channel.master ? masterToSlave : slaveToMaster;
        channel.receiveKey = channel.master ? slaveToMaster : masterToSlave;
        channel.confirmKey = Arrays.copyOfRange(keys, 64, 96);
    }

    private static byte[] mac(Channel channel, char side) throws GeneralSecurityException {
        // The side byte 'M' or 'S' precedes the transcript, binding each HMAC to the role that
        // sends it.
        return CryptoCore.hmac(channel.confirmKey, CryptoCore.concat(new byte[] { (byte) side },
                channel.transcript.toByteArray()));
    }

    private static void verify(Channel channel, byte[] mac, char side) throws GeneralSecurityException {
        // isEqual compares the two HMACs in time independent of where they first differ.
        if (!MessageDigest.isEqual(mac(channel, side), mac)) {
            channel.failed = true;
            throw error(FAILED_AUTHENTICATION, "The peer does not hold the same key and context");
        }
        // The peer's HMAC joins the transcript only after it matched.
        channel.transcript.write(mac, 0, mac.length);
    }

    private static byte[] wrap(Channel channel, byte kind, byte[] data) {
        if (!channel.ready) {
            throw error(NOT_READY, "The handshake is not over");
        }
        if (data == null) {
            throw error(INVALID_ARGUMENT, "Nothing to wrap");
        }
        try {
            // The version and kind bytes are passed as the header; unwrap reads them back as the
            // blob's first two bytes.
            return CryptoCore.seal(channel.sendKey, new byte[] { VERSION, kind }, data);
        } catch (GeneralSecurityException e) {
            throw error(ENCODING, e.toString());
        }
    }

    /** Opens what the peer wrapped; data of another kind raises the given error. */
    private static byte[] unwrap(Channel channel, byte kind, byte[] wrapped, int otherKind) {
        if (!channel.ready) {
            throw error(NOT_READY, "The handshake is not over");
        }
        if (wrapped == null) {
            throw error(INVALID_ARGUMENT, "Nothing to unwrap");
        }
        byte[] data;
        try {
            // 2 is the header length; a null result is taken as failed authentication just below.
            data = CryptoCore.open(channel.receiveKey, 2, wrapped);
        } catch (GeneralSecurityException e) {
            throw error(ENCODING, e.toString());
        }
        if (data == null) {
            throw error(FAILED_AUTHENTICATION, "The wrapped data failed authentication");
        }
        // Version and kind are checked only after the blob authenticated.
        if (wrapped[0] != VERSION) {
            throw error(NOT_SUPPORTED_VERSION, "Wrapped data of version " + wrapped[0]);
        }
        if (wrapped[1] != kind) {
            throw error(otherKind, "Wrapped data of kind " + wrapped[1] + " where " + kind + " was due");
        }
        return data;
    }

    private static byte[] nonce() {
        byte[] nonce = new byte[NONCE];
        // Each nonce is 32 fresh bytes from CryptoCore.random.
        CryptoCore.random.nextBytes(nonce);
        return nonce;
    }

    private static Channel channel(long index) {
        Channel channel = CHANNELS.get(index);
        if (channel == null) {
            throw error(POOL, "Unknown secure channel " + index);
        }
        return channel;
    }

    private static RuntimeException error(int slot, String message) {
        // CryptoCore.raise gets the class stored in the slot, null if hps has not run.
        return CryptoCore.raise(errors[slot], message);
    }
}
