/*
 * Builds rules from JSON, where each rule is a list of match names, a value and a map of
 * translated labels, and passes rules between Android components as Parcelables. A JSON array is
 * turned into rules one object at a time. Objects missing a required key are dropped. After
 * parsing, setLinePositions keeps only the positions whose names appear in the rule's match list,
 * so the match list must be set first. The Parcel constructor reads fields back in the same order
 * that writeToParcel writes them.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class has 3 properties:
 * <ul>
 * <li>the value (example: DominantChannel)</li>
 * <li>the match (example: ["blue","green","red"])</li>
 * <li>and the internationalisation (example: {"eng": "Dominant channel","fi": "Vallitsevat kanavat"})</li>
 * </ul>
 *
 */
public class CRRule extends ModelEntity implements Parcelable {
    private List<String> match;
    private List<CRLinePosition> linePositions;
    private String value;
    private Map<String, String> i18n;


    /**
     * Only the getter and setter use tester; it is not written to a Parcel or compared in equals,
     * so an unparcelled rule has tester 0.
     */
    private long tester;
	private final static String TAG_I18N = "i18n";
    private static final String VALUE = "value";
    /**
     * The JSON key "_id" is the one read into value; VALUE is used only as a label in toString.
     */
    private static final String VALUEV2 = "_id";
    private static final String MATCH = "match";
	
	/**
	 * Each element is parsed on its own, so one bad element does not stop the rest. An element
	 * that is not an object is logged and skipped, and a null result is dropped. For example,
	 * three objects where the second lacks "match" give a list of two rules.
	 */
	public static List createRuleFromJsonArray(JSONArray array){
		List result = new ArrayList();
		for (int i = 0; i <array.length(); i++) {
			try {
				CRRule rule = createRuleFromJson(array.getJSONObject(i));
				if(rule != null)
					result.add(rule);
			} catch (JSONException e) {
				Log.e("Rule", e.toString(), e);
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * All three keys are required; if any of them is missing, the caught JSONException makes this
	 * method return null instead of a partly filled rule.
	 */
	public static CRRule createRuleFromJson(JSONObject jsonObject)
	{
        CRRule rule = new CRRule();
        try {
            rule.setMatch(createArrayListFromJsonArray(jsonObject.getJSONArray(MATCH)));
            rule.setValue(jsonObject.getString(VALUEV2));
            rule.setI18n(createMapFromJson(jsonObject.getJSONObject(TAG_I18N)));
            return rule;
        } catch (JSONException e) {
            Log.e("Rule:createLinePositionFromJson", e.getStackTrace().toString());
            e.printStackTrace();
        }
        return null;
	}

    /**
     * Create an empty rule 
     */
    public CRRule()
    {
        // Match starts as an empty, mutable list so that addMatch and setLinePositions work at
        // once; value and i18n stay null until set.
        this.setMatch(new ArrayList<String>());
    }

	@Override
	public String toString() 
	{
		StringBuffer ret = new StringBuffer();
		ret.append("| " + MATCH + ": ").append(match);
		ret.append(", "+ VALUE + ": ").append(value);
		ret.append(", "+ TAG_I18N + ": ").append(i18n).append(" |");
		return ret.toString();
	}

	/**
	 * Keeps only the line positions whose name is in the match list.
	 * @param linePositions
	 */
	public void setLinePositions(List linePositions) {
		// The earlier list is replaced, not merged, and input order is kept. For example, match
		// ["blue","red"] with positions named blue, green and red keeps blue and red.
		this.linePositions = new ArrayList();
		CRLinePosition lp;
		for (int i = 0; i < linePositions.size(); i++) {
			lp = (CRLinePosition)linePositions.get(i);
			if(match.contains(lp.getName())) {
				this.linePositions.add(lp);
			}
		}
	}

    public List<String> getMatch() {
        return match;
    }

    public void setMatch(List<String> match) {
        this.match = match;
    }

    public void addMatch(String match) {
        this.match.add(match);
    }

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public Map<String, String> getI18n() {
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

	public void setI18n(Map i18n) {
		this.i18n = i18n;
	}

	public void setI18n(String i18nStr) {
		try {
			// A malformed string leaves an empty map, not the previous translations.
			this.i18n = JSONUtils.mapFromJSON(i18nStr);
		} catch (JSONException e) {
			this.i18n = new HashMap<String,String>();
		}
	}

	public long getTester() {
		return tester;
	}

	public void setTester(long tester) {
		this.tester = tester;
	}

	public List<CRLinePosition> getLinePositions() {
        return linePositions;
    }

	/**
	 * Copies every key of the JSON object with its string value into a map.
	 * @param obj
	 * @return
	 */
	private static Map<String, String> createMapFromJson(JSONObject jsonObject)
	{
		Map<String, String> map = new HashMap<String, String>();
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext())
		{
			// A key whose value cannot be read is skipped, so the map may hold fewer entries than
			// the object.
			try {
				String key = iterator.next();
				String value = jsonObject.getString(key);
				map.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

    private static ArrayList<String> createArrayListFromJsonArray(JSONArray jsonArray)
    {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try {
                // A failed item is skipped, so later items move down one index.
                String item = jsonArray.getString(i);
                list.add(item);
            } catch (JSONException e) {
                Log.e("Rule:createArrayListFromJsonArray", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
        return list;
    }

	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The Parcel constructor reads these fields back in this exact order, so the write order
		// and the read order must change together.
		out.writeLong(this.getId());
		out.writeList(match);
		out.writeList(linePositions);
		out.writeString(value);
		out.writeMap(i18n);
	}

	public static final Parcelable.Creator<CRRule> CREATOR = new Parcelable.Creator<CRRule>()
	{
		@Override
		public CRRule createFromParcel(Parcel in)
		{
			return new CRRule(in);
		}

		@Override
		public CRRule[] newArray(int size)
		{
			return new CRRule[size];
		}
	};

	private CRRule(Parcel in)
	{
		this.setId(in.readLong());
		this.match = new ArrayList<String>();
		// The class loader is passed so that list elements such as CRLinePosition objects can be
		// rebuilt.
		in.readList(this.match, getClass().getClassLoader());
        this.linePositions = new ArrayList<CRLinePosition>();
        in.readList(this.linePositions, getClass().getClassLoader());
		this.value = in.readString();
		this.i18n = new HashMap<String, String>();
		in.readMap(this.i18n, getClass().getClassLoader());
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
}
