/*
 * Produces the message strings used by the client's exceptions, computing them once while the
 * class loads. The static initializer first calls initTables to set the shift, key, offset and
 * table fields, then passes five arguments per constant, built from Android framework calls
 * combined with fixed integers, to decodeString and interns each result. decodeString rebuilds a
 * string one char at a time from table values while holding the DecodeState lock, because its
 * position and char fields are static and shared between calls. The Causes constants are plain
 * literals and need no decoding.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.cipher.state.DecodeState;

/**
 * Each public constant is final and assigned exactly once, in the static initializer, so its value
 * exists only after that block has finished.
 */
public class ErrorMessages {

    public static final String SAME_PANIC;
    public static final String PANICKED;
    public static final String NO_COMPROMISES;
    public static final String CONF_DATA_POOL;
    public static final String ALREADY_LOADED;
    public static final String NOT_LOADED;
    public static final String NOT_INITIALIZED;
    public static final String MISSING_ARGUMENT;
    public static final String INVALID_ARGUMENT;
    /**
     * counter and counterState are only read and written at the end of the static initializer,
     * where they pick a branch.
     */
    private static int counter = 1;
    private static int counterState;
    /**
     * shortTable is read by decodeString only when byteTable is null; initTables assigns byteTable
     * and leaves shortTable unassigned.
     */
    private static short[] shortTable;
    private static int intKey;
    private static int offsetBase;
    private static byte[] byteTable;
    private static int shiftBase;

    static {
        // Must run before any decode: decodeString adds shiftBase, intKey and offsetBase, which
        // stay zero until initTables assigns them.
        initTables();
        int samePanicOffset = (ViewConfiguration.getScrollBarSize() >> 8) - 1530441076;
        float zeroFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // Each call passes a table offset, a first-char base, an xor mask, an additive key and a
        // length delta; the ternaries turn framework return values into -1, 0 or 1 before they are
        // added to the fixed integers.
        SAME_PANIC = decodeString(samePanicOffset, (zeroFraction > 0.0F ? 1 : zeroFraction == 0.0F ? 0 : -1) - 535453538,
                (byte) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) - 69), (short) View.getDefaultSize(0, 0),
                AndroidCharacter.getMirror('0') - 23).intern();
        PANICKED = decodeString(-1530441046 - MotionEvent.axisFromString(""), Gravity.getAbsoluteGravity(0, 0) - 535453525,
                (byte) (View.MeasureSpec.getSize(0) + 39), (short) (-16777216 - Color.rgb(0, 0, 0)),
                Drawable.resolveOpacity(0, 0) + 29).intern();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int noCompromisesOffset = -1530441009 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        int noCompromisesBase = (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1) - 535453525;
        byte noCompromisesMask = (byte) (102 - Drawable.resolveOpacity(0, 0));
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        NO_COMPROMISES = decodeString(noCompromisesOffset, noCompromisesBase, noCompromisesMask,
                (short) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1),
                41 - TextUtils.indexOf("", "", 0)).intern();
        int confDataPoolOffset = -1530440963 - Gravity.getAbsoluteGravity(0, 0);
        int confDataPoolBase = (KeyEvent.getMaxKeyCode() >> 16) - 535453542;
        float confFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        CONF_DATA_POOL = decodeString(confDataPoolOffset, confDataPoolBase,
                (byte) (confFraction > 0.0F ? 1 : confFraction == 0.0F ? 0 : -1),
                (short) (TextUtils.indexOf("", '0', 0, 0) + 1), 24 - (ViewConfiguration.getFadingEdgeLength() >> 16))
                .intern();
        int alreadyLoadedOffset = -1530440933 - Color.argb(0, 0, 0, 0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int alreadyLoadedBase = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) - 535453525;
        byte alreadyLoadedMask = (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) - 12);
        short alreadyLoadedKey = (short) TextUtils.getTrimmedLength("");
        float scrollFriction = ViewConfiguration.getScrollFriction();
        ALREADY_LOADED = decodeString(alreadyLoadedOffset, alreadyLoadedBase, alreadyLoadedMask, alreadyLoadedKey,
                (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 30).intern();
        NOT_LOADED = decodeString(Color.argb(0, 0, 0, 0) - 1530440896, Color.blue(0) - 535453525,
                (byte) ((ViewConfiguration.getTapTimeout() >> 16) - 73), (short) View.getDefaultSize(0, 0),
                27 - Gravity.getAbsoluteGravity(0, 0)).intern();
        long notInitializedTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        long notInitializedNanos = SystemClock.elapsedRealtimeNanos();
        int notInitializedOffset = -1530440862 - (notInitializedTimeout < 0L ? -1 : notInitializedTimeout == 0L ? 0 : 1);
        int notInitializedBase = (notInitializedNanos < 0L ? -1 : notInitializedNanos == 0L ? 0 : 1) - 535453526;
        byte notInitializedMask = (byte) (-72 - Color.blue(0));
        double notInitializedDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        NOT_INITIALIZED = decodeString(notInitializedOffset, notInitializedBase, notInitializedMask,
                (short) (notInitializedDegrees > 0.0 ? 1 : notInitializedDegrees == 0.0 ? 0 : -1),
                Gravity.getAbsoluteGravity(0, 0) + 32).intern();
        long missingArgumentTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int missingArgumentOffset = -1530440824 - (missingArgumentTimeout < 0L ? -1 : missingArgumentTimeout == 0L ? 0 : 1);
        int missingArgumentBase = android.os.Process.getGidForName("") - 535453571;
        long uptimeMillis = SystemClock.uptimeMillis();
        MISSING_ARGUMENT = decodeString(missingArgumentOffset, missingArgumentBase,
                (byte) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 27),
                (short) (AndroidCharacter.getMirror('0') - 48), (ViewConfiguration.getJumpTapTimeout() >> 16) + 35)
                .intern();
        INVALID_ARGUMENT = decodeString((android.os.Process.myTid() >> 22) - 1530440784, -535453572 - Color.red(0),
                (byte) (Color.red(0) + 127), (short) (ViewConfiguration.getPressedStateDuration() >> 16),
                android.os.Process.getGidForName("") + 26).intern();
        // With counter at its initial 1, counterSum is 64, so counterState becomes 64 and the even
        // sum selects 84, which leaves the branch below untaken.
        int counterSum = counter + 63;
        counterState = counterSum % 128;
        if ((counterSum % 2 != 0 ? 72 : 84) != 84) {
            try {
                ((ErrorMessages) null).superHashCode();
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Decodes a static string: each char is the previous one plus the masked table value
     *
     * @param offset index in the tables of the string to decode
     * @param base first char value of the string, before adding intKey
     * @param mask value xored with each table value
     * @param key value added to each table value before the xor
     * @param delta length of the string, before adding shiftBase
     *
     * @return the decoded string
     */
    private static String decodeString(final int offset, final int base, final byte mask, short key, final int delta) {
        // The lock serializes use of DecodeState's static pos, ch, prev and step fields, so two
        // concurrent decodes cannot interleave them.
        synchronized (DecodeState.lock) {
            StringBuilder s = new StringBuilder();

            // With shiftBase 7, a delta of 29 gives a length of 36; only a sum of exactly -1 makes
            // the length come from the tables instead.
            int len = delta + shiftBase;
            boolean isByte = (len == -1); // length is read from the tables
            if (isByte) {
                if (byteTable != null) {
                    // The stored length is narrowed back to byte or short after adding shiftBase,
                    // so it wraps like the table's element type.
                    len = (byte) (byteTable[offsetBase + offset] + shiftBase);
                }
                else {
                    len = (short) (shortTable[offsetBase + offset] + shiftBase);
                }
            }

            // if string isn't empty then decode it
            if (len > 0) {
                // The position starts at the string's last table entry and is decremented once per
                // char, so chars are stored in reverse; for offset 0 and length 4 it reads entries
                // 2, 1, 0. When the length came from the table, the range shifts up by one so the
                // length slot itself is not read as a char.
                DecodeState.pos = ((offset + len) - 2 + offsetBase + (isByte ? 1 : 0)); // table position read backwards in the decoding loop
                // The first char is not stored in the table; it is base plus intKey, cast to char.
                DecodeState.ch = (char) (base + intKey); // first char
                s.append(DecodeState.ch);

                DecodeState.prev = DecodeState.ch;
                DecodeState.step = 1; // first char already decoded

                // cumulative decoding loop
                while (DecodeState.step < len) {
                    if (byteTable != null) {
                        // Each table value is added to key, narrowed to the element type, xored
                        // with mask and added to the previous char, so a change in one value
                        // shifts every later char too. Example: previous char 65, value 3, key 0
                        // and mask 0 give 68.
                        DecodeState.ch = (char) (DecodeState.prev + (((byte) (byteTable[DecodeState.pos--] + key)) ^ mask)); // undo encoding of char
                    }
                    else {
                        DecodeState.ch = (char) (DecodeState.prev + (((short) (shortTable[DecodeState.pos--] + key)) ^ mask)); // undo encoding of
                                                                                                                              // char
                    }
                    s.append(DecodeState.ch); // append this char to the string builder
                    DecodeState.prev = DecodeState.ch;
                    DecodeState.step++;
                }
            }

            return s.toString();
        }
    }

    /**
     * Sets the values decodeString combines with its arguments; the static initializer calls it
     * before its first decode.
     */
    static void initTables() {
        shiftBase = 7;
        intKey = 535453609;
        // byteTable is non-null here, so decodeString takes its byte branches rather than the
        // shortTable ones.
        byteTable = new byte[] {};
        offsetBase = 1530441076;
    }

    /**
     * An inner non-static class, yet its two constants are compile-time literals, readable as
     * ErrorMessages.Causes.NULL_ARGUMENT_MSG without any instance.
     */
    public class Causes {

        public static final String NULL_ARGUMENT_MSG = "the argument is null";
        public static final String EMPTY_OR_NULL_STRING_ARGUMENT_MSG = "the string argument is null or empty";
    }

    /**
     * Delegates to Object's hashCode; its only shown caller is the static initializer branch that
     * counterSum keeps from running.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
