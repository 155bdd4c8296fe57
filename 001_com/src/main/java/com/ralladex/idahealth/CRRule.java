package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRRule extends ModelEntity  implements Parcelable {

	private List match;
	private List linePositions;
	private String value;
	private Map i18n;	
	private long tester;

	private final static String VALUE = "value";
	private final static String VALUEV2 = "_id";
	private final static String MATCH = "match";
	private final static String TAG_I18N = "i18n";


	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CRRule createFromParcel(android.os.Parcel in) {
			return new CRRule(in);
		}

		public CRRule[] newArray(int size) {
			return new CRRule[size];
		}
	};

	/**
	 * Create an empty rule 
	 */
	public CRRule(){
		setMatch(new ArrayList());
	}
	
	CRRule(Parcel in) {
		this.setId(in.readLong());

		match = new ArrayList();
		in.readList(match, getClass().getClassLoader());

		linePositions = new ArrayList();
		in.readList(linePositions, getClass().getClassLoader());

		value = in.readString();

		i18n = new HashMap();
		in.readMap(i18n, getClass().getClassLoader());
	}

	private static ArrayList createArrayListFromJsonArray(JSONArray array){
		ArrayList result = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			try {
				result.add(array.getString(i));
			} catch (JSONException e) {
				String s = "Rule:createArrayListFromJsonArray";
				Log.e(s, e.getStackTrace().toString());
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Copies every key of the JSON object with its string value into a map.
	 * @param obj
	 * @return
	 */
	private static Map createMapFromJson(JSONObject obj){
		Map result = new HashMap();
		Iterator iter = obj.keys();
		while (iter.hasNext()) {
			String name;
			try {
				name = (String)iter.next();
				result.put(name, obj.getString(name));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static CRRule createRuleFromJson(JSONObject obj){
		CRRule result = new CRRule();
		try {
			result.match = createArrayListFromJsonArray(obj.getJSONArray(MATCH));
			result.value = obj.getString(VALUEV2);
			result.i18n = createMapFromJson(obj.getJSONObject(TAG_I18N));
		} catch (JSONException e) {
			String s = "Rule:createLinePositionFromJson";
			Log.e(s, e.getStackTrace().toString());
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static List createRuleFromJsonArray(JSONArray array){
		List result = new ArrayList();
		for (int i = 0; i <array.length(); i++) {
			try {
				CRRule lp = createRuleFromJson(array.getJSONObject(i));
				if(lp != null)
					result.add(lp);
			} catch (JSONException e) {
				String s = "Rule";
				Log.e(s, e.getStackTrace().toString());
				e.printStackTrace();
			}
		}
		return result;
	}

	public void addMatch(String name){
		match.add(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CRRule))
			return false;
		CRRule other = (CRRule) obj;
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
		if (match == null) {
			if (other.match != null)
				return false;
		} else if (!match.equals(other.match))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}


	public Map getI18n() {
		return i18n;
	}

	public String getI18nAsString(){
		String result = "";
		try {
			result = JSONUtils.jsonFromMap(i18n);
		}catch(JSONException excep) {

		}
		return result;
	}

	public List getLinePositions() {
		return linePositions;
	}

	public List getMatch() {
		return match;
	}

	public long getTester() {
		return tester;
	}

	public String getValue() {
		return value;
	}

	public void setI18n(String json) {
		try {
			i18n = JSONUtils.mapFromJSON(json);
		} catch (JSONException e) {
			i18n = new HashMap();
		}
	}

	public void setI18n(Map i18n) {
		this.i18n = i18n;
	}

	/**
	 * Keeps only the line positions whose name is in the match list.
	 * @param linePositions
	 */
	public void setLinePositions(List linePositions) {
		this.linePositions = new ArrayList();
		CRLinePosition lp;
		for (int i = 0; i < linePositions.size(); i++) {
			lp = (CRLinePosition)linePositions.get(i);
			if(match.contains(lp.getName())) {
				this.linePositions.add(lp);
			}
		}
	}

	public void setMatch(List match) {
		this.match = match;
	}

	public void setTester(long tester) {
		this.tester = tester;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("| match: " + match);
		result.append(", value: " + value);
		result.append(", i18n: " + i18n + " |");

		return result.toString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.getId());
		out.writeList(match);
		out.writeList(linePositions);
		out.writeString(value);
		out.writeMap(i18n);
	}



}
