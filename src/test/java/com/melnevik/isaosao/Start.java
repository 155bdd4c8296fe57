/*
 * Runs the whole scan path once and prints the URL the web view loaded, the takePicture answer and
 * the user agent. It asserts nothing, so the output must be read by eye.
 */
package com.melnevik.isaosao;

import static org.robolectric.Shadows.shadowOf;

import com.ralladex.idahealth.NewScanImageTabActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start under Robolectric: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		MainActivity activity = App.start();
		System.out.println("loaded: " + shadowOf(App.webView(activity)).getLastLoadedUrl());
		App.Callback[] callback = new App.Callback[1];
		// The same order that ScanTest relies on: open the screen, feed a two-line frame, then
		// finish it before reading the callback.
		NewScanImageTabActivity scan = App.scan(activity, App.tester(activity), callback);
		App.feed(scan, App.cassette(22, 67));
		App.finish(activity, scan);
		System.out.println("takePicture: " + callback[0].last());
		System.out.println("getUserAgent: " + App.exec(activity, "getUserAgent", new JSONArray()).last());
	}
}
