package com.talnora.fpl.ita.secu.bw.client.channel;

/**
 * Side of a secure channel: the master starts the handshake, the slave answers.
 */
public enum SecureChannelType {
    MASTER(1),
    SLAVE(2);

    private final int id;

    SecureChannelType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
