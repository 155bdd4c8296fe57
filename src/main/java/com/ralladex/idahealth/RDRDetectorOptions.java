package com.ralladex.idahealth;

/**
 * Contains options for object detection.
 */
public class RDRDetectorOptions {
    // Identifiers for different pre created detector options
    public final static int PRE_CREATED_DETECTOR_OPTIONS_1 = 1;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_2 = 2;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_3 = 3;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_4 = 4;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_5 = 5;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_6 = 6;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_7 = 7;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_8 = 8;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_9 = 9;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_15 = 15;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_16 = 16;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_18 = 18;
    public final static int PRE_CREATED_DETECTOR_OPTIONS_19 = 19;

    
    /**
     * The image orientation constants defines rotation of the image in the frame that must be detected.
     */
    public final static int IMAGE_UP = 1;
    public final static int IMAGE_RIGHT = 2;
    public final static int IMAGE_DOWN = 4;
    public final static int IMAGE_LEFT = 8;
    
    
    /*
     * Region of interest inside which the object detector searches for objects.
     */
    private RDRRect roi;
    /*
     * Image orientation supports vertical and horizontal mode, see IMAGE_UP, IMAGE_RIGHT, IMAGE_DOWN, IMAGE_LEFT  ( default = IMAGE_UP) 
     */
    private int imageOrientation = IMAGE_UP;
    /*
     * Threshold for area detection, this is a color threshold for RGB color (default = 25)
     */
    private float threshold = 25;
    /*
     * WidthMax Of Area To Be Found (default = 0)
     */
    private float widthMax = 0;
    /*
     * WidthMin Of Area To Be Found (default = 0)
     */
    private float widthMin = 0;
    /*
     * HeightMax Of Area To Be Found (default = 999)
     */
    private float heightMax = 999;
    /*
     * HeightMin Of Area To Be Found. Set min and max to 999 to ignore this value. (default = 999)
     */
    private float heightMin = 999;
    /*
     * Aspect Ratio Max Of Area To Be Found. Width / Height ratio. Set min and max ratio to 0 to ignore this value. (default = 0)
     */
    private float aspectRatioMax = 0;
    /*
     * Aspect Ratio Min Of Area To Be Found. Width / Height ratio. Set min and max ratio to 0 to ignore this value. (default = 0)
     */
    private float aspectRatioMin = 0;
    /*
     * Ignores line detection, set to 1 if control line detection on left side is not needed (default = 0)
     */
    private float ignoreLineDetectionPosition = 0;

    /*
     * For iCHECK card : iChex Detector parameter, see setter method for details.
     */
    private float relativeInnerROIWidth = 0;
    
    /*
     * For iCHECK card : iChex Detector parameter, see setter method for details.
     */
    private float relativeInnerROIHeight = 0;

    /*
     * Minimum lineIntensity threshold, used to find line positions (see line_intensity_seek_threshold ). (default = 0.2). Be sure to adjust linewidthmax/min. (depends line color, saturation, contrast, reflection)
     */
    private float lineIntensityMin = (float) 0.2;
    /*
     * Maximum lineIntensity threshold, used to find line positions (see line_intensity_seek_threshold ). (default = 100). Be sure to adjust linewidthmax/min. (depends line color, saturation, contrast, reflection)
     */    
    private float lineIntensityMax = 100;
    /*
     * Minimum line Width, see lineintensitymax. (default = 999).
     */
    private int lineWidthMin = 999;
    /*
     * Maximum line Width, see lineintensitymax. (default = 999).
     */
    private int lineWidthMax = 999;
    /*
     * Position from where the search of lines is started, in % of the detected testicle width. (default = 999).
     */
    private int lineAreaLeft = 999;
    /*
     * Position where the search of lines is ended, in % of the detected testicle width. (default = 999).
     */
    private int lineAreaRight = 999;
    /*
     * Main line (C) position, left   in % (default = 0).
     */
    private float cLineMinPos = 0;
    /*
     * Main line (C) position, right  in % (default = 100).
     */
    private float cLineMaxPos = 100;
    /*
     * Main line (C) position, threshold for color deviation (Easy) or Red/Blue Ratio [%] (Expert).
     */
    private float cLineThreshold = (float) -1;
    /*
     * Test line (D) position, left   % (default = 999).
     */
    private float dLineMinPos = 999;
    /*
     * Test line (D) position, right  % (default = 999).
     */
    private float dLineMaxPos = 999;
    /*
     * Test line (D) position with opposition ctrl zone, left  % (default = 999).
     */
    private float dLineOppositeMinPos = 999;
    /*
     * Test line (D) position with opposition ctrl zone, right % (default = 999).
     */
    private float dLineOppositeMaxPos = 999;
    /*
     * Test to perform, see enum TesterType (default: 0 = strip).
     */
    private int testerType = 0;
    /*
     * Requirement to find C line. 0 = disable, 1 = after detecting D line, 2 = before detecting D line. Use 2 if ramp has no C line driver (default =0).
     */
    private int cLineCheck = 0;
    /*
     * Min lightness threshold to detect strip reflection in the tip of strip mode [0-100], may be negative (default =999).
     */
    private float reflectionThreshold = 999;
    /*
     * Max relative reflection size [0-100] (default = 10).
     */
    private float reflectionMax = 10;
    /*
     * Examines the top 'reflectionRows' rows of the detected strip (default = 10).
     */
    private float reflectionRows = 10;
    /*
     * Threshold for gradient; used to find the Card (cards only). [0-255]  (default = 10)
     */
    private int gradientThreshold = 10;
    /*
     * Value added to the intensity values in the HSV color space image, used to enhance the gradient on the card 'dock' background. may be negative
     */
    private int adjustVChannelForCornerDetection = 0;
    /*
     * Relative line height ratio, used to verify found cluster heights 
     */
    private float lineHeightXcoordRatio = 0;
    /*
     * c line end
     */
    private int cLineEndX = 0;

    /**
     * Create detector options.
     * @param type use preset
     */
    public RDRDetectorOptions(int type){
        // Every instance gets its own RDRRect, which stays an all-zero rectangle until setRoi is
        // called.
        roi = new RDRRect();
        roi.setXMin(0);
        roi.setXMax(0);
        roi.setYMin(0);
        roi.setYMax(0);

        // The raw type is stored before the switch. An unknown id is therefore still reported by
        // getTesterType, even though no preset values were applied.
        this.testerType = type;
        switch(this.testerType)
        {
            // Type 0 is the strip tester (see testerType). Aspect ratio is width / height, so a
            // 160 wide area passes with a height of about 27 to 53 (160 / 6 to 160 / 3).
            case 0:
                this.setWidthMax((float) 160);
                this.setWidthMin((float) 40);
                this.setAspectRatioMax((float) 6);
                this.setAspectRatioMin((float) 3);
                break;

            // At the maximum width of 240, the ratio window 3.7 to 4.5 admits heights of about
            // 53.3 to 64.9.
            case PRE_CREATED_DETECTOR_OPTIONS_1:
                this.setWidthMax((float) (240));
                this.setWidthMin((float) 100);
                this.setAspectRatioMax((float) 4.5);
                this.setAspectRatioMin((float) 3.7);
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_2:
                this.setWidthMax((float)(220));
                this.setWidthMin((float) 100);
                this.setAspectRatioMax((float) 3.9);
                this.setAspectRatioMin((float) 3.3);
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_3:
                this.setWidthMax((float) 260);
                this.setWidthMin((float) 120);
                this.setAspectRatioMax((float) 2.3);
                this.setAspectRatioMin((float) 2.1);
                // Per setIgnoreLineDetectionPosition, 0.5 limits the compensation line to the left
                // half of the detected area.
                this.setIgnoreLineDetectionPosition((float) 0.5);
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_4:
                this.setWidthMax((float) 350);
                this.setWidthMin((float) 150);
                this.setAspectRatioMax((float) 2.9);
                this.setAspectRatioMin((float) 2.3);
                this.setIgnoreLineDetectionPosition((float) 0.5);
                // This is lower than the default of 25. The same field is also read and written
                // through the gradient Y threshold accessors.
                this.setThreshold((float) 15);
                // A detected area 300 wide and 80 high gives an inner search area of 225 by 40.
                this.setRelativeInnerROIWidth((float) 0.75);
                this.setRelativeInnerROIHeight((float) 0.5);
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_5:
                this.setWidthMax((float) 260);
                this.setWidthMin((float) 100);
                this.setAspectRatioMax((float) 3.1);
                this.setAspectRatioMin((float) 2.7);

                // Overrides the field default of -1. This is the only preset that sets it.
                this.setcLineThreshold((float) 2);
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_6:
                this.setWidthMax((float) (260 ));
                this.setWidthMin((float) 120);
                this.setAspectRatioMax((float) 5 );
                this.setAspectRatioMin((float) 4 );
                // The compensation line must lie within the left 30% of the detected area, which
                // is tighter than presets 3 and 4.
                this.setIgnoreLineDetectionPosition((float) (0.3));
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_7:
                this.setWidthMax((float) 460);
                this.setWidthMin((float) 60);
                this.setAspectRatioMax((float) 8);
                this.setAspectRatioMin((float) 1.5);
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_8:
                this.setWidthMax((float) (340) );
                this.setWidthMin((float) (100) );
                this.setAspectRatioMax((float) 3 );
                this.setAspectRatioMin((float) 2.5 );
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_9:
                this.setWidthMax((float) 250);
                this.setWidthMin((float) 160);
                this.setAspectRatioMax((float) 2.5);
                this.setAspectRatioMin((float) 1.9);
                break;

            // Keeps the full height (1) but only a third of the width. At the maximum width of
            // 640, 0.33 gives about 211.
            case PRE_CREATED_DETECTOR_OPTIONS_15:
                this.setWidthMax((float) 640);
                this.setWidthMin((float) 300);
                this.setAspectRatioMax((float) 15);
                this.setAspectRatioMin((float) 10);
                this.setRelativeInnerROIWidth((float) 0.33);
                this.setRelativeInnerROIHeight((float) 1);
                this.setTesterType(PRE_CREATED_DETECTOR_OPTIONS_15);
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_16:
                this.setWidthMax((float) 640);
                this.setWidthMin((float) 300);
                this.setAspectRatioMax((float) 13);
                this.setAspectRatioMin((float) 9);
                this.setRelativeInnerROIWidth((float) 0.4);
                this.setRelativeInnerROIHeight((float) 1);
                this.setTesterType(PRE_CREATED_DETECTOR_OPTIONS_16);
                break;

            // The ratio window 3.2 to 3.26 is narrow: at width 400, only heights from about 122.7
            // to 125 pass.
            case PRE_CREATED_DETECTOR_OPTIONS_18:
                this.setWidthMax((float) 400);
                this.setWidthMin((float) 100);
                this.setAspectRatioMax((float) 3.26 );
                this.setAspectRatioMin((float) 3.2 );
                // 140 also becomes the value returned by getGradientYThreshold, since both share
                // one field.
                this.setThreshold((float) 140);
                this.setlineHeightXcoordRatio((float) 0.7);
                this.setLineWidthMax(35);
                this.setTesterType(PRE_CREATED_DETECTOR_OPTIONS_18);
                break;

            case PRE_CREATED_DETECTOR_OPTIONS_19:
                this.setWidthMax((float) (400) );
                this.setWidthMin((float) (100) );
                // Min is set before max here, unlike the other presets. The order has no effect
                // because each setter only stores its own field.
                this.setAspectRatioMin((float) (1.0) );
                this.setAspectRatioMax((float) (5.0) );
                this.setThreshold((float) 140);
                // Differs from preset 18 in this ratio (8.0 against 0.7) and in the much wider
                // aspect ratio window of 1 to 5.
                this.setlineHeightXcoordRatio((float) 8.0);
                this.setLineWidthMax(35);
                this.setTesterType(PRE_CREATED_DETECTOR_OPTIONS_19);
                break;

            // Any other id, including those between the defined constants, leaves the width limits
            // and aspect ratios at 0. Per the field comments, a min and max aspect ratio of 0
            // means the ratio is ignored.
            default:
                break;
        }
    }

    /**
     * Get the rectangular area of interest. Inside this rectangle the object detector searches for objects.
     *
     * @return region of interest
     */
    public RDRRect getRoi(){
        // Returns the held rectangle itself, not a copy, so changes made through the returned
        // object change these options.
        return roi;
    }

    /**
     * Set the rectangular area of interest. Inside this rectangle the object detector searches for objects.
     *
     * @param xMin Starting X coordinate for the left region of interest
     * @param xMax Starting X coordinate for the right region of interest
     * @param yMin Starting Y coordinate for the left region of interest
     * @param yMax Starting Y coordinate for the right region of interest
     */
    public void setRoi(int xMin, int xMax, int yMin, int yMax){
        // The argument order is min/max per axis, not x, y, width, height. The existing rectangle
        // is updated in place, so a reference taken earlier from getRoi sees the new bounds.
        // Nothing checks that min is below max.
        roi.setXMin(xMin);
        roi.setXMax(xMax);
        roi.setYMin(yMin);
        roi.setYMax(yMax);
    }

    /**
     * Determines the orientation of the frame which must be scanned
     * @return identifies the image orientation
     */
    public int getImageOrientation() {
        return imageOrientation;
    }

    /**
     * Sets the orientation of the frame which must be scanned
     * @param imageOrientation identifies the image orientation
     */
    public void setImageOrientation(int imageOrientation) {
        // Any int is stored. Values other than the IMAGE_ constants are not rejected here.
        this.imageOrientation = imageOrientation;
    }

    /**
     * Threshold for area detection
     *
     * @return color threshold
     */
    public float getThreshold() {
        return threshold;
    }

    /**
     * Set threshold for area detection
     *
     * @param threshold color threshold
     */
    public void setThreshold(float threshold) {
        // Same field as setGradientYThreshold, so whichever setter runs last wins.
        this.threshold = threshold;
    }

    /**
     * Maximum width expected for a result to be detected
     *
     * @return WidthMax
     */
    public float getWidthMax() {
        return widthMax;
    }

    /**
     * Set Maximum width expected for a result to be detected
     *
     * @param widthMax max width
     */
    public void setWidthMax(float widthMax) {
        this.widthMax = widthMax;
    }

    /**
     * Minimum width expected for a result to be detected
     *
     * @return WidthMin
     */
    public float getWidthMin() {
        return widthMin;
    }

    /**
     * Set Minimum width expected for a result to be detected
     *
     * @param widthMin min width
     */
    public void setWidthMin(float widthMin) {
        this.widthMin = widthMin;
    }

    /**
     * Maximum height expected for a result to be detected
     *
     * @return HeightMax
     */
    public float getHeightMax() {
        return heightMax;
    }

    /**
     * Set maximum height expected for a result to be detected
     *
     * @param heightMax max height
     */
    public void setHeightMax(float heightMax) {
        this.heightMax = heightMax;
    }

    /**
     * Minimum height expected for a result to be detected
     *
     * @return HeightMin
     */
    public float getHeightMin() {
        return heightMin;
    }

    /**
     * Set minimum height expected for a result to be detected
     *
     * @param heightMin min height
     */
    public void setHeightMin(float heightMin) {
        this.heightMin = heightMin;
    }

    /**
     * AspectRatioMax
     *
     * @return aspectRatioMax
     */
    public float getAspectRatioMax() {
        return aspectRatioMax;
    }

    /**
     * Aspect RAtio max expected for a result to be detected
     *
     * @param aspectRatioMax aspectRatioMax
     */
    public void setAspectRatioMax(float aspectRatioMax) {
        this.aspectRatioMax = aspectRatioMax;
    }

    /**
     * AspectRatioMin
     *
     * @return aspectRatioMin
     */
    public float getAspectRatioMin() {
        return aspectRatioMin;
    }

    /**
     * Set Aspect Ratio min expected for a result to be detected
     *
     * @param aspectRatioMin aspectRatioMin
     */
    public void setAspectRatioMin(float aspectRatioMin) {
        this.aspectRatioMin = aspectRatioMin;
    }

    /**
     * Determines a width threshold for the detected area above where it's assumed there is no compensation line
     * @return ignoreLineDetectionPosition
     */
    public float getIgnoreLineDetectionPosition() {
        return ignoreLineDetectionPosition;
    }

    /**
     * Set a width threshold for the detected area above where it's assumed there is no compensation line
     * @param ignoreLineDetectionPosition (in percentage), e.g. 0.5 - the compensation line cannot be any more than 50% from the left edge of the detected area 
     */
    public void setIgnoreLineDetectionPosition(float ignoreLineDetectionPosition) {
        // Expected as a fraction of the detected width (0.5 for 50%), not as a 0 to 100
        // percentage.
        this.ignoreLineDetectionPosition = ignoreLineDetectionPosition;
    }

    /**
     * Relative region of interest width with respect to a detected area, within which the algorithm should focus its search.
     * @return  width of the search area 
     */
    public float getRelativeInnerROIWidth() {
        return relativeInnerROIWidth;
    }

    /**
     *  Set relative region of interest width with respect to a detected area, within which the algorithm should focus its search.
     * @param relativeInnerROIWidth (in percentage), relative as to how much of the detected area width should be used. E.g. 0.75 -- 75% of the inset 
     */
    public void setRelativeInnerROIWidth(float relativeInnerROIWidth) {
        // A fraction: 0.75 keeps 75% of the detected width, and 1 keeps all of it.
        this.relativeInnerROIWidth = relativeInnerROIWidth;
    }

    /**
     * Relative region of interest height with respect to a detected area, within which the algorithm should focus its search.
     * @return the relative space, in % (e.g. 12.5%)
     */
    public float getRelativeInnerROIHeight() {
        return relativeInnerROIHeight;
    }

    /**
     * Relative region of interest height with respect to a detected area, within which the algorithm should focus its search.
     * @param relativeInnerROIHeight (in percentage), relative as to how much of the detected area height should be used. E.g. 0.5 -- 50% of the inset
     */
    public void setRelativeInnerROIHeight(float relativeInnerROIHeight) {
        // A fraction: 0.5 keeps half of the detected height.
        this.relativeInnerROIHeight = relativeInnerROIHeight;
    }

    /**
     * Get minimum lineIntensity threshold, used to find line positions (see line_intensity_seek_threshold ). (default = 0.2). Be sure to adjust linewidthmax/min. (depends line color, saturation, contrast, reflection)
     * @return lineIntensityMin
     */
    public float getLineIntensityMin() {
        return lineIntensityMin;
    }

    /**
     * Set minimum lineIntensity threshold, used to find line positions (see line_intensity_seek_threshold ). (default = 0.2). Be sure to adjust linewidthmax/min. (depends line color, saturation, contrast, reflection)
     * @param lineIntensityMin (default = 0.2)
     */
    public void setLineIntensityMin(float lineIntensityMin) {
        this.lineIntensityMin = lineIntensityMin;
    }

    /**
     * Get maximum lineIntensity threshold, used to find line positions (see line_intensity_seek_threshold ). (default = 100). Be sure to adjust linewidthmax/min. (depends line color, saturation, contrast, reflection)
     * @return lineIntensityMax
     */
    public float getLineIntensityMax() {
        return lineIntensityMax;
    }

    /**
     * Set maximum lineIntensity threshold, used to find line positions (see line_intensity_seek_threshold ). (default = 100). Be sure to adjust linewidthmax/min. (depends line color, saturation, contrast, reflection)
     * @param lineIntensityMax (deafult = 100)
     */
    public void setLineIntensityMax(float lineIntensityMax) {
        this.lineIntensityMax = lineIntensityMax;
    }

    /**
     * Minimum line Width, see lineintensitymax. (default = 999).
     * @return lineWidthMin
     */
    public int getLineWidthMin() {
        return lineWidthMin;
    }

    /**
     * Minimum line Width, see lineintensitymax. (default = 999).
     * @param lineWidthMin (default = 999).
     */
    public void setLineWidthMin(int lineWidthMin) {
        this.lineWidthMin = lineWidthMin;
    }

    /**
     * Maximum line Width, see lineintensitymax. (default = 999).
     * @return lineWidthMax
     */
    public float getLineWidthMax() {
        // Stored as int but returned as float, so 35 reads back as 35.0, which is also how
        // toString prints it.
        return lineWidthMax;
    }

   
     /** 
     * Position from where the search of lines is started, in % of the detected testicle width. (default = 999).
	 * @param lineAreaLeft
     */
    public void setLineAreaLeft(int lineAreaLeft) {
         this.lineAreaLeft = lineAreaLeft;
    } 

    /** 
     * Position from where the search of lines is started, in % of the detected testicle width. (default = 999).
	 * @return lineAreaLeft
     */
    public int getLineAreaLeft() {
         return lineAreaLeft;
    }

     /** Position where the search of lines is ended, in % of the detected testicle width. (default = 999).
	 * @param lineAreaRight
     */
    public void setLineAreaRight(int lineAreaRight) {
         this.lineAreaRight = lineAreaRight;
    } 

    /** Position where the search of lines is ended, in % of the detected testicle width. (default = 999).
	 * @return lineAreaRight
     */
    public float getLineAreaRight() {
         // Stored as int but returned as float, while the setter takes an int.
         return lineAreaRight;
    }

     /** Maximum line Width, see lineintensitymax. (default = 999).
	 * @param lineWidthMax
     */
    public void setLineWidthMax(int lineWidthMax) {
        this.lineWidthMax = lineWidthMax;
    } 

    /**
     *  Set Main line (C) position, left in % (default = 0)
     * @param cLineMinPos the minimum percentage position
     */
    public void setcLineMinPos(float cLineMinPos) {
        this.cLineMinPos = cLineMinPos;
    }

    /**
     * Main line (C) position, left in % (default = 0).
     *
     * @return cLineMinPos
     */
    public float getcLineMinPos() {
        return cLineMinPos;
    }

    /**
     * Set Main line (C) position, right in % (default = 100).
     *
     * @param cLineMaxPos the maximum acceptable percentage position
     */
    public void setcLineMaxPos(float cLineMaxPos) {
        this.cLineMaxPos = cLineMaxPos;
    }

    /**
     * Main line (C) position, right in % (default = 100).
     *
     * @return cLineMaxPos
     */
    public float getcLineMaxPos() {
        return cLineMaxPos;
    }

    /**
     * Main line (C) position, threshold for color deviation (Easy)  or Red/Blue Ratio % (Expert).
     * @return cLineThreshold
     */
    public float getcLineThreshold() {
        return cLineThreshold;
    }

    /**
     * Set Main line (C) position, threshold for color deviation (Easy)  or Red/Blue Ratio % (Expert).
     * @param cLineThreshold the cline threshold
     */
    public void setcLineThreshold(float cLineThreshold) {
        this.cLineThreshold = cLineThreshold;
    }

    /**
     * Test line (D) position, left   % (default = 999).
     * @return dLineMinPos
     */
    public float getdLineMinPos() {
        return dLineMinPos;
    }

    /**
     * Test line (D) position, left   % (default = 999)
     * @param dLineMinPos minimum percentage coordiante
     */
    public void setdLineMinPos(float dLineMinPos) {
        this.dLineMinPos = dLineMinPos;
    }

    /**
     * Test line (D) position, right  % (default = 999).
     * @return dLineMaxPos
     */
    public float getdLineMaxPos() {
        return dLineMaxPos;
    }

    /**
     * Test line (D) position, right  % (default = 999).
     * @param dLineMaxPos D line maximum percentage position
     */
    public void setdLineMaxPos(float dLineMaxPos) {
        this.dLineMaxPos = dLineMaxPos;
    }

    /**
     * Test line (D) position with opposition ctrl zone, left  % (default =
     * 999).
     * @return dLineOppositeMinPos
     */
    public float getdLineOppositeMinPos() {
        return dLineOppositeMinPos;
    }

    /**
     * Test line (D) position with opposition ctrl zone, left  % (default =
     * 999).
     * @param dLineOppositeMinPos the minimum percentage position
     */
    public void setdLineOppositeMinPos(float dLineOppositeMinPos) {
        this.dLineOppositeMinPos = dLineOppositeMinPos;
    }

    public float getdLineOppositeMaxPos() {
        return dLineOppositeMaxPos;
    }

    /**
     * Only changes the id. The preset values applied by the constructor are neither reapplied nor
     * cleared.
     */
    public void setTesterType(int aTesterType) {
        this.testerType = aTesterType;
    }

    public int getTesterType(){
        return this.testerType;
    }

    public void setdLineOppositeMaxPos(float dLineOppositeMaxPos) {
        this.dLineOppositeMaxPos = dLineOppositeMaxPos;
    }

    /**
     * Per the field comment, 0 disables the check, 1 looks for the C line after the D line, and 2
     * before it. Other values are not rejected here.
     */
    public int getcLineCheck() {
        return cLineCheck;
    }

    public void setcLineCheck(int cLineCheck) {
        this.cLineCheck = cLineCheck;
    }

    public float getreflectionThreshold() {
        return reflectionThreshold;
    }

    /**
     * Default 999. Per the field comment, the range is 0 to 100 and the value may be negative.
     */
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
        return this.threshold;
    }

    public void setGradientYThreshold(float aYThreshold) {
        this.threshold = aYThreshold;
    }

    // gradientThreshold
    public int getGradientVThreshold() {
        return this.gradientThreshold;
    }

    public void setGradientVThreshold(int aVThreshold) {
        this.gradientThreshold = aVThreshold;
    }
    
    // adjustVChannelForCornerDetection
    public int getAdjustVChannel() {
        return this.adjustVChannelForCornerDetection;
    }

    public void setAdjustVChannel(int adjustVChannelForCornerDetection) {
        this.adjustVChannelForCornerDetection = adjustVChannelForCornerDetection;
    }

    // lineHeightXcoordRatio
    public float getlineHeightXcoordRatio() {
        return lineHeightXcoordRatio;
    }

    public void setlineHeightXcoordRatio(float aLineHeightXcoordRatio) {
        this.lineHeightXcoordRatio = aLineHeightXcoordRatio;
    }
    
    // cLineEndX
    public int cLineEndXPos() {
        return this.cLineEndX;
    }

    /**
     * Set a value that will be considered the position of the control line
     * @param aPosition control line position
     */
    public void setcLineEndXPos( int aPosition ){
        this.cLineEndX = aPosition;
    }
    
    @Override
    public String toString() {
        // Only a subset is printed. The C and D line positions, cLineThreshold, cLineCheck and the
        // reflection settings do not appear.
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
