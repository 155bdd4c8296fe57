/*
 * Holds one reference rule: a value, the list of strings it matches and a map of labels keyed by
 * language code. Rules are parsed from a JSON object or array, or rebuilt from a Parcel. The label
 * map is turned into a JSON string and back through JSONUtils. The tester id is only held in
 * memory and is neither parsed nor parcelled.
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
public class CRReferenceRule extends ModelEntity implements Parcelable
{
	/**
	 * Raw-typed in its getter and setter; the parsers and addMatch put only strings into it.
	 */
	private List<String> match;
	
	private String value;
	
	private Map<String, String> i18n;
	
	private long tester;
	
	private final static String MATCH = "refMatch";
	
	private final static String VALUE = "value";
	
	/**
	 * Key from which createReferenceRuleFromJson reads value.
	 */
	private final static String VALUEV2 = "_id";
	
	private static final String TAG_I18N = "refI18n";
	
	/********************************************/
	/*****      Constructor methods     *********/
	/********************************************/
	
	public CRReferenceRule() // Default constructor
	{
		// match starts as an empty list so addMatch works at once; i18n stays null until one of
		// the setI18n methods sets it.
		super();
		setMatch(new ArrayList());
	}
	
	CRReferenceRule(Parcel in) 
	{
		// Read order must match writeToParcel: id, match, value, i18n. tester is not restored.
		this.setId(in.readLong());
		match = new ArrayList();
		in.readList(match, getClass().getClassLoader());
		value = in.readString();
		i18n = new HashMap();
		in.readMap(i18n, getClass().getClassLoader());
		
	}

	/********************************************/
	/*****       Getters and Setters    *********/
	/********************************************/
	
	public long getTester() 
	{
		return tester;
	}

	public void setTester(long tester) 
	{
		this.tester = tester;
	}

	public List getMatch() 
	{
		return match;
	}

	public void setMatch(List match) 
	{
		this.match = match;
	}

	public String getValue() 
	{
		return value;
	}

	public void setValue(String value) 
	{
		this.value = value;
	}

    public Map<String, String> getI18n() {
        return i18n;
    }

	public void setI18n(Map i18n) 
	{
		this.i18n = i18n;
	}

	
	/********************************************/
	/*****             Methods          *********/
	/********************************************/
	
	private static ArrayList createArrayListFromJsonArray(JSONArray jsonArray) 
	{
		// Entries that getString cannot read are logged and dropped, so the result can be shorter
		// than the array.
		ArrayList referenceMatch = new ArrayList();
	    for(int i = 0; i < jsonArray.length(); i++) 
	    {
	        try 
	        {
	        	referenceMatch.add(jsonArray.getString(i));
	        }
	        catch(JSONException e) 
	        { 
	        	Log.e("ReferenceRule:createArrayListFromJsonArray", e.getStackTrace().toString());
		    	e.printStackTrace();
	        }
	    }
	    
	    return referenceMatch;
	}
	
	private static Map createMapFromJson(JSONObject json)
	{
		Map map = new HashMap();
		Iterator keys = json.keys();
		// A key whose value cannot be read as a string is skipped; the other keys are still added.
		while( keys.hasNext() )
		{
			try
			{
				String key = (String)keys.next();
				map.put(key,json.getString(key));
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		} 
		
		return map;
	}
	
	public static CRReferenceRule createReferenceRuleFromJson(JSONObject json) 
	{
		CRReferenceRule result =  new CRReferenceRule();
	    try 
	    {
	    	// The refMatch array, the _id string and the refI18n object are all required; if any
	    	// one is missing or mistyped, the whole rule comes back as null.
	    	result.setMatch(createArrayListFromJsonArray(json.getJSONArray(MATCH)));
	    	result.setValue(json.getString(VALUEV2));

	    	result.setI18n(createMapFromJson(json.getJSONObject(TAG_I18N)));
	    }
	    catch(JSONException e) 
	    {
	    	Log.e("ReferenceRule:createReferenceRuleFromJson", e.getStackTrace().toString());
	    	e.printStackTrace();
	    	return null;
	    }

	    return result;
	}
	
    public static List<CRReferenceRule> createReferenceRuleFromJsonArray(JSONArray jsonArray)
    {
        List<CRReferenceRule> ruleArray = new ArrayList<CRReferenceRule>();
        for(int i = 0; i < jsonArray.length(); i++) {
            try
            {
                // Entries that are not objects throw and are logged; rules that fail to parse come
                // back null and are also left out.
                CRReferenceRule item = CRReferenceRule.createReferenceRuleFromJson(jsonArray.getJSONObject(i));
                if (item != null)
                    ruleArray.add(item);
            } catch (JSONException e) {
                Log.e("ReferenceRule", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
        return ruleArray;
    }
	
	@Override
	public String toString() 
	{
		return new StringBuffer()
		.append("|" + " refMatch: " + match)
		.append(", value: " + value)
		.append(", refI18n: " + i18n + " |")
		.toString();
	}

	/**
	 * Returns the empty string when JSONUtils.jsonFromMap throws a JSONException.
	 */
	public String getI18nAsString()
	{
		String result = "";
		
		try
		{
			return JSONUtils.jsonFromMap(i18n);
		}
		catch(JSONException e)
		{
			return result;
		}
	}
	
	/**
	 * On unparsable JSON the map becomes empty rather than null. This overloads setI18n(Map), so a
	 * bare null argument compiles only with a cast.
	 */
	public void setI18n(String i18n)
	{
		try
		{
			this.i18n = JSONUtils.mapFromJSON(i18n);
		}
		catch(JSONException e)
		{
			this.i18n = new HashMap();
		}
	}
	public void addMatch(String value)
	{
		match.add(value);
	}
	
	/**
	 * Compares i18n, match and value; id and tester are ignored. Order in match counts, so
	 * ["blue","green"] differs from ["green","blue"].
	 */
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CRReferenceRule))
			return false;
		CRReferenceRule other = (CRReferenceRule) obj;
		if (i18n == null) 
		{
			if (other.i18n != null)
				return false;
		} 
		else if (!i18n.equals(other.i18n))
			return false;
		if (match == null) 
		{
			if (other.match != null)
				return false;
		} 
		else if (!match.equals(other.match))
			return false;
		if (value == null) 
		{
			if (other.value != null)
				return false;
		} 
		else if (!value.equals(other.value))
			return false;
		return true;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Write order must match the Parcel constructor.
		dest.writeLong(this.getId());
		dest.writeList(match);
		dest.writeString(value);
		dest.writeMap(i18n);
	}
	
	/**
	 * Parcelable lookup that rebuilds rules through the Parcel constructor.
	 */
	public static final Parcelable.Creator<CRReferenceRule> CREATOR = new Parcelable.Creator<CRReferenceRule>()
	{
		@Override
		public CRReferenceRule createFromParcel(Parcel in)
		{
			return new CRReferenceRule(in);
		}

		@Override
		public CRReferenceRule[] newArray(int size)
		{
			return new CRReferenceRule[size];
		}
	};

	
}
