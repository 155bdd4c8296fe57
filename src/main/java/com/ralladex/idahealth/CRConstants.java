/*
 * Defines fixed settings for a region of interest: its size in columns and rows, a reliability
 * threshold, and an "Invalid" label keyed by language tag.
 */
package com.ralladex.idahealth;

import java.util.HashMap;
import java.util.Map;

public class CRConstants {
	
	public static final int ROI_COLS = 280; // width
	public static final int ROI_ROWS = 160; // height
	
    public static final int ROI_RELIABILITY_THRESHOLD = 200;
    
    public static final String MATCH_INVALID_EN = "Invalid";
    public static final String MATCH_INVALID_FI = "Invalid";
    public static final Map<String,String> MATCH_INVALID_I18N;
    
    static
    {
    	// The label map is filled once, when the class loads; "en" and "en-GB" share the English
    	// string, and any other tag gets null from get.
    	MATCH_INVALID_I18N = new HashMap<String, String>();
        MATCH_INVALID_I18N.put("en", MATCH_INVALID_EN);
        MATCH_INVALID_I18N.put("en-GB", MATCH_INVALID_EN);
        MATCH_INVALID_I18N.put("fi", MATCH_INVALID_FI);
    }
}
