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
    private int red;
    private int green;
    private int blue;
    private double intensity;
    private int position;
    private int width;

    private float ciel;
    private float ciea;
    private float cieb;
    private long roi;

    public CRLine()
    {
    }



    public int getRed()
    {
        return red;
    }

    public void setRed(int red)
    {
        this.red = red;
    }

    public int getGreen()
    {
        return green;
    }

    public void setGreen(int green)
    {
        this.green = green;
    }

    public int getBlue()
    {
        return blue;
    }

    public void setBlue(int blue)
    {
        this.blue = blue;
    }

    public double getIntensity()
    {
        return intensity;
    }

    public void setIntensity(double intensity)
    {
        this.intensity = intensity;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public float getCiel() {
        return ciel;
    }

    public void setCiel(float value) {
        this.ciel = value;
    }

    public float getCiea() {
        return ciea;
    }

    public void setCiea(float value) {
        this.ciea = value;
    }

    public float getCieb() {
        return cieb;
    }

    public void setCieb(float value) {
        this.cieb = value;
    }

    public String toJSON ()
    {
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

    public long getRoi() {
        return roi;
    }

    public void setRoi(long value) {
        this.roi = value;
    }


    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CRLine other = (CRLine) obj;
		if (blue != other.blue)
			return false;
		if (Float.floatToIntBits(ciea) != Float.floatToIntBits(other.ciea))
			return false;
		if (Float.floatToIntBits(cieb) != Float.floatToIntBits(other.cieb))
			return false;
		if (Float.floatToIntBits(ciel) != Float.floatToIntBits(other.ciel))
			return false;
		if (green != other.green)
			return false;
		if (Double.doubleToLongBits(intensity) != Double
				.doubleToLongBits(other.intensity))
			return false;
		if (position != other.position)
			return false;
		if (red != other.red)
			return false;
		return true;
	}

	public int describeContents()
    {
        return 0;
    }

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

    private CRLine(Parcel in)
    {
        this.red = in.readInt();
        this.green = in.readInt();
        this.blue = in.readInt();
        this.intensity = in.readDouble();
        this.position = in.readInt();
        this.setId(in.readLong());
        this.ciel = in.readFloat();
        this.ciea = in.readFloat();
        this.cieb = in.readFloat();
        this.width = in.readInt();
    }
}
