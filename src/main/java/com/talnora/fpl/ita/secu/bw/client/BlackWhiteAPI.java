/*
 * Static entry point that moves a native library through load, init and dispose states, and hands
 * out crypto, safe, secure-channel and TRC objects once the library is initialized. load or
 * loadAsynch must run first: on an ARM main ABI they load the native library through ReLinker and
 * set the state to LOADED, and load also binds an isolated service whose answer is passed to
 * TRCUtils.setMres. init then calls ekh.nuo under the class lock and, on success, runs the
 * exception hooks of CryptoAPI, SafeAPI, NatifSecureChannel and ConfidentialData before moving to
 * INITIALIZED. Most getters go through checkInitialized, while the report getters need only a
 * loaded library and one init attempt.
 */
package com.talnora.fpl.ita.secu.bw.client;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.getkeepsafe.relinker.ReLinker;
import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.exceptions.AlreadyLoadedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NoCompromisesException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotInitializedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotLoadedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.PanickedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeCallBack;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;
import com.talnora.fpl.ita.secu.bw.client.services.IsolatedService;
import com.talnora.fpl.ita.secu.bw.client.trc.TRCUtils;

import java.util.Arrays;
import java.util.List;

import wnq.ekh;

public final class BlackWhiteAPI extends ekh {

    private final static BWLogger log = BWLogger.getLogger(BlackWhiteAPI.class);
    /**
     * Starts NOT_LOADED. load and loadAsynch set LOADED, a successful init sets INITIALIZED, and
     * dispose goes back to LOADED. Only init and dispose change it while holding the class lock.
     */
    private static BWState internalState = BWState.NOT_LOADED;

    /**
     * Lazily built CryptoAPI shared by every getCryptoInstance caller. getCryptoInstance reads and
     * writes it only under cryptoLock, and dispose does not clear it, so a later init reuses the
     * same object.
     */
    private static ICryptoAPI cryptoSingletonNative = null;
    final static Object cryptoLock = new Object();
    /** Locked by CryptoKey around its property reads. */
    final static BlackWhiteAPI instance = new BlackWhiteAPI();
    /**
     * Set after the first init attempt, whether ekh.nuo succeeded or failed, and dispose does not
     * clear it. getCompromises, getEncryptedReport and getTRCStatus test this flag instead of
     * isInitialized.
     */
    private static boolean initCalledOnce = false;
    /**
     * Saved by init on each attempt made while not initialized, even a failed one, and passed to
     * every SafeAPI. It is null until init runs.
     */
    private static Context _context;

    /**
     * The connection and bound flag from the last loadMagiskServiceDetector call, kept so
     * unbindMagiskIsolatedService can release that same connection.
     */
    static ServiceConnection mIsolatedServiceConnection;
    static boolean isMagiskIsolatedServiceBound = false;

    private enum BWState {
        NOT_LOADED,
        LOADED,
        INITIALIZED,
        PANICKED
    }

    /**
     * Method to determine if this library has been initialized.
     */
    public static boolean isInitialized() {
        return BWState.INITIALIZED.equals(internalState);
    }

    /**
     * Method to determine if this library has been panicked.
     */
    public static boolean isPanicked() {
        return BWState.PANICKED.equals(internalState);
    }

    /**
     * Method to determine if this library has been loaded.
     */
    public static boolean isLoaded() {
        // Any state other than NOT_LOADED counts as loaded, so LOADED, INITIALIZED and PANICKED
        // all return true.
        return !BWState.NOT_LOADED.equals(internalState);
    }

    public static ICryptoAPI getCryptoInstance()
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException {
        // Throws before taking the lock when the library is panicked or not initialized, so no
        // CryptoAPI is built in those states.
        checkInitialized();

        ICryptoAPI currentInstance;

        // The check and the creation share one lock, so concurrent first callers all receive the
        // same CryptoAPI.
        synchronized (cryptoLock) {
            currentInstance = cryptoSingletonNative;

            if (currentInstance == null) {
                currentInstance = new CryptoAPI();
                cryptoSingletonNative = currentInstance;
            }
        }

        // We return the current instance
        return currentInstance;
    }

    /**
     * see {@link #getSafeInstance(SafeType, String)}
     *
     * @param type
     * @throws PanickedBlackWhiteAPIException
     * @throws NotInitializedBlackWhiteAPIException
     * @throws SafeStateException
     */
    public static ISafeAPI getSafeInstance(SafeType type)
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException, SafeStateException {
        return getSafeInstance(type, null);
    }

    public static ISafeAPI getSafeInstance(SafeType type, String password)
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException, SafeStateException {
        checkInitialized();
        // Each call builds a new SafeAPI with the context saved by init. No safe is cached here.
        return new SafeAPI(_context, type, null, password);
    }

    public static ISecureChannel getSlaveSecureChannelInstance(
            SecureChannelParameters params)
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException, SecureChannelErrorException {

        checkInitialized();

        // Slave secure channel
        return SecureChannel.getNewSlaveSecureChannel(params);
    }

    public static IMasterSecureChannel getMasterSecureChannelInstance(
            SecureChannelParameters params)
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException, SecureChannelErrorException {

        checkInitialized();

        // Master secure channel
        return SecureChannel.getNewMasterSecureChannel(params);
    }

    public static TRCAPI getTrcInstance() throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException {
        checkInitialized();
        // Returns the shared TRCAPI.instance rather than a new object.
        return TRCAPI.instance;
    }

    public static int[] getCompromises() throws NoCompromisesException, NotLoadedBlackWhiteAPIException,
            NotInitializedBlackWhiteAPIException {
        // Unlike the checkInitialized getters, this does not test for panic or for a successful
        // init. For example, after a failed init, initCalledOnce is true while the state is still
        // LOADED, so the call still reaches TRCAPI.
        if (!isLoaded()) {
            throw new NotLoadedBlackWhiteAPIException(log);
        }
        if (!initCalledOnce) {
            throw new NotInitializedBlackWhiteAPIException(log);
        } else {
            return TRCAPI.instance.getCompromises();
        }
    }

    public static String getEncryptedReport(byte[] key)
            throws NotLoadedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException,
            PanickedBlackWhiteAPIException {
        // Same two checks as getCompromises, and the key is passed unchanged to
        // TRCAPI.getEncryptedReport.
        if (!isLoaded()) {
            throw new NotLoadedBlackWhiteAPIException(log);
        }
        if (!initCalledOnce) {
            throw new NotInitializedBlackWhiteAPIException(log);
        } else {
            return TRCAPI.instance.getEncryptedReport(key);
        }
    }

    public static boolean init(Context context)
            throws PanickedBlackWhiteAPIException, NotLoadedBlackWhiteAPIException {
        // The class lock serializes init with dispose, so dispose cannot reset the state between
        // the nuo call and the state change.
        synchronized (BlackWhiteAPI.class) {
            checkLoaded();

            boolean initResult = true;

            // Native setup runs only while not yet INITIALIZED. A repeated call after success
            // skips it and reports getBootValue instead.
            if (!isInitialized()) {
                // INT_STO is 1L << 0, which equals 1, so nuo receives 1L as both its second and
                // third arguments.
                final long INT_STO = 1L << 0;
                initResult = ekh.nuo(context, 1L, INT_STO, true, true, 1);
                // Set regardless of initResult. A failed attempt therefore still unlocks the
                // report getters, and because the state stays LOADED, the next init call tries nuo
                // again.
                initCalledOnce = true;

                if (initResult) {

                    // These hooks run only after nuo succeeded and before the state becomes
                    // INITIALIZED, so they have finished before init reports success.
                    CryptoAPI.initCryptoExceptions();
                    SafeAPI.initSafeExceptions();
                    NatifSecureChannel.initSecureChannelExceptions();
                    ConfidentialData.initConfidentialDataExceptions();

                    internalState = BWState.INITIALIZED;
                }
                // Stored after the nuo call on every attempt made in this branch, replacing any
                // context from an earlier attempt.
                _context = context;

            } else {
                // On a repeat call the result comes from getBootValue, not from the earlier nuo
                // result.
                initResult = getBootValue();
            }
            return initResult;
        }
    }

    public static boolean getBootValue() {

        // Returns false without calling into ekh whenever the state is not INITIALIZED, including
        // LOADED after dispose.
        if (!isInitialized())
            // Not initialized
            return false;

        return ekh.rkt(1, true);
    }

    public static boolean loadAsynch(Context context, final ReLinker.LoadListener listener)
            throws AlreadyLoadedBlackWhiteAPIException {
        // On an unsupported ABI it only logs, leaves the state NOT_LOADED and returns false
        // instead of throwing.
        if (!isArchitectureSupported()) {
            log.info("The current device architecture is not supported to load bw-api-client-android");
        } else {
            if (isLoaded()) {
                throw new AlreadyLoadedBlackWhiteAPIException(log);
            }
            // Unlike load, this path does not bind the isolated service.
            ReLinker.loadLibrary(context, "bw-api-client-android", listener);
            internalState = BWState.LOADED;
        }
        return isLoaded();
    }

    public static void loadMagiskServiceDetector(Context context){

        // A one-element array lets the anonymous connection store the binder proxy, since an inner
        // class can capture only effectively final locals.
        final IIsolatedService[] isolatedService = new IIsolatedService[1];

        mIsolatedServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                isolatedService[0] = IIsolatedService.Stub.asInterface(service);
                // Starts from the TRCUtils error value, so if the remote call throws, setMres
                // receives that error value.
                int isMagiskPresent = TRCUtils.BW_RANDOM_GENERATOR__MAGISK_HIDE_STATUS__ERROR;
                try {
                    isMagiskPresent = isolatedService[0].isMagiskPresent();
                } catch (Exception ignore) {
                    // Do nothing
                }
                // The result leaves only through setMres. loadMagiskServiceDetector itself returns
                // as soon as bindService has been issued, before this callback runs.
                TRCUtils.setMres(isMagiskPresent);
            }

            public void onServiceDisconnected(ComponentName className) {
                // Do nothing
            }
        };
        Intent i = new Intent(context, IsolatedService.class);
        // Passes the strings from TRCUtils.getIsolatedServiceStrings under the
        // isolatedServiceStrings extra for IsolatedService.
        i.putExtra("isolatedServiceStrings", TRCUtils.getIsolatedServiceStrings());
        // bindService reports whether the bind request was accepted, and the flag records that
        // answer for unbindMagiskIsolatedService.
        isMagiskIsolatedServiceBound = context.bindService(i, mIsolatedServiceConnection, Context.BIND_AUTO_CREATE);

    }

    public static void unbindMagiskIsolatedService(Context context){
        // Skips unbinding when bindService returned false, since unbindService throws
        // IllegalArgumentException for a connection that is not registered.
        if (isMagiskIsolatedServiceBound) {
            context.unbindService(mIsolatedServiceConnection);
        }
    }

    public static boolean load(Context context)
            throws AlreadyLoadedBlackWhiteAPIException {
        if (!isArchitectureSupported()) {
            log.info("The current device architecture is not supported to load bw-api-client-android");
        } else {
            if (isLoaded()) {
                throw new AlreadyLoadedBlackWhiteAPIException(log);
            }
            // Loading happens before the state changes, so if loadLibrary throws, the state stays
            // NOT_LOADED and no service is bound.
            ReLinker.loadLibrary(context, "bw-api-client-android");
            log.info("Native Lib loaded with Relinker");
            internalState = BWState.LOADED;

            /* Bind an internal isolated service used for magisk hide detection. */
            loadMagiskServiceDetector(context);
        }
        return isLoaded();

    }

    /**
     * Releases the native state and returns the library to the loaded state. This method is
     * synchronized with {@link #init(Context)}.
     */
    public static void dispose() {
        synchronized (BlackWhiteAPI.class) {
            if (isInitialized()) {
                // Calls ekh.vkl with null and drops to LOADED, so the next init runs the full
                // native setup again. initCalledOnce, _context and the crypto singleton stay as
                // they are.
                ekh.vkl(null);
                internalState = BWState.LOADED;
            }
        }
    }

    /**
     * Test if the device architecture is supported to load bw-api natif library.
     *
     * @return true if supported. false otherwise
     */
    private static boolean isArchitectureSupported() {
        return (isArmMainArchitecture());
    }

    /**
     * Test if the device architecture is an Arm architecture.
     *
     * @return true if it is an arm architecture. false otherwise
     */
    private static boolean isArmMainArchitecture() {
        boolean result = false;
        String mainABI = getMainABI();
        // Exact match on the first listed ABI only. For example, a device listing x86_64 first and
        // arm64-v8a second is refused.
        if ("armeabi-v7a".equals(mainABI) || "arm64-v8a".equals(mainABI)) {
            result = true;
        }
        return result;
    }

    /**
     * Test if the device architecture is an Arm or X86(64) architecture.
     *
     * @return true if it is an arm or x86(64). false otherwise
     */
    private static boolean isArmOrX86MainArchitecture() {
        boolean result = false;
        String mainABI = getMainABI();
        // Same first-ABI test, widened to the two x86 ABIs.
        if ("armeabi-v7a".equals(mainABI)||"arm64-v8a".equals(mainABI)||"x86".equals(mainABI)||"x86_64".equals(mainABI)) {
            result = true;
        }
        return result;
    }

    /**
     * Method to get the main ABI or CPU ABI, depending on the android API level.
     */
    @SuppressLint("NewApi")
    private static String getMainABI() {
        String mainABI = "";
        // SUPPORTED_ABIS exists from API 21 and is ordered by preference; older releases fall back
        // to the deprecated CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedABIs = Build.SUPPORTED_ABIS;
            if (supportedABIs != null && supportedABIs.length > 0) {
                mainABI = supportedABIs[0];
            }
        } else {
            //noinspection deprecation
            mainABI = Build.CPU_ABI;
        }
        return mainABI;
    }

    /**
     * Test if the device architecture supports the input abi.
     *
     * @return true if it is supported architecture. false otherwise
     */
    private static boolean isABISupported(String ABI) {
        boolean result = false;
        // Unlike getMainABI, this searches every listed ABI, not only the first. Older releases
        // compare both CPU_ABI and CPU_ABI2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            @SuppressLint("NewApi")
            List<String> supportedABIs = Arrays.asList(Build.SUPPORTED_ABIS);

            if (supportedABIs != null) {
                result = supportedABIs.contains(ABI);
            }
        } else {
            //noinspection deprecation
            if ((Build.CPU_ABI.equals(ABI)) || (Build.CPU_ABI2.equals(ABI))) {
                result = true;
            }
        }
        return result;
    }



    /**
     * Get a safe instance and report its state to the given callback.
     *
     * @param callBack status callBack
     * @param type     type of the safe to get
     * @return a safe instance.
     * @throws PanickedBlackWhiteAPIException
     * @throws NotInitializedBlackWhiteAPIException
     * @throws SafeStateException
     */
    public static ISafeAPI getSafeInstance(final ISafeCallBack callBack, SafeType type) throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException, SafeStateException {
        return getSafeInstance(callBack, type, null);
    }

    /**
     * Get a safe instance and report its state to the given callback.
     *
     * @param callBack status callBack
     * @param type     type of the safe to get
     * @param password
     * @return a safe instance.
     * @throws PanickedBlackWhiteAPIException
     * @throws NotInitializedBlackWhiteAPIException
     * @throws SafeStateException
     */
    public static ISafeAPI getSafeInstance(final ISafeCallBack callBack, SafeType type, String password) throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException, SafeStateException {
        checkInitialized();
        final ISafeAPI safe = new SafeAPI(_context, type, null, password);
        // The callback runs synchronously on the calling thread before the safe is returned, and
        // INITIALIZED and NOT_READY both go to onNotReady.
        switch (safe.getState()) {
            case BLOCKED:
                callBack.onBlocked(safe);
                break;
            case ERROR:
                // The pending exception becomes the cause only when the safe is a SafeAPI holding
                // one. Otherwise the SafeException carries just the message.
                Exception pendingException=null;
                if (safe instanceof SafeAPI)
                    pendingException=((SafeAPI)safe).getPendingException();
                if (pendingException != null)
                    callBack.onUnexpectedError(safe, new SafeException("Unexpected error.", pendingException));
                else
                    callBack.onUnexpectedError(safe, new SafeException("Unexpected error."));
                break;

            case EXPIRED:
                callBack.onExpired(safe);
                break;

            case INITIALIZED:
            case NOT_READY:
                callBack.onNotReady(safe);
                break;

            case READY:
                callBack.onReady(safe);
                break;
            default:
                // Any state without its own case reaches onUnexpectedError wrapped in a
                // SafeStateException, and the safe is still returned.
                callBack.onUnexpectedError(safe, new SafeStateException("getSafeInstance", safe.getState()));
        }//end switch

        return safe;
    }

    public static String getVersion() throws NotLoadedBlackWhiteAPIException{
        if (!isLoaded()) {
            throw new NotLoadedBlackWhiteAPIException(log);
        }
        // Needs only a loaded library, not init. The bytes from ekh.jva become a String through
        // the platform default charset.
        byte[] ver = ekh.jva(true, true, 1, 1L, 1, null);
        return new String(ver);
    }

    /**
     * Test if the bwio is panicked.
     *
     * @throws PanickedBlackWhiteAPIException
     */
    private static void checkPanicked()
            throws PanickedBlackWhiteAPIException {
        if (isPanicked()) {
            throw new PanickedBlackWhiteAPIException(log);
        }
    }

    /**
     * Test if the bwio is loaded and not panicked.
     *
     * @throws PanickedBlackWhiteAPIException
     * @throws NotLoadedBlackWhiteAPIException
     */
    private static void checkLoaded()
            throws PanickedBlackWhiteAPIException, NotLoadedBlackWhiteAPIException {
        // Panic is tested first, so a panicked library throws PanickedBlackWhiteAPIException even
        // though isLoaded is also true for it.
        checkPanicked();
        if (!isLoaded()) {
            throw new NotLoadedBlackWhiteAPIException(log);
        }

    }

    /**
     * Test if the bwio is loaded, initialized and not panicked.
     *
     * @throws PanickedBlackWhiteAPIException
     * @throws NotInitializedBlackWhiteAPIException
     */
    protected static void checkInitialized()
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException {
        // The panic test comes first because PANICKED also fails isInitialized; without it, a
        // panicked library would report not-initialized instead.
        checkPanicked();
        if (!isInitialized()) {
            throw new NotInitializedBlackWhiteAPIException(log);
        }
    }

    public static String getTRCStatus() throws NotLoadedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException {
        // Same loaded-and-attempted checks as getCompromises, with no panic check.
        if (!isLoaded()) {
            throw new NotLoadedBlackWhiteAPIException(log);
        }
        if (!initCalledOnce) {
            throw new NotInitializedBlackWhiteAPIException(log);
        } else {
            return TRCAPI.instance.getTRCStatus();
        }
    }


}
