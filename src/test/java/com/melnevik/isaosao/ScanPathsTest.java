/*
 * Exercises NewScanImageTabActivity through the Cordova Scanner plugin, as the web page would.
 * Each test starts MainActivity, runs takePicture with tester details and opens the scan screen
 * with the intent the plugin started. It then feeds synthetic NV21 frames or presses buttons.
 * result checks that the screen finished, hands its result back to MainActivity, and parses the
 * last message the plugin sent to the page as JSON.
 */
package com.melnevik.isaosao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.ralladex.idahealth.NewScanImageTabActivity;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The scan screen's other paths: cancel, manual snapshot, clean card, encrypted tester details, torch. */
@RunWith(RobolectricTestRunner.class)
public class ScanPathsTest
{
	/**
	 * Circle centres relative to the clean card's top-left corner (180, 160). The card is 280x160
	 * and each circle has radius 12, so all five lie inside it.
	 */
	private static final int[][] CIRCLES = { { 70, 40 }, { 210, 40 }, { 140, 80 }, { 70, 120 }, { 210, 120 } };

	private MainActivity main;
	/**
	 * A one-element array lets App.takePicture hand the plugin callback back as an out parameter.
	 */
	private final App.Callback[] callback = new App.Callback[1];

	@Before
	public void start()
	{
		main = App.start();
	}

	private JSONObject result(NewScanImageTabActivity scan) throws Exception
	{
		assertTrue(scan.isFinishing());
		App.finish(main, scan);
		// last() is the newest plugin result, sent after the scan screen's result came back.
		return new JSONObject(callback[0].last());
	}

	private static JSONObject item(JSONObject result) throws Exception
	{
		// The first entry of the result's taskItems array.
		return result.getJSONArray("taskItems").getJSONObject(0);
	}

	@Test
	public void cancelReturnsTheSavedFrameWithTheRegionNotFound() throws Exception
	{
		NewScanImageTabActivity scan = App.scan(main, App.tester(main), callback);
		// All zero bytes: a black frame with no cassette.
		byte[] nothing = new byte[App.WIDTH * App.HEIGHT * 3 / 2];
		App.feed(scan, nothing);
		App.tap(scan, "cancelButton");
		// The test feeds one more frame after the tap and only then expects the screen to have
		// finished.
		App.feed(scan, nothing);
		JSONObject result = result(scan);
		assertEquals("4", item(result).getString("scanType"));
		assertTrue(new File(result.getString("fullImagePath")).length() > 0);
	}

	@Test
	public void theCameraButtonOfManualModeReturnsTheSnapshot() throws Exception
	{
		// manualMode is added to the plugin's intent before the screen is built from it.
		Intent intent = App.takePicture(main, App.tester(main), callback).putExtra("manualMode", true);
		NewScanImageTabActivity scan = App.open(intent);
		App.feed(scan, App.cassette(22, 67));
		// In manual mode, a frame with lines at 22 and 67 percent does not end the scan by itself.
		assertFalse(scan.isFinishing());
		App.view(scan, "manualCamera").performClick();
		App.feed(scan, App.cassette(22, 67));
		JSONObject result = result(scan);
		assertEquals("4", item(result).getString("scanType"));
		assertTrue(new File(result.getString("fullImagePath")).length() > 0);
	}

	private NewScanImageTabActivity cleanCard() throws Exception
	{
		JSONObject tester = App.tester(main).put("testerkey", "CleanCard-1");
		// The bundled tester, changed in place by put, becomes a clean-card tester with
		// roiReliabilityThreshold 3.
		tester.getJSONObject("algorithmOptions").put("roiReliabilityThreshold", "3");
		return App.scan(main, tester, callback);
	}

	@Test
	public void theCleanCardReturnsItsCalibrationValue() throws Exception
	{
		NewScanImageTabActivity scan = cleanCard();
		// The test expects a result after four identical frames with that threshold.
		for (int frame = 0; frame < 4; frame++)
			App.feed(scan, App.cleanCard(CIRCLES));
		// five circles 140 units darker than the card (200): 70 % darker, on the scale of lineIntensityMin 0.2 .. max 100
		assertEquals(7.0f, Float.parseFloat(result(scan).getString("resultString")), 0.01f);
	}

	@Test
	public void aCleanCardWithoutAllItsCirclesReturnsNothing() throws Exception
	{
		NewScanImageTabActivity scan = cleanCard();
		// Drops the bottom-right circle at (210, 120).
		int[][] four = { CIRCLES[0], CIRCLES[1], CIRCLES[2], CIRCLES[3] };
		// Eight frames, twice the number that sufficed with all five circles, still give no
		// result.
		for (int frame = 0; frame < 8; frame++)
			App.feed(scan, App.cleanCard(four));
		assertFalse(scan.isFinishing());
		// Only the message from takePicture itself; the screen sent nothing back.
		assertEquals(1, callback[0].results.size());
	}

	private JSONObject encrypted(String key) throws Exception
	{
		// A 16-byte IV, the AES block size, drawn from a seeded Random so every run is the same.
		byte[] iv = new byte[16];
		new java.util.Random(7).nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The Base64 key decodes to the raw AES key bytes. The tester's UTF-8 JSON text is
		// encrypted with CBC and PKCS5 padding.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(App.tester(main).toString().getBytes("UTF-8"));
		// The tester details become an object with the Base64 IV under initvector and the
		// ciphertext under data, without line breaks.
		return new JSONObject().put("initvector", Base64.encodeToString(iv, Base64.NO_WRAP)).put("data", Base64.encodeToString(data, Base64.NO_WRAP));
	}

	@Test
	public void encryptedTesterDetailsScanAsThePlainOnes() throws Exception
	{
		// The app's backend_key string resource, looked up by name.
		String key = main.getString(main.getResources().getIdentifier("backend_key", "string", main.getPackageName()));
		NewScanImageTabActivity scan = App.scan(main, encrypted(key), callback);
		App.feed(scan, App.cassette(22, 67));
		assertEquals("positive", result(scan).getString("analysisStatus"));
	}

	@Test
	public void aWrongKeyLeavesTheScreenWithoutATester() throws Exception
	{
		Intent intent = App.takePicture(main, encrypted("AAAAAAAAAAAAAAAAAAAAAA=="), callback);
		// Built but not set up, so controller.get() still gives the instance after setup throws.
		ActivityController<NewScanImageTabActivity> controller = Robolectric.buildActivity(NewScanImageTabActivity.class, intent);
		// the screen shows the tester's name as it is created: with no tester it cannot open
		assertThrows(NullPointerException.class, controller::setup);
		// currentTester is read by reflection; the test expects it to stay null when the details
		// do not decrypt with this key.
		java.lang.reflect.Field tester = NewScanImageTabActivity.class.getDeclaredField("currentTester");
		tester.setAccessible(true);
		assertNull(tester.get(controller.get()));
	}

	@Test
	public void theTorchButtonTogglesTheFlashAndTheResultRecordsIt() throws Exception
	{
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		NewScanImageTabActivity scan = App.scan(main, App.tester(main), callback);
		App.view(scan, "torchButton").performClick();
		assertEquals("torch", App.camera(scan).getParameters().getFlashMode());
		App.view(scan, "torchButton").performClick();
		assertEquals("off", App.camera(scan).getParameters().getFlashMode());
		// A third click turns the torch back on, the state the result then records.
		App.view(scan, "torchButton").performClick();
		App.feed(scan, App.cassette(22, 67));
		assertTrue(item(result(scan)).getBoolean("torch"));
	}
}
