package com.melnevik.isaosao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.ralladex.idahealth.NewScanImageTabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Drives the app as Android and its web page would, under Robolectric: the tests and the start (Start) go through here. */
final class App
{
	/** Preview size of Robolectric's camera, and the cassette of a drawn frame. */
	static final int WIDTH = 640, HEIGHT = 480;

	/**
	 * Scanner's getUserAgent keeps the last three characters of the device id set here.
	 */
	static MainActivity start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the device's id, which Robolectric leaves unset
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2c81d9e0a7b355");
		return activity;
	}

	/** MainActivity's Cordova web view (CordovaActivity's protected field appView). */
	static CordovaWebView appView(MainActivity activity) throws Exception
	{
		// The field is declared on CordovaActivity, so it must be looked up there;
		// getDeclaredField on MainActivity would not find it.
		java.lang.reflect.Field field = CordovaActivity.class.getDeclaredField("appView");
		field.setAccessible(true);
		return (CordovaWebView) field.get(activity);
	}

	static WebView webView(MainActivity activity) throws Exception
	{
		return (WebView) appView(activity).getView();
	}

	/** What the web page's cordova.exec gets back. */
	static final class Callback extends CallbackContext
	{
		final List<PluginResult> results = new ArrayList<PluginResult>();

		Callback()
		{
			// A null web view is passed. It is never used, because sendPluginResult is overridden
			// to only record results.
			super("Scanner1", null);
		}

		@Override
		public void sendPluginResult(PluginResult pluginResult)
		{
			results.add(pluginResult);
		}

		String last()
		{
			// Returns null if nothing was sent. A string result gives its text, and any other type
			// gives its encoded message.
			PluginResult result = results.isEmpty() ? null : results.get(results.size() - 1);
			return result == null ? null : result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
		}
	}

	/** The web page's cordova.exec(…, "Scanner", action, args). */
	static Callback exec(MainActivity activity, String action, JSONArray args) throws Exception
	{
		CordovaPlugin scanner = appView(activity).getPluginManager().getPlugin("Scanner");
		Callback callback = new Callback();
		scanner.execute(action, args, callback);
		return callback;
	}

	static JSONObject tester(MainActivity activity) throws Exception
	{
		// The "\\A" delimiter makes the whole file a single token, so next() returns all of it.
		java.util.Scanner in = new java.util.Scanner(activity.getAssets().open("www/tester.json"), "UTF-8").useDelimiter("\\A");
		return new JSONObject(in.next());
	}

	/** "takePicture" with the tester details at index 12; returns the intent of the scan screen that the plugin starts. */
	static Intent takePicture(MainActivity activity, JSONObject tester, Callback[] callback) throws Exception
	{
		// Twelve null entries pad the array so the tester lands at index 12, where Scanner reads
		// it.
		JSONArray args = new JSONArray(Arrays.asList(new Object[12]));
		args.put(12, tester);
		callback[0] = exec(activity, "takePicture", args);
		// peek leaves the request queued; finish consumes it later to deliver the result.
		return shadowOf(activity).peekNextStartedActivityForResult().intent;
	}

	/** Opens the scan screen as Android does, and starts its camera as its surface would. */
	static NewScanImageTabActivity open(Intent intent)
	{
		NewScanImageTabActivity scan = Robolectric.buildActivity(NewScanImageTabActivity.class, intent).setup().get();
		// Robolectric never creates the surface, so surfaceCreated is called by hand to start the
		// camera.
		scan.surfaceCreated(((SurfaceView) view(scan, "cameraSurfaceView")).getHolder());
		return scan;
	}

	static NewScanImageTabActivity scan(MainActivity activity, JSONObject tester, Callback[] callback) throws Exception
	{
		return open(takePicture(activity, tester, callback));
	}

	static android.view.View view(Activity activity, String id)
	{
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	/** A finger's touch at the middle of the view, as the screen hands it to the window. */
	static void tap(Activity activity, String id)
	{
		// Idling first lets layout finish, so the view has its size and place. Idling afterwards
		// runs the click, which View posts on ACTION_UP.
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View view = view(activity, id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Camera camera(NewScanImageTabActivity scan) throws Exception
	{
		java.lang.reflect.Field field = NewScanImageTabActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(scan);
	}

	static void feed(NewScanImageTabActivity scan, byte[] frame) throws Exception
	{
		shadowOf(camera(scan)).invokePreviewCallback(frame);
	}

	/** Hands the scan screen's result back to MainActivity, as Android does when it finishes. */
	static void finish(MainActivity activity, NewScanImageTabActivity scan)
	{
		ShadowActivity shadow = shadowOf(scan);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// receiveResult matches the request to its request code and hands MainActivity the scan
		// screen's result code and intent.
		shadowOf(activity).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
	}

	/** An NV21 preview frame: a bright cassette on a dark background, with dark line bands at the given percent positions. */
	static byte[] cassette(int... lines)
	{
		return cassette(200, lines);
	}

	/** The same with a cassette of the given width in px (its height is 50). */
	static byte[] cassette(int width, int[] lines)
	{
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 40);
		Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
		// Rows 215 to 264 give a 50 px high cassette centred on row 240. It starts at x 220, so
		// the default width of 200 spans 220 to 419, centred on column 320.
		for (int y = 215; y < 265; y++) {
			Arrays.fill(frame, y * WIDTH + 220, y * WIDTH + 220 + width, (byte) 200);
			for (int line : lines)
				Arrays.fill(frame, y * WIDTH + 220 + line * width / 100, y * WIDTH + 224 + line * width / 100, (byte) 120);
		}
		return frame;
	}

	/** An NV21 preview frame of the clean card: a bright card over the scan area, with dark circles at the given places. */
	static byte[] cleanCard(int[][] circles)
	{
		// Starts from the cassette with no lines; the 280x160 card placed at (180,160) then covers
		// it entirely.
		byte[] frame = cassette();
		for (int y = 160; y < 320; y++) {
			for (int x = 180; x < 460; x++) {
				frame[y * WIDTH + x] = (byte) 200;
				for (int[] circle : circles) {
					// Circle centres are relative to the card's top-left corner. 144 is 12
					// squared, so each circle has a radius of 12 px.
					int dx = x - 180 - circle[0], dy = y - 160 - circle[1];
					if (dx * dx + dy * dy <= 144)
						frame[y * WIDTH + x] = (byte) 60;
				}
			}
		}
		return frame;
	}
}
