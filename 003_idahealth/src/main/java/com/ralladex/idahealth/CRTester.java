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

public class CRTester extends ModelEntity implements Parcelable, Comparable<CRTester> {

	private String testerId;
	private String testerIdV2;
	private int algorithm;
	private Map<String, String> i18n;
	private List<CRLinePosition> linePositions;
	private List<CRRule> rules;
	private List<CRReferenceRule> referenceRules;

	// parameters for testing options

	private List<CRAlgorithmOption> algorithmOptions;

	private boolean useTorch;
	private float rollMax;
	private float pitchMax;
	private float rollOffset;
	private float pitchOffset;

	private String wireframeImageURL;
	private String testerIconURL;
	private String testerGroupKey;
	private List<TCRatioRule> tcRatioRules;

	// Tags (for JSONification)

	private static final String TAG_ID = "id";
	private static final String TAG_ID_V2 = "_id";
	private static final String TAG_TESTERKEY = "testerkey";
	private static final String TAG_ALGORITHM = "algorithm";
	private static final String TAG_I18N = "i18n";
	private static final String TAG_LINE_POSITIONS = "linePositions";
	private static final String TAG_RULES = "rules";
	private static final String USE_TORCH_RULES = "useTorch";
	private static final String TAG_ALGO_OPTIONS = "algorithmOptions";
	private static final String TAG_ROLL_MAX = "rollMax";
	private static final String TAG_PITCH_MAX = "pitchMax";
	private static final String TAG_ROLL_OFFSET = "rollOffset";
	private static final String TAG_PITCH_OFFSET = "pitchOffset";
	private static final String TAG_WIREFRAME_IMAGE_URL = "wireframePNGImageURL";
    private static final String TAG_TESTER_ICON_URL = "testerIconURL";
    private static final String TAG_WIREFRAME_IMAGE = "wireframePNGImage";
    private static final String TAG_TESTER_ICON = "testerIcon";
    private static final String TAG_TESTERGROUPKEY = "testerGroupKey";
    private static final String TAG_REFERENCE_RULES = "referenceRules";
    private static final String TAG_TC_RATIO_RULES = "tcRatioRules";

	/**
	 * Instantiates the tester object from JSON.
	 * @param object The JSON tester object from the server (version 1 fields only)
	 * @return The tester record, or null if it is incomplete or malformed.
	 */
	public static CRTester testerFromJson(JSONObject object) {
		CRTester tester = new CRTester();
		try {
			tester.testerId = object.getString(TAG_ID);
			tester.algorithm = object.getInt(TAG_ALGORITHM);
			tester.i18n = createMapFromJson(object.getJSONObject(TAG_I18N));
			tester.linePositions = CRLinePosition.createLinePositionFromJsonArray(object.getJSONArray(TAG_LINE_POSITIONS));
			tester.rules = CRRule.createRuleFromJsonArray(object.getJSONArray(TAG_RULES));
			try {
				tester.referenceRules = CRReferenceRule.createReferenceRuleFromJsonArray(object.getJSONArray(TAG_REFERENCE_RULES));
			} catch (Exception e) {
			}
			tester.useTorch = object.getBoolean(USE_TORCH_RULES);
			tester.setAlgorithmOptions(CRAlgorithmOption.listFromJSON(object.getJSONObject(TAG_ALGO_OPTIONS)));

			if (tester.linePositions.size() == 0 || tester.rules.size() == 0 || tester.i18n.size() == 0) {
				return null;
			}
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
			try {
				tester.wireframeImageURL = object.getString(TAG_WIREFRAME_IMAGE_URL);
			} catch (JSONException e) {
			}
			try
			{
				tester.testerIconURL = object.getString(TAG_TESTER_ICON_URL);
			} catch (JSONException e) {
			}

			for (int i = 0; i < tester.rules.size(); i++) 
			{
				tester.rules.get(i).setLinePositions(tester.linePositions);
			}

		} catch (JSONException e) {
			Log.e("Tester", e.getStackTrace().toString());
			tester = null;
		}
		return tester;
	}

	/**
	 * Instantiates the tester object from JSON.
	 * @param object The JSON tester object from the server (version 2 fields only)
	 * @return The tester record, or null if it is incomplete or malformed.
	 */
	public static CRTester testerFromJsonV2(JSONObject object) {
		CRTester tester = new CRTester();
		try 
		{
			tester.testerId = object.getString(TAG_TESTERKEY);
			tester.testerIdV2 = object.getString(TAG_ID_V2);
			tester.algorithm = object.getInt(TAG_ALGORITHM);
			tester.i18n = createMapFromJson(object.getJSONObject(TAG_I18N));
			tester.linePositions = CRLinePosition.createLinePositionFromJsonArray(object.getJSONArray(TAG_LINE_POSITIONS));
			tester.rules = CRRule.createRuleFromJsonArray(object.getJSONArray(TAG_RULES));
			try {
				tester.tcRatioRules = TCRatioRule.createTCRatioRuleFromJsonArray(object.getJSONArray(TAG_TC_RATIO_RULES));
			} catch (Exception e) {
			}
			try {
				tester.referenceRules = CRReferenceRule.createReferenceRuleFromJsonArray(object.getJSONArray(TAG_REFERENCE_RULES));
			} catch (Exception e) {
			}
			tester.useTorch = object.getBoolean(USE_TORCH_RULES);
			tester.setAlgorithmOptions(CRAlgorithmOption.listFromJSON(object.getJSONObject(TAG_ALGO_OPTIONS)));
			try
			{
				tester.testerGroupKey = object.getString(TAG_TESTERGROUPKEY);
			}
			catch(Exception e)
			{
				tester.testerGroupKey = "";
			}
			if (tester.linePositions.size() == 0 || tester.rules.size() == 0 || tester.i18n.size() == 0) 
			{
				return null;
			}
			try
			{
				if (!object.get(TAG_ROLL_MAX).equals(null)) 
				{
					String rollMax = object.get(TAG_ROLL_MAX).toString();
					try {
						tester.rollMax = Float.parseFloat(rollMax);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}	
			}
			catch(JSONException e)
			{
			}
			try
			{
				if (!object.get(TAG_PITCH_MAX).equals(null)) 
				{
				String pitchMax = object.get(TAG_PITCH_MAX).toString();
					try {
						tester.pitchMax = Float.parseFloat(pitchMax);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			catch(JSONException e)
			{
			}
			try
			{
				if(!object.get(TAG_ROLL_OFFSET).equals(null))
				{
				String rollOffset = object.get(TAG_ROLL_OFFSET).toString();
					try 
					{
						tester.rollOffset = Float.parseFloat(rollOffset);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			catch(JSONException e)
			{
			}
			try
			{
				if (!object.get(TAG_PITCH_OFFSET).equals(null)) 
				{
				String pitchOffset = object.get(TAG_PITCH_OFFSET).toString();
					try {
						tester.pitchOffset = Float.parseFloat(pitchOffset);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			catch(JSONException e)
			{
			}
			tester.wireframeImageURL = tester.testerIdV2 + "/" + TAG_WIREFRAME_IMAGE;
			tester.testerIconURL = tester.testerIdV2 + "/" + TAG_TESTER_ICON;
			for (int i = 0; i < tester.rules.size(); i++) 
			{
				tester.rules.get(i).setLinePositions(tester.linePositions);
			}

		} 
		catch (JSONException e) 
		{
			Log.e("Tester", e.getStackTrace().toString());
			tester = null;
		}
		return tester;
	}

	public CRTester() {
		super();
		setRules(new ArrayList<CRRule>());
		setReferenceRules(new ArrayList<CRReferenceRule>());
		setLinePositions(new ArrayList<CRLinePosition>());
		setAlgorithmOptions(new ArrayList<CRAlgorithmOption>());
		setTCRatioRules(new ArrayList<TCRatioRule>());
	}

	@Override
	public String toString() {
		String ret = "==\n";
		ret = ret.concat("id: " + getId() + "\n");
		ret = ret.concat("testerId: " + testerId + "\n");
		ret = ret.concat("algorithm: " + algorithm + "\n");
		ret = ret.concat("useTorch: " + useTorch + "\n");
		ret = ret.concat("i18n: " + i18n + "\n");
		ret = ret.concat("linePositions: " + linePositions + "\n");
		ret = ret.concat("rules: " + rules + "\n");
		ret = ret.concat("referenceRules: " + referenceRules + "\n");
		ret = ret.concat("rollMax: " + rollMax + "\n");
		ret = ret.concat("pitchMax: " + pitchMax + "\n");
		ret = ret.concat("rollOffset: " + rollOffset + "\n");
		ret = ret.concat("pitchOffset: " + pitchOffset + "\n");
		ret = ret.concat("wireframeImageURL: " + wireframeImageURL + "\n");
		ret = ret.concat("testerIconURL: " + testerIconURL + "\n");
		ret = ret.concat("tcRatioRules: " + tcRatioRules + "\n");	
		return ret;
	}

	public String toJSONV2() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(TAG_ID, getTesterIdV2());
			obj.put(TAG_ALGORITHM, getAlgorithm());
			obj.put(TAG_I18N, getI18n());
			obj.put(TAG_TESTERKEY, getTesterId());
			obj.put(TAG_TESTERGROUPKEY, getTesterGroupKey());
		} catch (JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}
		return obj.toString();
	}

	public String getName() {
		String name = null;

		// English name first, then the tester ID
		if (name == null) 
		{
			name = i18n.get("en");
		}
		if (name == null) 
		{
			name = testerId;
		}
		return name;
	}

	public String getTesterId() {
		return testerId;
	}

	public void setTesterId(String id) {
		this.testerId = id;
	}
	
	public String getTesterIdV2() {
		return testerIdV2;
	}

	public void setTesterIdV2(String id) {
		this.testerIdV2 = id;
	}
	
	public int getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(int algorithm) {
		this.algorithm = algorithm;
	}

	public Map<String, String> getI18n() {
		return i18n;
	}

	public String getI18nAsString() {
		try {
			return JSONUtils.jsonFromMap(i18n);
		} catch (JSONException e) {
			return "";
		}
	}

	public void setI18n(Map<String, String> i18n) {
		this.i18n = i18n;
	}

	public void setI18n(String i18nStr) {
		try {
			this.i18n = JSONUtils.mapFromJSON(i18nStr);
		} catch (JSONException e) {
			this.i18n = new HashMap<String, String>();
		}
	}

	public List<CRLinePosition> getLinePositions() {
		return linePositions;
	}
	
	public List<TCRatioRule> getTCRatioRules() {
		return tcRatioRules;
	}

	public List<CRRule> getRules() {
		return rules;
	}

	public List<CRReferenceRule> getReferenceRules() {
		return referenceRules;
	}

	public void setLinePositions(List<CRLinePosition> linePositions) {
		if (linePositions != null) {
			this.linePositions = linePositions;
		}
	}

	public void addLinePosition(CRLinePosition position) {
		if (position != null) {
			position.setTester(getId());
			linePositions.add(position);
		}
	}

	public void setTCRatioRules(List<TCRatioRule> tcRatioRules) {
		if (tcRatioRules != null) {
			this.tcRatioRules = tcRatioRules;
		}
	}
	
	public void setRules(List<CRRule> rules) {
		if (rules != null) {
			this.rules = rules;
		}
	}

	public void setReferenceRules(List<CRReferenceRule> refrules) {
		if (refrules != null) {
			this.referenceRules = refrules;
		}
	}

	public void addRule(CRRule rule) {
		if (rule != null) {
			rule.setTester(getId());
			rules.add(rule);
		}
	}

	public void addReferenceRule(CRReferenceRule rule) {
		if (rule != null) {
			rule.setTester(getId());
			referenceRules.add(rule);
		}
	}

	public String getAlgorithmOptionsJsonString() {
		JSONObject json = CRAlgorithmOption.JSONFromList(algorithmOptions);
		return json.toString();
	}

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

	private static Map<String, String> createMapFromJson(JSONObject object) {
		Map<String, String> map = new HashMap<String, String>();

		Iterator<?> iterator = object.keys();
		while (iterator.hasNext()) {
			try {
				String key = (String) iterator.next();
				String value = object.getString(key);
				map.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public List<CRAlgorithmOption> getAlgorithmOptions() {
		return algorithmOptions;
	}

	public void setAlgorithmOptions(List<CRAlgorithmOption> algorithmOptions) {
		this.algorithmOptions = algorithmOptions;
	}

	public void addAlgorithmOption(CRAlgorithmOption option) {
		algorithmOptions.add(option);
	}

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

	public boolean getUseTorch() {
		return useTorch;
	}

	public void setUseTorch(boolean useTorch) {
		this.useTorch = useTorch;
	}

	public float getRollMax() {
		return rollMax;
	}

	public void setRollMax(float rollMax) {
		this.rollMax = rollMax;
	}

	public float getPitchMax() {
		return pitchMax;
	}

	public void setPitchMax(float pitchMax) {
		this.pitchMax = pitchMax;
	}

	public float getRollOffset() {
		return rollOffset;
	}

	public void setRollOffset(float rollOffset) {
		this.rollOffset = rollOffset;
	}

	public float getPitchOffset() {
		return pitchOffset;
	}

	public void setPitchOffset(float pitchOffset) {
		this.pitchOffset = pitchOffset;
	}

	public String getWireframeImageURL() {
		return wireframeImageURL;
	}

	public void setWireframeImageURL(String wireframeImageURL) {
		this.wireframeImageURL = wireframeImageURL;
	}

	public String getTesterIconURL() {
		return testerIconURL;
	}

	public void setTesterIconURL(String testerIconURL) {
		this.testerIconURL = testerIconURL;
	}

	public String getTesterGroupKey() {
		return testerGroupKey;
	}

	public void setTesterGroupKey(String key) {
		testerGroupKey = key;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(getId());
		dest.writeString(testerId);
		dest.writeString(testerIdV2);
		dest.writeInt(algorithm);
		dest.writeMap(i18n);
		dest.writeList(linePositions);
		dest.writeList(rules);
		dest.writeList(referenceRules);
		dest.writeInt(useTorch ? 1 : 0);
		dest.writeList(algorithmOptions);
		dest.writeFloat(rollMax);
		dest.writeFloat(pitchMax);
		dest.writeFloat(rollOffset);
		dest.writeFloat(pitchOffset);
		dest.writeString(wireframeImageURL);
		dest.writeString(testerIconURL);
		dest.writeString(testerGroupKey);
		dest.writeList(tcRatioRules);
	}

	private CRTester(Parcel in) {
		setId(in.readLong());
		testerId = in.readString();
		testerIdV2 = in.readString();
		algorithm = in.readInt();
		i18n = new HashMap<String, String>();
		in.readMap(i18n, this.getClass().getClassLoader());
		linePositions = new ArrayList<CRLinePosition>();
		in.readList(linePositions, this.getClass().getClassLoader());
		rules = new ArrayList<CRRule>();
		in.readList(rules, this.getClass().getClassLoader());
		referenceRules = new ArrayList<CRReferenceRule>();
		in.readList(referenceRules, this.getClass().getClassLoader());
		useTorch = in.readInt() == 1;
		algorithmOptions = new ArrayList<CRAlgorithmOption>();
		in.readList(algorithmOptions, this.getClass().getClassLoader());
		rollMax = in.readFloat();
		pitchMax = in.readFloat();
		rollOffset = in.readFloat();
		pitchOffset = in.readFloat();
		wireframeImageURL = in.readString();
		testerIconURL = in.readString();
		testerGroupKey = in.readString();
		tcRatioRules = new ArrayList<TCRatioRule>();
		in.readList(tcRatioRules, this.getClass().getClassLoader());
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
		
		return true;
	}

	@Override
	public int compareTo(CRTester crTester) {
		return getName().toUpperCase().compareTo(crTester.getName().toUpperCase());
	}

	
}
