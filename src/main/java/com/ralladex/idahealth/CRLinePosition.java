/*
 * Describes where and how to look for one named line in a captured image: a left/right span, a
 * minimum intensity and a width range. Positions are built mostly from JSON, either from one
 * object or from an array of them. left, right and name are required keys, and the optional limits
 * fall back to defaults. Positions can also travel through a Parcel, but the tester id is only
 * kept in memory and is neither parsed from JSON nor parcelled.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * position information required to identify a line in the captured picture
 * 
 */
public class CRLinePosition extends ModelEntity implements Parcelable 
{
	protected static final String TAG = CRLinePosition.class.getSimpleName();
	
	
	/* 
	 * Left and Right values to mark line on image
	 */
	private int left;
	
	private int right;
	
	private String name; // line name
	
	private long tester; // tester id
	
	/*
	 * Min value for matching the intensity
	 */
	private float intensityMin; 
	
	/*
	 * Min and Max value for matching line width
	 */
	private int widthMin;
		
	private int widthMax;
	
	
	
	/**
	 * JSON keys read by createLinePositionFromJson.
	 */
	private static final String LEFT = "left";
	
	private static final String RIGHT = "right";
	
	private static final String NAME = "name";
	
	private static final String INTENSITY_MIN = "intensityMin";
	
	private static final String WIDTH_MIN = "widthMin";
	
	private static final String WIDTH_MAX = "widthMax";
		
	public CRLinePosition() 
	{
		super();
	}
	
	/**
	 * Reads in the order writeToParcel writes: id, left, right, name, intensityMin, widthMin,
	 * widthMax.
	 */
	CRLinePosition(Parcel in) 
	{
		this.setId(in.readLong());
		this.left = in.readInt();
		this.right = in.readInt();
		this.name = in.readString();
		this.intensityMin = in.readFloat();
		this.widthMin = in.readInt();
		this.widthMax = in.readInt();
	}
	
	/********************************************/
	/*****             Methods          *********/
	/********************************************/

	
	public static CRLinePosition createLinePositionFromJson(JSONObject json) 
	{
		// A missing or mistyped left, right or name stops parsing with null; the other keys are
		// optional. Example: {"left":10,"right":20,"name":"T"} yields intensityMin 0, widthMin 999
		// and widthMax 999.
		CRLinePosition linePosition = new CRLinePosition();
		
	    try 
	    {
	    	linePosition.setLeft(json.getInt(LEFT));
	    	linePosition.setRight(json.getInt(RIGHT));
	    	linePosition.setName(json.getString(NAME));
	    }
	    catch(JSONException je) 
	    {
	    	Log.e("LinePosition", je.getStackTrace().toString());
	    	je.printStackTrace();
	    	return null;
	    }
	    
	    try
	    {
	    	// JSONObject.NULL equals null, so an explicit JSON null is skipped like a missing key,
	    	// and intensityMin keeps its default of 0.
	    	if(!json.get(INTENSITY_MIN).equals(null))
	    	{
	    		// Going through toString accepts both a number and a numeric string, such as 0.25
	    		// or "0.25"; text that does not parse leaves 0.
	    		String value = json.get(INTENSITY_MIN).toString();
	    		try
	    		{
	    			linePosition.setIntensityMin(Float.parseFloat(value));
	    		} 
	    		catch(NumberFormatException nfe) 
	    		{ 
	    			nfe.printStackTrace();
	    		}
	    	}
	    }
	    catch(JSONException je)
	    {
	    	// only if the field is not present, ignore ..
	    	// 0 as default value for intensityMin
	    }
	    
		try
		{
			// A JSON null, a missing key, or a value that getInt cannot turn into an int all end
			// with the default 999.
			if(!json.get(WIDTH_MIN).equals(null))
			{
				linePosition.setWidthMin(json.getInt(WIDTH_MIN));
			}
			else // default
			{
				linePosition.setWidthMin(999);
			}
		}
        catch(JSONException je) 
        {
        	// field not present, use the default
        	linePosition.setWidthMin(999);
        }
        
        try 
		{
			// Same rules as widthMin: a null, absent or non-integer value gives 999.
			if(!json.get(WIDTH_MAX).equals(null))
			{
				linePosition.setWidthMax(json.getInt(WIDTH_MAX));
			}
			else // default
			{
				linePosition.setWidthMax(999);
			}
		}
		catch(JSONException je) 
		{
			// field not present, use the default
			linePosition.setWidthMax(999);
		}
	    
	    return linePosition;
	}
	
	public static List<CRLinePosition> createLinePositionFromJsonArray(JSONArray jsonArray)
	{
		List<CRLinePosition> listPositionArray = new ArrayList<CRLinePosition>();
		// Entries that are not JSON objects throw and are only logged. Entries lacking a required
		// key yield null and are left out, so the list can be shorter than the array.
		for (int i = 0; i < jsonArray.length(); i++)
		{
			try
			{
				if (!jsonArray.getJSONObject(i).equals(null))
				{
					CRLinePosition item = CRLinePosition
							.createLinePositionFromJson(jsonArray.getJSONObject(i));
					if (item != null)
						listPositionArray.add(item);
				}
			}
			catch (JSONException e)
			{
				Log.e("LinePosition", e.getStackTrace().toString());
				e.printStackTrace();
			}
		}
		return listPositionArray;
	}
	@Override
	public String toString() {
		// Lists only left, right and intensityMin, not name or the width limits.
		return new StringBuffer()
		.append("| left = " + left)
		.append(", right = " + right)
		.append(", intensityMin = " + intensityMin  + " |")
		.toString();
	}

	
	/**
	 * Compares left, right, name (null-safe) and intensityMin; widthMin, widthMax, tester and id
	 * do not count.
	 */
	@Override
	public boolean equals(Object other) 
	{
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof CRLinePosition))
			return false;
		CRLinePosition castOther = (CRLinePosition) other;
		if (this.left != castOther.left)
			return false;
		if (this.name == null) 
		{
			if (castOther.name != null)
				return false;
		} 
		else if (!this.name.equals(castOther.name))
			return false;
		if (this.right != castOther.right)
			return false;

		if (this.intensityMin != castOther.intensityMin)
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
		dest.writeInt(this.left);
		dest.writeInt(this.right);
		dest.writeString(this.name);
		dest.writeFloat(this.intensityMin);
		dest.writeInt(this.widthMin); 
		dest.writeInt(this.widthMax); 
	}
	
	public static final Parcelable.Creator<CRLinePosition> CREATOR = new Parcelable.Creator<CRLinePosition>()
	{
		@Override
		public CRLinePosition createFromParcel(Parcel in)
		{
			return new CRLinePosition(in);
		}

		@Override
		public CRLinePosition[] newArray(int size)
		{
			return new CRLinePosition[size];
		}
	};

	/********************************************/
	/*****       Getters and Setters    *********/
	/********************************************/
	
	

	public int getLeft()
	{
		return left;
	}

	public void setLeft(int left)
	{
		this.left = left;
	}

	public int getRight()
	{
		return right;
	}

	public void setRight(int right)
	{
		this.right = right;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public float getIntensityMin()
	{
		return intensityMin;
	}

	public void setIntensityMin(float intensityMin)
	{
		this.intensityMin = intensityMin;
	}

	public int getWidthMin() {
		return widthMin;
	}
	public void setWidthMin(int widthMin) {
		this.widthMin = widthMin;
	}

	public int getWidthMax() {
		return widthMax;
	}
	public void setWidthMax(int widthMax) {
		this.widthMax = widthMax;
	}

	public long getTester() {
		return tester;
	}
	public void setTester(long tester) {
		this.tester = tester;
	}

}
