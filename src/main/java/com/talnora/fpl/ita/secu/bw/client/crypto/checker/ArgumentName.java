/*
 * Builds eight public string constants at class load by decoding them from a numeric pool through
 * decryptString. The static initializer first calls initKeys to set the base key, seed, pool and
 * offset. It then passes each decode call a start, seed, operation, added value and key offset.
 * Each of these is formed from fixed numbers combined with results of Android framework calls.
 * Decoding runs under a shared lock, and each result is interned.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.checker;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoding.DecodeState;

@SuppressWarnings("javadoc")
public class ArgumentName {
	
	public static final String ALGORITHM;
	public static final String KEY;
	public static final String KEY_ALIAS;
	public static final String KEY_TO_EXPORT;
	public static final String CALENDAR;
	public static final String FORMAT;
	public static final String KEY_USAGE;
	public static final String KEY_ALGORITHM;
	

	/**
	 * Only one pool is read: bytePool whenever it is non-null, otherwise shortPool.
	 */
	private static short[] shortPool;
	private static byte[] bytePool;
	private static int offset;
	private static int baseKey;
	private static int xorSeed;

	// Rebuilds a string from successive deltas read backwards from the pool.
	private static String decryptString(int start, int length, byte operation, short added, int keyOffset) {
		String result;
		// DecodeState keeps position, current, previous and counter in shared static fields. The
		// whole decode must stay inside this lock, or concurrent decodes would overwrite one
		// another's position.
		synchronized (DecodeState.lock) {
			StringBuilder sb = new StringBuilder();
			// The sum of baseKey and keyOffset is the number of chars to produce. Only the value
			// -1 makes the count come from the pool entry at offset plus start, shifted by
			// baseKey.
			int key = baseKey + keyOffset;
			// a key of -1 means the char count is read from the pool
			boolean isByte = (key == -1);
			if (isByte) {
				if (bytePool != null) {
					key = (byte) (bytePool[offset + start] + baseKey);
				} else {
					key = (short) (shortPool[offset + start] + baseKey);
				}
			}
			// A count of zero or less skips decoding and yields an empty string.
			if (key > 0) {
				// Reading starts at the last delta and walks backwards. The extra step of one
				// skips the pool entry that held the count.
				DecodeState.position = start + key - 2 + offset + (isByte ? 1 : 0);
				// The first char comes from the length argument plus xorSeed, not from the pool,
				// so a count of 3 reads only two pool entries.
				DecodeState.current = (char) (length + xorSeed);
				sb.append(DecodeState.current);
				DecodeState.previous = DecodeState.current;
				for (DecodeState.counter = 1; DecodeState.counter < key; DecodeState.counter++) {
					if (bytePool != null) {
						// Each further char is the previous char plus the pool entry, shifted by
						// added and XORed with operation. Every char therefore depends on all the
						// chars before it.
						byte temp = (byte) (bytePool[DecodeState.position--] + added);
						DecodeState.current = (char) (DecodeState.previous + (temp ^ operation));
					} else {
						short temp = (short) (shortPool[DecodeState.position--] + added);
						DecodeState.current = (char) (DecodeState.previous + (temp ^ operation));
					}
					sb.append(DecodeState.current);
					DecodeState.previous = DecodeState.current;
				}
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Must run before any decode, which is why the static initializer calls it first.
	 */
	static void initKeys() {
			baseKey = 74;
			xorSeed = -612388086;
			bytePool = new byte[] { };
			offset = -625505429;
		
	}

	static {
		initKeys();
		long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
		// The elapsed time is reduced to its sign, -1, 0 or 1, before it is added to a fixed
		// number.
		CALENDAR = decryptString((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 625505428,
				View.getDefaultSize(0, 0) + 612388185, (byte) KeyEvent.keyCodeFromString(""),
				(short) (ViewConfiguration.getTouchSlop() >> 8), (byte) KeyEvent.getModifierMetaStateMask() - 65).intern();
		KEY_ALIAS = decryptString(Color.argb(0, 0, 0, 0) + 625505436, (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 612388193,
				(byte) (-1 - TextUtils.lastIndexOf("", '0')), (short) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
				ExpandableListView.getPackedPositionType(0L) - 66).intern();
		int exportStart = TextUtils.indexOf("", '0') + 625505444;
		long threadTimeMillis = SystemClock.currentThreadTimeMillis();
		// Here the thread time is compared with -1 rather than 0, still giving -1, 0 or 1.
		KEY_TO_EXPORT = decryptString(exportStart, (threadTimeMillis < -1L ? -1 : threadTimeMillis == -1L ? 0 : 1) + 612388192,
				(byte) TextUtils.indexOf("", "", 0),
				(short) (KeyEvent.getMaxKeyCode() >> 16),
				-63 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern();
		int formatStart = (ViewConfiguration.getPressedStateDuration() >> 16) + 625505453;
		int formatSeed = 595610972 - Color.rgb(0, 0, 0);
		byte formatOperation = (byte) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
		short formatAdded = (short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
		float scrollFriction = ViewConfiguration.getScrollFriction();
		FORMAT = decryptString(formatStart, formatSeed, formatOperation, formatAdded,
				(scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 69).intern();
		KEY_USAGE = decryptString(625505458 - KeyEvent.keyCodeFromString(""), (ViewConfiguration.getScrollBarSize() >> 8) + 612388193,
				(byte) (ViewConfiguration.getScrollDefaultDelay() >> 16), (short) (-1 - TextUtils.indexOf("", '0', 0)),
				-66 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern();
		long uptimeMillis = SystemClock.uptimeMillis();
		KEY = decryptString(625505466 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
				(ViewConfiguration.getWindowTouchSlop() >> 8) + 612388161, (byte) TextUtils.getOffsetBefore("", 0),
				(short) (ViewConfiguration.getTapTimeout() >> 16), KeyEvent.normalizeMetaState(0) - 71).intern();
		int keyAlgorithmStart = 608728251 - Color.rgb(0, 0, 0);
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		KEY_ALGORITHM = decryptString(keyAlgorithmStart, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 612388192,
				(byte) View.MeasureSpec.getMode(0), (short) (ViewConfiguration.getScrollDefaultDelay() >> 16),
				View.MeasureSpec.getSize(0) - 62).intern();
		int algorithmStart = 625505478 - View.getDefaultSize(0, 0);
		int algorithmSeed = 612388183 - (ViewConfiguration.getTouchSlop() >> 8);
		byte algorithmOperation = (byte) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
		long laterCpuTime = android.os.Process.getElapsedCpuTime();
		// The added value is 1 minus the sign of a second CPU time reading, so it ranges from 0 to
		// 2.
		ALGORITHM = decryptString(algorithmStart, algorithmSeed, algorithmOperation,
				(short) (1 - (laterCpuTime < 0L ? -1 : laterCpuTime == 0L ? 0 : 1)),
				-65 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern();
	}
}
