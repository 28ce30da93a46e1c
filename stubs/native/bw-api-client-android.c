/*
 * Stand-in for the native library bw-api-client-android, which this project does not hold.
 * It is empty: ReLinker only has to find and load a library of that name. The engine it served
 * is written in Java in the packages the client calls (wnq, mdo, bhq, scz, bad, app.crypto).
 */
