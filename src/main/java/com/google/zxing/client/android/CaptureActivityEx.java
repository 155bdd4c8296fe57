/*
 * Runs a camera preview, decodes each preview frame with a zxing MultiFormatReader, and on the
 * first successful decode shows the result and returns it to the caller. onCreate looks up the
 * views by resource name and installs a hint so the reader reports candidate points to the
 * overlay. The surface callback opens the camera once the surface exists, and onResume reopens it
 * when the surface outlived a pause. Frames that fail to decode are dropped so the next one is
 * tried. A success goes to handleDecode, which stops the preview, fills title and contents, sets
 * RESULT_OK with text and format extras, and finishes.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactoryEx;
import com.google.zxing.common.HybridBinarizer;
import com.isaosao.client.android.ScanOverlayView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public final class CaptureActivityEx extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	private static final String TAG = CaptureActivityEx.class.getSimpleName();

	/**
	 * One reader serves every frame: its hints are set once in onCreate, and decodeWithState
	 * reuses them on each call.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	/**
	 * Null until surfaceCreated and again after onPause.
	 */
	private Camera camera;
	/**
	 * Kept so onResume can restart the camera when the surface outlived a pause. It is cleared in
	 * surfaceDestroyed, so a resume without a surface waits for surfaceCreated.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Read in surfaceCreated; onPreviewFrame takes every frame to have exactly these dimensions.
	 */
	private Camera.Size previewSize;
	private ScanOverlayView viewfinderView;
	private View resultView;
	private TextView titleTextView;
	private TextView contentsTextView;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// getIdentifier returns 0 for a name it cannot find, so a renamed resource shows up only
		// at run time.
		setContentView(getResources().getIdentifier("capture", "layout", getPackageName()));
		viewfinderView = (ScanOverlayView) findViewById(id("viewfinder_view"));
		resultView = findViewById(id("result_view"));
		titleTextView = (TextView) findViewById(id("title_text_view"));
		contentsTextView = (TextView) findViewById(id("contents_text_view"));

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// The callback object gets the overlay, and the decoder invokes it with each candidate
		// point it finds while searching.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallbackEx(viewfinderView));
		multiFormatReader.setHints(hints);

		((SurfaceView) findViewById(id("preview_view"))).getHolder().addCallback(this);
	}

	private int id(String name)
	{
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// On first launch the surface does not exist yet, and surfaceCreated will open the camera
		// itself. Only a holder that survived a pause is replayed here, because onPause released
		// the camera.
		if (surfaceHolder != null)
		{
			surfaceCreated(surfaceHolder);
		}
	}

	@Override
	protected void onPause()
	{
		// Released and nulled on every pause, so a later resume opens a fresh handle; the null
		// check covers a pause before any surface existed.
		if (camera != null)
		{
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		surfaceHolder = holder;
		// The handle belongs to this activity until onPause releases it.
		camera = Camera.open();
		try
		{
			camera.setPreviewDisplay(holder);
		}
		catch (IOException ioe)
		{
			Log.w(TAG, ioe);
			// The opened camera stays in the field, and the onPause that finishing brings releases
			// it.
			finish();
			return;
		}
		// The overlay needs the preview size to scale decoder coordinates to its own pixels.
		previewSize = camera.getParameters().getPreviewSize();
		viewfinderView.setPreviewSize(previewSize.width, previewSize.height);
		// Camera callbacks arrive on the looper of the thread that opened the camera, here the
		// main thread, so handleDecode may touch views.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		surfaceHolder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		// The whole frame is the region (left 0, top 0, full width and height, not mirrored). Only
		// the Y plane is read: for a 640x480 NV21 frame, the first 307200 of 460800 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
		Result rawResult;
		try
		{
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		}
		catch (ReaderException re)
		{
			// No code in this frame; the preview keeps running and the next frame is tried.
			return;
		}
		finally
		{
			// Runs after success and failure alike, so no state from this attempt carries into the
			// next frame.
			multiFormatReader.reset();
		}
		handleDecode(rawResult);
	}

	private void handleDecode(Result rawResult)
	{
		// Stops further frames reaching onPreviewFrame while the result is shown.
		camera.stopPreview();
		// The factory picks a handler by content; a WIFI: string, for example, yields
		// WifiResultHandlerEx.
		ResultHandler resultHandler = ResultHandlerFactoryEx.makeResultHandler(this, rawResult);
		titleTextView.setText(resultHandler.getDisplayTitle());
		contentsTextView.setText(resultHandler.getDisplayContents());
		resultView.setVisibility(View.VISIBLE);

		Intent intent = new Intent();
		// The caller gets the raw decoded text and the format name, for example QR_CODE.
		intent.putExtra(Intents.Scan.RESULT, rawResult.getText());
		intent.putExtra(Intents.Scan.RESULT_FORMAT, rawResult.getBarcodeFormat().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
