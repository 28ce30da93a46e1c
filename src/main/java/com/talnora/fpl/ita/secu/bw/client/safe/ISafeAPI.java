package com.talnora.fpl.ita.secu.bw.client.safe;

import com.talnora.fpl.ita.secu.bw.client.SafeAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.FailedIntegritySafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalCryptoSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalEncodingSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalErrorSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalSecureChannelSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.NoInternetSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.UnknownKeysetSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.UnknownPackageSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.WrongKeysetSafeException;

import java.util.Date;

/**
 * This Safe API interface
 * 
 */
public interface ISafeAPI {

	/**
	 * Get Safe current state
	 * 
	 * @return The SafeState
	 */
	public SafeState getState();

	/**
	 * Get Current Safe Index
	 * 
	 * @return The Index
	 */
	long getIndex();

	/**
	 * Dispose Safe Service
	 * 
	 * @throws SafeException
	 */
	void dispose() throws SafeException;

	/**
	 * This method allows to check the key validity
	 * 
	 * @param publicKeyBytes the key to check
	 * @return whether the key is valid
	 */
	public boolean checkKey(byte[] publicKeyBytes);

	public byte[] wrap (byte[] key) throws InvalidArgumentSafeException, SafeStateException, SafeException;
	public byte[] unWrap(byte[] wrappedData) throws InvalidArgumentSafeException, SafeStateException, FailedIntegritySafeException, SafeException;

	public byte[] wrapKey (ICryptoKey key)throws InvalidArgumentSafeException, SafeStateException, SafeException;
	public ICryptoKey unWrapKey (byte[] wrappedKey)throws InvalidArgumentSafeException, SafeStateException, FailedIntegritySafeException, SafeException ;

    public byte[] getPublicKey() throws SafeStateException;


	// ***************************************************************
	//	==============	Migration 						=============
	// ***************************************************************

	public byte[] migrateKey(ICryptoKey oldAESKey, ICryptoKey newAESKey, byte[] wrappedOldSafeKey) throws SafeStateException, InvalidArgumentSafeException, WrongKeysetSafeException, InternalErrorSafeException, InternalCryptoSafeException, SafeException;

	public byte[] migrateData(ICryptoKey oldAESKey, byte[] wrappedDataOldSafeKey) throws SafeStateException, InvalidArgumentSafeException, WrongKeysetSafeException, InternalErrorSafeException, InternalCryptoSafeException, SafeException;

	public ICryptoKey[] retrieveOldSafeKeys(boolean progressVisible) throws SafeStateException, NoInternetSafeException, UnknownPackageSafeException, UnknownKeysetSafeException, InvalidArgumentSafeException, InternalCryptoSafeException, InternalSecureChannelSafeException, InternalInitSafeException, InternalErrorSafeException, SafeException;

	/**
	 * This method returns the safe's stored seed, as the keystore encrypted it
	 *
	 * @return the stored seed blob
	 */
	public byte[] backupKeystoreResponse() throws SafeStateException, InternalErrorSafeException, SafeException;

	/**
	 * This method returns the migration status of wrappedData
	 *
	 * @param wrappedData the wrapped data to inspect
	 * @return the migration state of the data
	 */
	public SafeAPI.DataMigrationState wrappedDataStatus(byte[] wrappedData) throws SafeStateException, InvalidArgumentSafeException, InternalEncodingSafeException, InternalErrorSafeException;


	/**
	 * This method returns the date of validity of the safe containing the keyset which is in use.
	 * @return the date of validity end
	 */
	public Date getValidityEnd()throws SafeException;

	/**
	 * reinit Safe
	 * @throws SafeException
	 * @deprecated Use {@link #reinit(ISafeCallBack)} instead.
	 */
	@Deprecated
	public void reinit() throws SafeException;

	/**
	 * reinit Safe
	 * @param safeCB
	 * @throws SafeException
	 */
	public void reinit(ISafeCallBack safeCB) throws SafeException;


	/**
	 * reset Safe
	 * @throws SafeException
	 * @deprecated Use {@link #reset(ISafeCallBack)} instead.
	 */
	@Deprecated
	public void reset() throws SafeException;

	/**
	 * reset Safe
	 * @param safeCB
	 * @throws SafeException
	 */
	public void reset(ISafeCallBack safeCB) throws SafeException;

	/**
	 * panic Safe
	 * @throws SafeException
	 */
	@Deprecated
	public void panic() throws SafeException;



}
