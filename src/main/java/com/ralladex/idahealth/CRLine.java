/*
 * Holds the measurements of one detected line in a captured image: its colour in RGB and Lab,
 * intensity, width, position and the id of the region that holds it. Instances are filled through
 * setters or rebuilt from a Parcel. toJSON renders them as a JSON string, which CRRegionOfInterest
 * nests into its own output. The Parcel constructor and writeToParcel must keep the same field
 * order, and roi is not written, so a region sets it again after reading its lines.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the data of the line 
 *
 */
public class CRLine extends ModelEntity implements Parcelable 
{

	/* 
	 * Color values in RGB color model for each line
	 */
	private int red;
	
	private int green;
	
	private int blue;

	
	/* 
	 * Color values in Lab (CIE 1976) color model for each line
	 */
	private float ciel;
	
	private float ciea;
	
	private float cieb;
	
	
	private double intensity;
	
	private int width;
	
	private int position;
	
	/**
	 * Id of the region of interest that holds this line. CRRegionOfInterest sets it when the line
	 * is added or read from a parcel, and this class never parcels it.
	 */
	private long roi; 
	
	
	/********************************************/
	/*****      Constructor methods     *********/
	/********************************************/
	
	public CRLine() // Default constructor
	{
	   super();
	}

	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one method without the
	 * other shifts every later value. roi stays 0 here until the owning region sets it.
	 */
	CRLine(Parcel in) 
	{
	    this.red       = in.readInt();
	    this.green     = in.readInt();
	    this.blue      = in.readInt();
	    this.intensity = in.readDouble();
	    this.position  = in.readInt();
	    this.setId(in.readLong());
	    this.ciel = in.readFloat();
	    this.ciea = in.readFloat();
	    this.cieb	  = in.readFloat();
	    this.width = in.readInt();
	}
	
	/********************************************/
	/*****      Accessor methods        *********/
	/********************************************/	
	public long getRoi() 
	{
		return roi;
	}

	public int getRed() 
	{
		return red;
	}

	public int getGreen() 
	{
		return green;
	}

	public int getBlue() 
	{
		return blue;
	}

	public double getIntensity() 
	{
		return intensity;
	}
	
	public int getPosition() 
	{
		return position;
	}
	
	public float getCiel() 
	{
		return this.ciel;
	}
	
	public float getCiea() 
	{
		return this.ciea;
	}
	
	public float getCieb() 
	{
		return this.cieb;
	}

	
	
	public int getWidth() 
	{
		return this.width;
	}
	
	/********************************************/
	/*****       Setter methods         *********/
	/********************************************/
	public void setRoi(long roi) 
	{
		this.roi = roi;
	}
	
	public void setRed(int red) 
	{
		this.red = red;
	}

	public void setGreen(int green) 
	{
		this.green = green;
	}

	public void setBlue(int blue) 
	{
		this.blue = blue;
	}

	public void setIntensity(double intensity) 
	{
		this.intensity = intensity;
	}
	
	public void setPosition(int position) 
	{
		this.position = position;
	}
	
	public void setCiel(float ciel) 
	{
		this.ciel = ciel;
	}
	
	public void setCiea(float ciea) 
	{
		this.ciea = ciea;
	}

	public void setCieb(float cieb) 
	{
		this.cieb = cieb;
	}
	
	
    public void setWidth(int value) {
        this.width = value;
    }
	
	/********************************************/
	/*****              Methods         *********/
	/********************************************/

    public String toJSON ()
    {
    	// Builds {"position", "intensity", "color": {red, green, blue, ciel, ciea, cieb},
    	// "width"}. On a JSONException the error is only logged, and the keys already put are
    	// still returned.
    	JSONObject ret = new JSONObject();
    	try {
    		ret.put("position", getPosition());
    		ret.put("intensity", getIntensity());
    		
    		JSONObject color =new JSONObject();
    		color.put("red",getRed());
            color.put("green",getGreen());
            color.put("blue",getBlue());

            color.put("ciel", getCiel());
            color.put("ciea", getCiea());
            color.put("cieb", getCieb());

    		ret.put("color",color);

    		ret.put("width", getWidth());
    	} catch (JSONException e)
    	{
    		Log.e(CRLine.class.getSimpleName(),e.toString());
    	}
    	return ret.toString();
    }

	/**
	 * Compares the three RGB channels, the three Lab values, intensity and position. Width, roi
	 * and the id are ignored, so two lines that differ only in width are equal.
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
		CRLine other = (CRLine) obj;
		if (this.blue != other.blue)
			return false;
		// Comparing bit patterns makes NaN equal to NaN and makes 0.0 differ from -0.0, unlike ==.
		if (Float.floatToIntBits(this.ciea) != Float
				.floatToIntBits(other.ciea))
			return false;
		if (Float.floatToIntBits(this.cieb) != Float
				.floatToIntBits(other.cieb))
			return false;
		if (Float.floatToIntBits(this.ciel) != Float
				.floatToIntBits(other.ciel))
			return false;
		if (this.green != other.green)
			return false;
		if (Double.doubleToLongBits(intensity) != Double
				.doubleToLongBits(other.intensity))
			return false;
		if (this.position != other.position)
			return false;
		if (this.red != other.red)
			return false;
		return true;
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	/**
	 * Write order must match the Parcel constructor: red, green, blue, intensity, position, id,
	 * ciel, ciea, cieb, width.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.red);
        dest.writeInt(this.green);
        dest.writeInt(this.blue);
        dest.writeDouble(this.intensity);
        dest.writeInt(this.position);
        dest.writeLong(this.getId());
        dest.writeFloat(this.ciel);
        dest.writeFloat(this.ciea);
        dest.writeFloat(this.cieb);
        dest.writeInt(this.width);
    }
	
    /**
     * Parcelable needs this static CREATOR; Parcel.readList in CRRegionOfInterest uses it to
     * rebuild each line.
     */
    public static final Parcelable.Creator<CRLine> CREATOR = new Parcelable.Creator<CRLine>()
    {
        @Override
        public CRLine createFromParcel(Parcel in)
        {
            return new CRLine(in);
        }

        @Override
        public CRLine[] newArray(int size)
        {
            return new CRLine[size];
        }
    };

}
