/*
 * Declares static native methods whose bodies live in a native library bound through JNI. The
 * class has no fields, no static initializer and no Java bodies, so every call goes straight into
 * native code, and each native function receives the CipherNative jclass rather than an instance.
 * Methods marked protected can be reached only from package max or subclasses; the public ones are
 * open to any caller. Nothing here loads the library, so a call made before some other code loads
 * it, for instance with System.loadLibrary, throws UnsatisfiedLinkError.
 */
package max;

/**
 * Entry points of the bundled native library.
 */
public class CipherNative {

    /**
     * Nine arguments, two of them byte arrays, and no result, so any outcome reaches Java only as
     * native-side state or a thrown exception.
     */
    protected static native void bui(final int requestCode,
                                     final long pShader,
                                     final byte[] iDuplicator,
                                     final long mDetector,
                                     final boolean flag,
                                     final boolean secondFlag,
                                     final long handle,
                                     final byte[] data,
                                     final long secondHandle);

    /**
     * The long result is a 64-bit jlong, so a native value up to 64 bits wide comes back
     * unchanged.
     */
    protected static native long edn(final byte[] mPreserveContext, final boolean stencil,
                                     final int maxStencilSamples, final boolean recreateOnTouchModeChange);

    /**
     * Passing null here hands the native side a NULL jbyteArray; Java itself does no check before
     * the call.
     */
    protected static native void qlr(final byte[] wxFocusEvent);

    /**
     * Six arguments, three of them byte arrays, with a boolean result.
     */
    protected static native boolean yky(final byte[] iDuplicator,
                                        final byte[] wxFocusEvent,
                                        final long isReversed,
                                        final boolean fourceSamplers,
                                        final byte[] rect,
                                        final boolean fromMySourceInitView);

    /**
     * All five arguments are primitives, so no JNI array or object references are created for this
     * call.
     */
    protected static native long bcy(final long rectSize,
                                     final long repeat,
                                     final boolean fillWithZeros,
                                     final int sender,
                                     final long introWait);

    /**
     * Eight arguments with one byte array, returning nothing.
     */
    protected static native void nfc(final boolean handleGlobal,
                                     final boolean updatedProxy,
                                     final int isDesire,
                                     final byte[] allEvents,
                                     final long pressedSplit,
                                     final int applyToNodes,
                                     final boolean fullname,
                                     final int context);

    /**
     * Two byte arrays and a long in, a boolean out.
     */
    protected static native boolean eva(final byte[] pBaseStride,
                                        final byte[] wxFocusEvent,
                                        final long initTeamList);

    /**
     * Two longs in and one long out, primitives only.
     */
    protected static native long sav(final long split,
                                     final long findPos);

    /**
     * Whether the returned array is the argument itself or a new one is decided only by the native
     * code.
     */
    protected static native byte[] xcp(final byte[] iDuplicator);

    /**
     * Takes no arguments; the byte array it returns is null if the native function returns NULL,
     * so callers must allow for null.
     */
    protected static native byte[] msr();

    /**
     * Eight arguments, two of them byte arrays, with a byte array result that may be null.
     */
    protected static native byte[] mth(final int pDestination,
                                       final byte[] iDuplicator,
                                       final byte[] mDetector,
                                       final boolean modifiers,
                                       final boolean threadSuspendException,
                                       final boolean isParentListed,
                                       final boolean controlDown,
                                       final int getOnComeEvent);

    /**
     * One long in, one 32-bit int out.
     */
    protected static native int fum(final long internalTextureId);

    /**
     * Seven arguments, two of them byte arrays, with an int result.
     */
    protected static native int kxl(final boolean flag,
                                    final byte[] pSource,
                                    final long pKValue,
                                    final byte[] coordinates,
                                    final boolean reverseYaxis,
                                    final long matrix2D,
                                    final long projMatrix);

    /**
     * Only primitives go in, yet a byte array comes back, so the array is created on the native
     * side.
     */
    protected static native byte[] ufx(final int branchSuffix,
                                       final boolean compressed,
                                       final long mPageOptimizer,
                                       final long currentAPIVersion);

    /**
     * A long and a boolean in, no result.
     */
    protected static native void wdf(final long nativeNode,
                                     final boolean vispoints);

    /**
     * Public; the String arrives as a jstring, and the two Object parameters accept any reference,
     * with primitives autoboxed by Java before the call.
     */
    public static native long ecy(final String svgPath,
                                  final Object settings,
                                  final int xThumb,
                                  final Object stringValue,
                                  final boolean isConnectable,
                                  final long to,
                                  final boolean mayRefs,
                                  final byte[] exception);

    /**
     * Public; five arguments, two of them byte arrays, and a byte array result that may be null.
     */
    public static native byte[] tja(final long handle,
                                    final byte[] data,
                                    final boolean byPage,
                                    final byte[] iDuplicator,
                                    final boolean pEvent);

    /**
     * Eight arguments, three of them byte arrays, returning an int.
     */
    protected static native int jro(final int logName,
                                    final int group,
                                    final boolean isAvoided,
                                    final int returnCount,
                                    final byte[] pBegin,
                                    final boolean isClosed,
                                    final byte[] pPlane,
                                    final byte[] pJp2Data);

    /**
     * Four primitives in, an int out.
     */
    protected static native int zbk(final boolean yesmeanmonth,
                                    final boolean bRTollay2,
                                    final long id,
                                    final boolean isPrintable);

    /**
     * Five arguments, two of them byte arrays, and a byte array result.
     */
    protected static native byte[] jdl(final byte[] numSecond,
                                       final long pPtr,
                                       final int lm,
                                       final long scrubDuration,
                                       final byte[] managedSelection);

    /**
     * One long in, nothing out, so its effect stays on the native side.
     */
    protected static native void gtu(final long pEvent);

    /**
     * Nine arguments, two of them byte arrays, with an int result.
     */
    protected static native int gju(final long pLs,
                                    final int sequence_size,
                                    final byte[] pArr,
                                    final boolean switc_lefths,
                                    final long applies,
                                    final long mList,
                                    final byte[] cell,
                                    final long mPosition,
                                    final long requestPosition);

    /**
     * Four arguments, two of them byte arrays, returning nothing.
     */
    protected static native void hov(final byte[] iDuplicator,
                                     final boolean isDialogSet,
                                     final byte[] cell,
                                     final long id);

    /**
     * Seven primitive arguments and a long result.
     */
    protected static native long iub(final long hr,
                                     final long wxFocusEvent,
                                     final boolean premultipliedAlpha,
                                     final boolean verticalFlip,
                                     final long width,
                                     final long height,
                                     final long tech);

    /**
     * Ten arguments, only one of them an array, with no result.
     */
    protected static native void djf(final long result,
                                     final long begin,
                                     final long end,
                                     final long manager,
                                     final byte[] wxFocusEvent,
                                     final boolean topTop,
                                     final boolean flipVertically,
                                     final boolean hasFaces,
                                     final int size,
                                     final boolean buffered);

    /**
     * Public; twelve arguments, four of them byte arrays, and a long result.
     */
    public static native long xuc(final long video,
                                  final byte[] variables_vars,
                                  final boolean isDesire,
                                  final byte[] namespaces_str,
                                  final boolean useNamespaces,
                                  final int filters,
                                  final int data,
                                  final byte[] objects,
                                  final byte[] sData,
                                  final boolean leaf,
                                  final boolean stop,
                                  final int reverse);

    /**
     * Six arguments, one byte array, no result.
     */
    protected static native void gnb(final boolean pIsManualProportioned,
                                     final int pTech,
                                     final long wxFocusEvent,
                                     final byte[] gmarks,
                                     final long poolSize,
                                     final int dat_name);

    /**
     * Public; six arguments, two of them byte arrays, with a byte array result that may be null.
     */
    public static native byte[] xny(final long candle,
                                    final byte[] stringLength_hc2,
                                    final byte[] strig_total_size_x,
                                    final long tech,
                                    final boolean toSwipe,
                                    final boolean initializeIfNullCandle);

    /**
     * Three primitives in, a long out.
     */
    protected static native long zgf(final long currentRS,
                                     final boolean useFacade,
                                     final long paintMode);

    /**
     * Five arguments, two of them byte arrays, returning nothing.
     */
    protected static native void nub(final long mSavedSlideCoords,
                                     final byte[] directionEvent,
                                     final int ct_matchType,
                                     final byte[] altAcite,
                                     final long endOfStmt);

    /**
     * Nine arguments, two of them byte arrays, and a boolean result.
     */
    protected static native boolean pjo(final long borne_initiale_idx,
                                        final byte[] candlesection,
                                        final int difference_line,
                                        final long fromCol,
                                        final boolean fillParser,
                                        final int flaglsb,
                                        final byte[] originalFreeMoveLogin,
                                        final long fixed,
                                        final boolean bInnerFillParser);

    /**
     * Its parameter has no final modifier, which changes nothing for the native call.
     */
    protected static native boolean gff(long handle);

    /**
     * Five primitives in, a long out.
     */
    protected static native long nbu(final long pJsonParameter,
                                     final boolean newTy,
                                     final boolean lockedStoreName,
                                     final long pLs,
                                     final int d);

    /**
     * Public; ten arguments with one byte array and a byte array result.
     */
    public static native byte[] eun(final long gt,
                                    final long oldItem,
                                    final long actId,
                                    final byte[] dm,
                                    final long duration,
                                    final boolean immediately,
                                    final boolean repeat,
                                    final boolean selfClearing,
                                    final long rs,
                                    final int msg);

    /**
     * Seven primitive arguments and a long result.
     */
    protected static native long rcq(final boolean toSwipe,
                                     final boolean initializeIfNullCandle,
                                     final long wxFocusEvent,
                                     final int seletedContainer,
                                     final boolean addedDocument,
                                     final long position,
                                     final long x);

    /**
     * No arguments; only the int the native function returns comes back.
     */
    protected static native int sxf();

    /**
     * Eight arguments with one byte array, returning an int.
     */
    protected static native int zop(final boolean flag,
                                    final long handle,
                                    final long secondHandle,
                                    final int number,
                                    final int secondNumber,
                                    final byte[] data,
                                    final int thirdNumber,
                                    final int fourthNumber);

    /**
     * Ten arguments, two of them byte arrays, returning a boolean.
     */
    protected static native boolean ipu(final long result,
                                        final int extReturn,
                                        final int continuation,
                                        final long repetition,
                                        final long imgAlpha,
                                        final boolean plainPassword,
                                        final int secam,
                                        final byte[] utosSource,
                                        final byte[] curPageMetas,
                                        final long new_start);

    /**
     * Six arguments, one of them a byte array, and a boolean result.
     */
    protected static native boolean yqj(final boolean insetDirtyRect,
                                        final byte[] haystack,
                                        final long needleLength,
                                        final boolean icfMode,
                                        final int posX,
                                        final int posY);

    /**
     * A boolean and a byte array in, a byte array out that may be null.
     */
    protected static native byte[] vwb(final boolean isEmpty,
                                       final byte[] chain);

    /**
     * No arguments and no result, so any effect exists only on the native side.
     */
    protected static native void vzu();

    /**
     * Four arguments, three of them byte arrays, with a byte array result.
     */
    protected static native byte[] xhr(final byte[] bytesValue,
                                       final byte[] dataClk,
                                       final int number,
                                       final byte[] ft);

    /**
     * Seven arguments, two of them byte arrays, returning nothing.
     */
    protected static native void tby(final long command,
                                     final int option,
                                     final long qsig,
                                     final boolean runAtStart,
                                     final long coord,
                                     final byte[] wxFocusEvent,
                                     final byte[] voteur_classement);

    /**
     * Two byte arrays in and a boolean out; either may be passed as null, which arrives as NULL.
     */
    protected static native boolean paj(final byte[] pBg1,
                                        final byte[] pBg2);

    /**
     * Eight arguments, three of them byte arrays, and a boolean result.
     */
    protected static native boolean kyz(final byte[] input_cd,
                                        final byte[] in,
                                        final boolean avgConversionTable,
                                        final byte[] buffer,
                                        final long coeff,
                                        final int coeff2,
                                        final long static_length,
                                        final boolean rvscentre);

    /**
     * Seven arguments, two of them byte arrays, returning an int.
     */
    protected static native int kwh(final boolean toEmptyText,
                                    final byte[] resultList,
                                    final boolean previousTime,
                                    final boolean used_ticks,
                                    final boolean selected,
                                    final boolean locked,
                                    final byte[] direction);

    /**
     * Seven arguments with one byte array, and a byte array result.
     */
    protected static native byte[] eay(final boolean removePathReplacements,
                                       final boolean matchLexCase,
                                       final long pManager,
                                       final long pData,
                                       final boolean singleD,
                                       final byte[] pText,
                                       final boolean pExportable);

    /**
     * Public; three primitives in and no result.
     */
    public static native void kjt(final long pManager,
                                  final boolean singleD,
                                  final long pageIdIndex);

    /**
     * An int and a byte array in, an int out.
     */
    protected static native int wjx(final int pRadius,
                                    final byte[] aSignee);

    /**
     * Public; seven arguments with one byte array, returning a byte array that may be null.
     */
    public static native byte[] umt(long handle, long secondHandle, byte[] data, long thirdHandle, boolean flag, long fourthHandle, long fifthHandle);

    /**
     * Ten arguments, two of them byte arrays, with no result.
     */
    protected static native void dwe(long handle, int number, byte[] data, long secondHandle, int secondNumber, int thirdNumber, long thirdHandle, long fourthHandle, byte[] secondData, int fourthNumber);

    /**
     * Seven arguments with one byte array, returning nothing.
     */
    protected static native void bkw(long handle, long secondHandle, boolean flag, int number, boolean secondFlag, int secondNumber, byte[] data);

    /**
     * Public; the twelve Class parameters use the raw type, so any Class object or null is
     * accepted without generic checks, and each arrives as a jclass.
     */
    public static native void fug(Class type, Class secondType, Class thirdType, Class fourthType, Class fifthType, Class sixthType, Class seventhType, Class eighthType, Class ninthType, Class tenthType, Class eleventhType, Class twelfthType, byte[] data, boolean flag, int number, boolean secondFlag);

    /**
     * Eight arguments, three of them byte arrays, and a byte array result.
     */
    protected static native byte[] qwq(long handle, byte[] data, long secondHandle, byte[] secondData, byte[] thirdData, long thirdHandle, long fourthHandle, long fifthHandle);

    /**
     * Six arguments, two of them byte arrays, with an int result.
     */
    protected static native int ldb(long handle, byte[] data, int number, byte[] secondData, int secondNumber, long secondHandle);

    /**
     * Public; nine arguments, four of them byte arrays, and no result.
     */
    public static native void kdf(long handle, int number, boolean flag, byte[] data, boolean secondFlag, byte[] secondData, byte[] thirdData, int secondNumber, byte[] fourthData);

    /**
     * A byte array, an int and a long in, a boolean out.
     */
    protected static native boolean hio(byte[] data, int number, long handle);

    /**
     * Four primitives in, a boolean out.
     */
    protected static native boolean lkm(int number, int secondNumber, long handle, long secondHandle);

    /**
     * Public; seven arguments, three of them byte arrays, with an int result.
     */
    public static native int hkw(long handle, byte[] data, byte[] secondData, int number, byte[] thirdData, boolean flag, boolean secondFlag);

    /**
     * Ten arguments, two of them byte arrays, returning nothing.
     */
    protected static native void eci(int number, int secondNumber, int thirdNumber, byte[] data, long handle, boolean flag, int fourthNumber, boolean secondFlag, byte[] secondData, boolean thirdFlag);

    /**
     * Seven primitive arguments and an int result.
     */
    protected static native int tsm(long handle, long secondHandle, int number, int secondNumber, boolean flag, long thirdHandle, boolean secondFlag);

    /**
     * Public; nine arguments, three of them byte arrays, with no result.
     */
    public static native void jac(long handle, byte[] data, boolean flag, int number, long secondHandle, byte[] secondData, long thirdHandle, long fourthHandle, byte[] thirdData);

    /**
     * Six arguments with one byte array, returning an int.
     */
    protected static native int lnn(int number, byte[] data, long handle, int secondNumber, long secondHandle, int thirdNumber);

    /**
     * An int and a byte array in, a boolean out.
     */
    protected static native boolean ihs(int number, byte[] data);

    /**
     * Public; eleven arguments, four of them byte arrays, with a byte array result that may be
     * null.
     */
    public static native byte[] rwo(long handle, long secondHandle, boolean flag, byte[] data, long thirdHandle, boolean secondFlag, long fourthHandle, byte[] secondData, byte[] thirdData, byte[] fourthData, long fifthHandle);

    /**
     * Two booleans in and a long out.
     */
    protected static native long uxe(boolean flag, boolean secondFlag);
    
    /**
     * One long in and nothing out.
     */
    protected static native void qdo(long handle);

    /**
     * Two byte arrays and two booleans in, an int out.
     */
    protected static native int rjd(byte[] data, byte[] secondData, boolean flag, boolean secondFlag);
        
    /**
     * Six arguments, two of them byte arrays, with a byte array result.
     */
    protected static native byte[] soe(byte[] data, byte[] secondData, int number, boolean flag, int secondNumber, long handle);

    /**
     * Public; the long array comes back as a jlongArray built natively, and may be null.
     */
    public static native long[] zwj(long handle, boolean flag);

    /**
     * Four arguments, two of them byte arrays, and a boolean result.
     */
    protected static native boolean dme(byte[] data, int number, byte[] secondData, boolean flag);

    /**
     * A long and an int in, a long out.
     */
    protected static native long zuq(long handle, int number);

    /**
     * Seven arguments with one byte array, returning nothing.
     */
    protected static native void pkt(int number, boolean flag, int secondNumber, int thirdNumber, byte[] data, boolean secondFlag, int fourthNumber);

    /**
     * Eight arguments with one byte array, and a boolean result.
     */
    protected static native boolean aff(long handle, boolean flag, int number, boolean secondFlag, byte[] data, boolean thirdFlag, boolean fourthFlag, long secondHandle);

    /**
     * Ten arguments, three of them byte arrays, returning an int.
     */
    protected static native int fmz(int number, boolean flag, boolean secondFlag, boolean thirdFlag, byte[] data, boolean fourthFlag, byte[] secondData, boolean fifthFlag, byte[] thirdData, long handle);

    /**
     * Seven arguments, two of them byte arrays, with a long result.
     */
    protected static native long liu(byte[] data, byte[] secondData, long handle, boolean flag, int number, int secondNumber, int thirdNumber);

    /**
     * One long in and one long out.
     */
    protected static native long gtw(long handle);

    /**
     * Ten arguments, two of them byte arrays, with a long result.
     */
    protected static native long uyx(int number, byte[] data, boolean flag, int secondNumber, long handle, long secondHandle, long thirdHandle, boolean secondFlag, long fourthHandle, byte[] secondData);

    /**
     * Nine arguments, three of them byte arrays, returning a long.
     */
    protected static native long lgt(boolean flag, boolean secondFlag, long handle, boolean thirdFlag, byte[] data, long secondHandle, byte[] secondData, boolean fourthFlag, byte[] thirdData);

    /**
     * Ten arguments with one byte array and a long result.
     */
    protected static native long cqs(boolean flag, boolean secondFlag, int number, int secondNumber, int thirdNumber, byte[] data, boolean thirdFlag, int fourthNumber, long handle, int fifthNumber);

    /**
     * Ten arguments, four of them byte arrays, and an int result.
     */
    protected static native int arp(long handle, byte[] data, long secondHandle, boolean flag, int number, byte[] secondData, long thirdHandle, byte[] thirdData, byte[] fourthData, boolean secondFlag);
    
    /**
     * A byte array and an int in, a long out.
     */
    protected static native long cub(byte[] data, int number);    

    /**
     * One long in and a byte array out that may be null.
     */
    protected static native byte[] qlx(long handle);

    /**
     * Six primitive arguments and no result.
     */
    protected static native void rwl(boolean flag, int number, long handle, long secondHandle, boolean secondFlag, boolean thirdFlag);

    /**
     * One int in, a long out.
     */
    protected static native long thk(int number);

    /**
     * Eight arguments, two of them byte arrays, with a long result.
     */
    protected static native long vkd(long handle, boolean flag, int number, byte[] data, int secondNumber, boolean secondFlag, boolean thirdFlag, byte[] secondData);

    /**
     * Eight arguments with one byte array and a long result.
     */
    protected static native long vqe(byte[] data, long handle, int number, int secondNumber, boolean flag, long secondHandle, long thirdHandle, boolean secondFlag);
    
}
