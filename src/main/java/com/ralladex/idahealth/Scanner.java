/*
 * Cordova plugin that serves two actions from JavaScript. "takePicture" starts a scanning
 * activity, passes it the thirteenth JSON argument, and keeps the JavaScript callback open until
 * onActivityResult sends back the activity's JSON. "getUserAgent" answers at once with a string
 * built from the device brand, model, Android release, the tail of ANDROID_ID, the widest camera
 * preview size up to 1280 pixels and the APK build time. The callbackContext field is shared by
 * both paths: execute must store it before startScan, because the activity result is delivered to
 * whatever context was stored last.
 */
package com.ralladex.idahealth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scanner extends CordovaPlugin {
    private static final String LOG_TAG = "Scanner";

    /**
     * Overwritten by every execute call, so when two requests overlap, the activity result goes to
     * the newer callback.
     */
    public CallbackContext callbackContext;
    private JSONObject details;

    /**
    * Executes the request and returns PluginResult.
    *
    * @param action The action to execute.
    * @param args JSONArray of arguments for the plugin.
    * @param callbackContext The callback id used when calling back into JavaScript.
    * @return True for the takePicture and getUserAgent actions, false otherwise.
    * @throws JSONException
    */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;

        if (action.equals("takePicture")) {
            // Only index 12 is read. A JSONArray with fewer than 13 entries makes getJSONObject
            // throw JSONException out of execute before any scan starts.
            this.details = args.getJSONObject(12);
            PluginResult r;

            try {
                this.startScan();
            }
            catch (IllegalArgumentException e) {
                // The caller gets an error message and then an ERROR plugin result. execute still
                // returns true because the action was recognised.
                callbackContext.error("Illegal Argument Exception");
                r = new PluginResult(PluginResult.Status.ERROR);
                callbackContext.sendPluginResult(r);
                return true;
            }

            // NO_RESULT with keepCallback leaves the JavaScript callback registered, so
            // onActivityResult can still call success or error on it later.
            r = new PluginResult(PluginResult.Status.NO_RESULT);
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);

            return true;
        }
        else if (action.equals("getUserAgent")) {

            String version    = Build.VERSION.RELEASE;
            String model      = Build.MODEL;
            String make       = Build.BRAND;
            Context context   = this.cordova.getActivity().getApplicationContext();
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String short_id   = "";


            try {
                // Keeps the last three characters, so an id ending in "a1f" gives "a1f". An id
                // shorter than three characters throws IndexOutOfBoundsException, and short_id
                // then stays empty.
                short_id      = android_id.substring(android_id.length()-3, android_id.length());
            }
            catch (IndexOutOfBoundsException e) {
                // noop
            }

            // Fields are separated by "/". The resolution part is empty if the camera could not be
            // queried, and the build-time part is empty if the APK could not be read.
            String userAgent  = make + " " + model + "/Android " + version + "/" + short_id + "/" + getSupportedCameraPreviewResolution() + "/" + "IDA Health/1.0.12-" + getBuildTime();
            this.callbackContext.success(userAgent);
            return true;
        }

        return false;
    }

    /**
     * Takes the modification time of the classes.dex entry inside the installed APK as the build
     * time and formats it as "dd MMM yyyy HH:mm:ss" with UK month names. Any failure, including a
     * missing entry, returns an empty string.
     */
    public String getBuildTime() {
        long buildtime = 0;
        String result  = "";

        try {
            Context context = this.cordova.getActivity().getApplicationContext();
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            buildtime = ze.getTime();

            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.UK);
            result = formatter.format(new Date(buildtime));

            zf.close();
        }
        catch (Exception e) {
        }

        return result;
    }

    public String getSupportedCameraPreviewResolution() {

        String result = "";

        try {

            // Camera.open returns null when there is no back-facing camera, and the result then
            // stays empty. The camera is opened only to read its parameters and is released before
            // returning.
            Camera camera = Camera.open();

            if (camera != null ) {

                Camera.Parameters params = camera.getParameters();
                List<Camera.Size> pslist = params.getSupportedPreviewSizes();

                // min value for the next line
                // required to allow the number in
                // question us to be bigger.
                Camera.Size pmax = camera.new Size(0,0);

                // The comparison is strict, so among sizes of equal width the first listed is
                // kept. For example, from 1920x1080, 1280x720 and 640x480 the loop picks 1280x720.
                for (int counter = 0; counter < pslist.size(); counter++) {

                    // keep the widest preview size no wider than 1280
                    if ((pslist.get(counter).width > pmax.width) && (pslist.get(counter).width <= 1280)) {
                        pmax = pslist.get(counter);
                    }
                }

                //release the camera
                camera.release();

                // If every supported width is over 1280, pmax is still the zero seed and the
                // result is "0x0".
                result = pmax.width + "x" + pmax.height;
            }
        }
        catch (Exception e) {
            // noop
        }

        return result;
    }


    public void startScan() {

        Context context = this.cordova.getActivity().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // setClass makes the intent explicit, so it always opens NewScanImageTabActivity whatever
        // the GET_CONTENT action would resolve to.
        intent.setClass(context, NewScanImageTabActivity.class);

        // Pass down the json object
        intent.putExtra("testerDetails", this.details.toString());

        if (this.cordova != null) {
            // Cordova-activity-plugin hook to pass down the current object to get the result back
            this.cordova.startActivityForResult(this, intent, 34);
        }
    }

    /**
     * Both requestCode and resultCode are ignored; only whether an intent came back decides
     * between success and error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (intent != null) {

            try {
                // A missing "json" extra or text that is not a JSON object throws here, and the
                // exception text is reported through error.
                JSONObject jsonObj = new JSONObject(intent.getStringExtra("json"));
                callbackContext.success(jsonObj);
            } catch (Exception e) {
                callbackContext.error(e.toString());
            }
        }
        else {
            callbackContext.error("No result");
        }
    }

    private void cleanup(int imageType, Uri oldImage, Uri newImage, Bitmap bitmap) {
    }
}
