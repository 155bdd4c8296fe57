/*
 * Holds one tester's configuration: its ids, algorithm number, names by language code, line
 * positions, rules, reference and ratio rules, algorithm options, roll and pitch limits and
 * offsets, and image paths. Instances are built from server JSON by testerFromJson for the older
 * layout or testerFromJsonV2 for the newer one. Both parsers reject a record that has no line
 * positions, rules or names, and then give every rule the same line position list. Instances pass
 * between Android components through a Parcel, so writeToParcel and the Parcel constructor must
 * read and write fields in the same order. Testers sort by uppercased display name, and toJSONV2
 * writes a small subset of the fields back out.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the raw Comparable, so the Object overload of compareTo casts its argument before
 * delegating to the typed one.
 */
public class CRTester extends ModelEntity implements Parcelable, Comparable{
	// Tags (for JSONification)
	private static final String TAG_TESTERKEY = "testerkey";
	private static final String TAG_ALGO_OPTIONS = "algorithmOptions";
	private static final String TAG_RULES = "rules";
	private static final String TAG_LINE_POSITIONS = "linePositions";
	private static final String TAG_REFERENCE_RULES = "referenceRules";
	private static final String USE_TORCH_RULES = "useTorch";
	private static final String TAG_I18N = "i18n";
	private static final String TAG_ALGORITHM = "algorithm";
	private static final String TAG_ID = "id";
	private static final String TAG_ROLL_MAX = "rollMax";
	private static final String TAG_PITCH_MAX = "pitchMax";
	private static final String TAG_ROLL_OFFSET = "rollOffset";
	private static final String TAG_PITCH_OFFSET = "pitchOffset";
	private static final String TAG_ID_V2 = "_id";
	private static final String TAG_TC_RATIO_RULES = "tcRatioRules";
	
	/**
	 * The first two tags are used only as fixed path suffixes in testerFromJsonV2; the two URL
	 * tags are read only by testerFromJson.
	 */
	private static final String TAG_WIREFRAME_IMAGE = "wireframePNGImage";
	private static final String TAG_TESTER_ICON = "testerIcon";
	private static final String TAG_WIREFRAME_IMAGE_URL = "wireframePNGImageURL";
	private static final String TAG_TESTER_ICON_URL = "testerIconURL";
	private static final String TAG_TESTERGROUPKEY = "testerGroupKey";
	
	/**
	 * Maps a language code to a display name. The no-argument constructor leaves this null, so it
	 * must be set, by parsing or by setI18n, before getName or compareTo is called.
	 */
	private Map<String, String> i18n;

	private String testerId; // This is the old type of id
	private String testerIdV2; // This is the id of the v2 object
	private int algorithm;
	private List<CRLinePosition> linePositions;
	private List<CRReferenceRule> referenceRules;
	private List<CRRule> rules;
	private boolean useTorch;
	// parameters for testing options
	private List<CRAlgorithmOption> algorithmOptions;

	/**
	 * Each of these four stays 0 when its JSON value is null or cannot be parsed as a float, and
	 * in the V2 layout also when the key is absent.
	 */
	private float rollMax;
	private float pitchMax;
	private float rollOffset;
	private float pitchOffset;
	
	// WireFrame images for V2
	private String wireframeImageURL;
	private String testerIconURL;
	
	/**
	 * Only testerFromJsonV2 and the setter assign this; the V2 parser falls back to "" when the
	 * key is missing.
	 */
	private String testerGroupKey;
	private List<TCRatioRule> tcRatioRules;
	
	/**
	 * Starts every list empty and non-null, so the add methods and the size checks in the parsers
	 * never meet null; i18n is left null.
	 */
	public CRTester() {
		super();
		
		setRules(new ArrayList());
		setReferenceRules(new ArrayList());
		setLinePositions(new ArrayList());
		setAlgorithmOptions(new ArrayList());
		setTCRatioRules(new ArrayList());
	}
	
	public void addAlgorithmOption(CRAlgorithmOption option) {
		algorithmOptions.add(option);
	}
	
	public void addLinePosition(CRLinePosition position) {
		if(position == null)
			return;
		
		// Stamps the child with this tester's inherited id as it is at the time of the call, so a
		// child added before the id is set keeps the earlier value.
		position.setTester(this.getId());
		
		linePositions.add(position);
	}
	
	public void addReferenceRule(CRReferenceRule rule) {
		if (rule != null) {
			rule.setTester(getId());
			referenceRules.add(rule);
		}
	}
	
	public void addRule(CRRule rule) {
		if(rule == null)
			return;
		
		rule.setTester(this.getId());
		
		rules.add(rule);
	}
	
	/**
	 * Passes "" as the language code, so unless the map holds a "" entry, the English name and
	 * then testerId are compared. Uppercasing makes "alpha" and "Alpha" compare equal. If both the
	 * English name and testerId are null, toUpperCase throws.
	 */
	public int compareTo(CRTester another) {
		String thisLabel = this.getName("").toUpperCase(); // Blank as default
		String anotherLabel = another.getName("").toUpperCase();
		return thisLabel.compareTo(anotherLabel);
	}
	
	@Override
	public int compareTo(Object another) {
		// An argument that is not a CRTester throws ClassCastException here.
		return compareTo((CRTester) another);
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}	

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CRTester))
			return false;
		CRTester other = (CRTester) obj;
		if (algorithm != other.algorithm)
			return false;
		if (algorithmOptions == null) {
			if (other.algorithmOptions != null)
				return false;
		} else if (!algorithmOptions.equals(other.algorithmOptions))
			return false;
		if (i18n == null) {
			if (other.i18n != null)
				return false;
		} else if (!i18n.equals(other.i18n))
			return false;
		if (linePositions == null) {
			if (other.linePositions != null)
				return false;
		} else if (!linePositions.equals(other.linePositions))
			return false;
		if (rules == null) {
			if (other.rules != null)
				return false;
		} else if (!rules.equals(other.rules))
			return false;
		if (testerId == null) {
			if (other.testerId != null)
				return false;
		} else if (!testerId.equals(other.testerId))
			return false;
		if (testerIdV2 == null) {
			if (other.testerIdV2 != null)
				return false;
		} else if (!testerIdV2.equals(other.testerIdV2))
			return false;
		if (useTorch != other.useTorch)
			return false;
		
		if (rollMax != other.rollMax)
			return false;
		if(pitchMax != other.pitchMax)
			return false;
		if(rollOffset != other.rollOffset)
			return false;
		if(pitchOffset != other.pitchOffset)
			return false;
		
		// V2 fields
		if (wireframeImageURL == null) {
			if (other.wireframeImageURL != null)
				return false;
		} else if (!wireframeImageURL.equals(other.wireframeImageURL))
			return false;
		
		if (testerGroupKey == null) 
		{
			if (other.testerGroupKey != null)
				return false;
		}
		else if (!testerGroupKey.equals(other.testerGroupKey))
			return false;
		
		// End V2 fields
		return true;
	}
	
	public int getAlgorithm() {
		return algorithm;
	}

	public List<CRAlgorithmOption> getAlgorithmOptions() {
		return algorithmOptions;
	}
	
	/**
	 * Produces the format that setAlgorithmOptionsFromJsonString reads back.
	 */
	public String getAlgorithmOptionsJsonString() {
		JSONObject json = CRAlgorithmOption.JSONFromList(algorithmOptions);
		return json.toString();
	}
	
	public Map<String, String> getI18n() {
		return i18n;
	}
	
	/**
	 * Returns "" instead of throwing when the map cannot be encoded.
	 */
	public String getI18nAsString() {
		String i18nString = "";
		try {
			i18nString = JSONUtils.jsonFromMap(i18n);
			
		} catch (JSONException e) {
			return "";
		}
		
		return i18nString;
	}
	
	public List<CRLinePosition> getLinePositions() {
		return linePositions;
	}

	/**
	 * Falls back from the requested code to "en", then to testerId. For example, with {"en":"Strip
	 * A","de":"Streifen A"}, the code "fr" yields "Strip A"; with an empty map and testerId "T1",
	 * it yields "T1". The result is null when both fallbacks are missing.
	 */
	public String getName(String countryCode) {
		String name = i18n.get(countryCode);
		
		/**
		 * Failover: in case our language doesn't have translation, fallback to EN
		 */
		if (name == null) {
			name = i18n.get("en");
		}
		
		/**
		 * Failover: in case EN doesn't exist, fallback to the old testerKey
		 */
		if (name == null) {
			name = testerId;
		}
		
		return name;
	}

	/**
	 * Gives the same result as getName("en"), because a missing "en" entry falls straight through
	 * to testerId.
	 */
	public String getName() {
		// English name first, then the tester ID
		String name = i18n.get("en");
		if (name == null) 
		{
			name = testerId;
		}
		return name;
	}
	
	public float getPitchMax() {
		return pitchMax;
	}
	
	public float getPitchOffset() {
		return pitchOffset;
	}
	
	public List<CRReferenceRule> getReferenceRules() {
		return referenceRules;
	}
	
	public float getRollMax() {
		return rollMax;
	}

	public float getRollOffset() {
		return rollOffset;
	}
	
	public List<CRRule> getRules() {
		return rules;
	}
	
	public List<TCRatioRule> getTCRatioRules() {
		return tcRatioRules;
	}
	
	public String getTesterGroupKey() {
		return testerGroupKey;
	}
	
	public String getTesterIconURL() {
		return testerIconURL;
	}
	
	public String getTesterId() {
		return testerId;
	}
	
	public String getTesterIdV2() {
		return testerIdV2;
	}
	
	public boolean getUseTorch() {
		return useTorch;
	}
	
	/**
	 * Searches the list passed in, not the field. The scan is linear and the first option whose
	 * name matches wins; "" means no match. For example, options [blur=3, blur=5] searched for
	 * "blur" give "3". An option with a null name throws before later options are checked.
	 */
	public String getValueForAlgorithmOption(
			List<CRAlgorithmOption> algorithmOptions, String searchkey) {
		String result = "";

		Iterator<CRAlgorithmOption> iterator = algorithmOptions.iterator();
		while (iterator.hasNext()) {
			CRAlgorithmOption opts = iterator.next();
			String key = opts.getName();
			if (key.equals(searchkey)) {
				result = opts.getValue();
				break;
			}
		}
		return result;
	}

	public String getWireframeImageURL() {
		return wireframeImageURL;
	}

	public void setAlgorithm(int algorithm) {
		this.algorithm = algorithm;		
	}

	/**
	 * Unlike the other list setters, this one accepts null, which later makes addAlgorithmOption
	 * and getAlgorithmOptionsJsonString fail.
	 */
	public void setAlgorithmOptions(List options) {
		algorithmOptions = options;
	}
	
	/**
	 * Malformed JSON leaves the current options unchanged and only prints a stack trace.
	 */
	public void setAlgorithmOptionsFromJsonString(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			List<CRAlgorithmOption> opts = CRAlgorithmOption
					.listFromJSON(jsonObject);
			setAlgorithmOptions(opts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An unparsable string becomes an empty map rather than null, so getName then falls back to
	 * testerId.
	 */
	public void setI18n(String i18nJsonString) {
		Map newI18n = null;
		try {
			newI18n = JSONUtils.mapFromJSON(i18nJsonString);
		} catch (JSONException e) {
			newI18n = new HashMap();
		 }
		
		i18n = newI18n;
	}
	
	public void setI18n(Map<String, String> i18n) {
		this.i18n = i18n;
	}
	
	/**
	 * Null is ignored, which keeps the list non-null for addLinePosition and the parsers' size
	 * checks.
	 */
	public void setLinePositions(List l) {
		if(l != null)
			linePositions = l;
	}

	public void setPitchMax(float pitch) {
		pitchMax = pitch;
	}

	public void setPitchOffset(float pitch) {
		pitchOffset = pitch;
	}
	
	public void setReferenceRules(List<CRReferenceRule> refrules) {
		if (refrules != null) {
			this.referenceRules = refrules;
		}
	}
	
	public void setRollMax(float roll) {
		rollMax = roll;
	}
	
	public void setRollOffset(float roll) {
		rollOffset = roll;
	}
	
	public void setRules(List<CRRule> rules) {
		if (rules != null) {
			this.rules = rules;
		}
	}
	
	/**
	 * Null is ignored, so the empty list from the constructor survives when ratio rules are
	 * absent.
	 */
	public void setTCRatioRules(List r) {
		if(r != null)
			tcRatioRules = r;
	}
	
	public void setTesterGroupKey(String key) {
		testerGroupKey = key;
	}
	
	public void setTesterIconURL(String s) {
		testerIconURL = s;
	}
	
	public void setTesterId(String s) {
		testerId = s;
	}

	public void setTesterIdV2(String id) {
		testerIdV2 = id;
	}
	
	public void setUseTorch(boolean b) {
		useTorch = b;
	}

	public void setWireframeImageURL(String s) {
		wireframeImageURL = s;
	}
	
	/**
	 * Writes only ids, algorithm, names and group key. The V2 id goes under "id", not the "_id"
	 * key that testerFromJsonV2 reads, and line positions and rules are omitted, so this output
	 * cannot be parsed back into a tester. On a JSONException, the fields added so far are still
	 * returned.
	 */
	public String toJSONV2()
	{
		JSONObject data = new JSONObject();
		
		try {
			
				data.put(TAG_ID, this.getTesterIdV2());
				data.put(TAG_ALGORITHM, this.getAlgorithm());
				
				data.put(TAG_I18N, new JSONObject(this.getI18n()));
				
				// V1 ID
				data.put(TAG_TESTERKEY, this.getTesterId());
				
				data.put(TAG_TESTERGROUPKEY, this.getTesterGroupKey());
				
			} catch (JSONException j) {
				Log.e(CRTask.class.getSimpleName(), j.toString());
			}
		
		return data.toString();
	}
	
	@Override
	public String toString() {
		// Builds a multi-line dump for logging. The V2 id, algorithm options and group key are not
		// included.
		String compressedDescription = "==\n";
		
		compressedDescription = compressedDescription.concat("id: " + this.getId() + "\n");
		
		compressedDescription = compressedDescription.concat("testerId: " + testerId + "\n");
		compressedDescription = compressedDescription.concat("algorithm: " + algorithm + "\n");
		compressedDescription = compressedDescription.concat("useTorch: " + useTorch + "\n");
		
		compressedDescription = compressedDescription.concat("i18n: " + i18n + "\n");
		
		compressedDescription = compressedDescription.concat("linePositions: " + linePositions + "\n");
		compressedDescription = compressedDescription.concat("rules: " + rules + "\n");
		compressedDescription = compressedDescription.concat("referenceRules: " + referenceRules + "\n");
		
		compressedDescription = compressedDescription.concat("rollMax: " + rollMax + "\n");
		compressedDescription = compressedDescription.concat("pitchMax: " + pitchMax + "\n");
		compressedDescription = compressedDescription.concat("rollOffset: " + rollOffset + "\n");
		compressedDescription = compressedDescription.concat("pitchOffset: " + pitchOffset + "\n");
		
		compressedDescription = compressedDescription.concat("wireframeImageURL: " + wireframeImageURL + "\n");
		compressedDescription = compressedDescription.concat("testerIconURL: " + testerIconURL + "\n");
		
		compressedDescription = compressedDescription.concat("tcRatioRules: " + tcRatioRules + "\n");
		
		return compressedDescription;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Old Fields
		dest.writeLong(this.getId());
		dest.writeString(this.testerId);
		dest.writeString(this.testerIdV2);
		dest.writeInt(this.algorithm);
		dest.writeMap(this.i18n);
		dest.writeList(this.linePositions);
		dest.writeList(this.rules);
		dest.writeList(this.referenceRules);
		// The boolean is written as 1 or 0; the reader treats only 1 as true.
		dest.writeInt(this.useTorch?1:0);
		dest.writeList(this.algorithmOptions);
		
		dest.writeFloat(rollMax);
		dest.writeFloat(pitchMax);
		dest.writeFloat(rollOffset);
		dest.writeFloat(pitchOffset);
		
		// V2 fields
		dest.writeString(wireframeImageURL);
		dest.writeString(testerIconURL);
		
		dest.writeString(testerGroupKey);
		
		dest.writeList(tcRatioRules);
	}
	
	/*
	 * Making CRTester parcelable
	 */
	public static final Parcelable.Creator<CRTester> CREATOR = new Parcelable.Creator<CRTester>() {
		@Override
		public CRTester createFromParcel(Parcel in) {
			return new CRTester(in);
		}

		@Override
		public CRTester[] newArray(int size) {
			return new CRTester[size];
		}
	};
	
    /**
     * Reads back in exactly the order writeToParcel writes. Each collection is created fresh and
     * filled using this class's loader, so the parcelable elements of nested lists and maps can be
     * rebuilt.
     */
    CRTester(Parcel in) {
    	
    	// Old Fields
    	this.setId(in.readLong());
    	testerId = in.readString();
    	testerIdV2 = in.readString();
    	algorithm = in.readInt();
    	
    	i18n = new HashMap();
    	in.readMap(i18n, getClass().getClassLoader());
    	
    	linePositions = new ArrayList();
    	in.readList(linePositions, getClass().getClassLoader());
    	
    	rules = new ArrayList();
    	in.readList(rules, getClass().getClassLoader());
    	
    	referenceRules = new ArrayList();
    	in.readList(referenceRules, getClass().getClassLoader());
        
    	useTorch = in.readInt() == 1;
    	
    	algorithmOptions = new ArrayList();
    	in.readList(algorithmOptions, getClass().getClassLoader());
    	
    	rollMax = in.readFloat();
    	pitchMax = in.readFloat();
    	rollOffset = in.readFloat();
    	pitchOffset = in.readFloat();
       
        // V2 fields
    	wireframeImageURL = in.readString();
    	testerIconURL = in.readString();
    	
    	testerGroupKey = in.readString();
    	
    	tcRatioRules = new ArrayList();
    	in.readList(tcRatioRules, getClass().getClassLoader());
    }
    
    /**
     * Copies every key, with its value read as a string. A key whose value cannot be read is
     * skipped after a stack trace, so the map may end up with fewer entries than the source
     * object.
     */
    private static Map createMapFromJson(JSONObject jsonObject)
    {
    	Map map = new HashMap();
    	
    	Iterator i = jsonObject.keys();
    	
    	while(i.hasNext())
    	{
    		String key = null;
    		try
    		{
    			key = (String)i.next();
    			String value = jsonObject.getString(key);
    			map.put(key, value);
    		}
    		catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	return map;
    }
    
	/**
	 * Instantiates the tester object from JSON.
	 * @param object The JSON tester object from the server (version 1 fields only)
	 * @return The tester record, or null if it is incomplete or malformed.
	 */
	public static CRTester testerFromJson(JSONObject object) {
		// Reads the older layout. A missing or mistyped required key, including any of the four
		// angle keys, makes the whole call return null through the outer catch.
		CRTester tester = new CRTester();
		try {
			// In this layout "id" carries the old tester id; testerIdV2 stays null.
			tester.testerId = object.getString(TAG_ID);
			tester.algorithm = object.getInt(TAG_ALGORITHM);
			tester.i18n = createMapFromJson(object.getJSONObject(TAG_I18N));
			tester.linePositions = CRLinePosition.createLinePositionFromJsonArray(object.getJSONArray(TAG_LINE_POSITIONS));
			tester.rules = CRRule.createRuleFromJsonArray(object.getJSONArray(TAG_RULES));
			// Reference rules are optional: any failure leaves the empty list from the
			// constructor.
			try {
				tester.referenceRules = CRReferenceRule.createReferenceRuleFromJsonArray(object.getJSONArray(TAG_REFERENCE_RULES));
			} catch (Exception e) {
			}
			tester.useTorch = object.getBoolean(USE_TORCH_RULES);
			tester.setAlgorithmOptions(CRAlgorithmOption.listFromJSON(object.getJSONObject(TAG_ALGO_OPTIONS)));

			// A tester without line positions, rules or i18n is rejected
			if (tester.linePositions.size() == 0 || tester.rules.size() == 0 || tester.i18n.size() == 0) {
				return null;
			}
			// The server may send null for these values
			if (!object.get(TAG_ROLL_MAX).equals(null)) {
				String rollMax = object.get(TAG_ROLL_MAX).toString();
				try {
					tester.rollMax = Float.parseFloat(rollMax);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (!object.get(TAG_PITCH_MAX).equals(null)) {
				String pitchMax = object.get(TAG_PITCH_MAX).toString();
				try {
					tester.pitchMax = Float.parseFloat(pitchMax);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (!object.get(TAG_ROLL_OFFSET).equals(null)) {
				String rollOffset = object.get(TAG_ROLL_OFFSET).toString();
				try {
					tester.rollOffset = Float.parseFloat(rollOffset);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (!object.get(TAG_PITCH_OFFSET).equals(null)) {
				String pitchOffset = object.get(TAG_PITCH_OFFSET).toString();
				try {
					tester.pitchOffset = Float.parseFloat(pitchOffset);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Both paths are optional and stay null when absent.
			try {
				tester.wireframeImageURL = object.getString(TAG_WIREFRAME_IMAGE_URL);
			} catch (JSONException e) {
			}
			try
			{
				tester.testerIconURL = object.getString(TAG_TESTER_ICON_URL);
			} catch (JSONException e) {
			}

			// Every rule receives the same list instance, so a change to one rule's line positions
			// shows in all rules and in the tester.
			for (int i = 0; i < tester.rules.size(); i++) 
			{
				tester.rules.get(i).setLinePositions(tester.linePositions);
			}

		} catch (JSONException e) {
			Log.e("Tester", e.toString(), e);
			tester = null;
		}
		return tester;
	}
	
	/**
	 * Instantiates the tester object from JSON.
	 * @param object The JSON tester object from the server (version 2 fields only)
	 * @return The tester record, or null if it is incomplete or malformed.
	 */
	public static CRTester testerFromJsonV2(JSONObject data) {
		// Reads the newer layout. Both "testerkey" and "_id" are required, and tcRatioRules,
		// referenceRules, testerGroupKey and the four angle values may be absent.
		CRTester tester = new CRTester();

		// V1 fields
		try {
			tester.testerId = data.getString(TAG_TESTERKEY);
			tester.testerIdV2 = data.getString(TAG_ID_V2);
			
			tester.algorithm = data.getInt(TAG_ALGORITHM);
			
			tester.i18n = createMapFromJson(data.getJSONObject(TAG_I18N));

			tester.linePositions = CRLinePosition.createLinePositionFromJsonArray(data
					.getJSONArray(TAG_LINE_POSITIONS));

			tester.rules = CRRule.createRuleFromJsonArray(data
					.getJSONArray(TAG_RULES));
			
			// Ratio rules are optional; any failure keeps the empty list.
			try {
				tester.tcRatioRules = TCRatioRule
						.createTCRatioRuleFromJsonArray(data
								.getJSONArray(TAG_TC_RATIO_RULES));
			} catch (Exception e) {
				
			}
			try {
				tester.referenceRules = CRReferenceRule
						.createReferenceRuleFromJsonArray(data
								.getJSONArray(TAG_REFERENCE_RULES));
			} catch (Exception e) {

			}
			tester.useTorch = data.getBoolean(USE_TORCH_RULES);
			tester.setAlgorithmOptions(CRAlgorithmOption.listFromJSON(data
					.getJSONObject(TAG_ALGO_OPTIONS)));
			
			
			// The group key is optional; any failure, including a missing key, stores "".
			try {
				tester.testerGroupKey = data.getString(TAG_TESTERGROUPKEY);
			} catch (Exception e) {
				tester.testerGroupKey = "";// not required field
			}
			
			// A tester without line positions, rules or i18n is rejected
			if (tester.linePositions.size() == 0
					|| tester.rules.size() == 0	|| tester.i18n.size() == 0)
			{
				return null;
			} 
			else 
			{
				// The server may send null or omit these values
				try {
					if (!data.get(TAG_ROLL_MAX).equals(null)) {
						String rollMaxString = data.get(TAG_ROLL_MAX).toString();
						try {
							tester.rollMax = Float.parseFloat(rollMaxString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}  
					}
				} catch (JSONException e) {
				}

				try {
					if (!data.get(TAG_PITCH_MAX).equals(null)) {
						String pitchMaxString = data.get(TAG_PITCH_MAX).toString();

						try {
							tester.pitchMax = Float.parseFloat(pitchMaxString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}	
				} catch (JSONException e) {
				}
				
				try {
					if (!data.get(TAG_ROLL_OFFSET).equals(null)) {
						String rollOffsetString = data.get(TAG_ROLL_OFFSET)
								.toString();

						try {
							tester.rollOffset = Float.parseFloat(rollOffsetString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
				}

				try {
					if (!data.get(TAG_PITCH_OFFSET).equals(null)) {
						String pitchOffsetString = data.get(TAG_PITCH_OFFSET).toString();
						try {
							tester.pitchOffset = Float.parseFloat(pitchOffsetString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
				}
			}
		
			// Builds the image paths from the V2 id instead of reading them from JSON. For
			// example, an id "abc" gives "abc/wireframePNGImage" and "abc/testerIcon".
			tester.wireframeImageURL = tester.testerIdV2 + "/" + TAG_WIREFRAME_IMAGE;
			tester.testerIconURL = tester.testerIdV2 + "/" + TAG_TESTER_ICON;
			

			for (int i = 0; i < tester.rules.size(); i++) {
				tester.rules.get(i).setLinePositions(tester.linePositions);
			}
		} catch (JSONException j) {
			Log.e("Tester", j.getStackTrace().toString());
			// A failure in any required field returns null; any tester partly filled so far is
			// dropped.
			return null;
		}
		return tester;
	}
}
