package com.talnora.fpl.ita.secu.bw.client.trc;

/**
 * Compromise codes of the trust scan and the Magisk answer of the isolated service.
 */
public final class TRCUtils {

    /** Answers of IIsolatedService.isMagiskPresent. */
    public static final int BW_RANDOM_GENERATOR__MAGISK_HIDE_STATUS__ERROR = -1;
    public static final int MAGISK_ABSENT = 0;
    public static final int MAGISK_PRESENT = 1;

    /** Compromise codes that a scan reports. */
    public static final int COMPROMISE_ROOT = 1;
    public static final int COMPROMISE_DEBUGGER = 2;
    public static final int COMPROMISE_EMULATOR = 3;
    public static final int COMPROMISE_MAGISK = 4;

    /** Mount names that betray Magisk, which the isolated service looks for. */
    private static final String[] ISOLATED_SERVICE_STRINGS = { "magisk", "core/mirror", "core/img" };

    /** The isolated service's last answer; the error status until it answers. */
    private static volatile int mres = BW_RANDOM_GENERATOR__MAGISK_HIDE_STATUS__ERROR;

    private TRCUtils() {
    }

    public static void setMres(int magiskStatus) {
        mres = magiskStatus;
    }

    public static int getMres() {
        return mres;
    }

    public static String[] getIsolatedServiceStrings() {
        return ISOLATED_SERVICE_STRINGS.clone();
    }
}
