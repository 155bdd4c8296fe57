package com.ralladex.idahealth;

public class RDRAreaAndLineDetector {
	
    static {
    	System.loadLibrary("RDRLineDetection");
    }
   
	private final int RDR_OK = 0;
	private int cols, rows;
	private long[] detectorPP;
	
	// native methods
	
	private native int RDRAreaAndLineDetectionInitialize(int cols, int rows, long[] detectorPP);
	private native void RDRAreaAndLineDetectionRelease(long detectorPointer);
	private native int RDRDetectObjects(byte[] image, RDRDetectorOptions options, long detectorPointer, int w, int h);
	private native RDRObjectDetectionResult RDRGetObject(int id, long detectorPointer);
	private native int RDRGetNumberOfObjects(long detectorPointer);
	private native RDRCleanCardResult RDRDetectCircles(byte[] image, RDRCleanCardDetectorOptions ccOptions, long detectorPointer, int w, int h);
	private native RDRCleanCardResult RDRDetectCleanCardAndroid(byte[] image, RDRCleanCardDetectorOptions ccOptions, long detectorPointer, int w, int h);
	

	/**
	 * Constructor that accepts width and height. Creates and initialized RDRDetector object.
	 * Throws exception if it fails to create detector.
	 * @param width
	 * @param height
	 * @throws Exception
	 */
	public RDRAreaAndLineDetector(int width, int height) throws Exception {
		cols = width;
		rows = height;
		detectorPP = new long[1];
		init();
	}

	/**
	 * Initializes RDR detector.
	 * @throws Exception
	 */
	private void init() throws Exception {
		int result = RDRAreaAndLineDetectionInitialize(cols, rows, detectorPP);
		if(result != RDR_OK) {
			throw new Exception("Failed to init detector");
		}
	}
	
	/**
	 * Releases internal structures.
	 */
	public void release() {
		RDRAreaAndLineDetectionRelease(detectorPP[0]);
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
			return RDRDetectObjects(image, options, detectorPP[0], w, h);
		}
		
		return -1;
	}
	
	/**
	 * Retrieves detected object for given index and detector.
	 * @param idx
	 * @return
	 */
	public RDRObjectDetectionResult getObject(int idx) {
		
		long detectorPointer = detectorPP[0];
		if(detectorPointer != 0) {
			return RDRGetObject(idx, detectorPointer);
		}
		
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
	 * Detects circles.
	 * @param image
	 * @param ccOptions
	 * @param w
	 * @param h
	 * @return
	 */
	public RDRCleanCardResult detectCircles(byte[] image, RDRCleanCardDetectorOptions ccOptions, int w, int h) {
		
		if(detectorPP[0] != 0) {
			return RDRDetectCircles(image, ccOptions, detectorPP[0], w, h);
		}
		
		return null;
	}
	
	/**
	 * Detects clean card.
	 * @param image
	 * @param ccOptions
	 * @param w
	 * @param h
	 * @return
	 */
	public RDRCleanCardResult detectCleanCard(byte[] image, RDRCleanCardDetectorOptions ccOptions, int w, int h) {
		
		if(detectorPP[0] != 0) {
			return RDRDetectCleanCardAndroid(image, ccOptions, detectorPP[0], w, h);
		}
		
		return null;
	}
}
