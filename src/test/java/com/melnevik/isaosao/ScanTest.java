/*
 * Tests the takePicture path of the plugin under Robolectric, from MainActivity through the scan
 * screen and back. App.start builds the activity, and App.scan opens NewScanImageTabActivity for a
 * tester JSON and puts the plugin callback in the given array. App.feed hands the screen a camera
 * frame, and App.finish returns the screen's result to MainActivity, after which callback.last()
 * holds the JSON that the plugin answered. The tests check that JSON, the views of the screen and
 * the status the plugin sends while a scan is still open.
 */
package com.melnevik.isaosao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralladex.idahealth.NewScanImageTabActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plugin's "takePicture": MainActivity, the Scanner plugin and the scan screen as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest
{
	private MainActivity main;
	/**
	 * One slot that App.scan fills with the callback it creates, so the test can read the plugin's
	 * answer after the screen closes.
	 */
	private final App.Callback[] callback = new App.Callback[1];

	@Before
	public void start()
	{
		// Each test gets a new MainActivity, so no callback or screen is left over from an earlier
		// test.
		main = App.start();
	}

	private JSONObject scan(byte[] frame) throws Exception
	{
		return scan(App.tester(main), frame);
	}

	/**
	 * Expects a single frame to be enough: the screen must be finishing after one feed. The result
	 * is read only after App.finish has passed it back to MainActivity.
	 */
	private JSONObject scan(JSONObject tester, byte[] frame) throws Exception
	{
		NewScanImageTabActivity scan = App.scan(main, tester, callback);
		App.feed(scan, frame);
		assertTrue(scan.isFinishing());
		App.finish(main, scan);
		return new JSONObject(callback[0].last());
	}

	@Test
	public void aTestWithItsControlAndTestLineIsPositive() throws Exception
	{
		// The two numbers place two lines on the synthetic cassette. The result must carry the
		// status, the label, the tester key, a saved image file that is not empty and both lines
		// in the first region.
		JSONObject result = scan(App.cassette(22, 67));
		assertEquals("positive", result.getString("analysisStatus"));
		assertEquals("Positive", result.getString("resultString"));
		assertEquals("sample-cassette", result.getJSONObject("tester").getString("testerkey"));
		assertTrue(new File(result.getString("fullImagePath")).length() > 0);
		JSONObject region = result.getJSONArray("taskItems").getJSONObject(0).getJSONArray("regionOfInterests").getJSONObject(0);
		assertEquals(220, region.getInt("minX"));
		assertEquals(265, region.getInt("maxY"));
		JSONArray lines = region.getJSONArray("lines");
		assertEquals(2, lines.length());
		// The second line's intensity is allowed to be off by up to 1 from 40.
		assertEquals(40, lines.getJSONObject(1).getDouble("intensity"), 1);
	}

	@Test
	public void aTestWithOnlyItsControlLineIsNegative() throws Exception
	{
		// With only the line at 22, the same path gives negative, so the second line decides the
		// status.
		assertEquals("negative", scan(App.cassette(22)).getString("analysisStatus"));
	}

	@Test
	public void aTesterOfAlgorithm8FindsItsCassette() throws Exception
	{
		// preset 8 takes an area 100..400 px wide with aspect ratio 2.5..3: here 140x50
		JSONObject result = scan(App.tester(main).put("algorithm", 8), App.cassette(140, new int[] { 22, 67 }));
		assertEquals("positive", result.getString("analysisStatus"));
	}

	@Test
	public void aTestWithoutControlLineIsNotAcceptedAndSaysSo() throws Exception
	{
		// A frame with only the line at 67 is refused: the screen stays open and waits for another
		// frame.
		NewScanImageTabActivity scan = App.scan(main, App.tester(main), callback);
		App.feed(scan, App.cassette(67));
		assertTrue(!scan.isFinishing());
		// the found line is drawn anew on each frame, in place of the last one
		ViewGroup layout = (ViewGroup) App.view(scan, "relativeLayout1");
		// The child count is taken before the second identical frame, so an equal count afterwards
		// shows the drawn line was replaced and not added.
		int views = layout.getChildCount();
		App.feed(scan, App.cassette(67));
		assertEquals(views, layout.getChildCount());
		TextView acceptance = (TextView) App.view(scan, "acceptanceTextView");
		// The expected text is looked up by resource name at run time and compared with the
		// acceptance view.
		String nocline = scan.getString(scan.getResources().getIdentifier("acceptance_nocline", "string", scan.getPackageName()));
		assertEquals(nocline, acceptance.getText().toString());
		// While the screen stays open, the first result the plugin sent has the NO_RESULT status.
		// It is compared by ordinal because getStatus gives an int.
		assertEquals(org.apache.cordova.PluginResult.Status.NO_RESULT.ordinal(), callback[0].results.get(0).getStatus());
	}

	@Test
	public void theHelpButtonAnswersHelp() throws Exception
	{
		NewScanImageTabActivity scan = App.scan(main, App.tester(main), callback);
		// Pressing help finishes the screen with RESULT_OK, and the answer carries "help" as the
		// string "true".
		App.view(scan, "helpButton").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		App.finish(main, scan);
		assertEquals("true", new JSONObject(callback[0].last()).getString("help"));
	}

	@Test
	public void getUserAgentNamesTheDeviceAndTheWidestPreviewSize() throws Exception
	{
		String agent = App.exec(main, "getUserAgent", new JSONArray()).last();
		// The agent is the assertion message, so a failed match prints it. Only the part after the
		// last hyphen may vary.
		assertTrue(agent, agent.matches("robolectric robolectric/Android 15/355/640x480/IDA Health/1\\.0\\.12-.*"));
	}
}
