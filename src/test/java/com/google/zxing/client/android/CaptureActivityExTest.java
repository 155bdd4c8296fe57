/*
 * Each test runs the capture screen end to end under Robolectric. scan builds and starts the
 * activity with the SCAN intent, calls surfaceCreated by hand to open the shadow camera, and
 * pushes one synthetic frame into its preview callback. frame paints a QR code from zxing's writer
 * onto mid-grey luminance, so onPreviewFrame really decodes. The tests then read the screen's
 * views, its shadow result and its camera (taken by reflection) to check the returned result, the
 * Wi-Fi button, the overlay points, and pause and resume.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactoryEx;
import com.google.zxing.client.android.result.WifiResultHandlerEx;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.isaosao.client.android.ScanOverlayView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The barcode screen as Android starts it with the SCAN intent, on 640x480 NV21 frames drawn from QR codes that zxing's encoder makes. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityExTest
{
	private static final String URL = "https://www.example.com/idahealth";
	/**
	 * Wi-Fi QR syntax: SSID after S, encryption type after T, password after P.
	 */
	private static final String WIFI = "WIFI:S:IdaLab;T:WPA;P:secret12;;";

	private ActivityController<CaptureActivityEx> controller;
	private CaptureActivityEx activity;
	private Camera camera;

	/** Starts the screen, lets the preview surface come up (Robolectric never fires it) and feeds one frame. */
	private void scan(String contents) throws Exception
	{
		// setup runs the activity up to resumed. onResume saw a null surfaceHolder then and opened
		// no camera.
		controller = Robolectric.buildActivity(CaptureActivityEx.class, new Intent("com.google.zxing.client.android.SCAN")).setup();
		activity = controller.get();
		activity.surfaceCreated(((SurfaceView) view("preview_view")).getHolder());
		// Read only after surfaceCreated, where the camera is opened.
		camera = camera();
		// The shadow calls onPreviewFrame directly, and it decodes at once, so any result is set
		// before scan returns.
		shadowOf(camera).invokePreviewCallback(frame(contents));
	}

	/** The screen's camera, as it holds it now. */
	private Camera camera() throws Exception
	{
		Field field = CaptureActivityEx.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(activity);
	}

	/** A grey frame, with the QR code of contents (if any) drawn on it. */
	private static byte[] frame(String contents) throws Exception
	{
		// NV21 size: 640*480 luminance bytes plus half as many chroma bytes, 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 128 everywhere gives flat grey luminance and neutral chroma.
		Arrays.fill(frame, (byte) 128);
		if (contents != null)
		{
			BitMatrix code = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 400, 400);
			for (int y = 0; y < 400; y++)
			{
				for (int x = 0; x < 400; x++)
				{
					// The offsets centre the 400x400 code in the frame: (640-400)/2 = 120 across
					// and (480-400)/2 = 40 down. Dark modules become 0 and light ones 255.
					frame[(y + 40) * 640 + x + 120] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return frame;
	}

	private View view(String name)
	{
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private String text(String name)
	{
		return ((TextView) view(name)).getText().toString();
	}

	@Test
	public void urlCodeReturnsTheUrlAndQrCodeAndShowsTheUriTitle() throws Exception
	{
		scan(URL);
		// handleDecode stopped the preview before showing the result.
		assertFalse(shadowOf(camera).isPreviewing());
		assertEquals("Found URL", text("title_text_view"));
		assertEquals(URL, text("contents_text_view"));
		assertEquals(View.VISIBLE, view("result_view").getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(URL, shadowOf(activity).getResultIntent().getStringExtra(Intents.Scan.RESULT));
		assertEquals("QR_CODE", shadowOf(activity).getResultIntent().getStringExtra(Intents.Scan.RESULT_FORMAT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wifiCodeGetsWifiResultHandlerExWhoseButtonJoinsTheNetwork() throws Exception
	{
		scan(WIFI);
		assertEquals("Found WLAN Configuration", text("title_text_view"));
		assertEquals("IdaLab (WPA)", text("contents_text_view"));
		String scanned = shadowOf(activity).getResultIntent().getStringExtra(Intents.Scan.RESULT);
		// A fresh handler is built from the returned text, since the activity exposes none of its
		// own.
		ResultHandler handler = ResultHandlerFactoryEx.makeResultHandler(activity, new Result(scanned, null, null, BarcodeFormat.QR_CODE));
		assertTrue(handler instanceof WifiResultHandlerEx);
		assertEquals(1, handler.getButtonCount());
		assertEquals("Connect to Network", activity.getString(handler.getButtonText(0)));

		// Makes AsyncTask work run inline on the calling thread, so the network is configured
		// before the assertions below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		handler.handleButtonPress(0);
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The configuration stores the SSID and the pre-shared key wrapped in double quotes.
		assertEquals("\"IdaLab\"", wifiManager.getConfiguredNetworks().get(0).SSID);
		assertEquals("\"secret12\"", wifiManager.getConfiguredNetworks().get(0).preSharedKey);
	}

	@Test
	public void overlayDrawsThePossibleResultPointsTheDecoderReported() throws Exception
	{
		scan(URL);
		final List<ResultPoint> reported = new ArrayList<ResultPoint>();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) reported::add);
		// A second reader decodes the same frame with its own callback and records the candidate
		// points.
		new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame(URL), 640, 480, 0, 0, 640, 480, false))), hints);

		ScanOverlayView overlay = (ScanOverlayView) view("viewfinder_view");
		// Expected points are scaled as onDraw scales them: view size over the 640x480 preview
		// size.
		float scaleX = overlay.getWidth() / 640f;
		float scaleY = overlay.getHeight() / 480f;
		List<ResultPoint> expected = new ArrayList<ResultPoint>();
		// Only the last 20 points count, matching the overlay's cap; with 26 reported points,
		// indices 6 to 25 remain.
		for (ResultPoint point : reported.subList(Math.max(0, reported.size() - 20), reported.size()))
		{
			expected.add(new ResultPoint(point.getX() * scaleX, point.getY() * scaleY));
		}
		final List<ResultPoint> drawn = new ArrayList<ResultPoint>();
		// This Canvas subclass records each drawCircle centre in order instead of drawing it.
		overlay.onDraw(new Canvas()
		{
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint)
			{
				drawn.add(new ResultPoint(x, y));
			}
		});
		// Keeps the test from passing on two empty lists.
		assertFalse(reported.isEmpty());
		assertEquals(expected, drawn);
	}

	@Test
	public void frameWithoutCodeReturnsNothingAndPauseReleasesTheCameraThatResumeOpensAgain() throws Exception
	{
		scan(null);
		// With no code, the frame was dropped and the preview kept running.
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(View.GONE, view("result_view").getVisibility());
		assertFalse(activity.isFinishing());
		// setResult never ran, so the default RESULT_CANCELED stands.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());

		controller.pause();
		// The field still holds the handle from before the pause, which onPause released.
		assertTrue(shadowOf(camera).isReleased());
		// paused under a window that leaves the preview surface in place
		controller.resume();
		// camera() is read again, because onResume called surfaceCreated with the held surface and
		// opened a new camera.
		assertTrue(shadowOf(camera()).isPreviewing());
	}
}
