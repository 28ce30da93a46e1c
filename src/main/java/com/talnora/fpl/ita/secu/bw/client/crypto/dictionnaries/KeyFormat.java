package com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries;

/**
 * <ul>
 * <li>TLV_CRYPTOKEY : TLV crypto key format (deprecated)</li>
 * <li>PROTOBUF_CRYPTOKEY : PROTOBUF crypto key format</li>
 * <li>PEM_PUBLIC_KEY : public key in PEM format</li>
 * </ul>
 *
 */
public enum KeyFormat {

    /**
     * DEPRECATED : TLV Crypto key format
     */
    @Deprecated
    TLV_CRYPTOKEY((byte) 0x05),

    /**
     * PROTOBUF Crypto key format
     */
    PROTOBUF_CRYPTOKEY((byte) 0x08),

    /**
     * PEM Public key format
     */
    PEM_PUBLIC_KEY((byte) 0x09);

    private byte formatId;

    /**
     * KeyFormat enumeration used to store the id of each key format
     * @param formatId id of the key format
     */
    private KeyFormat(final byte formatId) {
        this.formatId = formatId;
    }

    /**
     * Getter of format id
     *
     * @return the format id
     */
    public final byte getId() {
        return formatId;
    }

    /**
     * Name of the enum constant
     * @return the name of the key format
     */
    public final String getName() {
        return this.toString();
    }

}
