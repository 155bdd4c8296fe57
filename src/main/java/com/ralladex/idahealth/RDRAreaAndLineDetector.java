package com.ralladex.idahealth;

/**
 * Wraps a native detector handle. Every call checks the handle first, so after release() or with
 * no handle, calls return -1 or null instead of reaching native code.
 */
public class RDRAreaAndLineDetector {
	 static {
	        System.loadLibrary("RDRLineDetection");
	 }
	 
	 /**
	  * One-element array so the native init can write the handle back; 0 means no live detector.
	  */
	 private long[] detectorPP;
	 
	 private int cols;
	 
	 private int rows;
	 
	 private final int RDR_OK = 0;
	 
	 /**
	  * Constructor that accepts width and height. Creates and initialized RDRDetector object.
	  * Throws exception if it fails to create detector.
	  * @param cols
	  * @param rows
	  * @throws Exception
	  */
	 public RDRAreaAndLineDetector(int cols, int rows) throws Exception { 
		  this.cols = cols; 
		  this.rows = rows;
		  // Must exist before init(), which passes it to native code to fill.
		  this.detectorPP = new long[1];
		  this.init();
	 }
	 
	/**
	 * Initializes RDR detector.
	 * @throws Exception
	 */
	private void init() throws Exception {
		int result = RDRAreaAndLineDetectionInitialize(cols, rows, detectorPP);
		// Any non-zero status fails construction, so callers never get an instance whose init
		// failed.
		if(result != RDR_OK) {
			throw new Exception("Failed to init detector");
		}
	}
	 
	 
	 
	/**
	 * Main detection method.
	 * @param image - image data
	 * @param options - detector options
	 * @param w
	 * @param h
	 * @return detector result, or -1 if the detector is not initialized
	 */
	public int detectObjects(byte[] image, RDRDetectorOptions options, int w, int h) {
		
		if(detectorPP[0] != 0) {
			// w and h go to native code on each call and are independent of the constructor's cols
			// and rows.
			return RDRDetectObjects(image, options, detectorPP[0], w, h);
		}
		
		return -1;
	}
	 
	 /**
	  * Detects circles.
	  * @param image
	  * @param detectorOptions
	  * @param cols
	  * @param rows
	  * @return
	  */
	 public RDRCleanCardResult detectCircles(byte[] image, RDRCleanCardDetectorOptions detectorOptions, int cols, int rows) {
		 if (this.detectorPP[0] != 0) { 
			  return this.RDRDetectCircles(image, detectorOptions, this.detectorPP[0], cols, rows);
		 }else
			  return null;
	 }
	 
	 /**
	  * Detects clean card.
	  * @param image
	  * @param detectorOptions
	  * @param cols
	  * @param rows
	  * @return
	  */
	 public RDRCleanCardResult detectCleanCard(byte[] image, RDRCleanCardDetectorOptions detectorOptions, int cols, int rows) {
		 if (this.detectorPP[0] != 0) { 
			  return this.RDRDetectCleanCardAndroid(image, detectorOptions, this.detectorPP[0], cols, rows);
		 }else
			  return null;
	 }
	 
	/**
	 * Gets number of objects that were detected.
	 * @return
	 */
	public int getNumberOfObjects() {
		
		long detectorPointer = detectorPP[0];
		if(detectorPointer != 0) {
			return RDRGetNumberOfObjects(detectorPointer);
		}
		
		return -1;
	}
	 
	 /**
	  * Retrieves detected object for given index and detector.
	  * @param i
	  * @return
	  */
	 public RDRObjectDetectionResult getObject(int i) {
		 	if (this.detectorPP[0] != 0) { 
		       // Unlike the other natives, this one takes the index before the handle.
		       return RDRGetObject(i, this.detectorPP[0]);
		 	}
		 	else
		 	   return null;
	 }
	 
	 /**
	  * Releases internal structures.
	  */
	 public void release() {
		 	if (this.detectorPP[0] != 0)
		 		this.RDRAreaAndLineDetectionRelease(this.detectorPP[0]);
		 	// Zeroing makes a second release() a no-op and makes later calls return -1 or null.
		 	this.detectorPP[0] = 0;
	 }

  
	// native methods
   private native int RDRAreaAndLineDetectionInitialize(int cols, int rows, long[] detectorPP);
     
   private native int RDRDetectObjects(byte[] image, RDRDetectorOptions detectorOptions, long detectorPP, int cols, int rows);
     
   private native int RDRGetNumberOfObjects(long detectorPP);
     
   private native RDRObjectDetectionResult RDRGetObject(int i, long detectorPP);
     
   private native void RDRAreaAndLineDetectionRelease(long detectorPP);
     
   private native RDRCleanCardResult RDRDetectCircles(byte[] image, RDRCleanCardDetectorOptions rdrCleanCardDetectorOptions, long detectorPP, int cols, int rows);

   private native RDRCleanCardResult RDRDetectCleanCardAndroid(byte[] image, RDRCleanCardDetectorOptions rdrCleanCardDetectorOptions, long detectorPP, int cols, int rows);
   
}
