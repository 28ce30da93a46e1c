/*
 * Holds the error-message strings of the secure channel as public static final constants, each
 * built once when the class loads by one of two static decoders and then interned. The static
 * block calls initTables first, because both decoders read the offsets, keys and tables it sets.
 * decodeSequence builds a string character by character from a numeric table, and decodeAlternate
 * maps a reversed input through the character table. Each decoder guards its work with the lock of
 * a shared helper object whose static fields hold the loop state.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.UnsupportedEncodingException;

import com.decoder.support.DecodeBuffer;
import com.decoder.support.DecodeState;

/**
 * Messages associated to the error codes of secure channel
 *
 */
public class SecureChannelErrorMessage {
	/**
	 * Has no instance state, so an instance gives access only to the static constants.
	 */
	public SecureChannelErrorMessage() {
	}
	/**
	 * Read once at the end of the static block to derive sequenceCounter.
	 */
	private static int lastSequence = 1;
	private static int sequenceCounter;
	/**
	 * Blank finals like this one get their value only inside the static block, once per class
	 * load.
	 */
	public static final String NEITHER_READY_NOR_ISWAITING;
	public static final String NO_CONTEXT;
	public static final String SC_POOL_ERROR;
	public static final String NOT_SUPPORTED_VERSION;
	public static final String SECURE_CHANNEL_NOT_ESTABLISHED;
	public static final String INVALID_OPERATION;
	public static final String SECURE_CHANNEL_NOT_FOUND;
	public static final String SECURE_CHANNEL_DISPOSED;
	public static final String SECURE_CHANNEL_TYPE_NOT_SUPPORTED;
	public static final String FAILED_AUTHENTICATION;
	public static final String NO_ACCEPTED_SUITES;
	public static final String NO_SECURE_CHANNEL_SUITE;
	public static final String NULL_ARGUMENT;
	public static final String NOT_SUPPORTED_PARAMETERS;
	public static final String INTERNAL_ERROR;
	public static final String ERROR_ENCODING;
	public static final String INVALID_ARGUMENT;
	public static final String NOT_SUPPORTED_SECURECHANNELSUITE;
	public static final String SECURE_CHANNEL_ALREADY_ESTABLISHED;
	static {
              // Has to run before the first decode call, since the decoders read tableOffset,
              // charOffset, indexBase, keyMask and the tables, which stay at their defaults until
              // here.
              initTables();
		NEITHER_READY_NOR_ISWAITING = decodeSequence(1301749555 - Color.rgb(0, 0, 0), TextUtils.indexOf("", "") - 646927531,
				(byte) (Color.rgb(0, 0, 0) + 16777261),
				(short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
				Color.rgb(0, 0, 0) + 16777223)
				.intern();
		// Computed once so the sign expressions below can use them; each (x > 0 ? 1 : x == 0 ? 0 :
		// -1) yields the sign of x as -1, 0 or 1.
		float length = PointF.length(0, 0);
		float complexToFloat = TypedValue.complexToFloat(0);
		float complexToFraction = TypedValue.complexToFraction(0, 0, 0);
		NO_CONTEXT = decodeSequence(1318526826 - Color.alpha(0),
				-646927537 - (length > 0 ? 1 : length == 0 ? 0 : -1),
				(byte) (126 + (complexToFloat > 0 ? 1 : complexToFloat == 0 ? 0 : -1)),
				(short) Gravity.getAbsoluteGravity(0, 0),
				-39 - (complexToFraction > 0 ? 1 : complexToFraction == 0 ? 0 : -1)).intern();
		SC_POOL_ERROR = decodeSequence(Long.signum(android.os.Process.getElapsedCpuTime()) + 1318526834,
				-646927615 - TextUtils.getCapsMode("", 0, 0),
				(byte) (ExpandableListView.getPackedPositionType(0) - 44),
				(short) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
				-20 - Long.signum(android.os.Process.getElapsedCpuTime())).intern();
		double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
		NOT_SUPPORTED_VERSION = decodeSequence((degrees > 0 ? 1 : degrees == 0 ? 0 : -1) + 1318526862,
				View.getDefaultSize(0, 0) - 646927531,
				(byte) (-33 - (ViewConfiguration.getTapTimeout() >> 16)),
				(short) (AndroidCharacter.getMirror('0') - 48),
				32 - TextUtils.indexOf("", '0', 0, 0)).intern();
		float scrollFriction = ViewConfiguration.getScrollFriction();
		SECURE_CHANNEL_NOT_ESTABLISHED = decodeSequence(1318526943 - (ViewConfiguration.getPressedStateDuration() >> 16),
				-646927564 - MotionEvent.axisFromString(""),
				(byte) (TextUtils.lastIndexOf("", '0', 0, 0) - 34),
				(short) (1 - (scrollFriction > 0 ? 1 : scrollFriction == 0 ? 0 : -1)),
				Long.signum(SystemClock.elapsedRealtime()) - 18).intern();
		// Nulls for iparam and param are accepted only because useByteArray is true, so
		// decodeAlternate takes its byte branch and never reads them.
		INVALID_OPERATION = decodeAlternate(null, null,
				127 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
				"").intern();
		SECURE_CHANNEL_NOT_FOUND = decodeSequence(1318526974 - (ViewConfiguration.getTapTimeout() >> 16),
				(ViewConfiguration.getPressedStateDuration() >> 16) - 646927564,
				(byte) ((ViewConfiguration.getScrollBarSize() >> 8) - 80),
				(short) Color.blue(0), -23 + (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern();
		SECURE_CHANNEL_DISPOSED = decodeSequence(1318527000 + TextUtils.lastIndexOf("", '0', 0),
				-646927530 - Long.signum(ViewConfiguration.getZoomControlsTimeout()),
				(byte) (104 - Long.signum(SystemClock.elapsedRealtimeNanos())),
				(short) (ViewConfiguration.getScrollBarSize() >> 8),
				-11 - KeyEvent.keyCodeFromString("")).intern();
		SECURE_CHANNEL_TYPE_NOT_SUPPORTED = decodeAlternate(null, null,
				128 + TextUtils.indexOf("", '0', 0, 0),
				"").intern();
		FAILED_AUTHENTICATION = decodeAlternate(null, null,
				128 + MotionEvent.axisFromString(""),
				"").intern();
		// Reuses the local from the earlier call so this sign expression reads a fresh value.
		scrollFriction = ViewConfiguration.getScrollFriction();
		NO_ACCEPTED_SUITES = decodeAlternate(null, null,
				(scrollFriction > 0 ? 1 : scrollFriction == 0 ? 0 : -1) + 126,
				"").intern();
		NO_SECURE_CHANNEL_SUITE = decodeAlternate(null, null,
				127 - (1 + ExpandableListView.getPackedPositionChild(0)),
				"").intern();
		// Read again here for the sign term in the last argument of the NULL_ARGUMENT call.
		complexToFraction = TypedValue.complexToFraction(0, 0, 0);
		NULL_ARGUMENT = decodeSequence(1318527036 - (ViewConfiguration.getPressedStateDuration() >> 16),
				-646927531 - (android.os.Process.myPid() >> 22),
				(byte) (-111 - ExpandableListView.getPackedPositionChild(0)),
				(short) (android.os.Process.myTid() >> 22),
				(complexToFraction > 0 ? 1 : complexToFraction == 0 ? 0 : -1) - 28).intern();
		NOT_SUPPORTED_PARAMETERS = decodeAlternate(null, null,
				View.getDefaultSize(0, 0) + 127,
				"").intern();
		INTERNAL_ERROR = decodeAlternate(null, null,
				(ViewConfiguration.getScrollBarSize() >> 8) + 127,
				"").intern();
		ERROR_ENCODING = decodeAlternate(null, null,
				127 - Gravity.getAbsoluteGravity(0, 0),
				"").intern();
		INVALID_ARGUMENT = decodeAlternate(null, null,
				Gravity.getAbsoluteGravity(0, 0) + 127,
				"").intern();
		NOT_SUPPORTED_SECURECHANNELSUITE = decodeSequence(1318527056 - (ViewConfiguration.getWindowTouchSlop() >> 8),
				-663704747 - Color.rgb(0, 0, 0),
				(byte) (View.resolveSize(0, 0) + 68),
				(short) (1 + MotionEvent.axisFromString("")),
				-16777208 - Color.rgb(0, 0, 0)).intern();
		SECURE_CHANNEL_ALREADY_ESTABLISHED = decodeAlternate(null, null,
				TextUtils.lastIndexOf("", '0') + 128,
				"").intern();
		// With lastSequence at 1, next is 64, so sequenceCounter becomes 64; 64 is even, so the
		// test picks 28 and the block below is skipped.
		int next = lastSequence + 63;
		sequenceCounter = next % 128;
		if ((next % 2 != 0 ? 85 : 28) != 28) {
			((SecureChannelErrorMessage) null).hashCode();
			throw null;
		}
	}
/**
 * These assignments persist because the fields at the bottom have no initializers; an initializer
 * added there would run after the static block, in textual order, and overwrite them.
 */
static void initTables()
{
tableOffset=49;
charOffset=646927647;
byteTable=new byte[]{}
;
indexBase=-1318526771;
keyMask=228;
lookupChars=new char[]{}
;
useCharArray=true;
useByteArray=true;
}

 /** Decodes a string from the byte table, or from the short table when no byte table is set. */
 private static String decodeSequence(int key,  int firstOffset, byte byteKey, short shortKey, int bytesLength)   {
	// DecodeState keeps index, current, previous and count in shared static fields, so concurrent
	// calls without this lock would corrupt each other's strings.
	synchronized (DecodeState.lock) {
		StringBuilder stringBuilder = new StringBuilder();
		int size = tableOffset + bytesLength;
		// A total of -1 means the length is not given by the caller and is read from the table
		// entry at indexBase + key instead.
		boolean isByte = size == -1;
		if (isByte) {
			if (byteTable != null)
				size = (byte) (byteTable[indexBase + key] + tableOffset);
			else
				size = (short) (shortTable[indexBase + key] + tableOffset);
		}
		// A length of zero or less skips decoding and returns an empty string.
		if (size > 0) {
			// Starts at the far end of the string's table run; the loop decrements index, so
			// entries are read backwards.
			DecodeState.index = indexBase + (isByte ? 1 : 0) + key + size
					- 2;
			// The first character comes from charOffset and firstOffset alone, not from a table
			// entry.
			DecodeState.current = (char) (charOffset + firstOffset);
			stringBuilder.append(DecodeState.current);
			DecodeState.previous = DecodeState.current;
			for(DecodeState.count = 1; DecodeState.count < size; DecodeState.count++) {
				if (byteTable != null)
				{
					// Each character is the previous one plus a delta: the table entry plus
					// shortKey, narrowed to a byte, then XORed with byteKey. For size 3, two
					// deltas are read after the first character.
					DecodeState.current = (char) (DecodeState.previous + ((byte)(byteTable[DecodeState.index--] + shortKey ) ^ byteKey));
				}
				else
				{
					// Same delta step on the short table, used only when byteTable is null.
					DecodeState.current = (char) (DecodeState.previous + ((short)(shortTable[DecodeState.index--] + shortKey ) ^ byteKey));
				}

				stringBuilder.append(DecodeState.current);
				DecodeState.previous = DecodeState.current;
			}

		}
		return stringBuilder.toString();
	}
}

 
/** Decodes a string by looking up its reversed indices in the character table. */
private static String decodeAlternate(int[] iparam, String param, int num1, String arrayInput)
{
   String returnvalue;

   byte[] arrayBytes;
   try {
      // The input string becomes bytes, and the checked encoding exception is rethrown unchanged
      // through rethrow.
      arrayBytes = (arrayInput != null ? arrayInput.getBytes(""): null);
   } catch (UnsupportedEncodingException e) {
      throw rethrow(e);
   }
   char[] array1 = (param != null ? param.toCharArray(): null);

   // DecodeBuffer holds length and position as shared static fields, so decoding is serialized on
   // its lock.
   synchronized(DecodeBuffer.lock) {
      char[] tables = lookupChars;
      int msuboff = keyMask;

      // The byte input is preferred when useByteArray is set; the char input and then the int
      // array are used only when the earlier flags are false.
      if(useByteArray) {
         char[] result = new char[DecodeBuffer.length = arrayBytes.length];
         // Reads the input in reverse, so for three bytes result[0] comes from the last byte. Each
         // byte plus num1 indexes lookupChars, and keyMask is subtracted from the looked-up char.
         for(DecodeBuffer.position = 0; DecodeBuffer.position < DecodeBuffer.length; DecodeBuffer.position++)
            result[DecodeBuffer.position] = (char)(tables[arrayBytes[DecodeBuffer.length - 1 - DecodeBuffer.position] + num1] - msuboff);
         return new String(result);
      }

      if(useCharArray) {
         char[] result = new char[DecodeBuffer.length = array1.length];
         // Same reversed lookup, but num1 is subtracted from each char before indexing.
         for(DecodeBuffer.position = 0; DecodeBuffer.position < DecodeBuffer.length; DecodeBuffer.position++)
            result[DecodeBuffer.position] = (char)(tables[array1[DecodeBuffer.length - 1 - DecodeBuffer.position] - num1] - msuboff);
         return new String(result);
      }

      char[] result = new char[DecodeBuffer.length = iparam.length];
      // Fallback path for the int array input, with the same reversed lookup as the char path.
      for(DecodeBuffer.position = 0; DecodeBuffer.position < DecodeBuffer.length; DecodeBuffer.position++)
         result[DecodeBuffer.position] = (char)(tables[iparam[DecodeBuffer.length - 1 - DecodeBuffer.position] - num1] - msuboff);

      returnvalue = new String(result);
   }

   return returnvalue;
}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is unchecked after
		// erasure, so the original exception propagates untouched. The declared return type lets
		// callers write throw rethrow(e) so the compiler sees the path end.
		throw (T) thrown;
	}
	private static int tableOffset;
	private static int charOffset;
	/**
	 * When set, decodeSequence reads its lengths and deltas from this array instead of shortTable.
	 */
	private static byte[] byteTable;
	/**
	 * initTables never assigns this array; decodeSequence reads it only when byteTable is null.
	 */
	private static short[] shortTable;
	private static int indexBase;
	/**
	 * Subtracted from every character that decodeAlternate looks up.
	 */
	private static int keyMask;
	private static char[] lookupChars;
	/**
	 * Together with useByteArray, chooses which input decodeAlternate reads.
	 */
	private static boolean useCharArray;
	private static boolean useByteArray;
}
