/*
 * Checks the device-compromise scan and its reports through BlackWhiteAPI and TRCAPI under
 * Robolectric. setUp loads the library once per process and then disposes it, so each test calls
 * init itself and gets a fresh boot scan. Build tags, the fingerprint and a bound IsolatedService
 * are changed through Robolectric shadows so the scan reports root, an emulator or Magisk. Reports
 * are read back from the pool with CryptoEngine.data, one of them sent encrypted under an RSA
 * public key. The last test checks that sensor events are fed to the engine's random source.
 */
package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.IBinder;
import android.os.Looper;

import com.talnora.fpl.ita.secu.bw.client.services.IsolatedService;
import com.talnora.fpl.ita.secu.bw.client.trc.TRCUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.core.CryptoCore;
import app.crypto.engine.CryptoEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class TRCAPITest {

    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Set before load so every test starts with the same TRCUtils value.
        TRCUtils.setMres(TRCUtils.BW_RANDOM_GENERATOR__MAGISK_HIDE_STATUS__ERROR);
        if (!BlackWhiteAPI.isLoaded()) {
            BlackWhiteAPI.load(context);
        }
        BlackWhiteAPI.dispose();
    }

    @Test
    public void theBootScanPassesOnACleanDeviceAndFailsOnARootedOrEmulatedOne() throws Exception {
        assertTrue(BlackWhiteAPI.init(context));
        // A stock Robolectric build shows no compromise.
        assertEquals("NO_COMPROMISE", BlackWhiteAPI.getTRCStatus());
        // Disposed so that the next init scans again.
        BlackWhiteAPI.dispose();

        // A test-keys build tag counts as root: init returns false and leaves the library
        // uninitialized.
        ShadowBuild.setTags("test-keys");
        assertFalse(BlackWhiteAPI.init(context));
        assertFalse(BlackWhiteAPI.isInitialized());
        assertArrayEquals(new int[] { TRCUtils.COMPROMISE_ROOT }, BlackWhiteAPI.getCompromises());
        assertEquals("COMPROMISED: ROOT", BlackWhiteAPI.getTRCStatus());

        // The tags go back to release-keys so that only the generic sdk fingerprint is flagged,
        // which gives the emulator compromise alone; init runs again straight after the failed
        // one, with no dispose in between.
        ShadowBuild.setTags("release-keys");
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
        assertFalse(BlackWhiteAPI.init(context));
        assertArrayEquals(new int[] { TRCUtils.COMPROMISE_EMULATOR }, BlackWhiteAPI.getCompromises());
    }

    @Test
    public void scansAndReportsLandInThePoolWithTheLastViolationId() throws Exception {
        assertTrue(BlackWhiteAPI.init(context));
        TRCAPI trc = BlackWhiteAPI.getTrcInstance();
        // A first report is made while the device is still clean.
        trc.generateReport();

        ShadowBuild.setTags("test-keys");
        // doScan picks up the changed tags without another init.
        trc.doScan();
        assertArrayEquals(new int[] { TRCUtils.COMPROMISE_ROOT }, trc.getCompromises());
        ConfidentialData report = trc.generateReport();
        String reportText = new String(CryptoEngine.data(report.getHandle()), StandardCharsets.UTF_8);
        // The report text carries the id of the last violation, and the text itself is the failure
        // message.
        assertTrue(reportText, reportText.contains("\"id\":\"" + trc.getLastViolationReportId() + "\""));
        ConfidentialData last = trc.getReport();
        // getReport gives the latest report under a new handle with the same bytes.
        assertFalse(last.getHandle() == report.getHandle());
        assertArrayEquals(CryptoEngine.data(report.getHandle()), CryptoEngine.data(last.getHandle()));
    }

    @Test
    public void theEncryptedReportDecryptsWithTheMatchingPrivateKey() throws Exception {
        assertTrue(BlackWhiteAPI.init(context));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();

        // The decoded payload is a 2-byte big-endian length, then the RSA-OAEP-wrapped AES key of
        // that length, a 16-byte IV and the AES-CBC body; with this 2048-bit key the wrapped key
        // is 256 bytes, so the short reads 256.
        ByteBuffer encrypted = ByteBuffer.wrap(Base64.getDecoder().decode(
                BlackWhiteAPI.getEncryptedReport(pair.getPublic().getEncoded())));
        byte[] aesKey = new byte[encrypted.getShort()];
        encrypted.get(aesKey);
        byte[] iv = new byte[16];
        encrypted.get(iv);
        byte[] body = new byte[encrypted.remaining()];
        encrypted.get(body);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoCore.oaep(Cipher.DECRYPT_MODE, pair.getPrivate())
                .doFinal(aesKey), "AES"), new IvParameterSpec(iv));
        assertArrayEquals(CryptoEngine.data(BlackWhiteAPI.getTrcInstance().getReport().getHandle()), aes.doFinal(body));
        // Two bytes are not a usable public key, so no report comes back.
        assertNull(BlackWhiteAPI.getEncryptedReport(new byte[] { 1, 2 }));
    }

    @Test
    public void theIsolatedServiceAnswersFromTheMountsAndItsAnswerReachesTheScan() throws Exception {
        Intent intent = new Intent(context, IsolatedService.class)
                .putExtra("isolatedServiceStrings", TRCUtils.getIsolatedServiceStrings());
        IBinder absent = Robolectric.buildService(IsolatedService.class, intent).create().get().onBind(intent);
        // With the strings from TRCUtils the service answers Magisk absent; the single string proc
        // makes it answer present.
        assertEquals(TRCUtils.MAGISK_ABSENT, IIsolatedService.Stub.asInterface(absent).isMagiskPresent());

        Intent mounted = new Intent(context, IsolatedService.class)
                .putExtra("isolatedServiceStrings", new String[] { "proc" });
        IBinder present = Robolectric.buildService(IsolatedService.class, mounted).create().get().onBind(mounted);
        assertEquals(TRCUtils.MAGISK_PRESENT, IIsolatedService.Stub.asInterface(present).isMagiskPresent());

        // Binding to IsolatedService now returns the binder that answers present.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, IsolatedService.class),
                present);
        BlackWhiteAPI.loadMagiskServiceDetector(context);
        // Running the main looper delivers the service connection before init scans.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BlackWhiteAPI.init(context));
        assertArrayEquals(new int[] { TRCUtils.COMPROMISE_MAGISK }, BlackWhiteAPI.getCompromises());
    }

    @Test
    public void sensorEventsFeedTheEnginesRandomSource() throws Exception {
        assertTrue(BlackWhiteAPI.init(context));
        List<byte[]> mixed = new ArrayList<>();
        // The engine's generator is swapped for one that records each seed, and it is put back in
        // finally so later tests keep the real one.
        SecureRandom engineRandom = CryptoCore.random;
        CryptoCore.random = new SecureRandom() {
            @Override
            public void setSeed(byte[] seed) {
                mixed.add(seed);
            }
        };
        try {
            TRCAPI trc = BlackWhiteAPI.getTrcInstance();
            trc.onProximitySensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)).setValues(new float[] { 5f })
                    .setTimestamp(42).build());
            trc.onDevicePositionSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
                    .setValues(new float[] { 0.1f, 0.2f, 0.3f }).setTimestamp(43).build());
        } finally {
            CryptoCore.random = engineRandom;
        }
        assertEquals(2, mixed.size());
        // Each seed is the event timestamp as a big-endian long followed by the values as floats:
        // 8 + 4 = 12 bytes for the proximity event and 8 + 3 × 4 = 20 for the rotation vector.
        assertArrayEquals(ByteBuffer.allocate(12).putLong(42).putFloat(5f).array(), mixed.get(0));
        assertArrayEquals(ByteBuffer.allocate(20).putLong(43).putFloat(0.1f).putFloat(0.2f).putFloat(0.3f).array(),
                mixed.get(1));
    }
}
