/*
 * Drives the library end to end in a Robolectric test and prints one line for each area. It loads
 * and initialises the library with the app context, round-trips data through the crypto API and a
 * keystore-based safe, and builds a master and a slave secure channel from one shared parameter
 * set. Two Relay callbacks carry the handshake messages between the channels by hand. After the
 * handshake, a message wrapped by the master is unwrapped by the slave, the trust status is
 * printed and the library is disposed.
 */
import android.content.Context;

import com.talnora.fpl.ita.secu.bw.client.BlackWhiteAPI;
import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannelCallBack;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelFastParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParametersBuilder;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.crypto.utils.ByteUtils;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses the library as an app does, under Robolectric, and prints a result of each area. Run it with
 * mvn -q test -Dtest=SecurityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityExample {

    /** Hands each side's handshake messages to the other side. */
    static final class Relay implements ISecureChannelCallBack {
        /**
         * Holds the last message a channel emitted, until the test passes it to the other channel.
         */
        byte[] message;
        String state = "handshaking";

        public void onContinueHandshake(byte[] next) {
            message = next;
        }

        /**
         * Keeps the final message so that the peer can still receive it, even though this side is
         * already ready.
         */
        public void onReady(byte[] last) {
            message = last;
            state = "ready";
        }

        /**
         * Clears the message so that a stale one is not handed on after a ready call that carries
         * none.
         */
        public void onReady() {
            message = null;
            state = "ready";
        }

        /**
         * Records only the error. The message keeps its earlier value.
         */
        public void onError(SecureChannelErrorException e) {
            state = "failed: " + e;
        }
    }

    @Test
    public void run() throws Exception {
        // Runs before load and init so that the keystore provider is in place when the library
        // first uses it.
        AndroidKeyStoreProvider.install(); // the device's keystore
        Context context = RuntimeEnvironment.getApplication();

        BlackWhiteAPI.load(context);
        System.out.println("init: " + BlackWhiteAPI.init(context));
        System.out.println("version: " + BlackWhiteAPI.getVersion() + ", boot value: " + BlackWhiteAPI.getBootValue());

        ICryptoAPI crypto = BlackWhiteAPI.getCryptoInstance();
        ICryptoKey key = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.ENCRYPTION);
        byte[] encrypted = crypto.encrypt(AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256, key, "hello".getBytes());
        System.out.println("crypto: AES-CBC of hello = " + ByteUtils.bytesToHex(encrypted) + ", decrypts to "
                + new String(crypto.decrypt(AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256, key, encrypted)));

        // The safe wraps and then unwraps the same bytes, so the printed text should read secret
        // again.
        ISafeAPI safe = BlackWhiteAPI.getSafeInstance(SafeType.SEED_KEYSTORE_BASED_SAFE);
        byte[] wrapped = safe.wrap("secret".getBytes());
        System.out.println("safe: " + safe.getState() + ", " + wrapped.length + " wrapped bytes unwrap to "
                + new String(safe.unWrap(wrapped)));

        // Both channels are built from the same parameters, so they share this one derivation key
        // and the example context.
        ICryptoKey shared = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.KEY_DERIVATION);
        SecureChannelParameters parameters = new SecureChannelParametersBuilder()
                .addSecureChannelSuite(SecureChannelSuite.BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256,
                        new SecureChannelFastParameters(shared))
                .setContext("example".getBytes()).build();
        IMasterSecureChannel master = BlackWhiteAPI.getMasterSecureChannelInstance(parameters);
        ISecureChannel slave = BlackWhiteAPI.getSlaveSecureChannelInstance(parameters);
        Relay toSlave = new Relay();
        Relay toMaster = new Relay();
        // toSlave collects what the master sends and toMaster collects what the slave sends. The
        // four calls exchange three messages: master, slave, master.
        master.startHandshake(toSlave);
        slave.onReceiveHandshakeMessage(toSlave.message, toMaster);
        master.onReceiveHandshakeMessage(toMaster.message, toSlave);
        slave.onReceiveHandshakeMessage(toSlave.message, toMaster);
        // toSlave's state is the master's readiness and toMaster's is the slave's. Each stays
        // handshaking if its onReady never fires.
        System.out.println("secure channel: master " + toSlave.state + ", slave " + toMaster.state
                + ", slave reads " + new String(slave.unwrap(master.wrap("ping".getBytes()))));

        System.out.println("trust status: " + BlackWhiteAPI.getTRCStatus());
        // Comes last because every call above still needs the loaded library.
        BlackWhiteAPI.dispose();
    }
}
