package fr.mivaro.disf.mutualise.cordova.plugins.webviewcleaner;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Clears the webview cache or its session cookies on request from JavaScript.
 */
public class WebviewCleaner extends CordovaPlugin {
    /**
     * Renaming the action strings changes the values JavaScript must send.
     */
    private static final String ACTION_CLEAR_COOKIES = "clearCookies";
    private static final String ACTION_CLEAR_CACHE = "clearCache";

    /**
     * Set by the cache action; the UI-thread task answers the context of its own call.
     */
    private CallbackContext callbackContext;

    private static final String LOG_TAG = "WebviewCleaner";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d(LOG_TAG, "action : "+action);
        if (ACTION_CLEAR_CACHE.equals(action)) {

            this.callbackContext = callbackContext;

            // WebView methods must run on the UI thread, so clearing is queued there; execute
            // returns true at once and the result arrives later.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.clearCache();
                    Log.d(LOG_TAG, "effacement du cache OK !");

                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    // False releases the callback after this single result.
                    pluginResult.setKeepCallback(false);
                    callbackContext.sendPluginResult(pluginResult);
                }
            });

            return true;
        }
        if (ACTION_CLEAR_COOKIES.equals(action)) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Removal is asynchronous: OK is sent once it has finished. The value only tells whether
            // any session cookie was there to remove.
            cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    Log.d(LOG_TAG, "effacement des cookies de session : " + (value ? "OK (true) !" : "KO (false) !"));
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    callbackContext.sendPluginResult(pluginResult);
                }
            });

            return true;
        }
        // Cordova treats false as an unrecognised action and reports an error to JavaScript.
        return false;

    }
}
