/*
 * Reads a test device through the live camera preview, checks each frame for the device's marker
 * lines or circles, and returns the accepted result as a JSON intent extra. onCreate parses the
 * tester definition from the intent, decrypting it first when it carries an init vector, and binds
 * the overlay views; surfaceCreated then opens the camera, configures the detector from the
 * tester's algorithm options and lays out the overlays in that order, because each step reads
 * sizes the previous one computed. Every preview frame goes through ScanPreviewCallback into
 * findLateral or findCleanCard, guarded by the shared processing flag so only one frame is
 * analysed at a time. An accepted frame is saved as JPEG, turned into an analysed CRTask and
 * serialised by resultToJSON before the activity finishes. Frames that were usable but not
 * accepted are kept in bestData, ranked by scanType, so closing the viewfinder or taking a
 * snapshot can still return the best frame seen.
 */
package com.ralladex.idahealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the camera is opened only once the preview surface exists,
 * and SensorEventListener to drive the tilt indicator from accelerometer and magnetometer
 * readings.
 */
@SuppressLint("NewApi")
public class NewScanImageTabActivity extends Activity implements
		SurfaceHolder.Callback, SensorEventListener {

	protected static final String TAG = NewScanImageTabActivity.class.getSimpleName();

	/**
	 * Tester definition parsed in onCreate; most setup and result code reads it, and it stays null
	 * when the testerDetails extra cannot be parsed or decrypted.
	 */
	private CRTester currentTester;
	private CRPatient currentPatient;
	private CRTask currentTask;
	private Location currentLocation;
	
	/**
	 * Native-backed detector created in setupDetector with the final ROI size and released in
	 * stopPreview.
	 */
	private RDRAreaAndLineDetector detector;
	
	/**
	 * Lateral line detection options; setAlgorithmOptions fills them from the tester before the
	 * ROI is set on them.
	 */
	private RDRDetectorOptions options;
	/**
	 * Circle detection options for the left region; its ROI is set only when rdtdetectionWidth and
	 * rdtdetectionHeight were both configured.
	 */
	private RDRCleanCardDetectorOptions ccOptions;
	/**
	 * Circle detection options for the region mirrored to the right of the preview centre, used to
	 * tell which way round the device is held.
	 */
	private RDRCleanCardDetectorOptions ccOptionsMirror;
	/**
	 * Clean card options share the main lateral ROI instead of the side circle regions.
	 */
	private RDRCleanCardDetectorOptions cleancardOptions;
	/**
	 * Set by setupTesterLines when the tester id contains "CleanCard"; the preview callback then
	 * calls findCleanCard instead of findLateral.
	 */
	private boolean isCleanCard = false;
	
	private Camera camera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	
	private View rdtOverlay;
	private View rdtMirrorOverlay;
	private View tiltOverlay;
	private View circleOverlay;
	private View topLeftCorner;
	private View topRightCorner;
	private View bottomLeftCorner;
	private View bottomRightCorner;	
	private SensorManager mSensorManager;
	private Sensor mOrientation;
	private Sensor mMagnetometer;
	private ImageView wireFrameOverlay;
	private TextView acceptanceText;
	private ImageView acceptanceIcon;

	// Labels above found lines
	private TextView cLineBubble;
	private TextView t1LineBubble;
	private TextView t2LineBubble;
	private TextView t3LineBubble;
	private TextView t4LineBubble;
	
	/**
	 * Tester line whose name is "C"; starts as an empty CRLinePosition and is replaced in
	 * setupDetector, and if several lines are named "C" the last one wins.
	 */
	CRLinePosition cLine;
	/**
	 * Every tester line that is not "C", filled by setupTesterLines and cleared by stopPreview.
	 */
	List<CRLinePosition> tLinePositions;
	
	/**
	 * Green marker views added by drawFoundLines for one frame; findLateral removes them from
	 * their parent at the start of the next frame.
	 */
	List<View> foundLines;
	View cTestLine;
	View t1TestLine;
	View t2TestLine;
	View t3TestLine;
	View t4TestLine;
	
	/**
	 * Slot flags for setupTesterLines, which gives non-C lines the t1 to t4 marker views in list
	 * order; a fifth such line is still added to tLinePositions but gets no marker.
	 */
	boolean t1 = false;
	boolean t2 = false;
	boolean t3 = false;
	boolean t4 = false;
	
	/**
	 * True only after surfaceCreated has finished setup; the preview callback and the refocus loop
	 * both stop acting once stopPreview clears it.
	 */
	private boolean previewing = false;
	
	private boolean hasFlash;
	private boolean flashOn = false;
	
	/**
	 * Preview pixel format reported by the camera, handed to every JPEG save call so the raw frame
	 * bytes are interpreted correctly.
	 */
	private int format;
	
	private int screenWidth;
	private int screenHeight;
	private int previewWidth;
	private int previewHeight;
	
	/**
	 * Vertical scale from preview pixels to surface pixels, set by setSurfaceSize as surface
	 * height divided by preview height.
	 */
	private float screenPreviewRatio;
	/**
	 * Horizontal counterpart of screenPreviewRatio: surface width divided by preview width.
	 */
	private float xPreviewRatio;
	
	/**
	 * Extra surface height or width added in setSurfaceSize to fill the screen; negative when the
	 * surface ends up larger than the screen in that direction.
	 */
	private float preViewOffsetH;
	private float preViewOffsetW;
	
	DrawCircle drawCircle;
	DrawMirrorCircle drawMirrorCircle;
	DrawCleanCardCircle drawCleanCardCircle;
	
	/**
	 * Detector ROI size in preview pixels; the roicols and roirows algorithm options can override
	 * these defaults before the ROI is computed.
	 */
	private int ROI_COLS = CRConstants.ROI_COLS;
	private int ROI_ROWS = CRConstants.ROI_ROWS;
	/**
	 * Used twice: as the minimum area reliability for acceptance in findLateral and as the number
	 * of consecutive stable frames a clean card needs.
	 */
	private int ROI_RELIABILITY_THRESHOLD = CRConstants.ROI_RELIABILITY_THRESHOLD;
	/**
	 * Tilt circle size in pixels; also the margin kept from the bottom of the tilt bar.
	 */
	private int CIRCLE_SIZE = 32;
	/**
	 * Upper bound for the preview size chosen in startCameraPreview; a size is taken only if both
	 * its width and height fit.
	 */
	private int MAX_PREVIEW_WIDTH = 1280;
	private int MAX_PREVIEW_HEIGHT = 720;
	
	/**
	 * Result codes handed to sendMockImage; only SCAN_RESULT_CLEANCARD changes what it sends,
	 * turning lastCleanCardResult into the result string.
	 */
	private int SCAN_RESULT_OK = 0;
	private int SCAN_RESULT_VF_CLOSED = 1;
	private int SCAN_RESULT_INPUT_MANUAL = 2;
	private int SCAN_RESULT_NOK = 3;
	private int SCAN_RESULT_RULE_NOK = 4;
	private int SCAN_RESULT_TAKE_SNAPSHOT = 5;
	private int SCAN_RESULT_CLEANCARD = 6;
	private int SCAN_RESULT_SETREFERENCEVALUE = 7;
	private int SCAN_RESULT_SETSUBJECTIVEVALUE = 8;
	
	// Scan cases for saving different image types
	private int SCANCASE_NORMAL = 1;			// Normal image, when it was possible to see the lines
	/**
	 * Scan cases are ranked by value: each fallback store checks scanType <= case before
	 * overwriting, so scanType only rises and a frame of a lower case never replaces a stored
	 * frame of a higher one, e.g. after a wrong orientation frame (7) a no-lines frame (5) is no
	 * longer kept.
	 */
	private int SCANCASE_RESCAN = 2;			// Image was taken for re-scanning
	private int SCANCASE_MANUAL = 3;
	private int SCANCASE_ROI_NOK = 4;			// The region of interest was not detected, a mock ROI was created
	private int SCANCASE_NOLINES = 5;
	private int SCANCASE_CNOTFOUND = 6;
	private int SCANCASE_WRONGORIENTATION = 7;
	private int SCANCASE_INVALID = 8;
	
	// invalid situations
	private int DETECTOR_ACCEPTANCE_START = 1095;
	/**
	 * detectObjects returns these codes instead of an object count; findLateral treats any return
	 * of at least DETECTOR_ACCEPTANCE_START as a status code.
	 */
	private int DETECTOR_WRONG_ORIENTATION = 1096;
	private int DETECTOR_C_LINE_NOT_FOUND = 1097;
	private int DETECTOR_REFLECTION_FOUND = 1098;
	
	// viewfinder bounding area
	private int viewfinderWidth = -1;
	/**
	 * -1 means unset; setupDetector replaces an unset width or height with the ROI size, and the
	 * values are in preview pixels relative to the ROI origin.
	 */
	private int viewfinderHeight = -1;
	private int viewfinderX = 0;
	private int viewfinderY = 0;
	
	/**
	 * Screen y range of the tilt bar and the circle's centred top margin, computed in
	 * setCameraOverlay and used to clamp the circle in updateTiltCircle.
	 */
	int tiltTop = 0;
	int tiltBottom = 0;
	int tiltCenter = 0;
	
	/**
	 * Device roll in degrees with the sign flipped, written by onSensorChanged.
	 */
	float roll_angle = 0;
	
	/**
	 * Tester offsets and limits converted from radians to degrees in setupDetector.
	 */
	float rollOffset = 0.0f;
	float pitchOffset = 0.0f;
	
	float rollMax = 0.0f;
	float pitchMax = 0.0f;
	
	/**
	 * Left and top of the centred detector ROI inside the preview frame, used to turn
	 * detected-area coordinates back into full-frame coordinates.
	 */
	float xResultOffset = 0.0f;
	float yResultOffset = 0.0f;
	
	/**
	 * Viewfinder rectangle in surface pixels, derived in setupDetector and used to place corners,
	 * guide lines and found-line markers.
	 */
	int leftMargin = 0;
	int topMargin = 0;
	int height = 0;
	int width = 0;
	
	/**
	 * Latest accelerometer and magnetometer samples; both are needed before a rotation matrix can
	 * be computed.
	 */
	float [] mGravity = new float[3];
	float [] mGeomagnetic = new float[3];
	
	/**
	 * Becomes true once one sensor reports while the other already holds a nonzero component, and
	 * then stays true.
	 */
	boolean sensorReady = false;
	
	/**
	 * Set from the cancel or snapshot button; the next processed frame then goes to
	 * createMockResult instead of detection.
	 */
	boolean vfClosed = false;
	boolean takeSnapshot = false;
		
	/**
	 * Autofocus repeat delay in milliseconds; FocusCallback doubles it while it is below 4000,
	 * giving 200, 400, 800, 1600, 3200 and then 6400 for every later cycle.
	 */
	int refocusTime = 100;
	
	/**
	 * Guards the preview callback so a new frame is ignored while the previous one is still being
	 * analysed; each analysis path resets it unless it ends the activity.
	 */
	boolean processing = false;
	int resultWidth = 0;
	int resultHeight = 0;
	
	/**
	 * Full-frame image path, cropped path with fixed margin, and bare detected-area path; all are
	 * filled just before sendImage.
	 */
	String path;
	String croppedImagePath;
	String roiImagePath;
	/**
	 * Detection chosen for the result: the accepted object, the best fallback frame's object, or a
	 * mock area built from the viewfinder.
	 */
	RDRObjectDetectionResult detectionResult;
	
	/**
	 * Scan start and the moment a result was chosen, in epoch milliseconds; createTaskItem stores
	 * the difference in seconds.
	 */
	long startTime = 0L;
	long stopTime = 0L;
	
	/**
	 * While an alert dialog is open findLateral skips acceptance checks; AlertOkListener clears
	 * it.
	 */
	boolean alertShowing = false;
	
	/**
	 * From the manualMode extra; shows the snapshot button and suppresses automatic acceptance and
	 * fallback frame storage.
	 */
	private boolean manualMode = false;
		
	/**
	 * 999 is a sentinel for "no D line configured": with both at 999 findLateral uses
	 * checkAcceptanceCase1, otherwise checkAcceptanceCase2.
	 */
	float dMinPos = 999;
	float dMaxPos = 999;	
	
	/**
	 * Size of each side circle detection region in preview pixels; -1 disables circle detection,
	 * and the offset is the gap between each region and the preview centre.
	 */
	private int rdtdetectionWidth = -1;
	private int rdtdetectionHeight = -1;
	private int rdtdetectionOffset = 0;	
	private float rdtdetectionCircleRadius = 15;
	
	float rdtXResultOffset = 0.0f;
	float rdtYResultOffset = 0.0f;
	
	float rdtMirrorXResultOffset = 0.0f;
	float rdtMirrorYResultOffset = 0.0f;
	
	/**
	 * True only when both circle regions fit on screen and inside the ROI size; enables the
	 * orientation vote in findLateral.
	 */
	private boolean rdtAreaAvailable = false;
	
	/**
	 * Allows the acceptance message to be hidden; once set and a message is showing, findLateral
	 * clears it after more than 10 more frames.
	 */
	private boolean clearAcceptance = false;
	
	/**
	 * In lateral mode these count frames with circles only on the left or only on the mirrored
	 * side; in clean card mode circlesFoundCounter counts consecutive stable frames.
	 */
	private int circlesFoundCounter = 0;
	private int circlesNotFoundCounter = 0;
	
	/**
	 * Set from the useDevelopment algorithm option; shows the diagnostic labels and draws the raw
	 * detected circles.
	 */
	private boolean useDevelopment = false;
	/**
	 * When false, acceptance does not require the C line at its expected position; the value is
	 * also passed to the detector options as 1 or 0.
	 */
	private boolean cLineCheck = true;
	
	/**
	 * Starts from the referenceID extra but onCreate replaces it with the current time, because
	 * currentTask is null at that point.
	 */
	long referenceID = 0l;
	
	// Stores the best frame so far
	private byte[] bestData = null;
	
	// Determines the scan cases for every page/task
	// Initial value is set to SCANCASE_NORMAL
	private int scanType = SCANCASE_NORMAL;
	
	/**
	 * Clean card score: findCleanCard stores the colour distance sum divided by 5, and the preview
	 * callback rescales it to 0..10 before returning it.
	 */
	private float lastCleanCardResult = 0.0f;
	/**
	 * Centre coordinate sums from the previous clean card frame, used to test whether the circles
	 * stayed in place.
	 */
	private int lastXSum = 0;
	private int lastYSum = 0;
	
	// development mode labels
	private TextView devThresholdLabel;
	private TextView devThresholdValue;
	private TextView devCintenseLabel;
	private TextView devCintenseValue;
	private TextView devAratioLabel;
	private TextView devAratioValue;
	private TextView devRwidthLabel;
	private TextView devRwidthValue;
			
	/**
	 * Values shown in the development labels for the latest object.
	 */
	int devRoiWidth = 0;
	float devAspectRatio = 0.0f;
	float devCLineIntensity = 0.0f;
	
	/**
	 * Frames counted since the last message while clearAcceptance is set; the message is hidden
	 * once this exceeds 10.
	 */
	private int frameCount = 0;
	
	/**
	 * Fraction of the detected width or height added on each side of the cropped full image; -1
	 * means unset for that direction.
	 */
	private float croppedROIWidth = -1;
	private float croppedROIHeight = -1;
	
	/**
	 * Enabled by setupDetector when either cropped ROI fraction is set; the full image is then
	 * saved cropped around the detection.
	 */
	private boolean cropping = false;
	
	/**
	 * Counts detector status-code frames of any kind; a message is shown only after more than 10
	 * of them and the count restarts.
	 */
	private int detectorFrameCount = 0;
	
	/**
	 * Size of the last saved image; createTaskItem compares it with the frame size to decide how
	 * the ROI is expressed.
	 */
	private int dataWidth = 0;
	private int dataHeight = 0;
	
	/**
	 * Screen-off timeout applied while scanning, in milliseconds; defaultTimeout keeps the system
	 * value so onDestroy can restore it.
	 */
	private int screenTimeout = 120000;
	private int defaultTimeout = 60000;
	
	/**
	 * Explicit wireframe image path and tester format from testerDetails; a nonempty path takes
	 * precedence in setCameraOverlay.
	 */
	String wireFramePath;
	String testerFormat;
	
	/**
	 * Binds every view by name through getIdentifier, loads the tester, patient and location from
	 * the intent, and adds the three circle-drawing views on top of the layout; camera and
	 * detector start later in surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at runtime, so renaming a resource breaks the
		// lookup without a compile error.
		int nstsIdentifier = getResources().getIdentifier("new_scan_image_tab", "layout", getPackageName());
		setContentView(nstsIdentifier);

		getWindow().setFormat(PixelFormat.UNKNOWN);
		int surfaceIdentifier = getResources().getIdentifier("cameraSurfaceView", "id", getPackageName());
		surfaceView = (SurfaceView) findViewById(surfaceIdentifier);
		
		int rdtOverlayId = getResources().getIdentifier("rdtOverlay", "id", getPackageName());
		int rdtMirrorOverlayId = getResources().getIdentifier("rdtMirrorOverlay", "id", getPackageName());
		int tiltOverlayId = getResources().getIdentifier("tiltOverlay", "id", getPackageName());
		int circleOverlayId = getResources().getIdentifier("circleOverlay", "id", getPackageName());
		int wireframeID = getResources().getIdentifier("wireframe", "id", getPackageName());
		int acceptanceTextID = getResources().getIdentifier("acceptanceTextView", "id", getPackageName());
		int acceptanceIconID = getResources().getIdentifier("acceptanceIcon", "id", getPackageName());
		int topLeftCornerId = getResources().getIdentifier("topLeftCorner", "id", getPackageName());
		int topRightCornerId = getResources().getIdentifier("topRightCorner", "id", getPackageName());
		int bottomLeftCornerId = getResources().getIdentifier("bottomLeftCorner", "id", getPackageName());
		int bottomRightCornerId = getResources().getIdentifier("bottomRightCorner", "id", getPackageName());
		rdtOverlay = findViewById(rdtOverlayId);
		rdtMirrorOverlay = findViewById(rdtMirrorOverlayId);
		tiltOverlay = findViewById(tiltOverlayId);
		circleOverlay = findViewById(circleOverlayId);
		wireFrameOverlay = (ImageView)findViewById(wireframeID);
		acceptanceText = (TextView)findViewById(acceptanceTextID);
		acceptanceText.setText("");
		acceptanceText.setVisibility(View.GONE);
		acceptanceIcon = (ImageView)findViewById(acceptanceIconID);
		acceptanceIcon.setVisibility(View.GONE);
		topLeftCorner = findViewById(topLeftCornerId);
		topRightCorner = findViewById(topRightCornerId);
		bottomLeftCorner = findViewById(bottomLeftCornerId);
		bottomRightCorner = findViewById(bottomRightCornerId);
		
		int cTestLineBubbleID = getResources().getIdentifier("cTestLineOverlay", "id", getPackageName());
		int t1TestLineBubbleID = getResources().getIdentifier("t1TestLineOverlay", "id", getPackageName());
		int t2TestLineBubbleID = getResources().getIdentifier("t2TestLineOverlay", "id", getPackageName());
		int t3TestLineBubbleID = getResources().getIdentifier("t3TestLineOverlay", "id", getPackageName());
		int t4TestLineBubbleID = getResources().getIdentifier("t4TestLineOverlay", "id", getPackageName());
		cLineBubble = (TextView)findViewById(cTestLineBubbleID);
		t1LineBubble = (TextView)findViewById(t1TestLineBubbleID);
		t2LineBubble = (TextView)findViewById(t2TestLineBubbleID);
		t3LineBubble = (TextView)findViewById(t3TestLineBubbleID);
		t4LineBubble = (TextView)findViewById(t4TestLineBubbleID);
				
		cLine = new CRLinePosition();
		tLinePositions = new ArrayList<CRLinePosition>();
		foundLines = new ArrayList<View>();
		
		int cTestLineId = getResources().getIdentifier("cTestLine", "id", getPackageName());
		int t1TestLineId = getResources().getIdentifier("t1TestLine", "id", getPackageName());
		int t2TestLineId = getResources().getIdentifier("t2TestLine", "id", getPackageName());
		int t3TestLineId = getResources().getIdentifier("t3TestLine", "id", getPackageName());
		int t4TestLineId = getResources().getIdentifier("t4TestLine", "id", getPackageName());
		
		cTestLine = findViewById(cTestLineId);
		t1TestLine = findViewById(t1TestLineId);
		t2TestLine = findViewById(t2TestLineId);
		t3TestLine = findViewById(t3TestLineId);
		t4TestLine = findViewById(t4TestLineId);
		
		int devThresholdLabelID = getResources().getIdentifier("thresholdTextView", "id", getPackageName());
		int devThresholdValueID = getResources().getIdentifier("thresholdValue", "id", getPackageName());
		int devCintenseLabelID = getResources().getIdentifier("cIntenseTextView", "id", getPackageName());
		int devCintenseValueID = getResources().getIdentifier("cIntenseValue", "id", getPackageName());
		int devAratioLabelID = getResources().getIdentifier("aRatioTextView", "id", getPackageName());
		int devAratioValueID = getResources().getIdentifier("aRatioValue", "id", getPackageName());
		int devRwidthLabelID = getResources().getIdentifier("rWidthTextView", "id", getPackageName());
		int devRwidthValueID = getResources().getIdentifier("rWidthValue", "id", getPackageName());

		devThresholdLabel = (TextView)findViewById(devThresholdLabelID);
		devThresholdValue = (TextView)findViewById(devThresholdValueID);
		devCintenseLabel = (TextView)findViewById(devCintenseLabelID);
		devCintenseValue = (TextView)findViewById(devCintenseValueID);
		devAratioLabel = (TextView)findViewById(devAratioLabelID);
		devAratioValue = (TextView)findViewById(devAratioValueID);
		devRwidthLabel = (TextView)findViewById(devRwidthLabelID);
		devRwidthValue = (TextView)findViewById(devRwidthValueID);
		
		wireFramePath = "";
		testerFormat = "";
		roiImagePath = "";
		// Each optional field is read in its own try so a missing key leaves its default ("" here)
		// without abandoning the rest.
		try {
			JSONObject obj = new JSONObject(getIntent().getStringExtra("testerDetails"));

			String initvector = "";
			try {
				initvector = obj.getString("initvector");
			} catch (Exception e){
				
			}
			try {
				wireFramePath  = obj.getString("wireframePath");
			} catch (Exception e) {
				
			}
			try {
				testerFormat = obj.getString("testformat");
			} catch (Exception e) {
				
			}
			// A nonempty initvector means the tester definition sits encrypted in the "data"
			// field; otherwise the object itself is the tester JSON.
			if (initvector.length() > 0) {
				// we need to decrypt data
				decryptTesterDetails(obj, initvector);
			} else {
				currentTester = CRTester.testerFromJsonV2(obj);
			}
		} catch (Exception e) {
			
		}

		
		currentPatient = getIntent().getParcelableExtra("patient");
		
		currentTask = null;
		
		currentLocation = getIntent().getParcelableExtra("location");
		
		// Because currentTask was set to null just above, the time-based value always replaces the
		// extra.
		referenceID = getIntent().getLongExtra("referenceID", 0);
		if (currentTask == null) {
			referenceID = Calendar.getInstance().getTimeInMillis();
		}
		
		// Screen size in pixels, used for surface sizing, tilt bar layout and the circle-region
		// fit test.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		hasFlash = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);		
		// Must run after the tester is loaded because it reads the tester name and torch setting.
		setButtonsAndCallback();
		
		startTime = new Date(System.currentTimeMillis()).getTime();
			
		// The three overlay views start with one-element arrays and a zero radius; the drawing
		// methods later replace these arrays, and the views redraw continuously so they pick up
		// the new ones.
		int[] screenCenterX = new int[1];
		int[] screenCenterY = new int[1];
		float[] radius = new float[1];
		radius[0] = 0;
		drawCircle = new DrawCircle(this, screenCenterX, screenCenterY, radius);
		addContentView(drawCircle, new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
		
		drawMirrorCircle = new DrawMirrorCircle(this, screenCenterX, screenCenterY, radius);
		addContentView(drawMirrorCircle, new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
		
		drawCleanCardCircle = new DrawCleanCardCircle(this, this, screenCenterX, screenCenterY, radius);
		addContentView(drawCleanCardCircle, new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
		
		// The snapshot button and its hint are hidden by default and shown only in manual mode.
		manualMode = getIntent().getBooleanExtra("manualMode", false);
		if (manualMode) {
			int manualModeInfoTextID = getResources().getIdentifier("manualModeInfoText", "id", getPackageName());
			int manualCameraID = getResources().getIdentifier("manualCamera", "id", getPackageName());
			TextView manualModeInfoText = (TextView)findViewById(manualModeInfoTextID);
			Button buttonManual = (Button)findViewById(manualCameraID);
			manualModeInfoText.setVisibility(View.VISIBLE);
			buttonManual.setVisibility(View.VISIBLE);
		}
		
		// Saves the current system timeout (120000 ms if unreadable) before overriding it, so
		// onDestroy can put it back.
		defaultTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout); 
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout); 
	}

	
	/**
	 * Ignoring hardware back keeps the scan from ending without the viewfinder-closed handling.
	 */
	@Override
	public void onBackPressed() {
		// Hardware back is ignored; the cancel button calls customBackPressed()
	}
	
	/**
	 * With the camera running this only flags vfClosed, so the next frame returns the best frame
	 * seen through createMockResult; with no camera the activity finishes without a result.
	 */
	public void customBackPressed() {
		if (currentTask != null) {
			super.onBackPressed();
		} else if (camera != null) {
			vfClosed = true;
		} else { 
			finish();
		}
	}

	/**
	 * Builds a task around detectionResult, runs the colour analysis, and returns the JSON as
	 * RESULT_OK before finishing; with no detectionResult it finishes without setting a result, so
	 * the caller receives the default cancelled result.
	 */
	private void sendImage(String resultString) {
		if (detectionResult != null) {
			Intent intent = new Intent();

			CRTask task = new CRTask();
			task.setTimestamp(new Date().toString());
			task.setStatus("unverified");
			task.setTester(currentTester);
			task.setReadyToBeSent(false);
			task.setSentCount(1);
			// The task reference is the current time at send, separate from the referenceID field.
			long refID = Calendar.getInstance().getTimeInMillis();
			task.setRefId(refID);
			
			DetectedImage image = new DetectedImage();
			image.localPath = path;
			image.croppedImagePath = croppedImagePath;
			image.detectionResult = detectionResult;
			if (detectionResult != null) {
				image.analyserResult = detectionResult.toString();
			} else {
				image.analyserResult = null;
			}

			CRTaskItem taskItem = createTaskItem(image);
			String analysisResult = "";
			
			// Analysis fills the item's match and localised match texts; the result text prefers
			// the device language and falls back to "en".
			ColorMetricAnalyser.analyseTaskItem(taskItem, currentTester);
			if (taskItem.getMatchLocalizations() != null) {
				image.analyserResult = taskItem.getMatchLocalizations().get(
						getResources().getConfiguration().locale.getLanguage());
				if (image.analyserResult == null) {
					image.analyserResult = taskItem.getMatchLocalizations().get("en");
				}
			} else {
				image.analyserResult = "";
			}
			analysisResult = image.analyserResult;
			
			String setTCRatio = "";
			// Quantitative mode replaces the text result with analyzeQuantitative's output and
			// also stores it as the subjective value; each flag counts as set only for the exact
			// string "true".
			setTCRatio = currentTester.getValueForAlgorithmOption(currentTester.getAlgorithmOptions(), "useTCRatio");
			if (setTCRatio.equals("true")) {
				String showTCRatio = "";
				boolean showTC = false;
				String showNum = "";
				boolean showNumeric = false;
				String calcNum = "";
				boolean calcNumeric = false;
				String resultUnit = "";
				
				showTCRatio = currentTester.getValueForAlgorithmOption(currentTester.getAlgorithmOptions(), "showTCRatio");
				if (showTCRatio.equals("true")) {
					showTC = true;
				}
				showNum = currentTester.getValueForAlgorithmOption(currentTester.getAlgorithmOptions(), "showNumeric");
				if (showNum.equals("true")) {
					showNumeric = true;
				}
				calcNum = currentTester.getValueForAlgorithmOption(currentTester.getAlgorithmOptions(), "useNumeric");
				if (calcNum.equals("true")) {
					calcNumeric = true;
				}
				resultUnit = currentTester.getValueForAlgorithmOption(currentTester.getAlgorithmOptions(), "resultUnit");
				analysisResult = ColorMetricAnalyser.analyzeQuantitative(taskItem, currentTester, showTC, showNumeric, calcNumeric, resultUnit);
				task.setSubjectiveValue(analysisResult);
			}
			
			task.addItem(taskItem);
			
			JSONObject resultObj = resultToJSON(task, taskItem);
		
			try {
				resultObj.put("croppedImagePath", croppedImagePath);
				resultObj.put("fullImagePath", path);
				// An explicit result string, such as the clean card score, takes precedence over
				// the analysis text.
				resultObj.put("resultString", resultString != null ? resultString : analysisResult);
				// roiImagePath stays "" when no bare ROI image was saved, so the key is left out.
				if (roiImagePath.length() > 0) {
					resultObj.put("roiImagePath", roiImagePath);
				}
				if (taskItem.getTCRatio() != null) {
					resultObj.put("tcRatio", taskItem.getTCRatio()+"");
				}
				if (taskItem.getNumericResult() != null) {
					resultObj.put("numericResult", taskItem.getNumericResult()+"");
				}
			} catch ( Exception e) {
				
			}
			intent.putExtra("json", resultObj.toString());
			setResult(Activity.RESULT_OK, intent);
		}
		
		finish();
	}
	
	/**
	 * Returns a help request instead of a scan result; the caller sees RESULT_OK with
	 * {"help":"true"}.
	 */
	private void helpButtonPressed() {
		Intent intent = new Intent();
		try {
			JSONObject resultObj = new JSONObject();
			resultObj.put("help", "true");
			
			intent.putExtra("json", resultObj.toString());
		} catch (Exception e) {
			
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Only the clean card code sends a result string, the float score as text, e.g. 7.5 becomes
	 * "7.5"; every other code lets sendImage use the analysis result.
	 */
	private void sendMockImage(int status) {
		sendImage(status == SCAN_RESULT_CLEANCARD ? lastCleanCardResult + "" : null);
	}
	
	/**
	 * Single callback instance so startCameraPreview registers it and stopPreview can unregister
	 * it.
	 */
	final PreviewCallback previewCallback = new ScanPreviewCallback(this);

	/**
	 * Preview frame handler that holds the activity explicitly and sends each frame to the
	 * matching analysis path.
	 */
	class ScanPreviewCallback implements Camera.PreviewCallback {
		final NewScanImageTabActivity activity;
		ScanPreviewCallback(NewScanImageTabActivity activity) {
			this.activity = activity;
		}

		// Called as preview frames are displayed
		public void onPreviewFrame(byte[] data, Camera camera) {

			// A frame is used only while previewing and when no earlier frame is still in
			// analysis; the flag is set first so overlapping frames are dropped.
			if (activity.previewing && !activity.processing) {
				activity.processing = true;
				Camera.Size size = camera.getParameters().getPreviewSize();
			
				if (data != null && size != null){
				
				}else{
					activity.processing = false;
					return;
				}
			
				// Closed viewfinder or requested snapshot: build a result from the current frame
				if(activity.vfClosed || activity.takeSnapshot){
					activity.createMockResult(data, size);
					return;
				}
				else{
					if(activity.isCleanCard){
						// Circles must be found and stable on consecutive frames; one failed frame
						// resets the streak to zero.
						boolean foundCircle = activity.findCleanCard(data,size.width,size.height);
						if(foundCircle) activity.circlesFoundCounter++;
						else activity.circlesFoundCounter = 0;
						if(activity.circlesFoundCounter >= activity.ROI_RELIABILITY_THRESHOLD){
							float result = activity.lastCleanCardResult;
							float max = activity.options.getLineIntensityMax();
							float min = activity.options.getLineIntensityMin();
							// Maps the raw score onto the line intensity range and scales it to
							// 0..10, e.g. min 10, max 30, raw 20 gives 0.5 and then 5; values past
							// the range are clamped to 0 or 10.
							result = (result-min)/(max-min);
							activity.lastCleanCardResult = result*10;
							if(activity.lastCleanCardResult >= 10){
								activity.lastCleanCardResult = 10;
							}
							else if(activity.lastCleanCardResult <= 0){
								activity.lastCleanCardResult = 0;
							}
							activity.createCleanCardResult(data, size);
						}
						else {
							activity.processing = false;
						}
					}
					else activity.findLateral(data, size);
				}
			}
		}
	}

	
	/**
	 * Writes the frame as JPEG into the app's private files directory, named by the current time
	 * down to milliseconds; returns null when the encoder reports failure.
	 */
	private String saveImage(byte[] data, int width, int height) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSS");
		String path = formatter.format(now.getTime());
		path = path.concat(".jpg");

		String prefix = getFilesDir().getAbsolutePath();
		path = prefix.concat("/" + path);

		boolean ret = ImageManipulationUtils.saveJPEG(data,
				width, height, format, path);
		if (!ret) {
			path = null;
		}
		
		return path;
	}
	
	/**
	 * Same naming as saveImage, but encodes only the given rectangle of the full frame.
	 */
	private String saveImage2(byte[] data, int startx, int starty, int width, int height, int fullWidth, int fullHeight) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSS");
		String path = formatter.format(now.getTime());
		path = path.concat(".jpg");

		String prefix = getFilesDir().getAbsolutePath();
		path = prefix.concat("/" + path);

		boolean ret = ImageManipulationUtils.saveJPEG2(data,
				startx, starty, width, height, fullWidth, fullHeight, format, path);
		if (!ret) {
			path = null;
		}

		return path;
	}
	
	/**
	 * Saves the detection with a fixed margin of 20% of its size on each side, matching the 0.2
	 * margin createTaskItem assumes for cropped images, e.g. a 200 px wide area gets 80 px extra,
	 * becomes 280 px and starts 40 px left of the area.
	 */
	private void handleROISave(byte[] data, RDRObjectDetectionResult object, Size size) {
		// Detected-area coordinates are relative to the centred ROI, so the ROI offset converts
		// them to full-frame pixels.
		int minX = object.getDetectedArea().getXMin() + (int)xResultOffset;
		int maxX = object.getDetectedArea().getXMax() + (int)xResultOffset;
		int minY = object.getDetectedArea().getYMin() + (int)yResultOffset;
		int maxY = object.getDetectedArea().getYMax() + (int)yResultOffset;

		int detectedWidth = (maxX - minX);
		int detectedHeight = (maxY - minY);
		
		float newX = 0;
		float newY = 0;
		int prevDiffX = (previewWidth - screenWidth)/2;
		float croppedDeltaX = (2 * detectedWidth * 0.2f);
		float croppedDeltaY = (2 * detectedHeight * 0.2f);
		
		if (croppedDeltaX < 0 && croppedDeltaY >= 0) {
			dataWidth = size.width;
			dataHeight = detectedHeight + (int)croppedDeltaY;
		} else if (croppedDeltaY < 0 && croppedDeltaX >= 0) {
			dataWidth = detectedWidth + (int)croppedDeltaX;
			dataHeight = size.height;
		} else {
			dataWidth = detectedWidth + (int)croppedDeltaX;
			dataHeight = detectedHeight + (int)croppedDeltaY;
		}
		newX = minX - croppedDeltaX/2;
		newY = minY - croppedDeltaY/2;
		
		// A crop running past the frame's right or bottom edge falls back to the full width or
		// height from 0 instead of being shifted.
		if ((dataWidth + (int)newX) > size.width) {
			dataWidth = size.width;
			newX = 0;
		}
		if ((dataHeight + (int)newY) > size.height) {
			dataHeight = size.height;
			newY = 0;
		}
		
		croppedImagePath = saveROIImage(data, (int)newX, (int)newY, dataWidth, dataHeight, size.width, size.height);
	}
	
	/**
	 * Saves exactly the detected area with no margin; any failure is swallowed and roiImagePath
	 * keeps its previous value.
	 */
	private void handleBareROISave(byte[] data, RDRObjectDetectionResult object, Size size) {
		try {
			int minX = object.getDetectedArea().getXMin() + (int)xResultOffset;
			int maxX = object.getDetectedArea().getXMax() + (int)xResultOffset;
			int minY = object.getDetectedArea().getYMin() + (int)yResultOffset;
			int maxY = object.getDetectedArea().getYMax() + (int)yResultOffset;
		
			int detectedWidth = (maxX - minX);
			int detectedHeight = (maxY - minY);
		
			roiImagePath = saveROIImage(data, minX, minY, detectedWidth, detectedHeight, size.width, size.height);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Same naming scheme as saveImage, with a separate encoder for the ROI crop.
	 */
	private String saveROIImage(byte[] data, int startx, int starty, int width, int height, int fullWidth, int fullHeight) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSS");
		String path = formatter.format(now.getTime());
		path = path.concat(".jpg");

		String prefix = getFilesDir().getAbsolutePath();
		path = prefix.concat("/" + path);

		boolean ret = ImageManipulationUtils.saveJPEGCroppedROI(data,
				startx, starty, width, height, fullWidth, fullHeight, format, path);
		if (!ret) {
			path = null;
		}

		return path;
	}

	/**
	 * Releasing the camera here frees it for other apps; surfaceCreated opens it again when the
	 * surface is recreated.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		stopPreview();
	}
	
	/**
	 * Restores the saved screen timeout and drops the sensor listeners, in case stopPreview did
	 * not run with previewing set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, defaultTimeout); 
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}


	/**
	 * Combines the latest accelerometer and magnetometer samples into a rotation matrix, takes the
	 * roll (orientation[2], radians) and stores it in degrees with the sign flipped, e.g. 0.1 rad
	 * gives about 5.73 and a roll_angle of about -5.73.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
	        case Sensor.TYPE_ACCELEROMETER:
	            for (int i = 0; i < 3; i++) {
	                mGravity[i] = event.values[i];
	            }
	            // The other sensor counts as ready once it has reported any nonzero component in
	            // the checked slot.
	            if (mGeomagnetic[0] != 0) {
	            	sensorReady = true;
	            }
	            break;
	        case Sensor.TYPE_MAGNETIC_FIELD:
	            for (int i = 0; i < 3; i++) {
	                mGeomagnetic[i] = event.values[i];
	            }
	            if (mGravity[2] != 0) {
	            	sensorReady = true;
	            }
	            break;
	        default:
	            break;
	    }
		
		if (!sensorReady) {
			return;
		}
	     
		float[] R = new float[9];
	    float[] I = new float[9];
	    
	    
	    // getRotationMatrix fails for degenerate input such as free fall; the tilt indicator then
	    // keeps its last position.
	    boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
	    if (success) {
	        float[] orientation = new float[3];
	        SensorManager.getOrientation(R, orientation);
	        double convertFactor = 180 / Math.PI;
	        float converted = orientation[2] * (float)convertFactor;
	        roll_angle = -converted;
	        updateTiltCircle();
	     }
	}

	/**
	 * Opens the default camera, picks the widest supported preview no larger than 1280x720,
	 * prefers macro focus, sets flash from the tester, and starts the repeating autofocus;
	 * previewing is set later by surfaceCreated.
	 */
	private void startCameraPreview() {
		if (!previewing) {
			try {
				boolean callAutofocus = true;
				
				camera = Camera.open();
				
				if (camera != null) {
					Camera.Parameters parameters = camera.getParameters();
					format = parameters.getPreviewFormat();
					List<String> flashModes = parameters.getSupportedFlashModes();
					List<Size> possiblePreviews = parameters.getSupportedPreviewSizes();
					Size biggest = camera.new Size(0,0);
					// e.g. supported sizes 1920x1080, 1280x720 and 640x480 give 1280x720; if
					// nothing fits, the 0x0 placeholder is used.
					for (int i = 0; i < possiblePreviews.size(); i++) {
						if ((possiblePreviews.get(i).width > biggest.width) && (possiblePreviews.get(i).width <= MAX_PREVIEW_WIDTH) && (possiblePreviews.get(i).height <= MAX_PREVIEW_HEIGHT)) { // maximum preview size 1280x720
							biggest = possiblePreviews.get(i);
						}
					}
					previewWidth = biggest.width;
					previewHeight = biggest.height;
					parameters.setPreviewSize(previewWidth, previewHeight);
					// Surface sizing needs the chosen preview size and sets the ratios that later
					// overlay placement depends on.
					setSurfaceSize();
					camera.setPreviewDisplay(surfaceHolder);
					camera.setPreviewCallback(previewCallback);

					List<String> focusModes = parameters.getSupportedFocusModes();
					if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
					} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					}

					camera.setParameters(parameters);
					camera.startPreview();
					
					// Flash is switched off first; when the tester asks for the torch, torch mode
					// is used where supported and FLASH_MODE_ON otherwise.
					if (flashModes != null) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
						camera.startPreview();

						String flashMode = parameters.getFlashMode();
						if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
							if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
								if (currentTester.getUseTorch()) {
									parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
									flashOn = true;
								}
								camera.setParameters(parameters);
							} else {
								if (currentTester.getUseTorch()) {
									parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
									flashOn = true;
								}
								camera.setParameters(parameters);
							}
						}
					}

					// Start the repeating autofocus cycle
					if (callAutofocus) {
						camera.autoFocus(focusCallback);
					}
				}
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage());
				e.printStackTrace();
			} catch (RuntimeException e) {
				Log.e(TAG, "Error setting parameters");
				Log.e(TAG, e.getStackTrace().toString());
				Log.e(TAG, e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Sizes the surface to the preview's aspect ratio and then stretches it to cover the screen,
	 * recording the ratios used to map preview pixels onto the screen. Example: screen 1280x800,
	 * preview 1280x720 (ratio 1.78) first gives 1280x720, then the 80 px height gap adds 45 to the
	 * width, giving 1325x800 with preViewOffsetW = -45, screenPreviewRatio 800/720 = 1.11 and
	 * xPreviewRatio 1325/1280 = 1.035.
	 */
	private void setSurfaceSize() {
		float previewRatio = (float)previewWidth / previewHeight;
		
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		if (screenWidth > screenHeight * previewRatio) {
			params.height = screenHeight;
			params.width = (int)(screenHeight * previewRatio);
		} else {
			params.height = (int)(screenWidth / previewRatio);
			params.width = screenWidth;
		}
		
		int deltaW = screenWidth - params.width;
		int deltaH = screenHeight - params.height;
		preViewOffsetH = 0;
		preViewOffsetW = 0;
		if (deltaW > 0) {
			params.width = screenWidth;
			params.height += (int)(deltaW / previewRatio);
			preViewOffsetH = deltaW / previewRatio;
			if (params.height > screenHeight) {
				preViewOffsetH = -preViewOffsetH;
			}
		}
		if (deltaH > 0) {
			params.width += (int)(deltaH / previewRatio);
			params.height = screenHeight;
			preViewOffsetW = deltaH / previewRatio;
			if (params.width > screenWidth) {
				preViewOffsetW = -preViewOffsetW;
			}
		}
		
		surfaceView.setLayoutParams(params);
		// Both ratios are taken after stretching, so overlay positions match the enlarged surface
		// rather than the aspect-fit one.
		screenPreviewRatio = (float)params.height / previewHeight;
		xPreviewRatio = (float)params.width / previewWidth;
	}

	// Stop the camera preview to removes the preview callback and
	// close our connection with the camera.
	private void stopPreview() {

		if (camera != null) {
			if (previewing) {
				previewing = false;
				// The callback is removed before stopping so no frame arrives while the camera and
				// detector are being released.
				camera.setPreviewCallback(null);
				camera.cancelAutoFocus();
				camera.stopPreview();
				camera.release();
				camera = null;
				tLinePositions.clear();
				foundLines.clear();
				detector.release();
				if (mSensorManager != null) {
					mSensorManager.unregisterListener(this);
				}
			}
			
		} 
	}

	/**
	 * Wires the cancel, help, torch and snapshot buttons and shows the tester name in the device
	 * language, falling back to "en".
	 */
	private void setButtonsAndCallback() {
		
		int cancelButtonId = getResources().getIdentifier("cancelButton", "id", getPackageName());
		int torchButtonId = getResources().getIdentifier("torchButton", "id", getPackageName());
		int manualCameraId = getResources().getIdentifier("manualCamera", "id", getPackageName());
		int helpButtonId = getResources().getIdentifier("helpButton", "id", getPackageName());
		Button buttonCancel = (Button) findViewById(cancelButtonId);
		Button buttonTorch = (Button) findViewById(torchButtonId);
		Button cameraButton = (Button)findViewById(manualCameraId);
		Button buttonHelp = (Button)findViewById(helpButtonId);
		
		int testNameTextId = getResources().getIdentifier("testNameTextView", "id", getPackageName());
		TextView testerText = (TextView)findViewById(testNameTextId);
		String locale = "en";
		try {
			locale = getResources().getConfiguration().locale.getLanguage();
		} catch (Exception e) {
			
		}
		testerText.setText(currentTester.getName(locale));
		
		buttonCancel.setOnClickListener(new CancelButtonListener(this));
		
		buttonHelp.setOnClickListener(new HelpButtonListener(this));

		// The torch toggle is shown only when the device has a flash, the tester does not force
		// the torch, and the tester id lacks "CleanCard".
		if (hasFlash && !currentTester.getUseTorch()) {
			if (!(currentTester.getTesterId().indexOf("CleanCard") != -1)) {
				buttonTorch.setVisibility(View.VISIBLE);
			} else {
				buttonTorch.setVisibility(View.INVISIBLE);
			}
			
			buttonTorch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// toggle the flash torch
					if (!flashOn) {
						Camera.Parameters p = camera.getParameters();
						p.setFlashMode(Parameters.FLASH_MODE_TORCH);
						camera.setParameters(p);
						flashOn = true;
					} else {
						Camera.Parameters p = camera.getParameters();
						p.setFlashMode(Parameters.FLASH_MODE_OFF);
						camera.setParameters(p);
						flashOn = false;
					}
				}
			});
		} else {
			buttonTorch.setVisibility(View.INVISIBLE);
		}
		
		cameraButton.setOnClickListener(new SnapshotButtonListener(this));
	}

	/**
	 * Button listeners hold the activity explicitly and forward clicks to it.
	 */
	class CancelButtonListener implements View.OnClickListener{
		final NewScanImageTabActivity activity;
		CancelButtonListener(NewScanImageTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.customBackPressed();
		}
	}

	class HelpButtonListener implements View.OnClickListener {
		final NewScanImageTabActivity activity;
		HelpButtonListener(NewScanImageTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.helpButtonPressed();
		}
	}

	/**
	 * Only flags the request; the next processed frame performs the capture in createMockResult.
	 */
	class SnapshotButtonListener implements View.OnClickListener{
		final NewScanImageTabActivity activity;
		SnapshotButtonListener(NewScanImageTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.takeSnapshot = true;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	/**
	 * Order matters: the camera sets the preview size, setupDetector derives the ROI and
	 * viewfinder from it, and setupTesterLines and setCameraOverlay place views from those
	 * margins; previewing is set last so frames are processed only after setup.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		startCameraPreview();
		setupDetector();
		setupTesterLines();
		setCameraOverlay();
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mMagnetometer,
				SensorManager.SENSOR_DELAY_UI);
		previewing = true;
		
		if (useDevelopment) {
			devThresholdLabel.setVisibility(View.VISIBLE);
			devThresholdValue.setVisibility(View.VISIBLE);
			devCintenseLabel.setVisibility(View.VISIBLE);
			devCintenseValue.setVisibility(View.VISIBLE);
			devRwidthLabel.setVisibility(View.VISIBLE);
			devRwidthValue.setVisibility(View.VISIBLE);
			devAratioLabel.setVisibility(View.VISIBLE);
			devAratioValue.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Teardown happens in onPause through stopPreview rather than here.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * Places the circle region overlays (development only), the four corner markers, the tilt bar
	 * and circle, and the wireframe image from the values computed in setupDetector.
	 */
	private void setCameraOverlay() {
		
		if (rdtAreaAvailable && useDevelopment) {
			LayoutParams params = (LayoutParams)rdtOverlay.getLayoutParams();
			params.leftMargin = (int)(screenPreviewRatio * (int)rdtXResultOffset);
			params.topMargin = (int)(screenPreviewRatio * (int)rdtYResultOffset);
			params.height = (int)(screenPreviewRatio * rdtdetectionHeight);
			params.width = (int)(screenPreviewRatio * rdtdetectionWidth);
			rdtOverlay.setLayoutParams(params);
			LayoutParams mirrorParams = (LayoutParams)rdtMirrorOverlay.getLayoutParams();
			mirrorParams.leftMargin = (int)(screenPreviewRatio * (int)rdtMirrorXResultOffset);
			mirrorParams.topMargin = (int)(screenPreviewRatio * (int)rdtMirrorYResultOffset);
			mirrorParams.height = (int)(screenPreviewRatio * rdtdetectionHeight);
			mirrorParams.width = (int)(screenPreviewRatio * rdtdetectionWidth);
			rdtMirrorOverlay.setLayoutParams(mirrorParams);
		} else {
			rdtOverlay.setVisibility(View.GONE);
			rdtMirrorOverlay.setVisibility(View.GONE);
		}	
		
		LayoutParams topLeftCornerParams = (LayoutParams)topLeftCorner.getLayoutParams();
		topLeftCornerParams.leftMargin = leftMargin;
		topLeftCornerParams.topMargin = topMargin;
		topLeftCorner.setLayoutParams(topLeftCornerParams);
		LayoutParams topRightCornerParams = (LayoutParams)topRightCorner.getLayoutParams();
		// Corner views sit on the viewfinder edges; the right and bottom ones are pulled in by 30
		// px so they stay inside the rectangle.
		topRightCornerParams.leftMargin = leftMargin + width - 30;
		topRightCornerParams.topMargin = topMargin;
		topRightCorner.setLayoutParams(topRightCornerParams);
		LayoutParams bottomLeftCornerParams = (LayoutParams)bottomLeftCorner.getLayoutParams();
		bottomLeftCornerParams.leftMargin = leftMargin;
		bottomLeftCornerParams.topMargin = topMargin + height - 30;
		bottomLeftCorner.setLayoutParams(bottomLeftCornerParams);
		LayoutParams bottomRightCornerParams = (LayoutParams)bottomRightCorner.getLayoutParams();
		bottomRightCornerParams.leftMargin = leftMargin + width - 30;
		bottomRightCornerParams.topMargin = topMargin + height - 30;
		bottomRightCorner.setLayoutParams(bottomRightCornerParams);
		
		// tilt
		ViewGroup.LayoutParams tiltParams = tiltOverlay.getLayoutParams();
		
		// The tilt bar covers the middle half of the screen height, e.g. 1920 px gives a 960 px
		// bar from 480 to 1440.
		tiltParams.height = screenHeight / 2	;
		tiltOverlay.setLayoutParams(tiltParams);
		tiltTop = (screenHeight / 2) - (tiltParams.height / 2);
		tiltBottom = (screenHeight / 2) + (tiltParams.height / 2);

		LayoutParams circleParams = (LayoutParams)circleOverlay.getLayoutParams();
		circleParams.height = (int)(screenPreviewRatio * CIRCLE_SIZE);
		tiltCenter = screenHeight / 2 - CIRCLE_SIZE / 2;
		circleParams.topMargin = tiltCenter;
		circleOverlay.setLayoutParams(circleParams);
		
		// An explicit wireframe path wins; otherwise the drawable is chosen by format, and an
		// unknown format or undecodable image leaves the overlay unchanged.
		if (wireFramePath.length() == 0) {
			// Using test format instead.
			// Load the wireframe from the drawable resources.
			if (testerFormat.length() > 0) {
				int tWireframe = 0;
	
				if (testerFormat.equals("cassette")) {
					tWireframe = getResources().getIdentifier("cassette_wf", "drawable", getPackageName());
				} else if (testerFormat.equals("midstream")) {
					tWireframe = getResources().getIdentifier("midstream_wf", "drawable", getPackageName());
				} else if (testerFormat.equals("strip")) {
					tWireframe = getResources().getIdentifier("strip_wf", "drawable", getPackageName());
				}
	
				Bitmap wireFrameBitmap = BitmapFactory.decodeResource(getResources(), tWireframe);
				if (wireFrameBitmap != null) {
					wireFrameOverlay.setImageBitmap(wireFrameBitmap);
				} 
			}
		} else {
			Bitmap wireFrameBitmap = BitmapFactory.decodeFile(wireFramePath);
			if (wireFrameBitmap != null) {
				wireFrameOverlay.setImageBitmap(wireFrameBitmap);
			}
		}
	}
	
	/**
	 * Moves the tilt circle 4.5 px per degree of roll relative to the tester's roll offset and
	 * turns the bar green within 6 degrees (27 px) of it, e.g. a 3 degree roll with no offset
	 * gives 13.5 px, inside the band; the position is clamped between tiltTop and tiltBottom minus
	 * the circle size.
	 */
	private void updateTiltCircle() {
		LayoutParams circleParams = (LayoutParams)circleOverlay.getLayoutParams();
		Float factor = 4.5f; 
		
		Float greenOffset = 6.0f * factor;
		
		Float angle = roll_angle * factor;
		Float offset = rollOffset * factor;
		int currentCircleBottom = tiltCenter - angle.intValue() + offset.intValue();
		
		int greenTilt = getResources().getIdentifier("vf_tilt_bg_green", "drawable", getPackageName());
		int redTilt = getResources().getIdentifier("vf_tilt_bg_red", "drawable", getPackageName());
		
		if ((angle > (offset-greenOffset)) && (angle < (offset+greenOffset))) {
			tiltOverlay.setBackgroundResource(greenTilt);
		} else {
			tiltOverlay.setBackgroundResource(redTilt);
		}
		
		if (currentCircleBottom > tiltBottom - CIRCLE_SIZE) {
			currentCircleBottom = tiltBottom - CIRCLE_SIZE;
		} else if (currentCircleBottom < tiltTop) {
			currentCircleBottom = tiltTop;
		}
		
		circleParams.topMargin = currentCircleBottom;
		circleOverlay.setLayoutParams(circleParams);
	}
	
	/**
	 * Builds the detector options from the tester, computes the centred ROI, the viewfinder screen
	 * rectangle, the tilt limits and the optional circle regions, then creates the detector with
	 * the final ROI size.
	 */
	private void setupDetector() {
		options = new RDRDetectorOptions(currentTester.getAlgorithm());
		// overide option from options view according to tester properties
		options.setWidthMax(400);
		
		for (CRLinePosition foundPos : currentTester.getLinePositions()) {
			if (foundPos.getName().equals("C")) {
				cLine = foundPos;
			}
		}
		
		// Options may change ROI_COLS, ROI_ROWS, the viewfinder and circle region fields, so they
		// must be applied before any of those are used below.
		setAlgorithmOptions(options);
		
		// C line limits are percentages of the detected width.
		options.setcLineMinPos(cLine.getLeft());
		options.setcLineMaxPos(cLine.getRight());

		if (viewfinderWidth == -1) {
			viewfinderWidth = ROI_COLS;
		}
		if (viewfinderHeight == -1) {
			viewfinderHeight = ROI_ROWS;
		}

		// Centres the ROI in the preview, e.g. a 1280x720 preview with a 600x200 ROI gives offsets
		// 340 and 260 and a ROI from x 340 to 940, y 260 to 460.
		xResultOffset = (previewWidth - ROI_COLS) / 2.0f;
		yResultOffset = (previewHeight - ROI_ROWS) / 2.0f;

		RDRRect roiRegion = new RDRRect();
		
		// ROI for live preview:
		roiRegion.setXMin((int)(xResultOffset));
		roiRegion.setXMax((int)(xResultOffset + ROI_COLS));
		roiRegion.setYMin((int)(yResultOffset));
		roiRegion.setYMax((int)(yResultOffset + ROI_ROWS));

		options.setRoi(roiRegion.getXMin(), roiRegion.getXMax(), roiRegion.getYMin(),
				roiRegion.getYMax());
		

		int cLineMaxPos = (int) options.getcLineMaxPos();
		// Converts the C line's right percentage to a pixel x, e.g. 40% of a 600 px viewfinder at
		// x 0 gives 240.
		int cLineEndX = (viewfinderX + ((cLineMaxPos * viewfinderWidth) / 100));
		options.setcLineEndXPos(cLineEndX);
		

		double convertFactor = 180 / Math.PI;

		// Tester angles come in radians; a zero roll or pitch maximum falls back to 0.2 rad, about
		// 11.5 degrees.
		rollOffset = currentTester.getRollOffset() * (float)convertFactor;

		pitchOffset = currentTester.getPitchOffset() * (float)convertFactor;
		
		rollMax = currentTester.getRollMax() != 0.0f ? currentTester.getRollMax() : 0.2f;
		pitchMax = currentTester.getPitchMax() != 0.0f ? currentTester.getPitchMax() : 0.2f;
		
		rollMax *= (float)convertFactor;
		pitchMax *= (float)convertFactor;
		

		try {
			// Cropped image to onpreview calculation
			detector = new RDRAreaAndLineDetector(ROI_COLS, ROI_ROWS);
			
		} catch (Exception e) {
			Log.e(TAG, e.getStackTrace().toString());
		}
		
		dMinPos = options.getdLineMinPos();
		dMaxPos = options.getdLineMaxPos();
		// Maps the viewfinder from preview pixels to the surface, adding half the stretch offset,
		// which is negative when the surface overflows the screen.
		Float leftFloat = ((xPreviewRatio * (int)(viewfinderX + xResultOffset)) + (preViewOffsetW/2));
		Float topFloat = ((screenPreviewRatio * (int)(viewfinderY + yResultOffset)) + (preViewOffsetH/2));
		Float heightFloat = (screenPreviewRatio * viewfinderHeight);
		Float widthFloat = (xPreviewRatio * viewfinderWidth);
		leftMargin = leftFloat.intValue();
		topMargin = topFloat.intValue();
		height = heightFloat.intValue();
		width = widthFloat.intValue();
		
		ccOptions = new RDRCleanCardDetectorOptions(currentTester.getAlgorithm());
		ccOptionsMirror = new RDRCleanCardDetectorOptions(currentTester.getAlgorithm());
		cleancardOptions = new RDRCleanCardDetectorOptions(currentTester.getAlgorithm());
		// full circle detection
		if ((rdtdetectionWidth != -1) && (rdtdetectionHeight != -1)) {
			rdtXResultOffset = ((previewWidth / 2.0f) - rdtdetectionOffset) - (rdtdetectionWidth);
			rdtYResultOffset = (previewHeight - rdtdetectionHeight) / 2.0f;
			rdtMirrorXResultOffset = ((previewWidth / 2.0f) + rdtdetectionOffset);
			rdtMirrorYResultOffset = (previewHeight - rdtdetectionHeight) / 2.0f;
			
			int rdtMaxX = (int)(rdtXResultOffset+rdtdetectionWidth);
			int rdtMaxY = (int)(rdtYResultOffset+rdtdetectionHeight);
			
			// Circle checks are enabled only if the left region's far corner fits on screen and
			// the region is no larger than the ROI.
			if ((screenWidth >= rdtMaxX) && (screenHeight >= rdtMaxY) && (rdtMaxX >= 0) && (rdtMaxY >= 0)) {
				if ((ROI_COLS >= rdtdetectionWidth) && (ROI_ROWS >= rdtdetectionHeight)) {
					rdtAreaAvailable = true;
				}
			}
			RDRRect circleRoiRegion = new RDRRect();

			circleRoiRegion.setXMin((int)(rdtXResultOffset));
			circleRoiRegion.setXMax((int)(rdtXResultOffset + rdtdetectionWidth));
			circleRoiRegion.setYMin((int)(rdtYResultOffset));
			circleRoiRegion.setYMax((int)(rdtYResultOffset + rdtdetectionHeight));

			ccOptions.setMinRadius(rdtdetectionCircleRadius);
			ccOptions.setRoi(circleRoiRegion.getXMin(), circleRoiRegion.getXMax(), circleRoiRegion.getYMin(),
					circleRoiRegion.getYMax());
			RDRRect mirrorCircleRoiRegion = new RDRRect();
			
			mirrorCircleRoiRegion.setXMin((int)(rdtMirrorXResultOffset));
			mirrorCircleRoiRegion.setXMax((int)(rdtMirrorXResultOffset + rdtdetectionWidth));
			mirrorCircleRoiRegion.setYMin((int)(rdtMirrorYResultOffset));
			mirrorCircleRoiRegion.setYMax((int)(rdtMirrorYResultOffset + rdtdetectionHeight));

			ccOptionsMirror.setMinRadius(rdtdetectionCircleRadius);
			ccOptionsMirror.setRoi(mirrorCircleRoiRegion.getXMin(), mirrorCircleRoiRegion.getXMax(), mirrorCircleRoiRegion.getYMin(),
					mirrorCircleRoiRegion.getYMax());
		}
		
		cleancardOptions.setMinRadius(rdtdetectionCircleRadius);
		cleancardOptions.setRoi(roiRegion.getXMin(), roiRegion.getXMax(), roiRegion.getYMin(),
					roiRegion.getYMax());
		
		// Cropping applies if either fraction was set, even when the other is still -1.
		if (croppedROIWidth >= 0 || croppedROIHeight >= 0) {
			cropping = true;
		}
	}

	/**
	 * Applies each tester option in list order, so a later option with the same name overrides an
	 * earlier one; with none the detector keeps its defaults.
	 */
	private void setAlgorithmOptions(RDRDetectorOptions options) {
		if (!currentTester.getAlgorithmOptions().isEmpty()) {
			
			for (CRAlgorithmOption ao : currentTester.getAlgorithmOptions()) {
				setAlgorithmOption(options, ao);
			}
		} else {
			// do nothing...algorithm default options
			return;
		}
	}

	/**
	 * Options that shape this screen set fields; all others call a matching setter on the detector
	 * options by reflection, with the argument type chosen per key (integer, float, or a 1/0
	 * flag). Values that do not parse, or keys with no matching setter, are dropped without
	 * effect.
	 */
	private void setAlgorithmOption(RDRDetectorOptions options, CRAlgorithmOption ao) {
		String key = ao.getName();
		
		if ("roicols".equalsIgnoreCase(key)) {
			try {
				ROI_COLS = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("roirows".equalsIgnoreCase(key)) {
			try {
				ROI_ROWS = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("roiReliabilityThreshold".equalsIgnoreCase(key)) {
			try {
				ROI_RELIABILITY_THRESHOLD = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("viewfinderWidth".equalsIgnoreCase(key)) {
			try {
				viewfinderWidth = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("viewfinderHeight".equalsIgnoreCase(key)) {
			try {
				viewfinderHeight = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("viewfinderX".equalsIgnoreCase(key)) {
			try {
				viewfinderX = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("viewfinderY".equalsIgnoreCase(key)) {
			try {
				viewfinderY = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("rdtdetectionWidth".equalsIgnoreCase(key)) {
			try {
				rdtdetectionWidth = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("rdtdetectionHeight".equalsIgnoreCase(key)) {
			try {
				rdtdetectionHeight = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("rdtdetectionOffset".equalsIgnoreCase(key)) {
			try {
				rdtdetectionOffset = Integer.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("rdtdetectionCircleRadius".equalsIgnoreCase(key)) {
			try {
				rdtdetectionCircleRadius = Float.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("useDevelopment".equalsIgnoreCase(key)) {
			try {
				if (ao.getValue().equals("true")) {
					useDevelopment = true;
				} else {
					useDevelopment = false;
				}
			} catch (Exception e) {
				
			} 
		}  else if ("cLineCheck".equalsIgnoreCase(key)) {
			try {
				if (ao.getValue().equals("true")) {
					cLineCheck = true;
				} else {
					cLineCheck = false;
				}
			} catch (Exception e) {
				
			}
			// cLineCheck is both kept locally for acceptance and passed to the detector as 1 or 0.
			int checkEnabled = 0;
			if (cLineCheck) {
				checkEnabled = 1;
			}
			try {
				Method m = getMethod(RDRDetectorOptions.class.getMethods(), key); 
			    try {
			    	m.invoke(options, checkEnabled);
			    } catch (Exception e) {
		
			    }
			} catch (Exception e) { Log.e(getClass().getSimpleName(), e.toString()); }
		} else if ("croppedROIWidth".equalsIgnoreCase(key)) {
			try {
				croppedROIWidth = Float.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("croppedROIHeight".equalsIgnoreCase(key)) {
			try {
				croppedROIHeight = Float.valueOf(ao.getValue());
			} catch (Exception e) {
				
			} 
		} else if ("lineWidthMin".equalsIgnoreCase(key)
				|| "lineWidthMax".equalsIgnoreCase(key)) {
			try {
				Method m = getMethod(RDRDetectorOptions.class.getMethods(), key); 
			    try {
			    	m.invoke(options, Integer.valueOf(ao.getValue()));
			    } catch (Exception e) {
		
			    }
			} catch (Exception e) { Log.e(getClass().getSimpleName(), e.toString()); }
		} else if ("lineAreaLeft".equalsIgnoreCase(key)
				|| "lineAreaRight".equalsIgnoreCase(key)) {
			try {
				Method m = getMethod(RDRDetectorOptions.class.getMethods(), key); 
			    try {
			    	m.invoke(options, Integer.valueOf(ao.getValue()));
			    } catch (Exception e) {
		
			    }
			} catch (Exception e) { Log.e(getClass().getSimpleName(), e.toString()); }
		} else if ("gradientYThreshold".equalsIgnoreCase(key)) {
			try {
				Method m = getMethod(RDRDetectorOptions.class.getMethods(), key); 
			    try {
			    	m.invoke(options, Float.valueOf(ao.getValue()));
			    } catch (Exception e) {
		
			    }
			} catch (Exception e) { Log.e(getClass().getSimpleName(), e.toString()); }
		} else if ("gradientVThreshold".equalsIgnoreCase(key)) {
			try {
				Method m = getMethod(RDRDetectorOptions.class.getMethods(), key); 
			    try {
			    	m.invoke(options, Integer.valueOf(ao.getValue()));
			    } catch (Exception e) {
		
			    }
			} catch (Exception e) { Log.e(getClass().getSimpleName(), e.toString()); }
		} else if ("adjustVChannel".equalsIgnoreCase(key)) {
			boolean adjustV = false;
			try {
				if (ao.getValue().equals("true")) {
					adjustV = true;
				} else {
					adjustV = false;
				}
			} catch (Exception e) {
				
			}
			int adjustEnabled = 0;
			if (adjustV) {
				adjustEnabled = 1;
			}
			try {
				Method m = getMethod(RDRDetectorOptions.class.getMethods(), key); 
			    try {
			    	m.invoke(options, adjustEnabled);
			    } catch (Exception e) {
		
			    }
			} catch (Exception e) { Log.e(getClass().getSimpleName(), e.toString()); }
		} else {
			// Any other key is passed as a float; a setter taking another type makes invoke fail
			// and the option is dropped.
			try {
				Method m = getMethod(RDRDetectorOptions.class.getMethods(), key); 
			    try {
			    	m.invoke(options, Float.valueOf(ao.getValue()));
			    } catch (Exception e) {
		
			    }
			} catch (Exception e) { Log.e(getClass().getSimpleName(), e.toString()); }
		}
		
		
	}
	
	/**
	 * Finds a setter by exact "set" plus key, ignoring case, before falling back to any setter
	 * whose name contains the key; getMethods has no fixed order, so the fallback can match any of
	 * several candidates. Returns null when nothing matches.
	 */
	private Method getMethod(Method[] methods, String key) {
		// the option's own setter first: "widthMin" is also part of setLineWidthMin
		for (Method m : methods) {
			if (m.getName().equalsIgnoreCase("set" + key.trim())) {
				return m;
			}
		}
		for (Method m : methods) {
			if (m.getName().startsWith("set") && m.getName().toLowerCase().indexOf(key.toLowerCase().trim())!=-1) {
				return m;
			}
		}
		return null;
	}
		
	// Draws the tester lines on the camera
	private void drawTesterLines(boolean show) {
		if (show) {
			if (isCleanCard) {
				cTestLine.setVisibility(View.GONE);
			} else {
				cTestLine.setVisibility(View.VISIBLE);
			}
			
		} else {
			cTestLine.setVisibility(View.GONE);
			t1TestLine.setVisibility(View.GONE);
			t2TestLine.setVisibility(View.GONE);
			t3TestLine.setVisibility(View.GONE);
			t4TestLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Draws a green marker for each detected line that falls in some tester line's range above its
	 * minimum intensity, and hides the guide lines when one lies in the C range; positions are
	 * percentages of the detected area width.
	 */
	private void drawFoundLines(RDRObjectDetectionResult detectResult) {
		RDRLineParameters[] lineParameters = detectResult.getLineParameters();
		List<CRLinePosition> linePositions	= currentTester.getLinePositions();			
			
		int innerROIOffset = 0;
		int lines = lineParameters.length;
		
		int rel1 = getResources().getIdentifier("relativeLayout1", "id", getPackageName());
		RelativeLayout mainLayout = (RelativeLayout)findViewById(rel1);
		
		int xmax = detectResult.getDetectedArea().getXMax();
		int xmin = detectResult.getDetectedArea().getXMin();
		
		for (int i = 0; i < lines; i++) {
			boolean trueLine = false;
			int pos = lineParameters[i].getxPosition();
			
			float tmpIntensity = lineParameters[i].getIntensity();
			Iterator<CRLinePosition> iterator = linePositions.iterator();
			while (iterator.hasNext()) {
				CRLinePosition foundPos = iterator.next();
				if (pos >= foundPos.getLeft() && pos <= foundPos.getRight() && tmpIntensity > foundPos.getIntensityMin()) {
					trueLine = true;
					if (pos >= cLine.getLeft() && pos <= cLine.getRight()) {
						drawTesterLines(false);
					}
				}
			}
			
			if (trueLine) {
				int foundWidth = 0;
				float xoffset = 0;
				foundWidth = xmax - xmin;
				// e.g. xPreviewRatio 1.0, pos 40, area x 50..450 (width 400) and viewfinderX 0
				// give 160 + 50 = 210 px right of leftMargin.
				xoffset = (float) (((xPreviewRatio*pos)*foundWidth)/100.0f + (xPreviewRatio*xmin) - (xPreviewRatio*viewfinderX));
				View line = new View(this);
				LayoutParams lineLp = new LayoutParams(4, (int)height);
				lineLp.leftMargin = leftMargin + (int)xoffset - innerROIOffset;
				lineLp.topMargin = topMargin + 8;
				lineLp.height = height - 8;
				line.setBackgroundColor(Color.GREEN);
				line.setLayoutParams(lineLp);
				mainLayout.addView(line);
				foundLines.add(line);
			}
		}
	}

	/**
	 * Crops the left circle region from the frame, runs circle detection on it, and returns
	 * whether circles were found; x and width are rounded down to even values so the YUV 4:2:0
	 * chroma samples line up.
	 */
	private boolean findCircles(byte[] data, int previewWidth, int previewHeight) {
		int xmin = ccOptions.getRoi().getXMin();
		int ymin = ccOptions.getRoi().getYMin();
		
		boolean circles = false;

		xmin = 2 * (xmin / 2);
		int roiWidth = (ccOptions.getRoi().getXMax() - xmin);
		int roiHeight = (ccOptions.getRoi().getYMax() - ymin);
		roiWidth = 2 * (roiWidth / 2);

		// YUV 4:2:0 needs 1.5 bytes per pixel, e.g. a 100x100 crop takes 15000 bytes; a negative
		// size from an inverted region skips detection.
		int cropSize = (int)(roiWidth * roiHeight * 1.5);
		
		if (cropSize < 0) {
			return circles;
		}
		
		byte[] croppedImage = new byte[cropSize];

	    ImageManipulationUtils.cropYUVImageCircle(croppedImage, data, previewWidth, previewHeight, roiWidth, roiHeight, (int)rdtXResultOffset);

	    RDRCleanCardResult ccResult = detector.detectCircles(croppedImage, ccOptions, roiWidth, roiHeight);
	    croppedImage = null; // help the garbage collector
	       
	    if (ccResult != null) {
	    	circles = drawFoundCircles(ccResult);
	    }

		return circles;
	}
	
	/**
	 * Runs lateral detection on the ROI, draws found lines, checks acceptance and either saves and
	 * returns the frame or shows guidance and stores the best fallback frame. Returns of at least
	 * DETECTOR_ACCEPTANCE_START are status codes rather than object counts.
	 */
	private void findLateral(byte[] data, Size size) {
		int numberOfObjects = 0;

		int xmin = options.getRoi().getXMin();
		int ymin = options.getRoi().getYMin();

		// x and width are rounded to even values for the chroma layout, as in findCircles.
		xmin = 2 * (xmin / 2);
		int roiWidth = (options.getRoi().getXMax() - xmin);
		int roiHeight = (options.getRoi().getYMax() - ymin);
		roiWidth = 2 * (roiWidth / 2);

		int cropSize = (int)(roiWidth * roiHeight * 1.5);
		
		if (cropSize < 0) {
			return;
		}
		
		byte[] croppedImage = new byte[cropSize];

	    ImageManipulationUtils.cropYUVImage(croppedImage, data, size.width, size.height, roiWidth, roiHeight);

		if (detector != null) {
			numberOfObjects = detector.detectObjects(croppedImage, options,
					roiWidth, roiHeight);
		}
	    croppedImage = null; // help the garbage collector
	    
	    // Markers from the previous frame are removed first so only the current frame's lines are
	    // shown.
	    int fLines = foundLines.size();
	    for (int ii = 0; ii < fLines; ii++) {
			View fl = foundLines.get(ii);
			((ViewGroup) fl.getParent()).removeView(fl);
		}
	    if (fLines > 0) {
	    	foundLines.clear();
	    }
		
	    // A message stays visible for more than 10 frames after acceptance allows clearing, so it
	    // does not flicker.
	    if (clearAcceptance && frameCount > 10 && acceptanceText.getText().length() > 0) {
			acceptanceText.setText("");
			acceptanceText.setVisibility(View.GONE);
			acceptanceIcon.setVisibility(View.GONE);
			
			clearAcceptance = false;
			frameCount = 0;
	    } else if (clearAcceptance && frameCount <= 10 && acceptanceText.getText().length() > 0) {
	    	frameCount++;
	    }
	   
	    boolean circlesFound = false;
	    boolean mirrorCirclesFound = false;

	    // Circle overlays are reset each frame and redrawn only if found again.
	    drawFoundCircles(null);
	    drawFoundMirrorCircles(null);
	    
		// Real objects are handled only with no dialog open and outside manual mode.
		if (numberOfObjects > 0 && !alertShowing && !manualMode && numberOfObjects < DETECTOR_ACCEPTANCE_START) {
			// In case of rdt circles are visible
			if (rdtAreaAvailable) {
				circlesFound = findCircles(data, size.width, size.height);
				mirrorCirclesFound = findMirrorCircles(data, size.width, size.height);
				// Frames with circles on both sides or neither side are not counted in the
				// orientation vote.
				if (circlesFound && !mirrorCirclesFound) {
					circlesFoundCounter += 1;
				} else if (!circlesFound && mirrorCirclesFound) {
					circlesNotFoundCounter += 1;
				}
			}
			for (int i = 0; i < numberOfObjects; i++) {
				RDRObjectDetectionResult object = detector.getObject(i);
				object.setTorch(flashOn);
				
				setCornerIndication(TestIndication.GREEN); 
				drawFoundLines(object);
				
				if (useDevelopment) {
					devThresholdValue.setText(object.getAreaReliability() + "");
					devRoiWidth = object.getDetectedArea().getXMax() - object.getDetectedArea().getXMin();
					devAspectRatio = (int)(roiWidth / (object.getDetectedArea().getYMax() - object.getDetectedArea().getYMin()));
					devRwidthValue.setText(devRoiWidth + " ");
					devAratioValue.setText(devAspectRatio + " ");
				}
				
				int bestDataSize = (int)(size.width * size.height * 1.5);
				// A normal frame replaces the fallback only while no worse case has been recorded.
				if (scanType <= SCANCASE_NORMAL) {
					scanType = SCANCASE_NORMAL;
					detectionResult = object;
					bestData = null;
					bestData = new byte[bestDataSize];
					bestData = data;
			    }

				// Only objects above the reliability threshold are checked for acceptance.
				if (object.getAreaReliability() > ROI_RELIABILITY_THRESHOLD) {
					
					dataWidth = size.width;
					dataHeight = size.height;
					
					float newX = 0;
					float newY = 0;
					// Same margin math as handleROISave but with the configured fractions; a
					// negative fraction keeps the full frame size in that direction.
					if (cropping) {
						int minX = object.getDetectedArea().getXMin() + (int)xResultOffset;
						int maxX = object.getDetectedArea().getXMax() + (int)xResultOffset;
						int minY = object.getDetectedArea().getYMin() + (int)yResultOffset;
						int maxY = object.getDetectedArea().getYMax() + (int)yResultOffset;
	
						int detectedWidth = (maxX - minX);
						int detectedHeight = (maxY - minY);
						
						int prevDiffX = (previewWidth - screenWidth)/2;
						float croppedDeltaX = (2 * detectedWidth * croppedROIWidth);
						float croppedDeltaY = (2 * detectedHeight * croppedROIHeight);
						
						if (croppedDeltaX < 0 && croppedDeltaY >= 0) {
							dataWidth = size.width;
							dataHeight = detectedHeight + (int)croppedDeltaY;
						} else if (croppedDeltaY < 0 && croppedDeltaX >= 0) {
							dataWidth = detectedWidth + (int)croppedDeltaX;
							dataHeight = size.height;
						} else {
							dataWidth = detectedWidth + (int)croppedDeltaX;
							dataHeight = detectedHeight + (int)croppedDeltaY;
						}
						newX = minX - croppedDeltaX/2;
						newY = minY - croppedDeltaY/2;
						
						if ((dataWidth + (int)newX) > size.width) {
							dataWidth = size.width;
							newX = 0;
						}
						if ((dataHeight + (int)newY) > size.height) {
							dataHeight = size.height;
							newY = 0;
						}
					}
					
					TestAcceptance acceptance = TestAcceptance.OK;
					// Without D line settings the C/T rule applies; with circle regions it is then
					// confirmed by the orientation vote.
					if (dMinPos == 999 && dMaxPos == 999) {
						acceptance = checkAcceptanceCase1(object);
						// In case of rdt circles are visible
						if (acceptance == TestAcceptance.OK && rdtAreaAvailable) {
							// Needs at least 6 one-sided frames: e.g. 4 left-only against 2
							// mirror-only means wrong orientation, 2 against 4 means OK, and both
							// reset the counts; a tie or fewer frames keeps waiting.
							int counter = circlesFoundCounter + circlesNotFoundCounter;
							if (circlesFoundCounter > circlesNotFoundCounter && counter >= 6) {
								acceptance = TestAcceptance.WRONGORIENTATION;
								circlesFoundCounter = 0;
								circlesNotFoundCounter = 0;
							} else if (circlesFoundCounter < circlesNotFoundCounter && counter >= 6) {
								acceptance = TestAcceptance.OK;
								circlesFoundCounter = 0;
								circlesNotFoundCounter = 0;
							} else {
								acceptance = TestAcceptance.CONTINUE;
							}
						}
					} else {
						acceptance = checkAcceptanceCase2(object);
					}
					
					if (acceptance == TestAcceptance.OK) { 
						// Preview stops before saving so no new frame reaches the detector while
						// results are written.
						stopPreview();
					
						if (cropping) {
							// With cropping, the full image is saved cropped, plus the
							// fixed-margin ROI and the bare ROI.
							path = saveImage2(data, (int)newX, (int)newY, dataWidth, dataHeight, size.width, size.height);
							// We want to always save the cropped ROI for future submission
							handleROISave(data, object, size);
							// we want to save bare cut out ROI image too
							handleBareROISave(data, object, size);
						} else {
							path = saveImage(data, dataWidth, dataHeight);
							
							// We want to always save the bare cut out ROI image for future submission
							handleBareROISave(data, object, size);
						}
	
						resultWidth = size.width;
						resultHeight = size.height;
						detectionResult = object;
			
						scanType = SCANCASE_NORMAL;
						
						stopTime = new Date(System.currentTimeMillis()).getTime();
						
						// sendImage finishes the activity, so processing is not reset on this
						// path.
						sendImage(null);
						return;
					} else {
						clearAcceptance = false;
					}
					
					// Each rejection reason shows its own message and stores the frame as fallback
					// if its scan case ranks at least as high as the current one.
					if (acceptance == TestAcceptance.NOCORTLINES && !manualMode) {		
						frameCount = 0;
						int text = getResources().getIdentifier("acceptance_nocortlines", "string", getPackageName());
						acceptanceText.setText(getResources().getString(text));
						acceptanceText.setVisibility(View.VISIBLE);
						acceptanceIcon.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams acceptanceIconParams = acceptanceIcon.getLayoutParams();
						acceptanceIconParams.height = acceptanceText.getHeight();
						
						if (scanType <= SCANCASE_NOLINES) {
							scanType = SCANCASE_NOLINES;
							detectionResult = object;
							bestData = null;
							bestData = new byte[bestDataSize];
							bestData = data;
						}
					} else if (acceptance == TestAcceptance.WRONGORIENTATION && !manualMode) {
						frameCount = 0;
						int text = getResources().getIdentifier("acceptance_wrongorientation", "string", getPackageName());
						acceptanceText.setText(getResources().getString(text));
						acceptanceText.setVisibility(View.VISIBLE);
						acceptanceIcon.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams acceptanceIconParams = acceptanceIcon.getLayoutParams();
						acceptanceIconParams.height = acceptanceText.getHeight();
						
						if (scanType <= SCANCASE_WRONGORIENTATION) {
							scanType = SCANCASE_WRONGORIENTATION;
							detectionResult = object;
							bestData = null;
							bestData = new byte[bestDataSize];
							bestData = data;
						}
						
					} else if (acceptance == TestAcceptance.NOCLINE && !manualMode) {
						frameCount = 0;
						int text = getResources().getIdentifier("acceptance_nocline", "string", getPackageName());
						acceptanceText.setText(getResources().getString(text));
						acceptanceText.setVisibility(View.VISIBLE);
						acceptanceIcon.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams acceptanceIconParams = acceptanceIcon.getLayoutParams();
						acceptanceIconParams.height = acceptanceText.getHeight();
						
						if (scanType <= SCANCASE_CNOTFOUND) {
							scanType = SCANCASE_CNOTFOUND;
							detectionResult = object;
							bestData = null;
							bestData = new byte[bestDataSize];
							bestData = data;
						}
					} else if (acceptance == TestAcceptance.CHECKORIENTATIONORINVALID && !manualMode) {
						frameCount = 0;
						int text = getResources().getIdentifier("acceptance_checkorientationorinvalid", "string", getPackageName());
						acceptanceText.setText(getResources().getString(text));
						acceptanceText.setVisibility(View.VISIBLE);
						acceptanceIcon.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams acceptanceIconParams = acceptanceIcon.getLayoutParams();
						acceptanceIconParams.height = acceptanceText.getHeight();
						
						// Orientation or invalid failures share the wrong-orientation scan case
						// with WRONGORIENTATION.
						if (scanType <= SCANCASE_WRONGORIENTATION) {
							scanType = SCANCASE_WRONGORIENTATION;
							detectionResult = object;
							bestData = null;
							bestData = new byte[bestDataSize];
							bestData = data;
						}
					} else {
						// CONTINUE shows no message and allows a visible one to be cleared later.
						clearAcceptance = true;
					}
				}
			}
		} else if (numberOfObjects >= DETECTOR_ACCEPTANCE_START) {
			detectorFrameCount++;
			
			if (numberOfObjects == DETECTOR_C_LINE_NOT_FOUND && detectorFrameCount > 10 && !manualMode) {
				frameCount = 0;
				detectorFrameCount = 0;
				int text = getResources().getIdentifier("acceptance_nocline", "string", getPackageName());
				acceptanceText.setText(getResources().getString(text));
				acceptanceText.setVisibility(View.VISIBLE);
				acceptanceIcon.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams acceptanceIconParams = acceptanceIcon.getLayoutParams();
				acceptanceIconParams.height = acceptanceText.getHeight();

				int bestDataSize = (int)(size.width * size.height * 1.5);
				RDRObjectDetectionResult moc_object = new RDRObjectDetectionResult();
				moc_object.setId(1234);
				moc_object.setAreaReliability(1);
				
				RDRRect detectedArea = new RDRRect();
				// The ratio is cast to int before multiplying, e.g. 1.11 becomes 1, so the mock
				// area starts at viewfinderX.
				detectedArea.setXMin((int)screenPreviewRatio * viewfinderX);
				detectedArea.setXMax(detectedArea.getXMin() + (int) (screenPreviewRatio * viewfinderWidth));
				detectedArea.setYMin((int)screenPreviewRatio * viewfinderY);
				detectedArea.setYMax(detectedArea.getYMin() + (int) (screenPreviewRatio * viewfinderHeight));
				moc_object.setDetectedArea(detectedArea);
				moc_object.setTorch(currentTester.getUseTorch());

				if (scanType <= SCANCASE_CNOTFOUND) {
					scanType = SCANCASE_CNOTFOUND;
					detectionResult = moc_object;
					bestData = null;
					bestData = new byte[bestDataSize];
					bestData = data;
				}
			} else if (numberOfObjects == DETECTOR_WRONG_ORIENTATION && detectorFrameCount > 10 && !manualMode) {
				frameCount = 0;
				detectorFrameCount = 0;
				int text = getResources().getIdentifier("acceptance_checkorientationorinvalid", "string", getPackageName());
				acceptanceText.setText(getResources().getString(text));
				acceptanceText.setVisibility(View.VISIBLE);
				acceptanceIcon.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams acceptanceIconParams = acceptanceIcon.getLayoutParams();
				acceptanceIconParams.height = acceptanceText.getHeight();
				
				int bestDataSize = (int)(size.width * size.height * 1.5);
				RDRObjectDetectionResult moc_object = new RDRObjectDetectionResult();
				moc_object.setId(1234);
				moc_object.setAreaReliability(1);
				
				RDRRect detectedArea = new RDRRect();
				detectedArea.setXMin((int)screenPreviewRatio * viewfinderX);
				detectedArea.setXMax(detectedArea.getXMin() + (int) (screenPreviewRatio * viewfinderWidth));
				detectedArea.setYMin((int)screenPreviewRatio * viewfinderY);
				detectedArea.setYMax(detectedArea.getYMin() + (int) (screenPreviewRatio * viewfinderHeight));
				moc_object.setDetectedArea(detectedArea);
				moc_object.setTorch(currentTester.getUseTorch());
				
				if (scanType <= SCANCASE_WRONGORIENTATION) {
					scanType = SCANCASE_WRONGORIENTATION;
					detectionResult = moc_object;
					bestData = null;
					bestData = new byte[bestDataSize];
					bestData = data;
				}
			} else if (numberOfObjects == DETECTOR_REFLECTION_FOUND && detectorFrameCount > 10 && !manualMode) {
				frameCount = 0;
				detectorFrameCount = 0;
				int text = getResources().getIdentifier("acceptance_reflection", "string", getPackageName());
				acceptanceText.setText(getResources().getString(text));
				acceptanceText.setVisibility(View.VISIBLE);
				acceptanceIcon.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams acceptanceIconParams = acceptanceIcon.getLayoutParams();
				acceptanceIconParams.height = acceptanceText.getHeight();

				int bestDataSize = (int)(size.width * size.height * 1.5);
				RDRObjectDetectionResult moc_object = new RDRObjectDetectionResult();
				moc_object.setId(1234);
				moc_object.setAreaReliability(1);
				
				RDRRect detectedArea = new RDRRect();
				detectedArea.setXMin((int)screenPreviewRatio * viewfinderX);
				detectedArea.setXMax(detectedArea.getXMin() + (int) (screenPreviewRatio * viewfinderWidth));
				detectedArea.setYMin((int)screenPreviewRatio * viewfinderY);
				detectedArea.setYMax(detectedArea.getYMin() + (int) (screenPreviewRatio * viewfinderHeight));
				moc_object.setDetectedArea(detectedArea);
				moc_object.setTorch(currentTester.getUseTorch());

				if (scanType <= SCANCASE_CNOTFOUND) {
					scanType = SCANCASE_CNOTFOUND;
					detectionResult = moc_object;
					bestData = null;
					bestData = new byte[bestDataSize];
					bestData = data;
				}
			}
		} else {
			drawTesterLines(true);
			clearAcceptance = true;
			if (useDevelopment) {
				devThresholdValue.setText("");
				devRwidthValue.setText("");
				devAratioValue.setText("");
				devCintenseValue.setText("");	
			}		
		}
	
		processing = false;
	}

	/**
	 * Detects the clean card circles in the main ROI and returns true when their centres stayed
	 * within 10% of the previous frame and their spread fits the detector's width limits; it also
	 * stores the averaged score and the new centre sums for the next frame.
	 */
	private boolean findCleanCard(byte[] data, int previewWidth, int previewHeight) {
		int xmin = cleancardOptions.getRoi().getXMin();
		int ymin = cleancardOptions.getRoi().getYMin();
		
		boolean circles = false;

		xmin = 2 * (xmin / 2);
		int roiWidth = (cleancardOptions.getRoi().getXMax() - xmin);
		int roiHeight = (cleancardOptions.getRoi().getYMax() - ymin);
		roiWidth = 2 * (roiWidth / 2);

		int cropSize = (int)(roiWidth * roiHeight * 1.5);
		
		if (cropSize < 0) {
			return circles;
		}
		
		byte[] croppedImage = new byte[cropSize];

	    ImageManipulationUtils.cropYUVImage(croppedImage, data, previewWidth, previewHeight, roiWidth, roiHeight);
	    
	    RDRCleanCardResult ccResult = detector.detectCleanCard(croppedImage, cleancardOptions, roiWidth, roiHeight);
	    croppedImage = null; // help the garbage collector
	    
	    if (ccResult != null) {
			if (ccResult.getSucceed() == 1) {
				float result = 0.0f;
				int xsum = 0;
				int ysum = 0;
				List<Integer> xList = new ArrayList<Integer>();
				List<Integer> yList = new ArrayList<Integer>();
				
				int xwidth = 0;
				int yheight = 0;
				
				if (ccResult.getColorDist() != null) {
					float[] colorDist = ccResult.getColorDist();
					int[] xcenter = ccResult.getXCenter();
					int[] ycenter = ccResult.getYCenter();
					
					for (int count = 0; count < colorDist.length; count++) {
						result += colorDist[count];
					}
					
					for (int count = 0; count < xcenter.length; count++) {
						xsum += xcenter[count];
						xList.add(xcenter[count]);
					}
					
					for (int count = 0; count < ycenter.length; count++) {
						ysum += ycenter[count];
						yList.add(ycenter[count]);
					}
				}
				
				// The spread is the range of the detected centres in each direction, compared with
				// widthMin..widthMax from the lateral options.
				xwidth = Collections.max(xList) - Collections.min(xList);
				yheight = Collections.max(yList) - Collections.min(yList);
				
				float roiMin = options.getWidthMin();
				float roiMax = options.getWidthMax();
				float tmp = result/5.0f;
				// e.g. a previous x sum of 1000 accepts 900 to 1100; with the initial sum of 0
				// only a sum of exactly 0 passes, so the first frame only sets the reference.
				if ((xsum >= lastXSum - (lastXSum * 0.1)) && (xsum <= lastXSum + (lastXSum * 0.1)) &&
					(ysum >= lastYSum - (lastYSum * 0.1)) && (ysum <= lastYSum + (lastYSum * 0.1)) && 
					(xwidth >= roiMin && xwidth <= roiMax) &&
					(yheight >= roiMin && yheight <= roiMax)) {
					circles = true;
				} else {
					circles = false;
				}
				if (circles || useDevelopment) {
					drawFoundCircles(ccResult);
				} else {
					drawFoundCircles(null);
				}
				lastCleanCardResult = tmp;
				lastXSum = xsum;
				lastYSum = ysum;
			}
	    }
	    
		return circles;
	}
	
	/**
	 * Returns true when the detection succeeded with centres, but draws them only in development
	 * or clean card mode; every other case resets the view to a single zero-radius circle.
	 */
	private boolean drawFoundCircles(RDRCleanCardResult cleanCardResult) {
		boolean circlesFound = false;
		if (cleanCardResult != null) {
			int[] xcenter = cleanCardResult.getXCenter();
			int[] ycenter = cleanCardResult.getYCenter();
			if (xcenter == null || ycenter == null || !(cleanCardResult.getSucceed() == 1)) {
				drawCircle.screenCenterX = new int[1];
				drawCircle.screenCenterY = new int[1];
				drawCircle.radius = new float[1];
				drawCircle.radius[0] = 0;
			} else {
				if (useDevelopment || isCleanCard) {
					drawCircle.screenCenterX = cleanCardResult.getXCenter();
					drawCircle.screenCenterY = cleanCardResult.getYCenter();
					drawCircle.radius = cleanCardResult.getRadius();
				} else {
					drawCircle.screenCenterX = new int[1];
					drawCircle.screenCenterY = new int[1];
					drawCircle.radius = new float[1];
					drawCircle.radius[0] = 0;
				}
				
				circlesFound = true;
			}
		} else {
			drawCircle.screenCenterX = new int[1];
			drawCircle.screenCenterY = new int[1];
			drawCircle.radius = new float[1];
			drawCircle.radius[0] = 0;
		}
		
		return circlesFound;
	}
	
	/**
	 * Mirror counterpart of findCircles, cropping at the mirror region's x offset with the mirror
	 * options.
	 */
	private boolean findMirrorCircles(byte[] data, int previewWidth, int previewHeight) {
		int xmin = ccOptionsMirror.getRoi().getXMin();
		int ymin = ccOptionsMirror.getRoi().getYMin();
		
		boolean circles = false;

		xmin = 2 * (xmin / 2);
		int roiWidth = (ccOptionsMirror.getRoi().getXMax() - xmin);
		int roiHeight = (ccOptionsMirror.getRoi().getYMax() - ymin);
		roiWidth = 2 * (roiWidth / 2);

		int cropSize = (int)(roiWidth * roiHeight * 1.5);
		
		if (cropSize < 0) {
			return circles;
		}
		
		byte[] croppedImage = new byte[cropSize];

	    ImageManipulationUtils.cropYUVImageCircle(croppedImage, data, previewWidth, previewHeight, roiWidth, roiHeight, (int)rdtMirrorXResultOffset);

	    RDRCleanCardResult ccResult = detector.detectCircles(croppedImage, ccOptionsMirror, roiWidth, roiHeight);
	    croppedImage = null; // help the garbage collector
	       
	    if (ccResult != null) {
	    	circles = drawFoundMirrorCircles(ccResult);
	    }

		return circles;
	}
	
	/**
	 * Like drawFoundCircles, but the mirror circles are drawn only in development mode.
	 */
	private boolean drawFoundMirrorCircles(RDRCleanCardResult cleanCardResult) {
		boolean circlesFound = false;
		if (cleanCardResult != null) {
			int[] xcenter = cleanCardResult.getXCenter();
			int[] ycenter = cleanCardResult.getYCenter();
			if (xcenter == null || ycenter == null || !(cleanCardResult.getSucceed() == 1)) {
				drawMirrorCircle.screenCenterX = new int[1];
				drawMirrorCircle.screenCenterY = new int[1];
				drawMirrorCircle.radius = new float[1];
				drawMirrorCircle.radius[0] = 0;
			} else {
				if (useDevelopment) {
					drawMirrorCircle.screenCenterX = cleanCardResult.getXCenter();
				    drawMirrorCircle.screenCenterY = cleanCardResult.getYCenter();
				    drawMirrorCircle.radius = cleanCardResult.getRadius();
				} else {
					drawMirrorCircle.screenCenterX = new int[1];
					drawMirrorCircle.screenCenterY = new int[1];
					drawMirrorCircle.radius = new float[1];
					drawMirrorCircle.radius[0] = 0;
				}
				circlesFound = true;
			}
		} else {
			drawMirrorCircle.screenCenterX = new int[1];
			drawMirrorCircle.screenCenterY = new int[1];
			drawMirrorCircle.radius = new float[1];
			drawMirrorCircle.radius[0] = 0;
		}
		
		return circlesFound;
	}
	
	// Called from surfaceCreated once the detector is set up
	private void setupTesterLines() {
		List<CRLinePosition> linePositions	= currentTester.getLinePositions();	
		
		try {
			int found = -1;
			String testerId = currentTester.getTesterId();
			found =  testerId.indexOf("CleanCard");
			if (found != -1) {
				isCleanCard = true;
				drawCleanCardCircles(true);
			}
		} catch (Exception e) {
			
		}
		
		RelativeLayout.LayoutParams cLineParams = (RelativeLayout.LayoutParams)cLineBubble.getLayoutParams();
		RelativeLayout.LayoutParams t1LineParams = (RelativeLayout.LayoutParams)t1LineBubble.getLayoutParams();
		RelativeLayout.LayoutParams t2LineParams = (RelativeLayout.LayoutParams)t2LineBubble.getLayoutParams();
		RelativeLayout.LayoutParams t3LineParams = (RelativeLayout.LayoutParams)t3LineBubble.getLayoutParams();
		RelativeLayout.LayoutParams t4LineParams = (RelativeLayout.LayoutParams)t4LineBubble.getLayoutParams();
		
		for (CRLinePosition foundPos : linePositions) {
			if (foundPos.getName().equals("C")) {
				// Line centre in percent: e.g. left 30 and right 41 give 11 / 2 = 5 by integer
				// division, plus 30 = 35; 35% of a 600 px viewfinder is 210 px. Bubbles sit 15 px
				// left and 40 px above.
				float diff = (float) ((float)((foundPos.getRight() - foundPos.getLeft())/2) + foundPos.getLeft());
				float offset = (float) (diff / 100.0 * (float)width);
				int clineLeft = leftMargin + (int) offset;
				cLineParams.leftMargin = clineLeft - 15;
				cLineParams.topMargin = topMargin - 40;
				cLineBubble.setLayoutParams(cLineParams);
				if (isCleanCard) {
					cLineBubble.setVisibility(View.GONE);
				} else {
					cLineBubble.setVisibility(View.VISIBLE);
				}
		
				RelativeLayout.LayoutParams cTestLineParams = (RelativeLayout.LayoutParams)cTestLine.getLayoutParams();
				cTestLineParams.leftMargin = clineLeft;
				cTestLineParams.topMargin = topMargin + 8;
				cTestLineParams.height = height - 8;
				cTestLine.setLayoutParams(cTestLineParams);
				if (isCleanCard) {
					cTestLine.setVisibility(View.GONE);
				} else {
					cTestLine.setVisibility(View.VISIBLE);
				}
			} else {
				// Non-C lines go to tLinePositions and to the first free marker slot in order.
				tLinePositions.add(foundPos);
				if (!t1 && !t2 && !t3 && !t4) {
					t1 = true;
					float diff = (float) ((float)((foundPos.getRight() - foundPos.getLeft())/2) + foundPos.getLeft());
					float offset = (float) (diff / 100.0 * (float)width);
					int t1lineLeft = leftMargin + (int) offset;
					t1LineParams.leftMargin = t1lineLeft - 15;
					t1LineParams.topMargin = topMargin - 40;
					t1LineBubble.setText(foundPos.getName());
					t1LineBubble.setLayoutParams(t1LineParams);
					if (foundPos.getName().indexOf("Invalid") == -1) {
						t1LineBubble.setVisibility(View.GONE);
					} else {
						t1LineBubble.setVisibility(View.GONE);
					}
			
					RelativeLayout.LayoutParams t1TestLineParams = (RelativeLayout.LayoutParams)t1TestLine.getLayoutParams();
					t1TestLineParams.leftMargin = t1lineLeft;
					t1TestLineParams.topMargin = topMargin + 4;
					t1TestLineParams.height = height - 8;
					t1TestLine.setLayoutParams(t1TestLineParams);
				} else if (!t2 && t1 && !t3 && !t4) {
					t2 = true;
					float diff = (float) ((float)((foundPos.getRight() - foundPos.getLeft())/2) + foundPos.getLeft());
					float offset = (float) (diff / 100.0 * (float)width);
					int t2lineLeft = leftMargin + (int) offset;
					t2LineParams.leftMargin = t2lineLeft - 15;
					t2LineParams.topMargin = topMargin - 40;
					t2LineBubble.setText(foundPos.getName());
					t2LineBubble.setLayoutParams(t2LineParams);
					if (foundPos.getName().indexOf("Invalid") == -1) {
						t2LineBubble.setVisibility(View.GONE);
					} else {
						t2LineBubble.setVisibility(View.GONE);
					}
			
					RelativeLayout.LayoutParams t2TestLineParams = (RelativeLayout.LayoutParams)t2TestLine.getLayoutParams();
					t2TestLineParams.leftMargin = t2lineLeft;
					t2TestLineParams.topMargin = topMargin + 4;
					t2TestLineParams.height = height - 8;
					t2TestLine.setLayoutParams(t2TestLineParams);
				} else if (!t3 && t2 && t1 && !t4) {
					t3 = true;
					float diff = (float) ((float)((foundPos.getRight() - foundPos.getLeft())/2) + foundPos.getLeft());
					float offset = (float) (diff / 100.0 * (float)width);
					int t3lineLeft = leftMargin + (int) offset;
					t3LineParams.leftMargin = t3lineLeft - 15;
					t3LineParams.topMargin = topMargin - 40;
					t3LineBubble.setText(foundPos.getName());
					t3LineBubble.setLayoutParams(t3LineParams);
					if (foundPos.getName().indexOf("Invalid") == -1) {
						t3LineBubble.setVisibility(View.GONE);
					} else {
						t3LineBubble.setVisibility(View.GONE);
					}
			
					RelativeLayout.LayoutParams t3TestLineParams = (RelativeLayout.LayoutParams)t3TestLine.getLayoutParams();
					t3TestLineParams.leftMargin = t3lineLeft;
					t3TestLineParams.topMargin = topMargin + 4;
					t3TestLineParams.height = height - 8;
					t3TestLine.setLayoutParams(t3TestLineParams);
				} else if (!t4 && t3 && t2 && t1) {
					t4 = true;
					float diff = (float) ((float)((foundPos.getRight() - foundPos.getLeft())/2) + foundPos.getLeft());
					float offset = (float) (diff / 100.0 * (float)width);
					int t4lineLeft = leftMargin + (int) offset;
					t4LineParams.leftMargin = t4lineLeft - 15;
					t4LineParams.topMargin = topMargin - 40;
					t4LineBubble.setText(foundPos.getName());
					t4LineBubble.setLayoutParams(t4LineParams);
					if (foundPos.getName().indexOf("Invalid") == -1) {
						t4LineBubble.setVisibility(View.GONE);
					} else {
						t4LineBubble.setVisibility(View.GONE);
					}
			
					RelativeLayout.LayoutParams t4TestLineParams = (RelativeLayout.LayoutParams)t4TestLine.getLayoutParams();
					t4TestLineParams.leftMargin = t4lineLeft;
					t4TestLineParams.topMargin = topMargin + 4;
					t4TestLineParams.height = height - 8;
					t4TestLine.setLayoutParams(t4TestLineParams);
				}
			}
		}
	}

	// Draws the test area's circles on the camera
	private void drawCleanCardCircles(boolean show) {
		if (show) {
		    int factor = (int) rdtdetectionCircleRadius / 2;
		    int [] xcenter = {leftMargin + width / 4 - factor, leftMargin + width - width / 4 + factor, leftMargin + width / 2,
		    				leftMargin + width / 4 - factor, leftMargin + width - width / 4 + factor};
			int [] ycenter = {topMargin + height / 4 - factor, topMargin + height / 4 - factor, topMargin + height / 2,
							topMargin + height / 2 + height / 4 + factor, topMargin + height / 2 + height / 4 + factor};
			float [] radius = new float[5];
			
			if (useDevelopment) {
				radius[0] = rdtdetectionCircleRadius;
				radius[1] = rdtdetectionCircleRadius;
				radius[2] = rdtdetectionCircleRadius;
				radius[3] = rdtdetectionCircleRadius;
				radius[4] = rdtdetectionCircleRadius;
			} else {
				float showRad = rdtdetectionCircleRadius * 1.8f;
				radius[0] = showRad;
				radius[1] = showRad;
				radius[2] = showRad;
				radius[3] = showRad;
				radius[4] = showRad;
			}
			drawCleanCardCircle.screenCenterX = xcenter;
			drawCleanCardCircle.screenCenterY = ycenter;
			drawCleanCardCircle.radius = radius;
		} else {
			drawCleanCardCircle.screenCenterX = new int[1];
			drawCleanCardCircle.screenCenterY = new int[1];
			drawCleanCardCircle.radius = new float[1];
			drawCleanCardCircle.radius[0] = 0;
		}
	}
	
	/**
	 * Accepts when a C line lies in its range above its minimum intensity and, where configured,
	 * within its width limits; a width limit of 999 means that limit is unset. Mirrored ranges
	 * (100 minus the bounds, e.g. C at 30..40 mirrors to 60..70) catch a device held the other way
	 * round.
	 */
	private TestAcceptance checkAcceptanceCase1(RDRObjectDetectionResult detectResult) {
		
		RDRLineParameters[] lineParameters = detectResult.getLineParameters();
		int lines = lineParameters.length;
		boolean cLineFound = false;
		boolean oppositeCLineFound = false;
		int cLineMin = cLine.getLeft();
		int cLineMax = cLine.getRight();
		int cOppositeMin = 100 - cLineMax;
		int cOppositeMax = 100 - cLineMin;
		int cLineWidthCheck = -1;
		if((cLine.getWidthMin() != 999) && (cLine.getWidthMax() != 999)){
			cLineWidthCheck = 2;
		} else if ((cLine.getWidthMin() != 999) && (cLine.getWidthMax() == 999)) {
			cLineWidthCheck = 1;
		} else if ((cLine.getWidthMin() == 999) && (cLine.getWidthMax() != 999)) {
			cLineWidthCheck = 0;
		}
		
		for (int i = 0; i < lines; i++) {
			int pos = lineParameters[i].getxPosition();
			
			float tmpIntensity = lineParameters[i].getIntensity();
			// This local width shadows the viewfinder width field.
			int width = lineParameters[i].getWidth();
			if (pos >= cLineMin && pos <= cLineMax) {
				if (tmpIntensity > cLine.getIntensityMin()) {
					if (cLineWidthCheck == 2) {
						if (width >= cLine.getWidthMin() && width <= cLine.getWidthMax()) {
							cLineFound = true;
						}
					} else if (cLineWidthCheck == 1) {
						if (width >= cLine.getWidthMin()) {
							cLineFound = true;
							
						}
					} else if (cLineWidthCheck == 0) {
						if (width <= cLine.getWidthMax()) {
							cLineFound = true;
						}
					} else {
						cLineFound = true;
					}
				}
				
				if (useDevelopment) {
					devCLineIntensity = tmpIntensity;
					devCintenseValue.setText(devCLineIntensity + " ");
				}
			} else if (pos >= cOppositeMin && pos <= cOppositeMax) {
				if (tmpIntensity > cLine.getIntensityMin()) {
					if (cLineWidthCheck == 2) {
						if (width >= cLine.getWidthMin() && width <= cLine.getWidthMax()) {
							oppositeCLineFound = true;
						}
					} else if (cLineWidthCheck == 1) {
						if (width >= cLine.getWidthMin()) {
							oppositeCLineFound = true;
						}
					} else if (cLineWidthCheck == 0) {
						if (width <= cLine.getWidthMax()) {
							oppositeCLineFound = true;
						}
					} else {
						oppositeCLineFound = true;
					}
				}
			}
		}
		
		// T lines are accepted at their own or mirrored range; the search stops at the first
		// match.
		int tLines = tLinePositions.size();
		boolean tLineFound = false;
		for (int d = 0; d < tLines; d++) {
			int tTmpPosMin = tLinePositions.get(d).getLeft();
			int tTmpPosMax = tLinePositions.get(d).getRight();
			float tTmpIntensity = tLinePositions.get(d).getIntensityMin();
			int tOppositeMin = 100 - tTmpPosMax;
			int tOppositeMax = 100 - tTmpPosMin;
			
			CRLinePosition tLine = tLinePositions.get(d);
			int tLineWidthCheck = -1;
			if((tLine.getWidthMin() != 999) && (tLine.getWidthMax() != 999)){
				tLineWidthCheck = 2;
			} else if ((tLine.getWidthMin() != 999) && (tLine.getWidthMax() == 999)) {
				tLineWidthCheck = 1;
			} else if ((tLine.getWidthMin() == 999) && (tLine.getWidthMax() != 999)) {
				tLineWidthCheck = 0;
			}
			
			for (int e = 0; e < lines; e++) {
				int epos = lineParameters[e].getxPosition();
				float eIntensity = lineParameters[e].getIntensity();
				int width = lineParameters[e].getWidth();
				if (((epos >= tTmpPosMin && epos <= tTmpPosMax) || (epos >= tOppositeMin && epos <= tOppositeMax))) {
					if (eIntensity > tTmpIntensity) {
						if (tLineWidthCheck == 2) {
							if (width >= tLine.getWidthMin() && width <= tLine.getWidthMax()) {
								tLineFound = true;
							}
						} else if (tLineWidthCheck == 1) {
							if (width >= tLine.getWidthMin()) {
								tLineFound = true;
							}
						} else if (tLineWidthCheck == 0) {
							if (width <= tLine.getWidthMax()) {
								tLineFound = true;
							}
						} else {
							tLineFound = true;
						}
						break;
					}  
				}
			}
			if (tLineFound) {
				break;
			}
		}
		
		// C found gives OK; otherwise, if the C check is off any line is enough; an opposite C
		// asks to check orientation; a T line alone reports a missing C; no line at all reports no
		// lines.
		if (cLineFound || tLineFound || oppositeCLineFound) {

			
			if (cLineFound) {
				return TestAcceptance.OK;
			} else {
				if (!cLineCheck) {
					return TestAcceptance.OK;
				}
				if (oppositeCLineFound) {
					return TestAcceptance.CHECKORIENTATIONORINVALID;
				}
				return TestAcceptance.NOCLINE;
			}
		} else {
			return TestAcceptance.NOCORTLINES;
		}
	}
	
	/**
	 * Used when a D line is configured: nothing is decided until a D line appears above the C line
	 * threshold at its own or mirrored position. With the C check off only a D line at its own
	 * position is OK; otherwise both C and D at their own positions are required.
	 */
	private TestAcceptance checkAcceptanceCase2(RDRObjectDetectionResult detectResult) {
		
		RDRLineParameters[] lineParameters = detectResult.getLineParameters();
		
		float dLineMin = options.getdLineMinPos();
		float dLineMax = options.getdLineMaxPos();
		float dOppositeMin = options.getdLineOppositeMinPos();
		float dOppositeMax = options.getdLineOppositeMaxPos();
		// 999 marks an unset mirrored bound, which then defaults to the mirror of the D range.
		if (dOppositeMin == 999) {
			dOppositeMin = 100.0f - dLineMax;  // float so 100 does not matter
		}
		if (dOppositeMax == 999) {
			dOppositeMax = 100.0f - dLineMin; // float so 100 does not matter
		}
		float dThreshold = options.getcLineThreshold();  // this is the threshold for positive rule detection
		
		int lines = lineParameters.length;
		boolean dLineFound = false;
		boolean oppositeDLineFound = false;
		
		Map<Integer, Float> xPositions = new HashMap<Integer, Float>();
		
		for (int i = 0; i < lines; i++) {
			int tmpPos = lineParameters[i].getxPosition();
			float aValue = lineParameters[i].getColorLAB()[1];
			float tmpIntensity = lineParameters[i].getIntensity();
			
			xPositions.put(tmpPos, aValue);
			
			if (tmpPos >= dLineMin && tmpPos <= dLineMax) {
				if (tmpIntensity > dThreshold) {
					dLineFound = true;
				}
			} else if (tmpPos >= dOppositeMin && tmpPos <= dOppositeMax) {
				if (tmpIntensity > dThreshold) {
					oppositeDLineFound = true;
				}
			}
		}
			
		if (dLineFound || oppositeDLineFound) {
			boolean cLineFound = false;
			boolean oppositeCLineFound = false;

			int cLineMin = cLine.getLeft();
			int cLineMax = cLine.getRight();
			int cOppositeMin = 100 - cLineMax;
			int cOppositeMax = 100 - cLineMin;
			int cLineWidthCheck = -1;
			if((cLine.getWidthMin() != 999) && (cLine.getWidthMax() != 999)){
				cLineWidthCheck = 2;
			} else if ((cLine.getWidthMin() != 999) && (cLine.getWidthMax() == 999)) {
				cLineWidthCheck = 1;
			} else if ((cLine.getWidthMin() == 999) && (cLine.getWidthMax() != 999)) {
				cLineWidthCheck = 0;
			}
			
			for (int i = 0; i < lines; i++) {
				int pos = lineParameters[i].getxPosition();
				
				float tmpIntensity = lineParameters[i].getIntensity();
				int width = lineParameters[i].getWidth();
				if (pos >= cLineMin && pos <= cLineMax) {
					if (tmpIntensity > cLine.getIntensityMin()) {
						if (cLineWidthCheck == 2) {
							if (width >= cLine.getWidthMin() && width <= cLine.getWidthMax()) {
								cLineFound = true;
							}
						} else if (cLineWidthCheck == 1) {
							if (width >= cLine.getWidthMin()) {
								cLineFound = true;
								
							}
						} else if (cLineWidthCheck == 0) {
							if (width <= cLine.getWidthMax()) {
								cLineFound = true;
							}
						} else {
							cLineFound = true;
						}
					}
					
					if (useDevelopment) {
						devCLineIntensity = tmpIntensity;
						devCintenseValue.setText(devCLineIntensity + " ");
					}
				} else if (pos >= cOppositeMin && pos <= cOppositeMax) {
					if (tmpIntensity > cLine.getIntensityMin()) {
						if (cLineWidthCheck == 2) {
							if (width >= cLine.getWidthMin() && width <= cLine.getWidthMax()) {
								oppositeCLineFound = true;
							}
						} else if (cLineWidthCheck == 1) {
							if (width >= cLine.getWidthMin()) {
								oppositeCLineFound = true;
							}
						} else if (cLineWidthCheck == 0) {
							if (width <= cLine.getWidthMax()) {
								oppositeCLineFound = true;
							}
						} else {
							oppositeCLineFound = true;
						}
					}
				}
			}
			
			if (!cLineCheck) {
				if (dLineFound) {
					return TestAcceptance.OK;
				}
				return TestAcceptance.WRONGORIENTATION;
			}
			
			if (cLineFound && dLineFound) {
				return TestAcceptance.OK;
			} else {
				return TestAcceptance.CHECKORIENTATIONORINVALID;
			}
		} else {
			return TestAcceptance.CONTINUE;
		}
	}
	
	/**
	 * Repeats autofocus for as long as previewing is true, with a growing delay.
	 */
	public final AutoFocusCallback focusCallback = new FocusCallback(this);

	/**
	 * Shows yellow corners after a successful focus and grey after a failed one, then schedules
	 * the next autofocus on a Handler tied to the calling thread's looper.
	 */
	class FocusCallback implements Camera.AutoFocusCallback {
		final NewScanImageTabActivity activity;
		FocusCallback(NewScanImageTabActivity activity) {
			this.activity = activity;
		}

		// Called when the camera has finished focussing.
		public void onAutoFocus(boolean success, Camera camera) {
			if(success){
				activity.setCornerIndication(TestIndication.YELLOW);
			}
			else
			{
				activity.setCornerIndication(TestIndication.GREY);
			}
		
			if (activity.refocusTime < 4000)
				activity.refocusTime = activity.refocusTime << 1;
			new Handler().postDelayed(
					new Runnable() {
						public void run() {
							// Once the preview has stopped, the loop ends and the released camera
							// is not used again.
							if (activity.previewing) {
								activity.setCornerIndication(TestIndication.GREY);
								camera.autoFocus(activity.focusCallback);
							}

						}
					}, activity.refocusTime);
		}
	}

	/**
	 * Corner colour states set by setCornerIndication.
	 */
	public enum TestIndication {

		GREEN,
		YELLOW,
		RED,
		GREY;
	}
	
	/**
	 * Outcomes of the acceptance checks; CONTINUE means keep scanning without a message.
	 */
	public enum TestAcceptance {
		OK,
		WRONGORIENTATION,
		CHECKORIENTATIONORINVALID,
		NOCLINE,
		NOCORTLINES,
		CONTINUE;
	}

	/**
	 * Sets the four corner drawables for the indication; any value other than GREEN, YELLOW or RED
	 * falls to grey.
	 */
	private void setCornerIndication(TestIndication indication) {
		if (indication == TestIndication.GREEN) {
			
			int green1 = getResources().getIdentifier("corner_upper_left_green", "drawable", getPackageName());
			int green2 = getResources().getIdentifier("corner_upper_right_green", "drawable", getPackageName());
			int green3 = getResources().getIdentifier("corner_lower_left_green", "drawable", getPackageName());
			int green4 = getResources().getIdentifier("corner_lower_right_green", "drawable", getPackageName());
			
			topLeftCorner.setBackgroundResource(green1);
			topRightCorner.setBackgroundResource(green2);
			bottomLeftCorner.setBackgroundResource(green3);
			bottomRightCorner.setBackgroundResource(green4);
		} else if (indication == TestIndication.YELLOW) {
			int yellow1 = getResources().getIdentifier("corner_upper_left_yellow", "drawable", getPackageName());
			int yellow2 = getResources().getIdentifier("corner_upper_right_yellow", "drawable", getPackageName());
			int yellow3 = getResources().getIdentifier("corner_lower_left_yellow", "drawable", getPackageName());
			int yellow4 = getResources().getIdentifier("corner_lower_right_yellow", "drawable", getPackageName());
			
			topLeftCorner.setBackgroundResource(yellow1);
			topRightCorner.setBackgroundResource(yellow2);
			bottomLeftCorner.setBackgroundResource(yellow3);
			bottomRightCorner.setBackgroundResource(yellow4);
		} else if (indication == TestIndication.RED) {
			int yellow1 = getResources().getIdentifier("corner_upper_left_yellow", "drawable", getPackageName());
			int yellow2 = getResources().getIdentifier("corner_upper_right_yellow", "drawable", getPackageName());
			int yellow3 = getResources().getIdentifier("corner_lower_left_yellow", "drawable", getPackageName());
			int yellow4 = getResources().getIdentifier("corner_lower_right_yellow", "drawable", getPackageName());
			
			topLeftCorner.setBackgroundResource(yellow1);
			topRightCorner.setBackgroundResource(yellow2);
			bottomLeftCorner.setBackgroundResource(yellow3);
			bottomRightCorner.setBackgroundResource(yellow4);
		} else {
			int grey1 = getResources().getIdentifier("corner_upper_left_grey", "drawable", getPackageName());
			int grey2 = getResources().getIdentifier("corner_upper_right_grey", "drawable", getPackageName());
			int grey3 = getResources().getIdentifier("corner_lower_left_grey", "drawable", getPackageName());
			int grey4 = getResources().getIdentifier("corner_lower_right_grey", "drawable", getPackageName());
			
			topLeftCorner.setBackgroundResource(grey1);
			topRightCorner.setBackgroundResource(grey2);
			bottomLeftCorner.setBackgroundResource(grey3);
			bottomRightCorner.setBackgroundResource(grey4);
		}
	}

	/**
	 * Overlay for the left circle region or clean card circles; the arrays are replaced by
	 * drawFoundCircles, and calling invalidate in onDraw keeps it redrawing so new arrays show up.
	 */
	class DrawCircle extends View{
		Paint p;
		int [] screenCenterX;
		int [] screenCenterY;
		float [] radius;
		
		public DrawCircle(Context context, int [] screenCenterX, int[] screenCenterY, float[] radius) {
		    super(context);
		    this.screenCenterX = screenCenterX;
			this.screenCenterY = screenCenterY;
			this.radius = radius;
		    p = new Paint();

		  }
		@Override
		  protected void onDraw(Canvas canvas) {
			int leftMa = 0;
			int topMa = 0;
			if (isCleanCard) {
				leftMa = leftMargin;
				topMa = topMargin;
			} else {
				leftMa = (int)(screenPreviewRatio * (int)rdtXResultOffset);
				topMa = (int)(screenPreviewRatio * (int)rdtYResultOffset);
			}
		    p.setColor(Color.GREEN);
		    p.setStyle(Style.STROKE);
			if (isCleanCard) {
				p.setStrokeWidth(2);
			}
		    for (int j = 0; j < screenCenterX.length; j++) {
		    	float offset = 0;
		    	float yoffset = 0;
		    	float radOffset = 0;
		    	if (isCleanCard) {
			    	// Clean card centres are scaled by 2 times screenPreviewRatio relative to the
			    	// viewfinder origin; region circles use percentages of the region size.
			    	offset = ((screenCenterX[j])*2*screenPreviewRatio + radius[j] - viewfinderX);
				    yoffset = ((screenCenterY[j])*2*screenPreviewRatio + radius[j]/2 - viewfinderY);
			    } else {
			    	offset = (float)(((float)screenCenterX[j] / 100.0) * rdtdetectionWidth);
			    	yoffset = (float)(((float)screenCenterY[j] / 100.0) * rdtdetectionHeight);
			    	radOffset = radius[j]/2;
			    }
			    
			    canvas.drawCircle(leftMa+(int)offset, topMa+(int)yoffset + (int)radOffset, radius[j], p);
		    }
		    
		    invalidate();
		    super.onDraw(canvas);
		  }
		  }
	
	/**
	 * Overlay for the mirror circle region, drawn from percentages of the region size and offset
	 * by the mirror region's position.
	 */
	class DrawMirrorCircle extends View{
		Paint p;
		int [] screenCenterX;
		int [] screenCenterY;
		float [] radius;
		
		public DrawMirrorCircle(Context context, int [] screenCenterX, int[] screenCenterY, float[] radius) {
		    super(context);
		    this.screenCenterX = screenCenterX;
			this.screenCenterY = screenCenterY;
			this.radius = radius;
		    p = new Paint();

		  }
		@Override
		  protected void onDraw(Canvas canvas) {
			int leftMa = (int)(screenPreviewRatio * (int)rdtMirrorXResultOffset);
			int topMa = (int)(screenPreviewRatio * (int)rdtMirrorYResultOffset);
			
		    p.setColor(Color.GREEN);
		    p.setStyle(Style.STROKE);
		    for (int j = 0; j < screenCenterX.length; j++) {
		    	float offset = (float)(((float)screenCenterX[j] / 100.0) * rdtdetectionWidth);
		    	float yoffset = (float)(((float)screenCenterY[j] / 100.0) * rdtdetectionHeight);
				float radOffset = radius[j]/2;
		    	
		    	canvas.drawCircle(leftMa+(int)offset, topMa+(int)yoffset + (int)radOffset, radius[j], p);
		    }
		    
		    invalidate();
		    super.onDraw(canvas);
		  }
		  }
	
	/**
	 * Draws the grey guide circles: in clean card mode the centres are already screen pixels from
	 * drawCleanCardCircles, otherwise percentages of the left circle region.
	 */
	class DrawCleanCardCircle extends View {
		final NewScanImageTabActivity activity;
		int[] screenCenterX;
		int[] screenCenterY;
		float[] radius;
		Paint p;

		public DrawCleanCardCircle(
				NewScanImageTabActivity activity, Context cont, int[] sCenterX,
				int[] sCenterY,float[] radius) {
			super(cont);
			this.activity = activity;
			screenCenterX = sCenterX;
			screenCenterY = sCenterY;
			this.radius = radius;
			p = new Paint();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int leftOffset = 0;
			int topOffset = 0;

			if(activity.isCleanCard){
				 leftOffset = 0;
				 topOffset = 0;
			}
			else
			{
				// The ratio is cast to int before multiplying, unlike DrawCircle's offsets.
				leftOffset = ((int)activity.screenPreviewRatio*(int)activity.rdtXResultOffset);
				topOffset = ((int)activity.screenPreviewRatio*(int)activity.rdtYResultOffset);
			}
	
			p.setColor(Color.LTGRAY);
			p.setStyle(Paint.Style.STROKE);
			if(activity.isCleanCard)
				p.setStrokeWidth(2);
		
			for(int i=0;i<screenCenterX.length;i++)
			{
				float X=0;
				float Y=0;
			
				if(activity.isCleanCard){
					X = screenCenterX[i];
					Y = screenCenterY[i];
				}
				else
				{
					X = (float) ((screenCenterX[i]/100.0) * activity.rdtdetectionWidth);
					Y = (float) ((screenCenterY[i]/100.0) * activity.rdtdetectionHeight);
				}
			
				canvas.drawCircle(((int)X)+leftOffset,((int)Y)+topOffset,radius[i], p);
			}
			invalidate();
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Serialises the task, its tester and the single task item into the result JSON; a
	 * JSONException is logged and whatever was added so far is returned.
	 */
	public JSONObject resultToJSON(CRTask task, CRTaskItem taskItem) {
		JSONObject obj = new JSONObject();

		try {
			if (task.getItems().size() > 0) {
				obj.put("created", task.getItems().get(0).getMeasured()
						.getTime());
			}
			obj.put("status", task.getStatus(true));

			obj.put("refId", task.getRefId());

			JSONObject testerObj = new JSONObject();
			if (task.getTester() != null) {
				testerObj.put("id", task.getTester().getTesterIdV2());
				testerObj.put("algorithm", task.getTester().getAlgorithm());
				JSONObject i18nObj = new JSONObject();
				for (Map.Entry<String, String> entry : task.getTester()
						.getI18n().entrySet()) {
					i18nObj.put(entry.getKey().toString(), entry.getValue()
							.toString());
				}
				testerObj.put("i18n", i18nObj);

				JSONArray linesArray = new JSONArray();
				for (CRLinePosition position : task.getTester()
						.getLinePositions()) {
					JSONObject lineObj = new JSONObject();
					lineObj.put("left", position.getLeft());
					lineObj.put("right", position.getRight());
					lineObj.put("name", position.getName());
					linesArray.put(lineObj);
				}
				testerObj.put("linePositions", linesArray);

				JSONArray rulesArray = new JSONArray();
				for (CRRule rule : task.getTester().getRules()) {
					JSONObject ruleObj = new JSONObject();

					JSONObject ruleI18nObj = new JSONObject();
					for (Map.Entry<String, String> entry : rule.getI18n()
							.entrySet()) {
						ruleI18nObj.put(entry.getKey().toString(), entry
								.getValue().toString());
					}

					ruleObj.put("i18n", ruleI18nObj);

					JSONArray matchArray = new JSONArray(rule.getMatch());
					ruleObj.put("match", matchArray);
					ruleObj.put("_id", rule.getValue());

					rulesArray.put(ruleObj);
				}

				testerObj.put("rules", rulesArray);

				if (task.getTester().getReferenceRules() != null) {
					JSONArray refRulesArray = new JSONArray();
					for (CRReferenceRule refrule : task.getTester().getReferenceRules()) {
						JSONObject refruleObj = new JSONObject();

						JSONObject refruleI18nObj = new JSONObject();
						for (Map.Entry<String, String> entry : refrule
								.getI18n().entrySet()) {
							refruleI18nObj.put(entry.getKey().toString(),
									entry.getValue().toString());
						}

						refruleObj.put("refI18n", refruleI18nObj);

						JSONArray matchArray = new JSONArray(refrule.getMatch());
						refruleObj.put("refMatch", matchArray);
						refruleObj.put("_id", refrule.getValue());

						refRulesArray.put(refruleObj);
					}
					testerObj.put("referenceRules", refRulesArray);
				}

				testerObj.put("useTorch", task.getTester().getUseTorch());

				// Only these thirteen layout and size options are copied into the tester JSON; the
				// rest are left out.
				JSONObject algoObj = new JSONObject();
				for (CRAlgorithmOption option : task.getTester()
						.getAlgorithmOptions()) {
					String key = option.getName();

					if ("roicols".equalsIgnoreCase(key)) {
						algoObj.put("roicols", option.getValue());
					} else if ("roirows".equalsIgnoreCase(key)) {
						algoObj.put("roirows", option.getValue());
					} else if ("roiReliabilityThreshold"
							.equalsIgnoreCase(key)) {
						algoObj.put("roiReliabilityThreshold",
								option.getValue());
					} else if ("viewfinderWidth".equalsIgnoreCase(key)) {
						algoObj.put("viewfinderWidth", option.getValue());
					} else if ("viewfinderHeight".equalsIgnoreCase(key)) {
						algoObj.put("viewfinderHeight", option.getValue());
					} else if ("viewfinderX".equalsIgnoreCase(key)) {
						algoObj.put("viewfinderX", option.getValue());
					} else if ("viewfinderY".equalsIgnoreCase(key)) {
						algoObj.put("viewfinderY", option.getValue());
					} else if ("widthMin".equalsIgnoreCase(key)) {
						algoObj.put("widthMin", option.getValue());
					} else if ("widthMax".equalsIgnoreCase(key)) {
						algoObj.put("widthMax", option.getValue());
					} else if ("heightMin".equalsIgnoreCase(key)) {
						algoObj.put("heightMin", option.getValue());
					} else if ("heightMax".equalsIgnoreCase(key)) {
						algoObj.put("heightMax", option.getValue());
					} else if ("aspectRatioMin".equalsIgnoreCase(key)) {
						algoObj.put("aspectRatioMin", option.getValue());
					} else if ("aspectRatioMax".equalsIgnoreCase(key)) {
						algoObj.put("aspectRatioMax", option.getValue());
					}
				}
				testerObj.put("algorithmOptions", algoObj);

				testerObj.put("rollMax", task.getTester().getRollMax());
				testerObj.put("pitchMax", task.getTester().getPitchMax());
				testerObj.put("rollOffset", task.getTester().getRollOffset());

				testerObj.put("testerkey", task.getTester().getTesterId());
				if (task.getTester().getTesterGroupKey() != null) {
					testerObj.put("testerGroupKey", task.getTester()
							.getTesterGroupKey());
				}

				obj.put("testerkey", task.getTester().getTesterId());
				obj.put("tester", testerObj);

			} else {
				obj.put("tester", "");
			}

			// The result text is taken from the last item in the device language, falling back to
			// "en".
			if (task.getItems().size() > 0) {
				String analyserResult = task.getItems()
						.get(task.getItems().size() - 1).getMatchLocalizations()
						.get(getResources().getConfiguration().locale.getLanguage());
				if (analyserResult == null) {
					analyserResult = task.getItems()
							.get(task.getItems().size() - 1).getMatchLocalizations()
							.get("en");
				}

				obj.put("resultValue", analyserResult);
				obj.put("analysisStatus",
						task.getItems().get(task.getItems().size() - 1)
								.getMatch());
			} else {
				obj.put("resultValue", "");
				obj.put("analysisStatus", "");
			}

			obj.put("subjectiveValue", task.getSubjectiveValue());
			obj.put("referenceValue", task.getReferenceValue());
			obj.put("commentValue", task.getCommentValue());
			JSONArray taskItemsArray = new JSONArray();
			JSONObject taskItemObj = taskItemToJSON(taskItem);
			taskItemsArray.put(taskItemObj);
			obj.put("taskItems", taskItemsArray);
			obj.put("actions", new JSONArray());
			if (task.getTaskInfo() != null && !task.getTaskInfo().isEmpty()) {
				obj.put("taskInfo", task.getTaskInfo());	
			}
			obj.put("sentCount", task.getSentCount()+"");
		} catch (JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}

		return obj;
	}
	
	/**
	 * Serialises the item's regions with their lines and colours, timing, location, match status,
	 * torch and scan type; "analysis" is written as 0 for every line.
	 */
	public JSONObject taskItemToJSON(CRTaskItem taskItem) {
		JSONObject ret = new JSONObject();
		JSONObject retFinal = new JSONObject();

		try {
			JSONArray rois = new JSONArray();
			for (CRRegionOfInterest roi : taskItem.getRegionsOfInterest()) {
				JSONObject roiObj = new JSONObject();

				roiObj.put("minY", roi.getMinY());
				roiObj.put("minX", roi.getMinX());
				roiObj.put("maxY", roi.getMaxY());
				roiObj.put("maxX", roi.getMaxX());
				roiObj.put("reliability", roi.getReliability());

				JSONArray lines = new JSONArray();
				for (CRLine line : roi.getLines()) {
					JSONObject lineObj = new JSONObject();
					lineObj.put("analysis", 0);
					lineObj.put("position", line.getPosition());
					lineObj.put("intensity", line.getIntensity());
					lineObj.put("width", line.getWidth());
					JSONObject color = new JSONObject();
					color.put("red", line.getRed());
					color.put("green", line.getGreen());
					color.put("blue", line.getBlue());
					color.put("ciel", line.getCiel());
					color.put("ciea", line.getCiea());
					color.put("cieb", line.getCieb());
					lineObj.put("color", color);

					lines.put(lineObj);
				}
				roiObj.put("lines", lines);

				rois.put(roiObj);
			}
			ret.put("regionOfInterests", rois);

			ret.put("measured", taskItem.getMeasured().getTime());
			ret.put("measureInterval", taskItem.getMeasureInterval());
			ret.put("confirmed", taskItem.isConfirmed());

			JSONObject location = new JSONObject();
			location.put("longitude", taskItem.getLocationLongitude());
			location.put("latitude", taskItem.getLocationLatitude());
			location.put("horizontalAccuracy",
					taskItem.getLocationHorizontalAccuracy());
			location.put("verticalAccuracy",
					taskItem.getLocationVerticalAccuracy());
			ret.put("location", location);

			ret.put("status", taskItem.getMatch());
			ret.put("torch", taskItem.hasTorch());
			ret.put("scanType", taskItem.getScanType()+"");
			
			retFinal.put("taskItem", ret.toString());
			retFinal.put("image", new File(taskItem.getLocalImageURL()));
			if (taskItem.getCroppedImageURL() != null) {
				retFinal.put("croppedImage", new File(taskItem.getCroppedImageURL()));
			}
			
			ret.put("itemNumber", taskItem.getItemNumber()+"");
			ret.put("sentCount", taskItem.getSentCount()+"");
			if (taskItem.getTCRatio() != null) {
				ret.put("tcRatio", taskItem.getTCRatio()+"");
			}
			if (taskItem.getNumericResult() != null) {
				ret.put("numericResult", taskItem.getNumericResult()+"");
			}
		} catch (JSONException e) {
			Log.e(CRTaskItem.class.getSimpleName(), e.toString());
		}

		return ret;
	}
	
	/**
	 * Created analysed TaskItem for detected image (with its results)
	 * 
	 * @param image
	 * @return TaskItem
	 */
	private CRTaskItem createTaskItem(DetectedImage image) {
		CRTaskItem taskItem = new CRTaskItem();
		taskItem.setMeasured(new Date());

		long measureInterval = stopTime - startTime;
		// The cast binds before the division, so milliseconds are truncated to int first, e.g.
		// 12345 becomes 12 seconds.
		taskItem.setMeasureInterval((int) measureInterval / 1000);
		taskItem.setTorch(image.detectionResult.hasTorch());
		taskItem.setLocalImageURL(image.localPath);
		taskItem.setCroppedImageURL(image.croppedImagePath);

		Point resultOffset = new Point((resultWidth - this.ROI_COLS) / 2,
				(resultHeight - this.ROI_ROWS) / 2);

		CRRegionOfInterest region = new CRRegionOfInterest();

		float croppedROIWidth = -1;
		try {
			croppedROIWidth = Float.valueOf(currentTester.getValueForAlgorithmOption(
					currentTester.getAlgorithmOptions(), "croppedROIWidth"));
		} catch (Exception e) {

		}
		float croppedROIHeight = -1;
		try {
			croppedROIHeight = Float.valueOf(currentTester.getValueForAlgorithmOption(
					currentTester.getAlgorithmOptions(), "croppedROIHeight"));
		} catch (Exception e) {

		}
		
		// A cropped image from handleROISave always uses a 0.2 margin, so that value overrides the
		// configured fractions.
		if (image.croppedImagePath != null) {
			croppedROIWidth = 0.2f;
			croppedROIHeight = 0.2f;
		}
		
		// e.g. a 200x100 detection with 0.2 margins gives a 280x140 crop, offsets 40 and 20, and a
		// region of 40..240 by 20..120; crops wider than the frame are capped at the frame size.
		if ((croppedROIWidth >= 0 || croppedROIHeight >= 0) && 
				(dataWidth<=resultWidth && dataHeight<=resultHeight)) {
			int origMinX = image.detectionResult.getDetectedArea().getXMin();
			int origMinY = image.detectionResult.getDetectedArea().getYMin();
			int origMaxX = image.detectionResult.getDetectedArea().getXMax();
			int origMaxY = image.detectionResult.getDetectedArea().getYMax();
			
			int xmax = origMaxX - origMinX; 
			int ymax = origMaxY - origMinY;
			
			Float cropOffsetX = 0.0f;
			Float cropOffsetY = 0.0f;
			
			if (croppedROIWidth < 0 && croppedROIHeight >= 0) {
				cropOffsetX = (float) resultWidth;
				cropOffsetY = (float) (ymax + (ymax * 2 * croppedROIHeight));
			} else if (croppedROIHeight < 0 && croppedROIWidth >= 0) {
				cropOffsetX = (float) (xmax + (xmax * 2 * croppedROIWidth));
				cropOffsetY = (float) resultHeight;
			} else {
				cropOffsetX = (float) (xmax + (xmax * 2 * croppedROIWidth));
				cropOffsetY = (float) (ymax + (ymax * 2 * croppedROIHeight));
			}
			if (cropOffsetX > resultWidth) {
				cropOffsetX = (float)resultWidth;
			}
			if (cropOffsetY > resultHeight) {
				cropOffsetY = (float)resultHeight;
			}
			
			Point croppedOffset = new Point((cropOffsetX.intValue() - xmax) / 2,
					(cropOffsetY.intValue() - ymax) / 2);
			
			int xmin = croppedOffset.x;
			int ymin = croppedOffset.y;
			
			region.setMinX(xmin);
			region.setMaxX(xmax+xmin);
			region.setMinY(ymin);
			region.setMaxY(ymax+ymin);
		} else {
			// Without cropping, e.g. a 1280 px frame with a 600 px ROI adds 340 to x.
			region.setMinX(image.detectionResult.getDetectedArea().getXMin()
					+ resultOffset.x);
			region.setMinY(image.detectionResult.getDetectedArea().getYMin()
					+ resultOffset.y);
			region.setMaxX(image.detectionResult.getDetectedArea().getXMax()
					+ resultOffset.x);
			region.setMaxY(image.detectionResult.getDetectedArea().getYMax()
					+ resultOffset.y);
		}
		region.setReliability(image.detectionResult.getAreaReliability());

		RDRLineParameters[] lineParameters = image.detectionResult
				.getLineParameters();
		if (lineParameters != null) {
			for (int i = 0; i < lineParameters.length; i++) {
				CRLine line = new CRLine();
				line.setPosition(lineParameters[i].getxPosition());
				line.setIntensity(lineParameters[i].getIntensity());
				line.setRed(lineParameters[i].getColorRGB()[0]);
				line.setGreen(lineParameters[i].getColorRGB()[1]);
				line.setBlue(lineParameters[i].getColorRGB()[2]);
				line.setCiel(lineParameters[i].getColorLAB()[0]);
				line.setCiea(lineParameters[i].getColorLAB()[1]);
				line.setCieb(lineParameters[i].getColorLAB()[2]);
				line.setWidth(lineParameters[i].getWidth());

				region.addLine(line);
			}
		}

		taskItem.addRegionOfInterest(region);
		
		taskItem.setScanType(scanType);
		taskItem.setSentCount(0);

		return taskItem;
	}

	/**
	 * Ends a scan the user closed or snapshotted: saves the best fallback frame with its detection
	 * if one exists outside manual mode, otherwise the current frame with a mock area covering the
	 * viewfinder and the ROI-not-found scan case.
	 */
	private void createMockResult(byte[] data, Size size) {
		RDRObjectDetectionResult moc_object = new RDRObjectDetectionResult();
		moc_object.setId(1234);
		moc_object.setAreaReliability(1);

		RDRRect detectedArea = new RDRRect();
		detectedArea.setXMin(viewfinderX);
		detectedArea.setXMax(detectedArea.getXMin() + viewfinderWidth);
		detectedArea.setYMin(viewfinderY);
		detectedArea.setYMax(detectedArea.getYMin() + viewfinderHeight);
		moc_object.setDetectedArea(detectedArea);
		
		stopPreview();
		
		if (bestData != null && !manualMode) {
			dataWidth = size.width;
			dataHeight = size.height;
			
			float newX = 0;
			float newY = 0;
			if (cropping) {
				// bestData is stored together with detectionResult in findLateral, so the
				// detection exists whenever bestData does.
				int minX = detectionResult.getDetectedArea().getXMin() + (int)xResultOffset;
				int maxX = detectionResult.getDetectedArea().getXMax() + (int)xResultOffset;
				int minY = detectionResult.getDetectedArea().getYMin() + (int)yResultOffset;
				int maxY = detectionResult.getDetectedArea().getYMax() + (int)yResultOffset;

				int detectedWidth = (maxX - minX);
				int detectedHeight = (maxY - minY);
	
				int prevDiffX = (previewWidth - screenWidth)/2;
				float croppedDeltaX = (2 * detectedWidth * croppedROIWidth);
				float croppedDeltaY = (2 * detectedHeight * croppedROIHeight);
			
				if (croppedDeltaX < 0 && croppedDeltaY >= 0) {
					dataWidth = size.width;
					dataHeight = detectedHeight + (int)croppedDeltaY;
				} else if (croppedDeltaY < 0 && croppedDeltaX >= 0) {
					dataWidth = detectedWidth + (int)croppedDeltaX;
					dataHeight = size.height;
				} else {
					dataWidth = detectedWidth + (int)croppedDeltaX;
					dataHeight = detectedHeight + (int)croppedDeltaY;
				}
				newX = minX - croppedDeltaX/2;
				newY = minY - croppedDeltaY/2;
				
				if ((dataWidth + (int)newX) > size.width) {
					dataWidth = size.width;
					newX = 0;
				}
				if ((dataHeight + (int)newY) > size.height) {
					dataHeight = size.height;
					newY = 0;
				}
			}
			
			if (cropping) {
				path = saveImage2(bestData, (int)newX, (int)newY, dataWidth, dataHeight, size.width, size.height);
			} else {
				path = saveImage(bestData, dataWidth, dataHeight);
			}
		} else {
			scanType = SCANCASE_ROI_NOK;
			path = saveImage(data, size.width, size.height);
		}
				
		resultWidth = size.width;
		resultHeight = size.height;

		moc_object.setTorch(this.currentTester.getUseTorch()); // set torch status

		// With a fallback frame the stored detection is kept, so its lines still reach the
		// analysis.
		if (bestData == null) {
			detectionResult = moc_object;
		}
		stopTime = new Date(System.currentTimeMillis()).getTime();

		// A snapshot takes precedence, then a stored fallback frame, then a plain close.
		if (takeSnapshot) {
			sendMockImage(SCAN_RESULT_TAKE_SNAPSHOT);
		} else if (bestData != null) {
			sendMockImage(SCAN_RESULT_RULE_NOK);
		} else {
			sendMockImage(SCAN_RESULT_VF_CLOSED);
		}
	}
	
	/**
	 * Ends a clean card scan by saving the full frame, a fallback frame if one exists, with a mock
	 * area and returning the 0..10 score as the result string.
	 */
	private void createCleanCardResult(byte[] data, Size size) {
		RDRObjectDetectionResult moc_object = new RDRObjectDetectionResult();
		moc_object.setId(1234);
		moc_object.setAreaReliability(1);

		RDRRect detectedArea = new RDRRect();
		detectedArea.setXMin((int)screenPreviewRatio * viewfinderX);
		detectedArea.setXMax(detectedArea.getXMin() + (int) (screenPreviewRatio * viewfinderWidth));
		detectedArea.setYMin((int)screenPreviewRatio * viewfinderY);
		detectedArea.setYMax(detectedArea.getYMin() + (int) (screenPreviewRatio * viewfinderHeight));
		moc_object.setDetectedArea(detectedArea);
		
		stopPreview();
		
		int dataWidth = size.width;
		double tmpHeight = size.height * 0.7;
		int dataHeight = (int)tmpHeight;

		int dataSize = (int)(dataWidth * dataHeight * 1.5);
		
		if (dataSize < 0) {
			return;
		}
		
		if (bestData != null) {
			path = saveImage(bestData, size.width, size.height);
		} else {
			path = saveImage(data, size.width, size.height);
		}
		
		resultWidth = size.width;
		resultHeight = size.height;

		moc_object.setTorch(this.currentTester.getUseTorch()); // set torch status
		detectionResult = moc_object;
		
		stopTime = new Date(System.currentTimeMillis()).getTime();
		sendMockImage(SCAN_RESULT_CLEANCARD);
	}
	
	/**
	 * Decrypts the Base64 "data" field with AES/CBC/PKCS7 using the Base64 init vector and a
	 * Base64 key read from the backend_key string resource, then parses the plaintext as the
	 * tester; any failure leaves currentTester unchanged.
	 */
	private void decryptTesterDetails(JSONObject details, String initvector) {
		try {
			byte[] iv = Base64.decode(initvector.getBytes("UTF-8"), Base64.DEFAULT);
			String testerdata = details.getString("data");
			byte[] cipherBytes = Base64.decode(testerdata.getBytes("UTF-8"), Base64.DEFAULT);

			String backendKey = getString(getResources().getIdentifier("backend_key", "string", getPackageName()));

			byte[] keyData = Base64.decode(backendKey.getBytes("UTF-8"), Base64.DEFAULT);
			SecretKey key = new SecretKeySpec(keyData, "AES");
			IvParameterSpec ivParams = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			try
			{
				cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				byte[] plaintext = cipher.doFinal(cipherBytes);
				String plainrStr = new String(plaintext, "UTF-8");

				JSONObject obj = new JSONObject(plainrStr);
				currentTester = CRTester.testerFromJsonV2(obj);
			}
			catch (Exception t)
			{
				t.printStackTrace();
			}
		} catch (Exception e)
		{

		}

	}
	
	/**
	 * Blocks automatic acceptance until the user taps OK.
	 */
	public void showAlertDialog(String title, String message) {
		alertShowing = true;
		int ok = getResources().getIdentifier("OK", "string", getPackageName());
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message)
				.setPositiveButton(getResources().getText(ok),
						new AlertOkListener(this)).show();
	}

	class AlertOkListener implements DialogInterface.OnClickListener {
		final NewScanImageTabActivity activity;
		AlertOkListener(NewScanImageTabActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int id) {
			activity.alertShowing = false;
		}
	}

	

	/**
	 * Holder carrying paths and detection for one result from sendImage into createTaskItem.
	 */
	private class DetectedImage {
		public Bitmap bitmap;
		public String localPath;
		public String croppedImagePath;
		public RDRObjectDetectionResult detectionResult;
		public String analyserResult;
		public String time;
	}
}
