package com.ralladex.idahealth;

public class RDRAreaAndLineDetector {
	 static {
	        System.loadLibrary("RDRLineDetection");
	 }
	 
	 private long[] detectorPP;
	 
	 private int cols;
	 
	 private int rows;
	 
	 private final int RDR_OK = 0;
	 
	 public RDRAreaAndLineDetector(int cols, int rows) throws Exception { 
		  this.cols = cols; 
		  this.rows = rows;
		  this.detectorPP = new long[1];
		  this.init();
	 }
	 
	 private void init() throws Exception {
		 if (this.RDRAreaAndLineDetectionInitialize(this.cols, this.rows, this.detectorPP) != RDR_OK) 
		    throw new Exception("Failed to init detector");
	 }
	 
	 
	 
	 public int detectObjects(byte[] image, RDRDetectorOptions detectorOptions, int cols, int rows) {
		 if (this.detectorPP[0] != 0) { 
		    int code = this.RDRDetectObjects(image, detectorOptions, this.detectorPP[0], cols, rows);
		    return code;
		 }else 
		    return -1;
	 }
	 
	 public RDRCleanCardResult detectCircles(byte[] image, RDRCleanCardDetectorOptions detectorOptions, int cols, int rows) {
		 if (this.detectorPP[0] != 0) { 
			  RDRCleanCardResult cardResult = this.RDRDetectCircles(image, detectorOptions, this.detectorPP[0], cols, rows);
			  return cardResult;
		 }else
			  return null;
	 }
	 
	 public RDRCleanCardResult detectCleanCard(byte[] image, RDRCleanCardDetectorOptions detectorOptions, int cols, int rows) {
		 if (this.detectorPP[0] != 0) { 
			  RDRCleanCardResult cardResult = this.RDRDetectCleanCardAndroid(image, detectorOptions, this.detectorPP[0], cols, rows);
			  return cardResult;
		 }else
			  return null;
	 }
	 
	 public int getNumberOfObjects() {
		 if (this.detectorPP[0] != 0) { 
		    int nrObjects = this.RDRGetNumberOfObjects(this.detectorPP[0]);
		    return nrObjects;
		 }else
		 	return -1;
	 }
	 
	 public RDRObjectDetectionResult getObject(int i) {
		 	if (this.detectorPP[0] != 0) { 
		       RDRObjectDetectionResult result = RDRGetObject(i, this.detectorPP[0]);
		       return result;
		 	}
		 	else
		 	   return null;
	 }
	 
	 public void release() {
		 	this.RDRAreaAndLineDetectionRelease(this.detectorPP[0]);
	 }

  
   private native int RDRAreaAndLineDetectionInitialize(int cols, int rows, long[] detectorPP);
     
   private native int RDRDetectObjects(byte[] image, RDRDetectorOptions detectorOptions, long detectorPP, int cols, int rows);
     
   private native int RDRGetNumberOfObjects(long detectorPP);
     
   private native RDRObjectDetectionResult RDRGetObject(int i, long detectorPP);
     
   private native void RDRAreaAndLineDetectionRelease(long detectorPP);
     
   private native RDRCleanCardResult RDRDetectCircles(byte[] image, RDRCleanCardDetectorOptions rdrCleanCardDetectorOptions, long detectorPP, int cols, int rows);

   private native RDRCleanCardResult RDRDetectCleanCardAndroid(byte[] image, RDRCleanCardDetectorOptions rdrCleanCardDetectorOptions, long detectorPP, int cols, int rows);
   
}
