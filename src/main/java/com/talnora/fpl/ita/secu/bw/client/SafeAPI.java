/*
 * Wraps and unwraps data and keys through a safe handle held in address, and drives that handle
 * through a SafeState lifecycle. The constructor picks a MediumKeySafeManager, derives the
 * starting state from the stored key pair, then runs initialize (generate a key pair) and load
 * (decrypt it, check its validity, create the handle via hhe.nfg) as the state allows. Every hhe
 * call runs under BlackWhiteAPI.cryptoLock. dispose, reset, reinit and the panic callback move the
 * state back, and each change goes through setState so registered PropertyChangeListeners see old
 * and new values. Most data operations require READY and throw SafeStateException otherwise.
 */
package com.talnora.fpl.ita.secu.bw.client;

import android.content.Context;
import android.util.Log;

import bhq.hhe;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeCallBack;
import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.BlockedSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.FailedIntegritySafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalCryptoSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalEncodingSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalErrorSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.WrongKeysetSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.key.IKeySafeManager;
import com.talnora.fpl.ita.secu.bw.client.safe.key.MediumKeySafeManager;
import com.talnora.fpl.ita.secu.bw.client.safe.panic.IPanicManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Manage wrap and unwrap operation with safe API
 */
public final class SafeAPI extends hhe implements ISafeAPI {
	
	/** ID of currently created safe in native layer*/
	private long address;
	/** Safe type for current safe */
	private SafeType safeType;
	/** Current state of the SafeAPI.*/
	private SafeState state = SafeState.NOT_READY;
	/** Key Safe Manager used by current instance of Safe. */
	private IKeySafeManager keySafeManager;
	/** Validity of safe, only for test */
	private Calendar endValidity = null;
	/**
	 * Receives a SAFE_STATE event on each setState. Listeners can only be added after
	 * construction, so state changes made inside the constructor reach none of them.
	 */
	private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

	/** Panic Manager used by current instance of safe. */
	private IPanicManager panicManager;

	/**
	 * Last BlockedSafeException or InternalInitSafeException caught by getInitialState, initialize
	 * or load. It is kept across later calls and passed as the cause in reinit(ISafeCallBack) when
	 * the state ends as ERROR.
	 */
	private Exception pendingException = null;

	/**
	 * Constructor with keyset name
	 *
	 * @param context
	 * @param safeType
	 * @param endValidity
	 * @param keysetName
	 *
	 * @throws SafeStateException
	 */
	SafeAPI(Context context, SafeType safeType, Calendar endValidity, String keysetName)
			throws SafeStateException {

		super();

		this.safeType = safeType;
		this.endValidity = null;
		
		// A null or empty keyset name falls back to the manager's one-argument constructor, so ""
		// and null behave the same.
		if ((keysetName != null) && !keysetName.isEmpty()) {
			this.keySafeManager = new MediumKeySafeManager(context, keysetName);
		} else {
			this.keySafeManager = new MediumKeySafeManager(context);
		}

		// Generate or load KeyPair
		state = getInitialState();

		// A test validity date is accepted only when no key pair is stored yet (NOT_READY).
		// Otherwise it would never be used, because initialize, the only reader of endValidity,
		// runs only from NOT_READY.
		if (endValidity != null) {
			if (state != SafeState.NOT_READY) {
				throw new SafeStateException("GENERATE_TEST_KEYPAIR", state);
			}
			this.endValidity = endValidity;
		}

		// External panic callback
		this.panicManager = new IPanicManager() {
			// Runs when panic() is called outside READY. NOT_READY and INITIALIZED return at once
			// and keep their key pair. READY, EXPIRED and ERROR unload keys and set address to -1.
			// BLOCKED or any other state only logs a warning. Every case that does not return then
			// deletes the stored key pair and ends in NOT_READY.
			public void internalPanic() {
				switch (state) {
					case NOT_READY:
					{
						// do nothing
						return;
					}
					case INITIALIZED:
					{
						// do nothing
						return;
					}
					case READY:
					{
						keySafeManager.unload();
						address = -1;
						break;
					}
					case EXPIRED:
					{
						keySafeManager.unload();
						address = -1;
						break;
					}
					case ERROR:
					{
						keySafeManager.unload();
						address = -1;
						break;
					}
					default:
					{
						Log.w("SAFE_API", "SafeAPI.internal panic (in) state = " + getState());
					}
				}
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
			}
		};
		// Initialize & load as needed
		if (state == SafeState.NOT_READY) {
			// A fresh install goes NOT_READY to INITIALIZED here. The switch below then loads, so
			// a normal start ends READY, or EXPIRED when the key pair's validity date has passed.
			initialize();
		}
		// BLOCKED and ERROR can come from getInitialState or from initialize. They are left as
		// they are, and pendingException keeps the cause.
		switch (state) {
			case INITIALIZED:
			{
				load();
				break;
			}
			case EXPIRED:
			{
				break;
			}
			case ERROR:
			{
				break;
			}
			case BLOCKED:
			{
				break;
			}
			default:
			{
				Log.w("SAFE_API", "SafeAPI constructor invalid state " + getState());
			}
		}

	}
	
	
	public void addChangeListener(PropertyChangeListener listener) {
		this.listeners.add(listener);
	}
	
	
	/**
	 * The object argument is not used; each event's source is this instance. Listeners are called
	 * in the order they were added, on the calling thread.
	 */
	private void notifyListeners(Object object, String property, String oldValue, String newValue) {
		for (PropertyChangeListener listener : listeners) {
			listener.propertyChange(new PropertyChangeEvent(
					this, property, oldValue, newValue));
		}
	}
	
	/**
	 * Create a safe API object with the given context, safe type and endValidity (only for test)
	 * @param context
	 * @param safeType
	 * @param endValidity
	 *
	 * @throws SafeStateException
	 */
	@Deprecated
	SafeAPI(Context context, SafeType safeType, Calendar endValidity) throws SafeStateException {

		// Passing a null keyset name selects the default MediumKeySafeManager constructor.
		this(context, safeType, endValidity, null);
	}

	/** @inheritDoc */
	@Override
	public long getIndex() {
		// Holds 0 before any successful load and -1 after dispose or an internal panic. Otherwise
		// it is the value returned by hhe.nfg.
		return this.address;
	}
	
	/** {@inheritDoc} */
	@Override
	public byte[] getPublicKey() throws SafeStateException {
		// The public key is read from the key manager, so it is also available in INITIALIZED,
		// before any handle exists.
		if (state != SafeState.READY && state != SafeState.INITIALIZED) {
			throw new SafeStateException("GET_PUBLIC_KEY", getState());
		}
		return keySafeManager.getPublicKey();
	}
	
	/** {@inheritDoc} */
	@Override
	public Date getValidityEnd() throws SafeStateException {
		// Unlike getPublicKey, EXPIRED is allowed so callers can read the date that caused the
		// expiry.
		if (state != SafeState.READY && state != SafeState.INITIALIZED && state != SafeState.EXPIRED) {
			throw new SafeStateException("GET_PUBLIC_KEY", getState());
		}
		return keySafeManager.getKeypairValidity();
	}

	/** Compute the initial state from the stored key pair */
	private SafeState getInitialState() {

		// Only reads storage; it never calls setState, because the constructor assigns the result
		// directly.
		try {
			// Check for an existing KeyPair
			if (!keySafeManager.containsKey()) {
				return SafeState.NOT_READY;
			}
			return SafeState.INITIALIZED;

		} catch (BlockedSafeException e) {
			pendingException = e;
			return SafeState.BLOCKED;
		} catch (InternalInitSafeException e) {
			pendingException = e;
			return SafeState.ERROR;
		}
	}

	/** Update private field state */
	private void initialize() {

		// Only logs; key generation still proceeds whatever the current state is.
		if (state != SafeState.NOT_READY) {
			Log.w("SAFE_API", "SafeAPI.initialize() : SafeState should be " + SafeState.NOT_READY + " instead of " + getState());
		}

		// A non-null endValidity selects the test key pair, which needs the concrete
		// MediumKeySafeManager.
		try {
			// Hide/create KeyPair
			if (endValidity == null) {
				keySafeManager.generateKeyPair();
			} else {
				((MediumKeySafeManager) keySafeManager).generateTestKeyPair(endValidity);
			}
			// INITIALIZED means a key pair is stored but not yet loaded, and there is no handle
			// yet.
			setState(SafeState.INITIALIZED);

		} catch (BlockedSafeException e) {
			pendingException = e;
			setState(SafeState.BLOCKED);
		} catch (InternalInitSafeException e) {
			pendingException = e;
			setState(SafeState.ERROR);
		}
	}

	/** Update private field state */
	private void load() {

		if (state != SafeState.INITIALIZED) {
			// non-blocking
			Log.w("SAFE_API", "SafeAPI.initialize() : SafeState should be " + SafeState.INITIALIZED + " instead of " + getState());
		}

		// "now" is taken once, before loading. A key pair whose validity ends exactly at this
		// instant is not yet after it, so it still loads.
		Date now = Calendar.getInstance().getTime();

		// The validity check happens after keySafeManager.load(), so an expired pair is still
		// decrypted. Only the handle creation is skipped, leaving the state EXPIRED.
		try {
			// Decrypt KeyPair
			keySafeManager.load();

			// Verify KeyPair validity
			if (now.after(keySafeManager.getKeypairValidity())) {
				setState(SafeState.EXPIRED);
			} else {

				// External panic callback
				final Method method = IPanicManager.class.getMethods()[0];
				
				// The handle creation is given both the panicManager instance and a reflective
				// Method from IPanicManager, tying the handle to internalPanic.
				synchronized(BlackWhiteAPI.cryptoLock) {
					// create safe
					address = hhe.nfg(keySafeManager.getAlias(), panicManager, safeType.getId(), method, true, null, true, true, 1, 1, null);
					hhe.dgp(address, 1L, 1L, true, true);
				}
				setState(SafeState.READY);
			}
		} catch (BlockedSafeException e) {
			pendingException = e;
			setState(SafeState.BLOCKED);

		} catch (InternalInitSafeException e) {
			pendingException = e;
			setState(SafeState.ERROR);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() throws SafeStateException {
		// Only READY releases the handle through hhe.ynf and moves back to INITIALIZED. EXPIRED,
		// ERROR and BLOCKED unload keys and clear address but keep their state. NOT_READY and
		// INITIALIZED do nothing.
		switch (state) {
			case NOT_READY:
				break;
			case INITIALIZED:
				break;
			case READY:
			{
				// dispose safe
				synchronized (BlackWhiteAPI.cryptoLock) {
					hhe.ynf(address, 1L, 1, 1L, 1L, null, true, 1, null);
				}

				keySafeManager.unload();
				address = -1;
				setState(SafeState.INITIALIZED);
				break;
			}
			case EXPIRED:
			{
				keySafeManager.unload();
				address = -1;
				break;
			}
			case ERROR:
			{
				keySafeManager.unload();
				address = -1;
				break;
			}
			case BLOCKED:
			{
				keySafeManager.unload();
				address = -1;
				break;
			}

			default:
				throw new SafeStateException("DISPOSE", getState());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void reset() throws SafeStateException {
		// Returns to NOT_READY by deleting the stored key pair, except in BLOCKED, where keys are
		// only unloaded and the state stays BLOCKED.
		switch (state) {
			case NOT_READY:
				break;
			case INITIALIZED:
			{
				keySafeManager.removeKeyPair();
				keySafeManager.unload();
				setState(SafeState.NOT_READY);
				break;
			}
			case READY:
			{
				// From READY, dispose first moves the state to INITIALIZED, so listeners see two
				// events: READY to INITIALIZED, then INITIALIZED to NOT_READY.
				dispose();
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				break;
			}
			case EXPIRED:
			{
				dispose();
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				break;
			}
			case ERROR:
			{
				dispose();
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				break;
			}
			case BLOCKED:
			{
				keySafeManager.unload();
				break;
			}
			default:
				throw new SafeStateException("RESET", getState());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void reinit() throws SafeStateException {
		// Valid only from NOT_READY, for example after reset. It repeats the constructor's
		// generate-then-load path but with no test validity date.
		switch (state) {
			case NOT_READY:
			{
				initialize();
				load();
				break;
			}

			case INITIALIZED:
			case EXPIRED:
			case ERROR:
			case READY:
			case BLOCKED:
			default:
				throw new SafeStateException("REINIT", getState());
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean checkKey(byte[] keyToCheck) {
		return this.keySafeManager.checkKey(keyToCheck);
	}

	/** {@inheritDoc} */
	@Override
	public byte[] wrap(byte[] clear) throws InvalidArgumentSafeException, InternalEncodingSafeException, SafeStateException, SafeException {
		// Every data operation checks READY before taking cryptoLock. A disposed or expired safe
		// fails fast without touching the handle.
		if (state != SafeState.READY) {
			throw new SafeStateException("WRAP", getState());
		}
		synchronized(BlackWhiteAPI.cryptoLock) {
			return hhe.mgi(address, clear, null, null, true, null, true, null, 1, 1);
		}
	}

	/** {@inheritDoc} */
	@Override
	public byte[] unWrap(byte[] wrapped) throws InvalidArgumentSafeException, InternalEncodingSafeException, SafeStateException, FailedIntegritySafeException,
			SafeException {
		if (state != SafeState.READY) {
			throw new SafeStateException("UNWRAP", getState());
		}

		synchronized(BlackWhiteAPI.cryptoLock) {
			return hhe.eub(address, wrapped, true, 1, 1L, 1L, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public byte[] wrapKey(ICryptoKey key) throws InvalidArgumentSafeException, InternalEncodingSafeException, SafeStateException, SafeException {
		if (state != SafeState.READY) {
			throw new SafeStateException("WRAP_KEY", getState());
		}

		// The null check comes after the state check, so a null key on a non-ready safe reports
		// the state error.
		if (key == null) {
			throw new InvalidArgumentSafeException("The CryptoKey to wrap is null.");
		}
		synchronized(BlackWhiteAPI.cryptoLock) {
			return hhe.fyz(address, key.getHandle(), null, true, 1L, 1, 1, true, null, 1L);
		}
	}

	/** {@inheritDoc} */
	@Override
	public ICryptoKey unWrapKey(byte[] wrappedKey) throws InvalidArgumentSafeException, InternalEncodingSafeException, SafeStateException,
			FailedIntegritySafeException, SafeException {
		if (state != SafeState.READY) {
			throw new SafeStateException("UNWRAP_KEY", getState());
		}

		long cryptoKeyAddress;
		synchronized(BlackWhiteAPI.cryptoLock) {
			cryptoKeyAddress = hhe.qsy(address, wrappedKey);
		}
		// The returned handle is wrapped as-is; this method does no check on its value.
		return new CryptoKey(cryptoKeyAddress);
	}

	/** {@inheritDoc} */
	@Override
	public void panic() throws SafeException {
		// Outside READY there is no handle, so the local callback clears keys and state directly.
		// In READY the request goes through hhe.lsv on the handle instead.
		if (state != SafeState.READY) {
			this.panicManager.internalPanic();
		} else {
			synchronized(BlackWhiteAPI.cryptoLock) {
				hhe.lsv(address, 1, 1, null, 1L, null, 1, null);
			}
		}
	}

	/** Remove all key pairs from device */
	private static void cleanKs() {
		MediumKeySafeManager.removeAllKeyPairs();
	}

	/** Set private field state and notify listeners */
	private void setState(SafeState state) {
		// The state is assigned before listeners run, so a listener calling getState sees the new
		// value.
		SafeState oldState = this.state;
		this.state = state;
		notifyListeners(this, "SAFE_STATE", oldState.toString(), this.state.toString());
	}

	/**
	 * Accessor for private field state.
	 * @return state of SafeAPI.
	 */
	@Override
	public SafeState getState() {
		return this.state;
	}


	/**
	 * Init exception types of library.*/
	public static void initSafeExceptions() {

		// Static and independent of any instance. It hands the library's exception classes to
		// hhe.gxl under the same lock as the handle operations.
		synchronized (BlackWhiteAPI.cryptoLock) {
			hhe.gxl(
				FailedIntegritySafeException.class, InternalCryptoSafeException.class,
					InternalEncodingSafeException.class,
					InternalErrorSafeException.class,
					InternalInitSafeException.class,
					InvalidArgumentSafeException.class,
					SafeException.class,
					WrongKeysetSafeException.class, true, 1, true, 1, 1, null, 1);
		}
	}
	

	/** {@inheritDoc} */
	@Override
	public void reset(ISafeCallBack callBack) throws SafeException {
		// Same transitions as reset(), then reports onNotReady once the state is NOT_READY.
		// NOT_READY and BLOCKED make no callback.
		switch (this.state) {
			case NOT_READY:
				break;
			case INITIALIZED:
			{
				this.keySafeManager.removeKeyPair();
				this.keySafeManager.unload();
				this.setState(SafeState.NOT_READY);
				callBack.onNotReady(this);
				break;
			}
			case READY:
			{
				dispose();
				this.keySafeManager.removeKeyPair();
				this.setState(SafeState.NOT_READY);
				callBack.onNotReady(this);
				break;
			}
			case EXPIRED:
			{
				dispose();
				this.keySafeManager.removeKeyPair();
				this.setState(SafeState.NOT_READY);
				callBack.onNotReady(this);
				break;
			}
			case ERROR:
			{
				dispose();
				this.keySafeManager.removeKeyPair();
				this.setState(SafeState.NOT_READY);
				callBack.onNotReady(this);
				break;
			}
			case BLOCKED:
			{
				this.keySafeManager.unload();
				break;
			}
			default:
				throw new SafeStateException("RESET", getState());
		}
	}
	

	/** {@inheritDoc} */
	@Override
	public void reinit(ISafeCallBack callBack) throws SafeException {
		switch (this.state) {
			case NOT_READY:
			{
				this.initialize();
				this.load();
				// The final state after initialize and load picks the callback. INITIALIZED also
				// reports onNotReady, since no handle was created.
				switch (this.state) {
					case NOT_READY:
						callBack.onNotReady(this);
						break;
					case INITIALIZED:
						callBack.onNotReady(this);
						break;
					case EXPIRED:
						callBack.onExpired(this);
						break;
					case ERROR:
						// The pending exception, when present, becomes the cause, so the callback
						// gets the original failure from initialize or load.
						if (pendingException != null) {
							callBack.onUnexpectedError(this, new SafeException("Unexpected error.", pendingException));
						} else {
							callBack.onUnexpectedError(this, new SafeException("Unexpected error."));
						}
						break;
					case BLOCKED:
						callBack.onBlocked(this);
						break;
					case READY:
						callBack.onReady(this);
						break;
					default:
						throw new SafeStateException("RESET", getState());
				}
				break;
			}
			default:
				throw new SafeStateException("REINIT", getState());
		}
	}
	
	/**
	 * Returns null until an init or load failure has been caught.
	 */
	public Exception getPendingException() {
		return this.pendingException;
	}


	// Migration
	/** {@inheritDoc} */
	@Override
	public byte[] migrateData(ICryptoKey cryptoKey, byte[] safeAWrappedData) throws SafeStateException, InvalidArgumentSafeException,
			WrongKeysetSafeException, InternalErrorSafeException, InternalCryptoSafeException, SafeException {
		// Both migration methods need READY and non-null key objects. The wrapped data itself is
		// passed to hhe without a null check here.
		if (state != SafeState.READY) {
			throw new SafeStateException("MIGRATE_DATA", getState());
		}

		if (cryptoKey == null) {
			throw new InvalidArgumentSafeException("The safe key is null.");
		}

		synchronized(BlackWhiteAPI.cryptoLock) {
			return hhe.rkv(address, cryptoKey.getHandle(), safeAWrappedData, null, null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public byte[] migrateKey(ICryptoKey cryptoKeyToMigrate, ICryptoKey safeKey, byte[] safeAWrappedData) throws SafeStateException, InvalidArgumentSafeException,
			WrongKeysetSafeException, InternalErrorSafeException, InternalCryptoSafeException, SafeException {

		if (state != SafeState.READY) {
			throw new SafeStateException("MIGRATE_KEY", getState());
		}

		// Both keys are checked before locking. A null cryptoKeyToMigrate fails first, with the
		// message about the safe key.
		if (cryptoKeyToMigrate == null) {
			throw new InvalidArgumentSafeException("The safe key is null.");
		}

		if (safeKey == null) {
			throw new InvalidArgumentSafeException("The safe key encrypt key is null.");
		}

		synchronized(BlackWhiteAPI.cryptoLock) {
			return hhe.ohm(address, cryptoKeyToMigrate.getHandle(), safeKey.getHandle(), safeAWrappedData, true);
		}

	}

	/** {@inheritDoc} */
	@Override
	public ICryptoKey[] retrieveOldSafeKeys(boolean progressVisible) throws SafeStateException, SafeException {
		if (state != SafeState.READY) {
			throw new SafeStateException("RETRIEVE_OLD_SAFE_KEYS", getState());
		}

		long[] handles;
		synchronized(BlackWhiteAPI.cryptoLock) {
			handles = hhe.rok(address, progressVisible);
		}
		// Each returned handle becomes one CryptoKey in the same order. An empty handle array
		// yields an empty key array.
		ICryptoKey[] keys = new ICryptoKey[handles.length];
		for (int i = 0; i < handles.length; i++) {
			keys[i] = new CryptoKey(handles[i]);
		}
		return keys;
	}

	/** {@inheritDoc} */
	@Override
	public byte[] backupKeystoreResponse() throws SafeStateException, InternalErrorSafeException, SafeException {
		if (state != SafeState.READY) {
			throw new SafeStateException("BACKUP_KS_RESPONSE", getState());
		}

		// Needs READY like the other handle operations, and returns the hhe.yhb bytes unchanged.
		synchronized(BlackWhiteAPI.cryptoLock) {
			return hhe.yhb(address, true, true, null);
		}
	}

	
	/** {@inheritDoc} */
	@Override
	public DataMigrationState wrappedDataStatus(byte[] wrappedData) throws SafeStateException,
			InvalidArgumentSafeException, InternalEncodingSafeException, InternalErrorSafeException {
		if (state != SafeState.READY) {
			throw new SafeStateException("WRAPPED_DATA_STATUS", getState());
		}

		int ordinal;
		synchronized(BlackWhiteAPI.cryptoLock) {
			ordinal = hhe.rat(
					address,
					wrappedData,
					null,
					1,
					null,
					1,
					1,
					null,
					true,
					null,
					null,
					1L);
		}
		// The int from hhe.rat is used as an index into the enum. For example, 1 gives
		// DATA_USABLE, and a value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return DataMigrationState.values()[ordinal];
	}

	/** Status of wrapped data, indexed by the ordinal returned by the native layer */
	public enum DataMigrationState {
		BEFORE_3_5,
		DATA_USABLE,
		DIFFERENT_KEYSET
	}

}
