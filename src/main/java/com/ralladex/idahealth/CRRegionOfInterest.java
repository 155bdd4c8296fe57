/*
 * Holds one region of interest in a captured image: its bounding box, a reliability value, an item
 * id and the CRLine objects found inside it. Lines added with addLine or read back from a Parcel
 * get the region's id as their roi, which ties each one to this region. toJSON nests each line's
 * own JSON inside the region's JSON.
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

public class CRRegionOfInterest extends ModelEntity implements Parcelable
{
	
	/**
	 * Raw list of CRLine objects. Both constructors set it and setLines ignores null, so it is not
	 * null.
	 */
	private List lines;
	
	private int maxX;
	
	private int maxY;
	
	private int minX;
	
	private int minY;
	
	private int reliability;

	
	private long item;
	
	/********************************************/
	/*****      Constructor methods     *********/
	/********************************************/
	
	public CRRegionOfInterest() // Default constructor
	{
	   super();
	   lines = new ArrayList();
	   
	}
	
	CRRegionOfInterest(Parcel in) 
	{
	    this.maxX       = in.readInt();
	    this.maxY       = in.readInt();
	    this.minX       = in.readInt();
	    this.minY       = in.readInt();
	    this.reliability = in.readInt();
	    lines = new ArrayList();
	    // The class loader lets readList find CRLine.CREATOR for each element.
	    in.readList(lines, getClass().getClassLoader());
	    this.setId(in.readLong());
	    this.item = in.readLong();
	    // lines get the region id once it has been read
	    for(CRLine l : (List<CRLine>)lines)
	    {
	    	l.setRoi(getId());
	    }
	    
	}


	/********************************************/
	/*****       Getters and Setters    *********/
	/********************************************/
	
	public List<CRLine> getLines() {
		return lines;
	}

	/**
	 * Stores the list as given; unlike addLine, it does not set each line's roi.
	 */
	public void setLines(List lines) {
		if(lines!=null)
		this.lines = lines;
	}
	
	public int getMaxX() {
		return maxX;
	}

	public void setMaxX(int maxX) {
		this.maxX = maxX;
	}

	public int getMaxY() {
		return maxY;
	}

	public void setMaxY(int maxY) {
		this.maxY = maxY;
	}

	public int getMinX() {
		return minX;
	}

	public void setMinX(int minX) {
		this.minX = minX;
	}

	public int getMinY() {
		return minY;
	}

	public void setMinY(int minY) {
		this.minY = minY;
	}
	
	public long getItem() {
		return item;
	}

	public void setItem(long item) {
		this.item = item;
	}

	public int getReliability() {
		return reliability;
	}

	public void setReliability(int reliability) {
		this.reliability = reliability;
	}
	
	
	
	/********************************************/
	/*****              Methods         *********/
	/********************************************/
	
	public void addLine(CRLine line)
	{
		if(line!=null)
		{
			// Copies getId() at call time, so a region id that is set later does not reach lines
			// added before it.
			line.setRoi(this.getId());
			this.lines.add(line);
		}
	}

	public String toJSON() 
	{
	    JSONObject json = new JSONObject();
	    try 
	    {
	        json.put("minY", this.getMinY());
	        json.put("minX", this.getMinX());
	        json.put("maxY", this.getMaxY());
	        json.put("maxX", this.getMaxX());
	        json.put("reliability", this.getReliability());
	        
	        JSONArray lines_array = new JSONArray();
	        
	        for(CRLine l : this.getLines())
	        {
	        	// Each line's JSON string is parsed back into a JSONObject so it nests as an
	        	// object, not as an escaped string.
	        	lines_array.put(new JSONObject(l.toJSON()));
	        }
	        
	        json.put("lines", lines_array);
	        
	    } 
	    catch( JSONException e ) 
	    {
	        // The error is only logged; the keys put before the failure are still returned.
	        Log.e( CRRegionOfInterest.class.getSimpleName(), e.toString());
	    }
	    return json.toString();
	}

	
	/**
	 * Compares lines (in order, using CRLine.equals), the four bounds and reliability; id and item
	 * are ignored.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CRRegionOfInterest other = (CRRegionOfInterest) obj;
		if (this.lines == null) {
			if (other.lines != null)
				return false;
		} else if (!this.lines.equals(other.lines))
			return false;
		if (this.maxX != other.maxX)
			return false;
		if (this.maxY != other.maxY)
			return false;
		if (this.minX != other.minX)
			return false;
		if (this.minY != other.minY)
			return false;
		if (this.reliability != other.reliability)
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
		// Write order must match the Parcel constructor: bounds, reliability, lines, id, item.
		dest.writeInt(this.maxX);
		dest.writeInt(this.maxY);
		dest.writeInt(this.minX);
		dest.writeInt(this.minY);
		dest.writeInt(this.reliability);
		dest.writeList(this.lines);
		dest.writeLong(this.getId());
		dest.writeLong(this.item);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
    {
        public CRRegionOfInterest createFromParcel(Parcel in) 
        {
            return new CRRegionOfInterest(in);
        }

        public CRRegionOfInterest[] newArray(int size) 
        {
            return new CRRegionOfInterest[size];
        }
    };
}
