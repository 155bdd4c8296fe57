package com.ralladex.idahealth;

public class RDRDetectorOptions {

	    private float threshold = 25;
	    private float widthMax = 0;
	    private float widthMin = 0;
	    private float heightMax = 999;
	    private float heightMin = 999;
	    private float aspectRatioMax = 0;
	    private float aspectRatioMin = 0;
	    private float ignoreLineDetectionPosition = 0;
	    private float relativeInnerROIWidth = 0;
	    private float relativeInnerROIHeight = 0;
	    private float lineIntensityMin = (float) 0.2;
	    private float lineIntensityMax = 100;
	    private int lineWidthMin = 999;
	    private int lineWidthMax = 999;
	    private int lineAreaLeft = 999;
	    private int lineAreaRight = 999;
	    private float cLineMinPos = 0;
	    private float cLineMaxPos = 100;
	    private float cLineThreshold = -1;
	    private float dLineMinPos = 999; 
	    private float dLineMaxPos = 999; 
	    private float dLineOppositeMinPos = 999; 
	    private float dLineOppositeMaxPos = 999; 
	    private int testerType = 0;
	    private int cLineCheck = 0;

	    private float reflectionThreshold = 999;
	    private float reflectionMax = 10;
	    private float reflectionRows = 10;

	    private int gradientThreshold = 10;
	    private int adjustVChannelForCornerDetection = 0;

	    private int imageOrientation = IMAGE_UP;

	    private float lineHeightXcoordRatio = 0;
	    private int cLineEndX = 0;

	    private RDRRect roi;

	    public static final int IMAGE_UP = 1;
	    public static final int IMAGE_RIGHT = 2;
	    public static final int IMAGE_DOWN = 4;
	    public static final int IMAGE_LEFT = 8;

	    public static final int PRE_CREATED_DETECTOR_OPTIONS_1 = 1;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_2 = 2;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_3 = 3;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_4 = 4;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_5 = 5;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_6 = 6;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_7 = 7;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_8 = 8;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_9 = 9;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_15 = 15;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_16 = 16;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_18 = 18;
	    public static final int PRE_CREATED_DETECTOR_OPTIONS_19 = 19;


	    public RDRDetectorOptions(int type){
	    	roi = new RDRRect();
	   		roi.setXMin(0);
	   		roi.setXMax(0);
	   		roi.setYMin(0);
	   		roi.setYMax(0);

	   		this.testerType = type;
	   		switch(this.testerType)
	   		{
	   		case 0:
	   			this.setWidthMax((float) 160);
	   			this.setWidthMin((float) 40);
	   			this.setAspectRatioMax((float) 6);
	   			this.setAspectRatioMin((float) 3);
	   			break;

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
	   			this.setIgnoreLineDetectionPosition((float) 0.5);
	   			break;

	   		case PRE_CREATED_DETECTOR_OPTIONS_4:
	   			this.setWidthMax((float) 350);
	   			this.setWidthMin((float) 150);
	   			this.setAspectRatioMax((float) 2.9);
	   			this.setAspectRatioMin((float) 2.3);
	   			this.setIgnoreLineDetectionPosition((float) 0.5);
	   			this.setThreshold((float) 15);
	   			this.setRelativeInnerROIWidth((float) 0.75);
	   			this.setRelativeInnerROIHeight((float) 0.5);
	   			break;

	   		case PRE_CREATED_DETECTOR_OPTIONS_5:
	   			this.setWidthMax((float) 260);
	   			this.setWidthMin((float) 100);
	   			this.setAspectRatioMax((float) 3.1);
	   			this.setAspectRatioMin((float) 2.7);

	   			this.setcLineThreshold((float) 2);
	   			break;

	   		case PRE_CREATED_DETECTOR_OPTIONS_6:
	   			this.setWidthMax((float) (260 ));
	   			this.setWidthMin((float) 120);
	   			this.setAspectRatioMax((float) 5 );
	   			this.setAspectRatioMin((float) 4 );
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
	   			this.setWidthMin((float) (1000) );
	   			this.setAspectRatioMax((float) 3 );
	   			this.setAspectRatioMin((float) 2.5 );
	   			break;

	   		case PRE_CREATED_DETECTOR_OPTIONS_9:
	   			this.setWidthMax((float) 250);
	   			this.setWidthMin((float) 160);
	   			this.setAspectRatioMax((float) 2.5);
	   			this.setAspectRatioMin((float) 1.9);
	   			break;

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

	   		case PRE_CREATED_DETECTOR_OPTIONS_18:
	   			this.setWidthMax((float) 400);
	   			this.setWidthMin((float) 100);
	   			this.setAspectRatioMax((float) 3.26 );
	   			this.setAspectRatioMin((float) 3.2 );
	   			this.setThreshold((float) 140);
	   			this.setlineHeightXcoordRatio((float) 0.7);
	   			this.setLineWidthMax(35);
	   			this.setTesterType(PRE_CREATED_DETECTOR_OPTIONS_18);
	   			break;

	   		case PRE_CREATED_DETECTOR_OPTIONS_19:
	   			this.setWidthMax((float) (400) );
	   			this.setWidthMin((float) (100) );
	   			this.setAspectRatioMin((float) (1.0) );
	   			this.setAspectRatioMax((float) (5.0) );
	   			this.setThreshold((float) 140);
	   			this.setlineHeightXcoordRatio((float) 8.0);
	   			this.setLineWidthMax(35); 
	   			this.setTesterType(PRE_CREATED_DETECTOR_OPTIONS_19);
	   			break;

	   		default:
	   			break;
	   		}
	    }

	    

	    public int cLineEndXPos(){
	    	return this.cLineEndX;
	    }

	    public int getAdjustVChannel(){
	    	return this.adjustVChannelForCornerDetection;
	    }

	    public float getAspectRatioMax(){
	    	return this.aspectRatioMax;
	    }

	    public float getAspectRatioMin(){
	    	return this.aspectRatioMin;
	    }

	    public int getGradientVThreshold(){
	    	return this.gradientThreshold;
	    }

	    public float getGradientYThreshold(){
	    	return this.threshold;
	    }

	    public float getHeightMax(){
	    	return this.heightMax;
	    }
	    
	    public float getHeightMin(){
	    	return this.heightMin;
	    }

	    public float getIgnoreLineDetectionPosition(){
	    	return this.ignoreLineDetectionPosition;
	    }

	    public int getImageOrientation(){
	    	return imageOrientation;
	    }

	    public int getLineAreaLeft(){
	    	return this.lineAreaLeft;
	    }

	    public float getLineAreaRight(){
	    	return this.lineAreaRight;
	    }

	    public float getLineIntensityMax(){
	    	return this.lineIntensityMax;
	    }

	    public float getLineIntensityMin(){
	    	return this.lineIntensityMin;
	    }

	    public float getLineWidthMax(){
	    	return this.lineWidthMax;
	    }

	    public int getLineWidthMin(){
	    	return this.lineWidthMin;
	    }

	    public float getRelativeInnerROIHeight(){
	    	return this.relativeInnerROIHeight;
	    }

	    public float getRelativeInnerROIWidth(){
	    	return this.relativeInnerROIWidth;
	    }

	    public RDRRect getRoi(){
	    	return roi;
	    }

	    public int getTesterType(){
	    	return this.testerType;
	    }

	    public float getThreshold(){
	    	return this.threshold;
	    }

	    public float getWidthMax(){
	    	return this.widthMax;
	    }
	    
	    public float getWidthMin(){
	    	return this.widthMin;
	    }

	    public int getcLineCheck(){
	    	return this.cLineCheck;
	    }

	    public float getcLineMaxPos(){
	    	return this.cLineMaxPos;
	    }

	    public float getcLineMinPos(){
	    	return this.cLineMinPos;
	    }

	    public float getcLineThreshold(){
	    	return this.cLineThreshold;
	    }

	    public float getdLineMaxPos(){
	    	return this.dLineMaxPos;
	    }

	    public float getdLineMinPos(){
	    	return this.dLineMinPos;
	    }

	    public float getdLineOppositeMaxPos(){
	    	return this.dLineOppositeMaxPos;
	    }

	    public float getdLineOppositeMinPos(){
	    	return this.dLineOppositeMinPos;
	    }

	    public float getlineHeightXcoordRatio(){
	    	return this.lineHeightXcoordRatio;
	    }
	
	    public float getreflectionMax(){
	   	 	return reflectionMax;
	    }

	    public float getreflectionRows(){
	    	return reflectionRows;
	    }

	    public float getreflectionThreshold(){
	    	return reflectionThreshold;
	    }

	    public void setAdjustVChannel(int adjustVChannel){
	    	this.adjustVChannelForCornerDetection = adjustVChannel;
	    }

	    public void setAspectRatioMax(float val){
	    	this.aspectRatioMax = val;
	    }
	    
	    public void setAspectRatioMin(float val){
	    	this.aspectRatioMin = val;
	    }

	    public void setGradientVThreshold(int threshold){
	    	this.gradientThreshold = threshold;
	    }

	    public void setGradientYThreshold(float threshold){
	    	this.threshold = threshold;
	    }

	    public void setHeightMax(float val){
	    	this.heightMax = val;
	    }
	    
	    public void setHeightMin(float val){
	    	this.heightMin = val;
	    }

	    public void setIgnoreLineDetectionPosition(float pos){
	    	this.ignoreLineDetectionPosition = pos;
	    }

	    public void setImageOrientation(int move){
	    	imageOrientation = move;
	    }

	    public void setLineAreaLeft(int val){
	    	this.lineAreaLeft = val;
	    }

	    public void setLineAreaRight(int val){
	    	this.lineAreaRight = val;
	    }

	    public void setLineIntensityMax(float val){
	    	this.lineIntensityMax = val;
	    }

	    public void setLineIntensityMin(float val){
	    	this.lineIntensityMin = val;
	    }

	    public void setLineWidthMax(int val){
	    	this.lineWidthMax = val;
	    }

	    public void setLineWidthMin(int val){
	    	this.lineWidthMin = val;
	    }

	    public void setRelativeInnerROIHeight(float height){
	    	this.relativeInnerROIHeight = height;
	    }

	    public void setRelativeInnerROIWidth(float width){
	    	this.relativeInnerROIWidth = width;
	    }

	    public void setRoi(int xMin, int xMax, int yMin, int yMax){
	    	roi.setXMin(xMin);
	    	roi.setXMax(xMax);
	    	roi.setYMin(yMin);
	    	roi.setYMax(yMax);
	    }

	    public void setTesterType(int testerType){
	    	this.testerType = testerType;
	    }

	    public void setThreshold(float threshold){
	    	this.threshold = threshold;
	    }

	    public void setWidthMax(float val){
	    	this.widthMax = val;
	    }

	    public void setWidthMin(float val){
	    	this.widthMin = val;
	    }

	    public void setcLineCheck(int cLineCheck){
	    	this.cLineCheck = cLineCheck;
	    }

	    public void setcLineEndXPos(int pos){
	    	this.cLineEndX = pos;
	    }

	    public void setcLineMaxPos(float pos){
	    	this.cLineMaxPos = pos;
	    }

	    public void setcLineMinPos(float pos){
	    	this.cLineMinPos = pos;
	    }

	    public void setcLineThreshold(float threshold){
	    	this.cLineThreshold = threshold;
	    }

	    public void setdLineMaxPos(float ratio){
	    	this.dLineMaxPos = ratio;
	    }

	    public void setdLineMinPos(float ratio){
	    	this.dLineMinPos = ratio;
	    }

	    public void setdLineOppositeMaxPos(float ratio){
	    	this.dLineOppositeMaxPos = ratio;
	    }
	    
	    public void setdLineOppositeMinPos(float ratio){
	    	this.dLineOppositeMinPos = ratio;
	    }

	    public void setlineHeightXcoordRatio(float ratio){
	   	 this.lineHeightXcoordRatio = ratio;
	    }

	    public void setreflectionMax(float val){
	   		this.reflectionMax = val;
	    }

	    public void setreflectionRows(float val){
	   		this.reflectionRows = val;
	    }
	    
	    public void setreflectionThreshold(float val){
	   		this.reflectionThreshold = val;
	    }

		public String toString(){
			StringBuffer buffer = new StringBuffer(); 
			buffer.append("roi: " + this.getRoi());
			buffer.append(", imageOrientation: " + this.getImageOrientation());
			buffer.append(", threshold: " + this.getThreshold());
			buffer.append(", widthMax: " + this.getWidthMax());
			buffer.append(", widthMin: " + this.getWidthMin());
			buffer.append(", heightMax: " + this.getHeightMax());
			buffer.append(", heightMin: " + this.getHeightMin());
			buffer.append(", aspectRatioMax: " + this.getAspectRatioMax());
			buffer.append(", aspectRatioMin: " + this.getAspectRatioMin());
			buffer.append(", ignoreLineDetectionPosition: " + this.getIgnoreLineDetectionPosition());
			buffer.append(", relativeInnerROIWidth: " + this.getRelativeInnerROIWidth());
			buffer.append(", relativeInnerROIHeight: " + this.getRelativeInnerROIHeight());
			buffer.append(", lineIntensityMin: " + this.getLineIntensityMin());
			buffer.append(", lineIntensityMax: " + this.getLineIntensityMax());
			buffer.append(", lineWidthMin: " + this.getLineWidthMin());
			buffer.append(", lineWidthMax: " + this.getLineWidthMax());
			buffer.append(", lineAreaLeft: " + this.getLineAreaLeft());
			buffer.append(", lineAreaRight: " + this.getLineAreaRight());
			buffer.append(", testerType: " + this.getTesterType());
			buffer.append(", gradientThreshold: " + this.getGradientVThreshold());
			buffer.append(", adjustVChannelForCornerDetection: " + this.getAdjustVChannel());
			buffer.append(", lineHeightXcoordRatio: " + this.getlineHeightXcoordRatio());
			buffer.append(", cLineEndX: " + this.cLineEndXPos());
			return buffer.toString();
		}
	
}
