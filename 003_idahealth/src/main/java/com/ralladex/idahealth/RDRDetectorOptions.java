package com.ralladex.idahealth;

public class RDRDetectorOptions {
    // Identifiers for different pre created detector options
    public static final int PRE_CREATED_DETECTOR_OPTIONS_1 = 1;    // Tester Type 1
    public static final int PRE_CREATED_DETECTOR_OPTIONS_2 = 2;    // Tester Type 2
    public static final int PRE_CREATED_DETECTOR_OPTIONS_3 = 3;    // Tester Type 3
    public static final int PRE_CREATED_DETECTOR_OPTIONS_4 = 4;    // Tester Type 4
    public static final int PRE_CREATED_DETECTOR_OPTIONS_5 = 5;    // Tester Type 5
    public static final int PRE_CREATED_DETECTOR_OPTIONS_6 = 6;    // Tester Type 6
    public static final int PRE_CREATED_DETECTOR_OPTIONS_7 = 7;    // Tester Type 7
    public static final int PRE_CREATED_DETECTOR_OPTIONS_8 = 8;    // Tester Type 8
    public static final int PRE_CREATED_DETECTOR_OPTIONS_9 = 9;    // Tester Type 9
    public static final int PRE_CREATED_DETECTOR_OPTIONS_15 = 15;    // Tester Type 15
    public static final int PRE_CREATED_DETECTOR_OPTIONS_16 = 16;    // Tester Type 16
    public static final int PRE_CREATED_DETECTOR_OPTIONS_18 = 18;    // Tester Type 18

    public static final int IMAGE_UP = 0x01;
    public static final int IMAGE_RIGHT = 0x02;
    public static final int IMAGE_DOWN = 0x04;
    public static final int IMAGE_LEFT = 0x08;

    private RDRRect roi;                        // Region of interest
    private int imageOrientation = IMAGE_UP;    // Orientation of the results
    private float threshold = 25;               // Corner detection threshold
    private float widthMax = 0;                 // Max width of the detection result
    private float widthMin = 0;                 // Min width of the detection result
    private float heightMax = 999;              // Max height of the detection result
    private float heightMin = 999;              // Min height of the detection result
    private float aspectRatioMax = 0;           // Max aspect ratio (width/height) of the detected rectangle
    private float aspectRatioMin = 0;           // Min aspect ratio (width/height) of the detected rectangle
    private float ignoreLineDetectionPosition = 0;      // Ignores the detected rectangle, which center is positional in front of this value [0, 1]
    private float relativeInnerROIWidth = 0;            // If nonzero, relative inner ROI width used for line detection
    private float relativeInnerROIHeight = 0;           // If nonzero, relative inner ROI height used for line detection
    private float lineIntensityMin = (float) 0.2;       // Minimum line intensity value
    private float lineIntensityMax = 100;               // Maximum line intensity value
    private int lineWidthMin = 999;                     // Minimum line width value
    private int lineWidthMax = 999;                     // Maximum line width value
    private int lineAreaLeft = 999;                     // Position of the line scanning left side (relative to test region)
    private int lineAreaRight = 999;                    // Position of the line scanning right side (relative to test region)

    private float cLineMinPos = 0;              // Relative position of the C line min area
    private float cLineMaxPos = 100;            // Relative position of the C line max area
    private float cLineThreshold = -1;          // Threshold for C line detection
    private float dLineMinPos = 999;            // Distance to the center of the detected region where 100% gamma intensity certainly belongs to D line
    private float dLineMaxPos = 999;            // Corresponds to dLineMinPos
    private float dLineOppositeMinPos = 999;    // Same as dLineMinPos but for opposite direction from the detected region center
    private float dLineOppositeMaxPos = 999;    // Same as dLineMaxPos but for opposite direction from the detected region center
	
    private int testerType = 0;                 // Tester type the options were created for
    private int cLineCheck = 0;                 // C line check mode
    private float reflectionThreshold = 999;    // Percentage of image width where the result is detected to be reflexive assay
    private float reflectionMax = 10;           // Maximum length of the detected noise area
    private float reflectionRows = 10;          // Size of the area used in reflection detection (number of rows)
    private int gradientThreshold = 10;         // Gradient threshold for corner detection
    private int adjustVChannelForCornerDetection = 0;       // V channel adjustment for corner detection
    private float lineHeightXcoordRatio = 0;    // Ratio of line height to x coordinate
    private int cLineEndX = 0;                  // see cLineEndXPos

    public RDRDetectorOptions(int aTesterType) {
        roi = new RDRRect();
        roi.setXMin(0);
        roi.setXMax(0);
        roi.setYMin(0);
        roi.setYMax(0);

        testerType = aTesterType;

        switch(aTesterType) {
            case 0:
                setWidthMax(160);
                setWidthMin(40);
                setAspectRatioMax(6);
                setAspectRatioMin(3);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_1:
                setWidthMax(240);
                setWidthMin(100);
                setAspectRatioMax((float) 4.5);
                setAspectRatioMin((float) 3.7);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_2:
                setWidthMax(220);
                setWidthMin(100);
                setAspectRatioMax((float) 3.9);
                setAspectRatioMin((float) 3.3);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_3:
                setWidthMax(260);
                setWidthMin(120);
                setAspectRatioMax((float) 2.3);
                setAspectRatioMin((float) 2.1);
                setIgnoreLineDetectionPosition((float) 0.5);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_4:
                setWidthMax(350);
                setWidthMin(150);
                setAspectRatioMax((float) 2.9);
                setAspectRatioMin((float) 2.3);
                setIgnoreLineDetectionPosition((float) 0.5);
                setThreshold(15);
                setRelativeInnerROIWidth((float) 0.75);
                setRelativeInnerROIHeight((float) 0.5);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_5:
                setWidthMax(260);
                setWidthMin(100);
                setAspectRatioMax((float) 3.1);
                setAspectRatioMin((float) 2.7);
                setcLineThreshold(2);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_6:
                setWidthMax(260);
                setWidthMin(120);
                setAspectRatioMax(5);
                setAspectRatioMin(4);
                setIgnoreLineDetectionPosition((float) 0.3);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_7:
                setWidthMax(460);
                setWidthMin(60);
                setAspectRatioMax(8);
                setAspectRatioMin((float) 1.5);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_8:
                setWidthMax(340);
                setWidthMin(1000);
                setAspectRatioMax(3);
                setAspectRatioMin((float) 2.5);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_9:
                setWidthMax(250);
                setWidthMin(160);
                setAspectRatioMax((float) 2.5);
                setAspectRatioMin((float) 1.9);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_15:
                setWidthMax(640);
                setWidthMin(300);
                setAspectRatioMax(15);
                setAspectRatioMin(10);
                setRelativeInnerROIWidth((float) 0.33);
                setRelativeInnerROIHeight(1);
                setTesterType(PRE_CREATED_DETECTOR_OPTIONS_15);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_16:
                setWidthMax(640);
                setWidthMin(300);
                setAspectRatioMax(13);
                setAspectRatioMin(9);
                setRelativeInnerROIWidth((float) 0.4);
                setRelativeInnerROIHeight(1);
                setTesterType(PRE_CREATED_DETECTOR_OPTIONS_16);
                break;
            case PRE_CREATED_DETECTOR_OPTIONS_18:
                setWidthMax(400);
                setWidthMin(100);
				setAspectRatioMax((float) 3.26);
                setAspectRatioMin((float) 3.2);
                setThreshold(140);
				setlineHeightXcoordRatio((float) 0.7);
				setLineWidthMax(35);
                setTesterType(PRE_CREATED_DETECTOR_OPTIONS_18);
                break;
            default:
        }
    }

    public RDRRect getRoi() {
        return roi;
    }

    public void setRoi(int xMin, int xMax, int yMin, int yMax) {
        roi.setXMin(xMin);
        roi.setXMax(xMax);
        roi.setYMin(yMin);
        roi.setYMax(yMax);
    }

    public int getImageOrientation() {
        return imageOrientation;
    }

    public void setImageOrientation(int imageOrientation) {
        this.imageOrientation = imageOrientation;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public float getWidthMax() {
        return widthMax;
    }

    public void setWidthMax(float widthMax) {
        this.widthMax = widthMax;
    }

    public float getWidthMin() {
        return widthMin;
    }

    public void setWidthMin(float widthMin) {
        this.widthMin = widthMin;
    }

    public float getHeightMax() {
        return heightMax;
    }

    public void setHeightMax(float heightMax) {
        this.heightMax = heightMax;
    }

    public float getHeightMin() {
        return heightMin;
    }

    public void setHeightMin(float heightMin) {
        this.heightMin = heightMin;
    }

    public float getAspectRatioMax() {
        return aspectRatioMax;
    }

    public void setAspectRatioMax(float aspectRatioMax) {
        this.aspectRatioMax = aspectRatioMax;
    }

    public float getAspectRatioMin() {
        return aspectRatioMin;
    }

    public void setAspectRatioMin(float aspectRatioMin) {
        this.aspectRatioMin = aspectRatioMin;
    }

    public float getIgnoreLineDetectionPosition() {
        return ignoreLineDetectionPosition;
    }

    public void setIgnoreLineDetectionPosition(float ignoreLineDetectionPosition) {
        this.ignoreLineDetectionPosition = ignoreLineDetectionPosition;
    }

    public float getRelativeInnerROIWidth() {
        return relativeInnerROIWidth;
    }

    public void setRelativeInnerROIWidth(float relativeInnerROIWidth) {
        this.relativeInnerROIWidth = relativeInnerROIWidth;
    }

    public float getRelativeInnerROIHeight() {
        return relativeInnerROIHeight;
    }

    public void setRelativeInnerROIHeight(float relativeInnerROIHeight) {
        this.relativeInnerROIHeight = relativeInnerROIHeight;
    }

    public float getLineIntensityMin() {
        return lineIntensityMin;
    }

    public void setLineIntensityMin(float lineIntensityMin) {
        this.lineIntensityMin = lineIntensityMin;
    }

    public float getLineIntensityMax() {
        return lineIntensityMax;
    }

    public void setLineIntensityMax(float lineIntensityMax) {
        this.lineIntensityMax = lineIntensityMax;
    }

    public int getLineWidthMin() {
        return lineWidthMin;
    }

    public void setLineWidthMin(int lineWidthMin) {
        this.lineWidthMin = lineWidthMin;
    }

    public float getLineWidthMax() {
        return lineWidthMax;
    }

    public void setLineAreaLeft(int lineAreaLeft) {
        this.lineAreaLeft = lineAreaLeft;
    }

    public int getLineAreaLeft() {
        return lineAreaLeft;
    }

    public void setLineAreaRight(int lineAreaRight) {
        this.lineAreaRight = lineAreaRight;
    }

    public float getLineAreaRight() {
        return lineAreaRight;
    }

    public void setLineWidthMax(int lineWidthMax) {
        this.lineWidthMax = lineWidthMax;
    }

    public float getcLineMinPos() {
        return cLineMinPos;
    }

    public void setcLineMinPos(float cLineMinPos) {
        this.cLineMinPos = cLineMinPos;
    }

    public float getcLineMaxPos() {
        return cLineMaxPos;
    }

    public void setcLineMaxPos(float cLineMaxPos) {
        this.cLineMaxPos = cLineMaxPos;
    }

    public float getcLineThreshold() {
        return cLineThreshold;
    }

    public void setcLineThreshold(float cLineThreshold) {
        this.cLineThreshold = cLineThreshold;
    }

    public float getdLineMinPos() {
        return dLineMinPos;
    }

    public void setdLineMinPos(float dLineMinPos) {
        this.dLineMinPos = dLineMinPos;
    }

    public float getdLineMaxPos() {
        return dLineMaxPos;
    }

    public void setTesterType(int aTesterType) {
        testerType = aTesterType;
    }

    public int getTesterType() {
        return testerType;
    }

    public void setdLineMaxPos(float dLineMaxPos) {
        this.dLineMaxPos = dLineMaxPos;
    }

    public float getdLineOppositeMinPos() {
        return dLineOppositeMinPos;
    }

    public void setdLineOppositeMinPos(float dLineOppositeMinPos) {
        this.dLineOppositeMinPos = dLineOppositeMinPos;
    }

    public float getdLineOppositeMaxPos() {
        return dLineOppositeMaxPos;
    }

    public void setdLineOppositeMaxPos(float dLineOppositeMaxPos) {
        this.dLineOppositeMaxPos = dLineOppositeMaxPos;
    }

    public int getcLineCheck() {
        return cLineCheck;
    }

    public void setcLineCheck(int cLineCheck) {
        this.cLineCheck = cLineCheck;
    }
	
	public float getreflectionThreshold() {
        return reflectionThreshold;
    }
	
	public void setreflectionThreshold(float reflectionThreshold) {
        this.reflectionThreshold = reflectionThreshold;
    }
	
	public float getreflectionMax() {
        return reflectionMax;
    }
	
	public void setreflectionMax(float reflectionMax) {
        this.reflectionMax = reflectionMax;
    }
	
	public float getreflectionRows() {
        return reflectionRows;
    }
	
	public void setreflectionRows(float reflectionRows) {
        this.reflectionRows = reflectionRows;
    }
	
	// threshold
	public float getGradientYThreshold() {
        return threshold;
    }
	
	public void setGradientYThreshold(float threshold) {
        this.threshold = threshold;
    }
	
	// gradientThreshold
    public int getGradientVThreshold() {
        return gradientThreshold;
    }

    public void setGradientVThreshold(int gradientThreshold) {
        this.gradientThreshold = gradientThreshold;
    }
	
	// adjustVChannelForCornerDetection
    public int getAdjustVChannel() {
        return adjustVChannelForCornerDetection;
    }

    public void setAdjustVChannel(int adjustVChannelForCornerDetection) {
        this.adjustVChannelForCornerDetection = adjustVChannelForCornerDetection;
    }
	
	// lineHeightXcoordRatio
    public float getlineHeightXcoordRatio() {
        return lineHeightXcoordRatio;
    }

    public void setlineHeightXcoordRatio(float lineHeightXcoordRatio) {
        this.lineHeightXcoordRatio = lineHeightXcoordRatio;
    }
	
	// cLineEndX
    public int cLineEndXPos() {
        return cLineEndX;
    }

    public void setcLineEndXPos(int cLineEndX) {
        this.cLineEndX = cLineEndX;
    }
	
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("roi: " + getRoi());
        sb.append(", imageOrientation: " + getImageOrientation());
        sb.append(", threshold: " + getThreshold());
        sb.append(", widthMax: " + getWidthMax());
        sb.append(", widthMin: " + getWidthMin());
        sb.append(", heightMax: " + getHeightMax());
        sb.append(", heightMin: " + getHeightMin());
        sb.append(", aspectRatioMax: " + getAspectRatioMax());
        sb.append(", aspectRatioMin: " + getAspectRatioMin());
        sb.append(", ignoreLineDetectionPosition: " + getIgnoreLineDetectionPosition());
        sb.append(", relativeInnerROIWidth: " + getRelativeInnerROIWidth());
        sb.append(", relativeInnerROIHeight: " + getRelativeInnerROIHeight());
        sb.append(", lineIntensityMin: " + getLineIntensityMin());
        sb.append(", lineIntensityMax: " + getLineIntensityMax());
        sb.append(", lineWidthMin: " + getLineWidthMin());
        sb.append(", lineWidthMax: " + getLineWidthMax());
        sb.append(", lineAreaLeft: " + getLineAreaLeft());
        sb.append(", lineAreaRight: " + getLineAreaRight());
        sb.append(", testerType: " + getTesterType());
        sb.append(", gradientThreshold: " + getGradientVThreshold());
        sb.append(", adjustVChannelForCornerDetection: " + getAdjustVChannel());
        sb.append(", lineHeightXcoordRatio: " + getlineHeightXcoordRatio());
        sb.append(", cLineEndX: " + cLineEndXPos());

        return sb.toString();
    }
}
