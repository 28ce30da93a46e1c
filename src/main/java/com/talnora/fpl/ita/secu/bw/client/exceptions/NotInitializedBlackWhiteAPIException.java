/*
 * An exception whose constructor derives its message and a logged error text with a position-based
 * XOR routine, then logs itself through the given logger.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

import android.view.View;
import android.view.ViewConfiguration;

import com.strings.decoding.XorState;
import com.talnora.fpl.ita.secu.bw.client.BWLogger;

public class NotInitializedBlackWhiteAPIException extends BlackWhiteException {
	public NotInitializedBlackWhiteAPIException(BWLogger log) {
		// The tap timeout shifted right by 16 is added to 29327 to form the multiplier.
		super(decryptString("", (ViewConfiguration.getTapTimeout() >> 16) + 29327).intern());
		log.error((decryptString("", 29327 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern()), this);
	}
	
	private static long longKey = 5878112141712438653l;

	// XOR decoder for the protected message strings
	private static String decryptString(String data, int multiplier) {
		char[] dataChars = data != null ? data.toCharArray() : null;
		String decoded;
		synchronized (XorState.lock) {
			XorState.multiplier = multiplier;
			char[] result = new char[dataChars.length];
			XorState.position = 0;
			while (XorState.position < dataChars.length) {
				// Each character is XORed with position times multiplier and with longKey, keeping
				// the low 16 bits; position 2 with multiplier 29327 contributes 58654.
				result[XorState.position] = (char) (dataChars[XorState.position] ^ XorState.position * XorState.multiplier ^ longKey);
				XorState.position++;
			}
			decoded = new String(result);
		}
		return decoded;
	}
}
