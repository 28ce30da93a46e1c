package com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries;

/**
 * KeyType stores types and identifiers of available BlackAndWhite cryptokeys.
 *
 */
public enum KeyType {

    /**
     * Symmetric secret key type
     */
    SECRET((byte) 0x01),

    /**
     * Asymmetric public key type
     */
    PUBLIC((byte) 0x02),

    /**
     * Asymmetric private key type
     */
    PRIVATE((byte) 0x04);

    private byte typeId;

    /**
     * Constructor of KeyType
     *
     * @param typeId the type identifier of the key type
     */
    KeyType(final byte typeId) {
        this.typeId = typeId;
    }

    /**
     * Name of the enum constant
     * @return the name of the key type
     */
    public final String getName() {
        return this.toString();
    }

    /**
     * Getter of the id
     *
     * @return the id corresponding to the key type
     */
    public final byte getId() {
        return this.typeId;
    }

    /**
     * Getter of key type (enum) from key type id (byte)
     * @param typeId the key type id
     * @return the KeyType corresponding to the id, null when not found
     */
    public static KeyType getTypeFromID(final byte typeId) {
        KeyType[] keyTypes = KeyType.values();
        for (KeyType kt : keyTypes) {
            if (kt.getId() == typeId) return kt;
        }
        return null;
    }
}
