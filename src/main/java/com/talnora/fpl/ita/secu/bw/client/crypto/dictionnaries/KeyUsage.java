package com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries;

/**
 * KeyUsage represents the usages of a BlackAndWhite cryptokey.
 *
 */
public enum KeyUsage {

    /**
     * Usage ID for Encryption/Decryption operations
     */
    ENCRYPTION((byte) 0x01),

    /**
     * Usage ID for Signature/Verification operations
     */
    SIGNATURE((byte) 0x02),

    /**
     * Usage ID for Derivation operations
     */
    KEY_DERIVATION((byte) 0x04),

    /**
     * Usage ID for Key Encryption/Decryption operations
     */
    KEY_ENCRYPTION((byte) 0x40);

    private byte usageId;

    /**
     * Constructor of KeyUse
     *
     * @param usageId the usage identifier
     */
    private KeyUsage(final byte usageId) {
        this.usageId = usageId;
    }

    /**
     * Name of the enum constant
     * @return the name of the usage
     */
    public final String getName() {
        return this.toString();
    }

    /**
     * Getter of the id
     *
     * @return the id of the usage
     */
    public final byte getId() {
        return this.usageId;
    }

    /**
     * get the mask for one specified usage
     * @param usage usage that'll be added to the mask
     * @return mask for this one usage
     */
    public static long getMask(KeyUsage usage) {
        long res = 0;
        res |= usage.getId();
        return res;
    }


    /**
     * get a usage from a mask
     * @param mask mask to transform into a usage
     * @return null when not found
     */
    public static KeyUsage fromMask(long mask) {
        if ((ENCRYPTION.getId() & mask) != 0) {
            return ENCRYPTION;
        }
        if ((SIGNATURE.getId() & mask) != 0) {
            return SIGNATURE;
        }
        if ((KEY_DERIVATION.getId() & mask) != 0) {
            return KEY_DERIVATION;
        }
        if ((mask & KEY_ENCRYPTION.getId()) != 0) {
            return KEY_ENCRYPTION;
        }
        return null;
    }
}
