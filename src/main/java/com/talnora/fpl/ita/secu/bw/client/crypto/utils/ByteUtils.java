package com.talnora.fpl.ita.secu.bw.client.crypto.utils;

/**
 * ByteUtils class defining byte value manipulation methods.
 *
 */
public class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Private constructor, class only has static methods
     */
    private ByteUtils() {
    }

    /**
     * Method used to convert a byte array to the hex String representing each byte in hexadecimal textual format
     *
     * @param bytes
     *            the array of bytes
     * @return the string in hexadecimal representation
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        char[] hexChars = new char[bytes.length << 1];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j << 1] = HEX_DIGITS[v >>> 4];
            hexChars[(j << 1) + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Method used to convert an Hex String to byte array
     *
     * @param hexa
     *            the string in hexa
     * @return the array of bytes corresponding to each hexa digit
     */
    public static byte[] hexToBytes(final String hexa) {
        if (hexa.isEmpty()) {
            return null;
        }

        final int len = hexa.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexa.charAt(i), 16) << 4) + Character.digit(hexa.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Extracts BCD value from the result byte array
     *
     * @param source
     *            the byte array from which to extract a value
     * @param index
     *            the first byte to take in account to compute the long value (bytes are taken from MSB to LSB):
     * @param nbBytes
     *            number of interesting bytes to consider
     * @return the extracted long value
     */
    public static long extractBinaryCodedDecimal(byte[] source, int index, int nbBytes) {
        long res = 0;
        long powerTen = 1;
        // each byte holds two decimal digits, read from the last one
        for (int i = nbBytes << 1; i > 0; i--) {
            byte b = source[((i - 1) / 2) + index];
            res += (i % 2 == 0 ? (b & 0xf) : ((b & 0xf0) >> 4)) * powerTen;
            powerTen *= 10;
        }
        return res;
    }

    public static int sumOfSize(byte[]... inputs) {
        int resultSize = 0;
        for (byte[] input : inputs) {
            resultSize += input.length;
        }
        return resultSize;
    }

    public static byte[] concatenateArrays(byte[]... inputs) {
        byte[] result = new byte[sumOfSize(inputs)];
        int index = 0;
        for (byte[] input : inputs) {
            System.arraycopy(input, 0, result, index, input.length);
            index += input.length;
        }
        return result;
    }

    public static byte[] concatenateArrays(int resultSize, byte[]... inputs) {
        byte[] result = new byte[resultSize];
        int index = 0;
        for (byte[] input : inputs) {
            System.arraycopy(input, 0, result, index, input.length);
            index += input.length;
        }
        return result;
    }

    public static byte[] concatenateArrays(byte[] input) {
        return concatenateArrays(sumOfSize(input), input);
    }

    public static byte[] appendByte(byte[] tab, byte val) {
        byte[] result = new byte[tab.length + 1];
        System.arraycopy(tab, 0, result, 0, tab.length);
        result[tab.length] = val;
        clearByteArray(tab);
        return result;
    }

    public static byte[] intToByteArray(int value, int nbByteResult) {
        byte[] b = new byte[nbByteResult];
        int mask = 0xFF;
        for (int i = nbByteResult - 1; i >= 0; i--) {
            b[i] = (byte) ((value & mask) >>> ((nbByteResult - 1 - i) << 3));
            mask <<= 8;
        }

        return b;
    }

    public static char[] byteToCharArray(byte[] toExtract) {
        char[] arrayResult = new char[toExtract.length];
        for (int i = 0; i < toExtract.length; i++) {
            arrayResult[i] = (char) toExtract[i];
        }

        return arrayResult;
    }

    public static byte[] xor(byte[] firstTab, byte[] secondTab, int nbBytesToXor) {
        if (nbBytesToXor > firstTab.length || nbBytesToXor > secondTab.length) {
            throw new IllegalArgumentException("Number of bytes to xor is too big for the chosen arrays");
        }
        byte[] result = new byte[nbBytesToXor];
        for (int i = 0; i < nbBytesToXor; i++) {
            result[i] = (byte) (firstTab[i] ^ secondTab[i]);
        }
        return result;
    }

    public static long getLong(byte[] bigEndianByteArray) {
        if(bigEndianByteArray == null) {
            return 0;
        }
        long result = 0;
        for (int i = bigEndianByteArray.length - 1, shift = 0; i >= 0; i--, shift++) {
            result |= (((long) (bigEndianByteArray[i] & 0xFF)) << (shift << 3));
        }
        return result;
    }

    /**
     * Empties an array by overwriting its contains with 0
     *
     * @param array the array to clear
     */
    public static void clearByteArray(byte[] array) {
        if (array == null) {
            return;
        }
        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] = 0;
        }
    }

    public static String leftPad(String input) {
        if (input == null) {
            return null;
        }

        if (input.length() % 2 == 1) {
            return "0" + input;
        }

        return input;
    }

    public static String leftPad(String input, int numberOfBytes) {
        if (input == null) {
            return null;
        }

        int length = input.length();
        int lengthTarget = numberOfBytes << 1;
        if (length < lengthTarget) {
            StringBuilder builder = new StringBuilder();
            while (length < lengthTarget) {
                builder.append("0");
                length++;
            }
            builder.append(input);
            return builder.toString();
        }

        return input;
    }

    /**
     * 
     * @param value byte we want to check the bit value
     * @param position bit position starting at 1
     * @return true when the bit is set
     */
    public static boolean isSet(byte value, int position) {
        return (value & (1 << (position-1))) != 0;
    }
    
    /**
     * 
     * @param value byte in which to change the bit
     * @param position bit position starting at 1
     * @param isActive true to set the bit, false to clear it
     * @return the byte with the bit changed
     */
    public static byte setBit(byte value, int position, boolean isActive) {
        if (isActive) {
            return (byte)(value | (1 << (position-1)));
        } else {
            return (byte)(value & ~(1 << (position-1)));
        }
    }
}
