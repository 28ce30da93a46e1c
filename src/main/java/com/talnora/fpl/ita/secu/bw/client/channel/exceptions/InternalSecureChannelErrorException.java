/*
 * Builds an internal-error message from a decoded prefix plus either a message or the cause's
 * message; the second constructor also keeps the cause. decode treats each pair of ints as one
 * 64-bit block and runs sixteen keyed rounds on it, using a copy of keySchedule. Each block yields
 * four chars. The block halves and index are BlockCipherState fields, used only under its lock.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import android.view.KeyEvent;

import com.decoding.state.BlockCipherState;

/**
 * Signals that a Secure Channel internal error occurred
 */
public class InternalSecureChannelErrorException extends SecureChannelErrorException {
    private static int[] keySchedule = {};

    public InternalSecureChannelErrorException(String message) {
        super(new StringBuilder()
                .append(decode(new int[]{}, (KeyEvent.getMaxKeyCode() >> 16) + 16).intern()).append(message).toString());
    }

    public InternalSecureChannelErrorException(Throwable cause) {
        // If the cause has no message, the text "null" is appended, because StringBuilder.append
        // writes a null String that way.
        super(new StringBuilder()
                .append(decode(new int[]{}, (android.os.Process.myPid() >> 22) + 16).intern()).append(cause.getMessage())
                .toString(), cause);
    }

    // Decodes an obfuscated string constant with a 16-round Feistel block cipher
    private static String decode(int[] encoded, int length) {
        String result;
        synchronized (BlockCipherState.lock) {
            char[] block = new char[4];
            char[] decoded = new char[encoded.length << 1];
            // permuteKey receives the array twice for each block, so working on a clone keeps the
            // static keySchedule out of its reach.
            int[] key = keySchedule.clone();
            BlockCipherState.index = 0;
            // ints are consumed two at a time, so encoded needs an even length or encoded[index +
            // 1] goes out of bounds.
            while (BlockCipherState.index < encoded.length) {
                block[0] = (char) (encoded[BlockCipherState.index] >> 16);
                block[1] = (char) encoded[BlockCipherState.index];
                block[2] = (char) (encoded[BlockCipherState.index + 1] >> 16);
                block[3] = (char) encoded[BlockCipherState.index + 1];
                BlockCipherState.left = (block[0] << 16) + block[1];
                BlockCipherState.right = (block[2] << 16) + block[3];
                BlockCipherState.permuteKey(key);
                for (int round = 0; round < 16; round++) {
                    // Each round XORs key[round] into left, XORs feistel(left) into right, then
                    // swaps the two halves.
                    BlockCipherState.right = BlockCipherState.feistel(BlockCipherState.left ^= key[round]) ^ BlockCipherState.right;
                    int swap = BlockCipherState.left;
                    BlockCipherState.left = BlockCipherState.right;
                    BlockCipherState.right = swap;
                }
                // This undoes the last round's swap, then mixes key[16] into right and key[17]
                // into left, so the key needs at least 18 entries.
                int swap = BlockCipherState.left;
                BlockCipherState.left = BlockCipherState.right;
                BlockCipherState.right = swap;
                BlockCipherState.right = swap ^ key[16];
                BlockCipherState.left ^= key[17];
                block[0] = (char) (BlockCipherState.left >>> 16);
                block[1] = (char) BlockCipherState.left;
                block[2] = (char) (BlockCipherState.right >>> 16);
                block[3] = (char) BlockCipherState.right;
                BlockCipherState.permuteKey(key);
                decoded[BlockCipherState.index << 1] = block[0];
                decoded[(BlockCipherState.index << 1) + 1] = block[1];
                decoded[(BlockCipherState.index << 1) + 2] = block[2];
                decoded[(BlockCipherState.index << 1) + 3] = block[3];
                BlockCipherState.index += 2;
            }
            // Only the first length chars are kept. For example, 4 ints give 8 chars, and a length
            // of 7 drops the last one.
            result = new String(decoded, 0, length);
        }
        return result;
    }
}
