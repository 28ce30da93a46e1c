/*
 * Runs in its own isolated process. When bound, it returns a binder whose one call scans that
 * process's mount table for any of the strings passed in the binding intent. The answer is one of
 * three TRCUtils codes: present, absent, or error when the table cannot be read.
 */
package com.talnora.fpl.ita.secu.bw.client.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnora.fpl.ita.secu.bw.client.IIsolatedService;
import com.talnora.fpl.ita.secu.bw.client.trc.TRCUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Runs in an isolated process and looks for the strings it is handed in its own mounts, where Magisk
 * leaves traces that it hides from the app's process.
 */
public class IsolatedService extends Service {

    private static final String MOUNTS = "/proc/self/mounts";

    @Override
    public IBinder onBind(Intent intent) {
        // The strings are read once per bind and captured by the binder. With no extra they are
        // null; once the table yields a line, the loop then throws a RuntimeException, which is
        // answered with the error code.
        final String[] strings = intent.getStringArrayExtra("isolatedServiceStrings");
        return new IIsolatedService.Stub() {
            @Override
            public int isMagiskPresent() {
                try (BufferedReader mounts = new BufferedReader(new FileReader(MOUNTS))) {
                    for (String line = mounts.readLine(); line != null; line = mounts.readLine()) {
                        for (String string : strings) {
                            // This is a plain substring test on each whole mount line, and the
                            // first match ends the scan; for example, any line containing one of
                            // the strings gives MAGISK_PRESENT.
                            if (line.contains(string)) {
                                return TRCUtils.MAGISK_PRESENT;
                            }
                        }
                    }
                    return TRCUtils.MAGISK_ABSENT;
                } catch (IOException | RuntimeException e) {
                    return TRCUtils.BW_RANDOM_GENERATOR__MAGISK_HIDE_STATUS__ERROR;
                }
            }
        };
    }
}
