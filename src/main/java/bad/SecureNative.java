package bad;

import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Debug;

import com.talnora.fpl.ita.secu.bw.client.BlackWhiteAPI;
import com.talnora.fpl.ita.secu.bw.client.IPanic;
import com.talnora.fpl.ita.secu.bw.client.trc.TRCUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.core.CryptoCore;
import app.crypto.engine.CryptoEngine;
import bhq.hhe;
import wnq.ekh;

/**
 * The trust-compromise engine behind TRCAPI, which the native library held, written in Java. A scan looks
 * for root (su binaries, test-keys), an attached debugger, an emulator build and the Magisk answer of the
 * isolated service. Reports are JSON bytes in the confidential-data pool.
 */
public class SecureNative {

    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su" };
    private static final String[] COMPROMISE_NAMES = { "", "ROOT", "DEBUGGER", "EMULATOR", "MAGISK" };

    private static final CopyOnWriteArrayList<IPanic> PANICS = new CopyOnWriteArrayList<>();
    private static volatile int[] compromises = new int[0];
    private static byte[] lastReport;
    private static String lastViolationReportId;

    /** Runs a trust scan. @return the compromise codes it found, empty when none */
    public static synchronized int[] scan() {
        List<Integer> found = new ArrayList<>();
        boolean su = false;
        for (String path : SU_PATHS) {
            su |= new File(path).exists();
        }
        if (su || (Build.TAGS != null && Build.TAGS.contains("test-keys"))) {
            found.add(TRCUtils.COMPROMISE_ROOT);
        }
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            found.add(TRCUtils.COMPROMISE_DEBUGGER);
        }
        if (Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk")) {
            found.add(TRCUtils.COMPROMISE_EMULATOR);
        }
        if (TRCUtils.getMres() == TRCUtils.MAGISK_PRESENT) {
            found.add(TRCUtils.COMPROMISE_MAGISK);
        }
        int[] codes = new int[found.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = found.get(i);
        }
        compromises = codes;
        return codes.clone();
    }

    protected static void upx(SensorEvent event, int count, int limit, int level, boolean strict) {
        mix(event);
    }

    protected static void ezc(SensorEvent event, boolean strict, int count, int limit, int level, int offset,
            int size, int mode, int flags, int index, int depth) {
        mix(event);
    }

    protected static void bdg(boolean strict, int level) {
        scan();
    }

    /** @return the codes the last scan found, null when none */
    protected static int[] tuw(byte[] data, byte[] key, int count, int level) {
        int[] found = compromises;
        return found.length == 0 ? null : found.clone();
    }

    /** @return 1 when registered, -2 for a callback already registered, -1 for none */
    protected static int zce(IPanic panic, int count, int level) {
        if (panic == null) {
            return -1;
        }
        return PANICS.addIfAbsent(panic) ? 1 : -2;
    }

    /** Scans and makes a report of it. @return the report's handle in the confidential-data pool */
    protected static synchronized int nqe(int count, int level, byte[] data, boolean strict, boolean locked,
            byte[] key) {
        int[] found = scan();
        byte[] id = new byte[8];
        CryptoCore.random.nextBytes(id);
        String reportId = String.format("%016x", ByteBuffer.wrap(id).getLong());
        JSONArray codes = new JSONArray();
        for (int code : found) {
            codes.put(code);
        }
        try {
            lastReport = new JSONObject().put("id", reportId).put("time", System.currentTimeMillis())
                    .put("compromises", codes).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (found.length > 0) {
            lastViolationReportId = reportId;
        }
        return (int) CryptoEngine.putData(lastReport.clone());
    }

    /** @return a handle to the last report, made now when there is none */
    protected static synchronized int kqs(byte[] data, byte[] key, boolean strict, int count, int level) {
        return lastReport == null ? nqe(1, 1, null, true, true, null)
                : (int) CryptoEngine.putData(lastReport.clone());
    }

    /**
     * Encrypts the last report to an RSA public key (X.509 DER): Base64 of the RSA-OAEP encrypted AES key's
     * length (two bytes) and bytes, the IV and the AES-CBC encrypted report. @return null for a key it cannot use
     */
    protected static synchronized String zhn(byte[] rsaPublicKey, byte[] data) {
        if (lastReport == null) {
            nqe(1, 1, null, true, true, null);
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(rsaPublicKey));
            byte[] aesKey = new byte[32];
            byte[] iv = new byte[16];
            CryptoCore.random.nextBytes(aesKey);
            CryptoCore.random.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] encryptedKey = CryptoCore.oaep(Cipher.ENCRYPT_MODE, publicKey).doFinal(aesKey);
            return Base64.getEncoder().encodeToString(CryptoCore.concat(
                    new byte[] { (byte) (encryptedKey.length >> 8), (byte) encryptedKey.length }, encryptedKey, iv,
                    aes.doFinal(lastReport)));
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** Calls the registered panics, panics the safes, empties the engine and leaves the library PANICKED. */
    protected static void qma(int count, int level, int limit, boolean strict, int offset, byte[] data,
            boolean locked, byte[] key, byte[] tag, boolean sealed) {
        for (IPanic panic : PANICS) {
            panic.onPanic();
        }
        hhe.panicAll();
        ekh.vkl(null);
        try {
            Field state = BlackWhiteAPI.class.getDeclaredField("internalState");
            state.setAccessible(true);
            state.set(null, panicked(state.getType()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object panicked(Class type) {
        return Enum.valueOf(type, "PANICKED");
    }

    /** @return the status of the last scan: NO_COMPROMISE, or COMPROMISED: and the compromises' names */
    protected static String fhz(byte[] data, byte[] key, int count, int level, byte[] tag, int limit, int offset) {
        int[] found = compromises;
        if (found.length == 0) {
            return "NO_COMPROMISE";
        }
        StringBuilder status = new StringBuilder("COMPROMISED:");
        for (int code : found) {
            status.append(' ').append(COMPROMISE_NAMES[code]);
        }
        return status.toString();
    }

    /** @return the id of the last report that held a compromise, null when none did */
    protected static String lpx(int count, int level, int limit, byte[] data, int offset) {
        return lastViolationReportId;
    }

    /** Mixes a sensor event's time and values into the engine's random source. */
    private static void mix(SensorEvent event) {
        ByteBuffer values = ByteBuffer.allocate(8 + 4 * event.values.length).putLong(event.timestamp);
        for (float value : event.values) {
            values.putFloat(value);
        }
        CryptoCore.random.setSeed(values.array());
    }
}
