/*
 * An exception that builds its own message when constructed and logs an error through the supplied
 * logger, passing itself as the cause. Both texts come from decryptString. That routine mixes a
 * four-slot key and state as it walks the input, and keeps its loop counter and scratch value in
 * the static CipherState fields.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;

import com.strings.decoding.CipherState;
import com.talnora.fpl.ita.secu.bw.client.BWLogger;

public class NoCompromisesException extends BlackWhiteException {
	public NoCompromisesException(BWLogger log) {
		super(decryptString("", "", Color.green(0), (char) View.getDefaultSize(0, 0), "").intern());
		float scrollFriction = ViewConfiguration.getScrollFriction();
		// The sign of the scroll friction maps to 1, 0 or -1 before subtracting 1, so the state
		// offset is 0, -1 or -2; for example, positive friction gives 0. The touch slop shifted
		// right by 8 becomes the key mask.
		log.error((decryptString("", "", (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1, (char) (ViewConfiguration.getTouchSlop() >> 8), "").intern()), this);
	}
	
	private static long longKey = -672978791699954379l;
	private static int intKey;
	private static char charKey;

	// Rolling-state decoder for the protected message strings
	private static String decryptString(String data, String state, int stateOffset, char keyMask, String key) {
		char[] keyChars = key != null ? key.toCharArray() : null;
		char[] stateChars = state != null ? state.toCharArray() : null;
		char[] dataChars = data != null ? data.toCharArray() : null;
		String decoded;
		// CipherState.position and temp are static and shared, so the lock keeps concurrent calls
		// from advancing each other's counter mid-loop.
		synchronized (CipherState.lock) {
			// Working on copies leaves the arrays built from the arguments unchanged.
			char[] keyCopy = keyChars.clone();
			char[] stateCopy = stateChars.clone();
			keyCopy[0] = (char) (keyMask ^ keyCopy[0]);
			stateCopy[2] += (char) stateOffset;
			int length = dataChars.length;
			char[] result = new char[length];
			CipherState.position = 0;
			while (CipherState.position < length) {
				int next = (CipherState.position + 2) % 4;
				int target = (CipherState.position + 3) % 4;
				// For each position, key[position % 4] * 32718 + state[next] is split: the
				// remainder mod 65535 replaces key[target] and the quotient replaces
				// state[target]. At position 0, next is 2 and target is 3.
				CipherState.temp = (char) ((keyCopy[CipherState.position % 4] * 32718 + stateCopy[next]) % 65535);
				stateCopy[target] = (char) ((keyCopy[target] * 32718 + stateCopy[next]) / 65535);
				keyCopy[target] = CipherState.temp;
				int index = CipherState.position;
				char encoded = dataChars[CipherState.position];
				// The fresh key[target] is XORed with the input character and the three static
				// keys, and the cast keeps the low 16 bits.
				result[index] = (char) (keyCopy[target] ^ encoded ^ longKey ^ intKey ^ charKey);
				CipherState.position++;
			}
			decoded = new String(result);
		}
		return decoded;
	}
}
