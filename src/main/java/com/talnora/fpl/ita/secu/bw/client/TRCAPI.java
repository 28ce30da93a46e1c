/*
 * A single instance wraps SecureNative calls that start compromise scans, fetch reports and
 * compromise lists, and register or trigger a panic. doScan, generateReport, getReport and
 * getEncryptedReport each lock BlackWhiteAPI.class and call checkInitialized before their native
 * call, so they throw instead of calling native code when the API is not ready. Most other methods
 * move the shared static counters flowSeed and flowStep modulo 128, and in some methods their
 * parity selects between two native argument sets. registerPanic logs its outcome with strings
 * that decryptString builds from int arrays and keyTable, which the static block fills.
 */
package com.talnora.fpl.ita.secu.bw.client;

import android.graphics.ImageFormat;
import android.hardware.SensorEvent;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import bad.SecureNative;

import com.strings.cipher.BlockCipherState;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NoCompromisesException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotInitializedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.PanickedBlackWhiteAPIException;

/**
 * This class provides low level functions to start and get trust compromise
 * reports
 */
public class TRCAPI extends SecureNative{

	/**
	 * Example: with flowStep 100, flowSeed becomes 35 before the upx call and 75 after it.
	 */
	public void onProximitySensorChanged(SensorEvent event) {
		flowSeed = (flowStep + 63) % 128;
		SecureNative.upx(event, 1, 1, 1, true);
		flowSeed = (flowStep + 103) % 128;
	}
	/**
	 * The parity of next, not of flowStep, selects the argument set. Example: flowSeed 1 gives
	 * next 12, which is even, so the all-true/all-one set is passed.
	 */
	public void onDevicePositionSensorChanged(SensorEvent event) {
		int next = flowSeed + 11;
		flowStep = next % 128;
		if (next % 2 != 0) {
			SecureNative.ezc(event, false, 0, 1, 0, 0, 0, 1, 1, 0, 1); } else {
			SecureNative.ezc(event, true, 1, 1, 1, 1, 1, 1, 1, 1, 1); } }
	/**
	 * Initialized before the static block and before flowSeed's initializer, but the constructor
	 * reads no static field, so this order is harmless.
	 */
	static TRCAPI instance = new TRCAPI();

	/**
	 * Eighteen entries: decryptString uses 0 to 15 in its rounds and 16 and 17 after them. It
	 * works on a clone, so this array is never reordered.
	 */
	private static int[] keyTable;

	// Counters driving the opaque branch predicates
	private static int flowSeed = 1;
	private static int flowStep;

	/**
	 * Must complete before the first decryptString call; the static block below makes sure of
	 * this.
	 */
	static void initKeyTable() {
		keyTable = new int[18];

		keyTable[0] = 0x00000000;
		keyTable[1] = 0x00000000;
		keyTable[2] = 0x00000000;
		keyTable[3] = 0x00000000;
		keyTable[4] = 0x00000000;
		keyTable[5] = 0x00000000;
		keyTable[6] = 0x00000000;
		keyTable[7] = 0x00000000;
		keyTable[8] = 0x00000000;
		keyTable[9] = 0x00000000;
		keyTable[10] = 0x00000000;
		keyTable[11] = 0x00000000;
		keyTable[12] = 0x00000000;
		keyTable[13] = 0x00000000;
		keyTable[14] = 0x00000000;
		keyTable[15] = 0x00000000;
		keyTable[16] = 0x00000000;
		keyTable[17] = 0x00000000;
	}

	static {
		initKeyTable();
		// flowSeed's initializer has already run, so flowStep starts at (1 + 99) % 128 = 100.
		flowStep = (flowSeed + 99) % 128;
	}

	/**
	 * Private, so the static instance is the only TRCAPI object. The edge-slop value is discarded.
	 */
	private TRCAPI() {
		ViewConfiguration.getEdgeSlop(); }

	/**
	 * Starts a compromise scan.
	 * 
	 * @throws NotInitializedBlackWhiteAPIException
	 *             : BlackWhiteAPI was not successfully initialized.
	 */
	public void doScan() throws NotInitializedBlackWhiteAPIException,
			PanickedBlackWhiteAPIException {
		// This is the class lock, not the BlackWhiteAPI.instance monitor that CryptoKey uses. The
		// check and the scan run together under it.
		synchronized (BlackWhiteAPI.class) {
			BlackWhiteAPI.checkInitialized();
			SecureNative.bdg(true, 1);
		} }

	/**
	 * @return The list of the last detected compromises
	 * @throws NoCompromisesException
	 *             if no compromises have been detected
	 */
	public int[] getCompromises() throws NoCompromisesException {
		// Example: flowStep 100 gives next 225, which is odd, so tuw receives 1 as its last
		// argument and flowSeed becomes 97.
		int next = flowStep + 125;
		flowSeed = next % 128;
		int[] compromises;
		if (next % 2 != 0) {
			compromises = SecureNative.tuw(null, null, 1, 1);
		} else { compromises = SecureNative.tuw(null, null, 1, 0); }
		// A null array from tuw means no compromise is known, and that path ends in
		// NoCompromisesException.
		if (compromises != null) {
			int check = flowStep + 67;
			flowSeed = check % 128;
			if (check % 2 != 0) {
				return compromises;
			}
			throw null;
		}
		throw new NoCompromisesException(logger);
	}

	/**
	 * The tag is BlackWhiteAPI's canonical name, so exceptions built with this logger log under
	 * that tag rather than under TRCAPI.
	 */
	private static final BWLogger logger = BWLogger.getLogger(BlackWhiteAPI.class);

	/**
	 * Register a panic object with the TRC and log the result of the
	 * registration.
	 * 
	 * @param panicCallback
	 *            interface to handle the panic
	 */
	public void registerPanic(final IPanic panicCallback) {
		// zce's result selects the log: 1 gives a debug entry, -2 gives a warning, -1 gives an
		// error, and any other value returns without logging.
		final  int cbReturn=SecureNative.zce(panicCallback, 1,1);
		if (cbReturn==1) {
			int next = flowSeed + 3;
			flowStep = next % 128;
			String tag;
			String message;
			// Both branches decode the same arrays and differ only in how the char count for
			// decryptString is computed.
			if (next % 2 != 0) {
				int[] encodedTag = {1185867275, -1319291265, -117345341, 825269074, 1265100533, 1617926704,
						1886869911, 1412907149};
				float maxVolume = AudioTrack.getMaxVolume();
				tag = decryptString(encodedTag, 117 - (maxVolume > 1.0F ? 1 : maxVolume == 1.0F ? 0 : -1)).intern();
				// The second argument is the number of decoded chars to keep. It must not exceed
				// twice the array length.
				message = decryptString(new int[]{-378028329, 240558551}, 1 - ImageFormat.getBitsPerPixel(0));
			} else {
				int[] encodedTag = {1185867275, -1319291265, -117345341, 825269074, 1265100533, 1617926704,
						1886869911, 1412907149};
				float maxVolume = AudioTrack.getMaxVolume();
				tag = decryptString(encodedTag, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 12).intern();
				message = decryptString(new int[]{-378028329, 240558551}, 1 - ImageFormat.getBitsPerPixel(0));
			}
			Log.d(tag, message.intern());
			return;
		}
		if (cbReturn != -1) {
			if (cbReturn==-2) {
				// The counter update runs only on the -2 path; other unlisted codes leave both
				// counters unchanged.
				flowSeed = (flowStep + 97) % 128;
				String tag = decryptString(new int[]{1185867275, -1319291265, -117345341, 825269074, 1265100533,
						1617926704, 1886869911, 1412907149}, 12 - TextUtils.lastIndexOf("", '0', 0, 0)).intern();
				int[] encodedMessage = {1682412867, 424833788, -1301883365, 55761584, -666375570, 1035450238,
						480786070, -1693907743, -2110918511, 333807783, 1058001797, 161061204};
				float scrollFriction = ViewConfiguration.getScrollFriction();
				Log.w(tag, decryptString(encodedMessage,
						(scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 23).intern());
			}
			return;
		}
		// Reached only when zce returned -1, the one code that is logged at error level.
		flowSeed = (flowStep + 83) % 128;
		Log.e(decryptString(new int[]{1185867275, -1319291265, -117345341, 825269074, 1265100533, 1617926704,
				1886869911, 1412907149}, 13 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
				decryptString(new int[]{828253667, -1103150797, -1212610382, -596349057, -403032400, -1574370418,
				-1017835081, -1442280771, 1407393883, -2108123439},
				18 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern());
		// flowStep is updated after the error log, so it is derived from the flowSeed value set
		// just before.
		flowStep = (flowSeed + 67) % 128;
	}
	/**
	 * Generates a new report.
	 * 
	 * @return the report data
	 * @throws NotInitializedBlackWhiteAPIException
	 *             the BlackWhiteAPI was not initialized
	 * @throws PanickedBlackWhiteAPIException
	 */
	public ConfidentialData generateReport()
			throws NotInitializedBlackWhiteAPIException,
			PanickedBlackWhiteAPIException {
		synchronized (BlackWhiteAPI.class) {
			BlackWhiteAPI.checkInitialized();
			// generateReport and getReport each wrap the returned native handle in a new
			// ConfidentialData, whose dispose later passes that handle back.
			return new ConfidentialData(SecureNative.nqe( 1, 1, null, true, true, null));
		}
	}

	/**
	 * Returns the last report known by the TRC.
	 * 
	 * @return the report data
	 * @throws NotInitializedBlackWhiteAPIException
	 *             the BlackWhiteAPI was not initialized
	 * @throws PanickedBlackWhiteAPIException 
	 */
	public ConfidentialData getReport()
			throws NotInitializedBlackWhiteAPIException,
			PanickedBlackWhiteAPIException {

		synchronized (BlackWhiteAPI.class) {
			BlackWhiteAPI.checkInitialized();
			// Same lock and check as generateReport. kqs supplies the handle of the last known
			// report instead of creating a new one.
			return new ConfidentialData(SecureNative.kqs(null, null, true, 1, 1));
		}
	}

	public String getEncryptedReport(byte[] rsaPublicKey)
			throws NotInitializedBlackWhiteAPIException,
			PanickedBlackWhiteAPIException {

		synchronized (BlackWhiteAPI.class) {
			BlackWhiteAPI.checkInitialized();
			// The caller's key bytes are passed to zhn without being checked, and its string is
			// returned as is.
			return SecureNative.zhn(rsaPublicKey, null);
		}
	}

	/**
	 * Force a panic in the TRC.
	 */
	public void panic() {
		// Example: flowStep 100 sets flowSeed to 55, so after is 62, which is even, and the method
		// returns normally.
		flowSeed = (flowStep + 83) % 128;
	SecureNative.qma( 1, 1, 1, true, 1, null, true, null, null, true);
		int after = flowSeed + 7;
		flowStep = after % 128;
		if (after % 2 == 0) {
			return;
		}
		// opaque trap: throws ArithmeticException
		int trap = 90 / 0;
	}

	/**
	 * Returns the TRC's status string.
	 * 
	 * @return TRC status
	 */
	public String getTRCStatus() {
		// Example: flowStep 100 gives flowSeed 15 before the fhz call and flowStep 42 after it.
		// The status string is returned unchanged.
		flowSeed = (flowStep + 43) % 128;
		String status = SecureNative.fhz(null, null, 1, 1, null, 1, 1);
		flowStep = (flowSeed + 27) % 128;
		return status; }

	/**
	 * Retrieve last violation report id.
	 * 
	 * @return last violation report id
	 * @throws NoCompromisesException
	 *             when no report id is available
	 */
	public String getLastViolationReportId() throws NoCompromisesException {
		// Example: flowSeed 1 gives next 10, which is even, so lpx gets the first argument set. A
		// null id and an empty id both lead to NoCompromisesException.
		int next = flowSeed + 9;
		flowStep = next % 128;
		String lastViolationReportId;
		if (next % 2 == 0) {
			lastViolationReportId = SecureNative.lpx(1, 1, 1, null, 1);
		} else { lastViolationReportId = SecureNative.lpx(0, 0, 1, null, 0); }
		if (lastViolationReportId != null && !lastViolationReportId.isEmpty()) {
			flowSeed = (flowStep + 101) % 128;
			return lastViolationReportId;
		}
		throw new NoCompromisesException(logger);

	}

	// Decodes an obfuscated string from pairs of ints with the key table
	private static String decryptString(int[] data, int length) {
		synchronized (BlockCipherState.lock) {
			char[] chInDbuf = new char[4];
			char[] chOutDbuf = new char[data.length << 1];
			// reorderKeys changes the table it is given twice per block, so a fresh clone gives
			// every call the same starting order.
			int[] kTable = keyTable.clone();
			BlockCipherState.index = 0;
			while (BlockCipherState.index < data.length) {
				chInDbuf[0] = (char) (data[BlockCipherState.index] >> 16);
				chInDbuf[1] = (char) data[BlockCipherState.index];
				chInDbuf[2] = (char) (data[BlockCipherState.index + 1] >> 16);
				chInDbuf[3] = (char) data[BlockCipherState.index + 1];
				// A char is unsigned, so this rebuilds the original int. Example: 0x12345678
				// splits into 0x1234 and 0x5678, and (0x1234 << 16) + 0x5678 gives 0x12345678
				// again.
				BlockCipherState.left = (chInDbuf[0] << 16) + chInDbuf[1];
				BlockCipherState.right = (chInDbuf[2] << 16) + chInDbuf[3];
				BlockCipherState.reorderKeys(kTable);
				for (int round = 0; round < 16; round++) {
					BlockCipherState.left ^= kTable[round];
					BlockCipherState.right ^= BlockCipherState.roundFunction(BlockCipherState.left);
					int xtmp = BlockCipherState.left;
					BlockCipherState.left = BlockCipherState.right;
					BlockCipherState.right = xtmp;
				}
				int xtmp = BlockCipherState.left;
				BlockCipherState.left = BlockCipherState.right;
				BlockCipherState.right = xtmp;
				BlockCipherState.right ^= kTable[16];
				BlockCipherState.left ^= kTable[17];
				int outLow = BlockCipherState.left;
				int outHigh = BlockCipherState.right;
				// The unsigned shift together with the char cast keeps exactly 16 bits per char,
				// even when the int is negative.
				chInDbuf[0] = (char) (outLow >>> 16);
				chInDbuf[1] = (char) outLow;
				chInDbuf[2] = (char) (outHigh >>> 16);
				chInDbuf[3] = (char) outHigh;
				BlockCipherState.reorderKeys(kTable);
				// index advances by two ints per block, and each int yields two chars, so the
				// block at index 2 fills chars 4 to 7.
				chOutDbuf[BlockCipherState.index << 1] = chInDbuf[0];
				chOutDbuf[(BlockCipherState.index << 1) + 1] = chInDbuf[1];
				chOutDbuf[(BlockCipherState.index << 1) + 2] = chInDbuf[2];
				chOutDbuf[(BlockCipherState.index << 1) + 3] = chInDbuf[3];
				BlockCipherState.index += 2;
			}
			// The length cuts off trailing chars. A length above data.length * 2 makes the String
			// constructor throw IndexOutOfBoundsException.
			return new String(chOutDbuf, 0, length);
		}
	}
}
