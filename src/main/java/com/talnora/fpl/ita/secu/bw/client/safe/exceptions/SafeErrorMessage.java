/*
 * Builds the library's shared error texts and operation names once, when the class loads, by
 * decoding encoded data with two routines. decodeBlocks runs a 16-round Feistel over pairs of
 * ints, keyed by roundKeys, and decodeString undoes a 16-round mix of char pairs, keyed by the
 * four mix constants. initKeyTables fills both key sets and must run before either decoder. Both
 * decoders keep their loop state in static fields of BlockCipherState or TextCipherState, so each
 * one holds that class's lock while it works. Each decoded result is cut to a computed length and
 * interned.
 */
package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.guard.cipher.BlockCipherState;
import com.guard.cipher.TextCipherState;

/**
 * The common Error Messages of SAFE
 */
public class SafeErrorMessage {
    
    /**
     * The static block's last step reads this value; with no other writer, guardIndexSnapshot
     * becomes (1 + 25) % 128 = 26.
     */
    private static int guardIndex = 1;
    private static int guardIndexSnapshot;
    
    /**
     * These constants are final and have no initializer, so the static block assigns each one
     * exactly once. Reading any of them first runs the whole block, including every decode.
     */
    public static final String KEYPAIR_NOT_GENERATED_ERROR_MSG;
    public static final String SAFE_UNEXPECTED_ERROR;
    public static final String ALIAS_NOT_FOUND;
    public static final String KEYSTORE_ERROR_NO_EXC_MSG;
    public static final String KEYSTORE_ERROR_MSG;
    public static final String SECURE_STORAGE_STATE_ERROR_MSG;
    public static final String SAFE_STATE_ERROR_MSG;
    public static final String OP_GEN_TEST_KEYPAIR;
    public static final String OP_GEN_KEYPAIR;
    public static final String OP_CREATE_SSP;
    public static final String OP_VALIDITY_CHECK;
    public static final String OP_KEY_EXIST;
    public static final String OP_REINIT;
    public static final String OP_RESET;
    public static final String OP_REMOVE_KEY;
    public static final String OP_DISPOSE;
    public static final String OP_GET_PUB_KEY;
    public static final String OP_CONTAINS;
    public static final String OP_PUT;
    public static final String OP_GET;
    public static final String OP_CHECKKEY;
    public static final String OP_CONSTRUCT;
    public static final String OP_LOAD;
    public static final String OP_INITIALIZE;
    public static final String OP_WRAPPED_DATA_STATUS;
    public static final String OP_RETRIEVE_OLD_SAFE_KEYS;
    public static final String OP_MIGRATE_KEY;
    public static final String OP_MIGRATE_DATA;
    public static final String OP_WRAP;
    public static final String OP_UNWRAP;
    public static final String OP_WRAPKEY;
    public static final String OP_UNWRAPKEY;

    /**
     * These are the 16-bit keys that decodeString mixes into each round; initKeyTables sets them
     * before any decode runs.
     */
    private static char mixA;
    private static char mixB;
    private static char mixC;
    private static char mixD;
    /**
     * decodeBlocks reads indices 0 to 15 as per-round subkeys and 16 and 17 as final whitening, so
     * it needs at least 18 entries.
     */
    private static int[] roundKeys;
    
    // fills the key tables used by the decoders
    private static void initKeyTables() {
        roundKeys = new int[]{
        };

        mixA = 30583;
        mixB = 34228;
        mixC = 58516;
        mixD = 10779;
    }
    
    /**
     * Decodes each pair of ints as one 64-bit block and yields four chars per block, so
     * ints.length must be even.
     */
    private static String decodeBlocks(int[] ints, int bufLen) {
        synchronized (BlockCipherState.lock) {
            char[] inBuf = new char[4];
            // Each int yields two chars: 6 ints become 12 chars.
            char[] ret = new char[ints.length<<1];
            // The rounds work on a copy, because reverseKeys reorders it in place; roundKeys keeps
            // its order for the next call.
            int[] keys = roundKeys.clone();

            // The loop counter is a shared static field, which is why the whole method holds
            // BlockCipherState.lock.
            for (BlockCipherState.index = 0; BlockCipherState.index < ints.length; BlockCipherState.index+=2) {
                inBuf[0] = (char) (ints[BlockCipherState.index] >> 16);
                inBuf[1] = (char) (ints[BlockCipherState.index]);
                inBuf[2] = (char) (ints[BlockCipherState.index+1] >> 16);
                inBuf[3] = (char) (ints[BlockCipherState.index+1]);

                // This rebuilds the same two 32-bit values from their 16-bit halves; the chars are
                // unsigned, so the low half adds without sign extension.
                BlockCipherState.left = (inBuf[0] << 16) + inBuf[1];
                BlockCipherState.right = (inBuf[2] << 16) + inBuf[3];

                BlockCipherState.reverseKeys(keys);
                // The left half, mixed with keys[i], feeds roundFunction; its output XORs into the
                // right half before the swap.
                for (int i = 0; i < 16; i++) {
                    // Feistel round: mix the key into the left half, feed it to the round function
                    BlockCipherState.right = BlockCipherState.roundFunction(BlockCipherState.left ^= keys[i]) ^ BlockCipherState.right;

                    // swap the halves
                    int t = BlockCipherState.left;
                    BlockCipherState.left = BlockCipherState.right;
                    BlockCipherState.right = t;
                }

                // undo the swap of the last round
                int t = BlockCipherState.left;
                BlockCipherState.left = BlockCipherState.right;
                BlockCipherState.right = t;

                // final key whitening
                BlockCipherState.right ^= keys[16];
                BlockCipherState.left ^= keys[17];

                // The unsigned shift with a char cast splits each half back into two 16-bit chars,
                // high char first.
                inBuf[0] = (char) (BlockCipherState.left >>> 16);
                inBuf[1] = (char) (BlockCipherState.left);
                inBuf[2] = (char) (BlockCipherState.right >>> 16);
                inBuf[3] = (char) (BlockCipherState.right);

                // restore the key order
                BlockCipherState.reverseKeys(keys);

                // Block index i writes chars i*2 to i*2+3; index 2 fills ret[4..7].
                ret[BlockCipherState.index<<1] = inBuf[0];
                ret[(BlockCipherState.index<<1)+1] = inBuf[1];
                ret[(BlockCipherState.index<<1)+2] = inBuf[2];
                ret[(BlockCipherState.index<<1)+3] = inBuf[3];
            }

            // Only the first bufLen chars are kept, which drops tail padding: 22 chars from 6
            // blocks (24 chars) drops 2. bufLen must not exceed ret.length.
            return new String(ret, 0, bufLen);
        }
    }

    /**
     * Decodes the string two chars at a time and returns its first bufLen chars.
     */
    private static String decodeString(String string, int bufLen) {
        char[] data = (string != null) ? string.toCharArray() : null;

        synchronized (TextCipherState.lock) {
            char[] enc = new char[data.length];

            TextCipherState.index = 0;
            char[] encData = new char[2];


            // Each step reads index and index+1, so the input length must be even.
            while (TextCipherState.index < data.length) {
                encData[0] = data[TextCipherState.index + 0];
                encData[1] = data[TextCipherState.index + 1];

                char y, z;
                int  sum;

                y = encData[0];
                z = encData[1];
                // 58224 equals 16 × 40503 modulo 65536, the sum left after 16 forward steps. Each
                // round steps it back by 40503.
                sum = 58224;

                for (int round = 0; round < 0x10; round++){
                    // undo the mix of the second half
                    z -= (((y << 4) + mixA) ^ ((y >>> 5) + mixC)) ^ (y + sum);

                    // undo the mix of the first half
                    y -= ((z << 4) + mixB) ^ ((z >>> 5) + mixD) ^ (z + sum);

                    sum -= 40503 & 0xFFFFFFFF;
                }

                encData[0] = y;
                encData[1] = z;

                enc[TextCipherState.index + 0] = encData[0];
                enc[TextCipherState.index + 1] = encData[1];

                TextCipherState.index += 2;
            }

            // The output is as long as the input and is cut to bufLen, which must not exceed the
            // input length.
            return new String(enc, 0, bufLen);
        }
    }
    
    static {
        // The decoders read roundKeys and the mix constants, so the key tables must be filled
        // before any string is decoded.
        initKeyTables();
        float complexToFloat = TypedValue.complexToFloat(0);
        // Each length is a constant adjusted by a platform value. Here the ternary reduces the
        // float to -1, 0 or 1, so the length is 23, 22 or 21.
        KEYPAIR_NOT_GENERATED_ERROR_MSG = decodeBlocks(new int[]{}, 22 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1))
                .intern();
        SAFE_UNEXPECTED_ERROR = decodeString("",
                17 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern();
        ALIAS_NOT_FOUND = decodeString("",
                16 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern();
        KEYSTORE_ERROR_NO_EXC_MSG = decodeString("",
                TextUtils.getOffsetAfter("", 0) + 59).intern();
        KEYSTORE_ERROR_MSG = decodeString("",
                (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 57).intern();
        long uptimeMillis = SystemClock.uptimeMillis();
        SECURE_STORAGE_STATE_ERROR_MSG = decodeString("",
                62 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)).intern();
        SAFE_STATE_ERROR_MSG = decodeBlocks(new int[]{}, ExpandableListView.getPackedPositionGroup(0L) + 51).intern();
        OP_GEN_TEST_KEYPAIR = decodeBlocks(new int[]{},
                MotionEvent.axisFromString("") + 22).intern();
        OP_GEN_KEYPAIR = decodeBlocks(new int[]{}, 15 - TextUtils.indexOf("", '0', 0)).intern();
        float maxVolume = AudioTrack.getMaxVolume();
        OP_CREATE_SSP = decodeString("",
                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 25).intern();
        OP_VALIDITY_CHECK = decodeString("",
                (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 22).intern();
        OP_KEY_EXIST = decodeBlocks(new int[]{},
                12 - KeyEvent.keyCodeFromString("")).intern();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        OP_REINIT = decodeString("",
                7 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)).intern();
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        OP_RESET = decodeString("",
                (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 5).intern();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        OP_REMOVE_KEY = decodeBlocks(new int[]{}, 11 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1))
                .intern();
        OP_DISPOSE = decodeBlocks(new int[]{},
                AndroidCharacter.getMirror('0') - 41).intern();
        OP_GET_PUB_KEY = decodeString("",
                14 - TextUtils.getTrimmedLength("")).intern();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        OP_CONTAINS = decodeBlocks(new int[]{}, 7 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)).intern();
        OP_PUT = decodeBlocks(new int[]{}, 3 - Gravity.getAbsoluteGravity(0, 0)).intern();
        float length = PointF.length(0.0F, 0.0F);
        OP_GET = decodeString("", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 3).intern();
        OP_CHECKKEY = decodeBlocks(new int[]{},
                8 - MotionEvent.axisFromString("")).intern();
        OP_CONSTRUCT = decodeString("",
                9 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern();
        float length1 = PointF.length(0.0F, 0.0F);
        OP_LOAD = decodeString("", (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1) + 4).intern();
        OP_INITIALIZE = decodeString("",
                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 10).intern();
        OP_WRAPPED_DATA_STATUS = decodeBlocks(new int[]{}, (ViewConfiguration.getJumpTapTimeout() >> 16) + 19)
                .intern();
        OP_RETRIEVE_OLD_SAFE_KEYS = decodeBlocks(new int[]{},
                21 - TextUtils.indexOf("", '0')).intern();
        long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
        OP_MIGRATE_KEY = decodeBlocks(new int[]{}, 12 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1)).intern();
        OP_MIGRATE_DATA = decodeBlocks(new int[]{},
                ImageFormat.getBitsPerPixel(0) + 13).intern();
        OP_WRAP = decodeString("", 4 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern();
        OP_UNWRAP = decodeBlocks(new int[]{},
                6 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern();
        OP_WRAPKEY = decodeBlocks(new int[]{},
                8 - ExpandableListView.getPackedPositionGroup(0L)).intern();
        OP_UNWRAPKEY = decodeBlocks(new int[]{},
                (android.os.Process.myPid() >> 22) + 10).intern();
        // Runs after every constant is assigned and records (guardIndex + 25) % 128.
        guardIndexSnapshot = (guardIndex + 25) % 128;
    }
}
