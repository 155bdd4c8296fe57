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

	private long tester;
	private int left;
	private int right;
	private String name;
	private float intensityMin;

	private int widthMin;
	private int widthMax;

	private static final String LEFT = "left";
	private static final String RIGHT = "right";
	private static final String NAME = "name";
	private static final String INTENSITY_MIN = "intensityMin";
	private static final String WIDTH_MIN = "widthMin";
	private static final String WIDTH_MAX = "widthMax";


	public static List<CRLinePosition> createLinePositionFromJsonArray(JSONArray jsonArray)
	{
		List<CRLinePosition> listPositionArray = new ArrayList<CRLinePosition>();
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

	public static CRLinePosition createLinePositionFromJson(JSONObject jsonObject)
	{
		CRLinePosition linePosition = new CRLinePosition();
		try
		{
			linePosition.setLeft(jsonObject.getInt(LEFT));
			linePosition.setRight(jsonObject.getInt(RIGHT));
			linePosition.setName(jsonObject.getString(NAME));

			try
			{
				if (!jsonObject.get(INTENSITY_MIN).equals(null))
				{
					String str = jsonObject.get(INTENSITY_MIN).toString();
					try
					{
						linePosition.intensityMin = Float.parseFloat(str);
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (JSONException e)
			{
				// only if the field is not present, ignore ..
			}

			try
			{
				if (!jsonObject.get(WIDTH_MIN).equals(null))
				{
					linePosition.setWidthMin(jsonObject.getInt(WIDTH_MIN));
				}
				else
				{
					linePosition.setWidthMin(999);
				}
			}
			catch (JSONException e)
			{
				// field not present, use the default
				linePosition.setWidthMin(999);
			}

			try
			{
				if (!jsonObject.get(WIDTH_MAX).equals(null))
				{
					linePosition.setWidthMax(jsonObject.getInt(WIDTH_MAX));
				}
				else
				{
					linePosition.setWidthMax(999);
				}
			}
			catch (JSONException e)
			{
				// field not present, use the default
				linePosition.setWidthMax(999);
			}

			return linePosition;
		}
		catch (JSONException e)
		{
			Log.e("LinePosition", e.getStackTrace().toString());
			e.printStackTrace();
		}
		return null;
	}

	public CRLinePosition()
	{
	}

	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("| left = ").append(left);
		ret.append(", right = ").append(right);
		ret.append(", " + INTENSITY_MIN + " = ").append(intensityMin).append(" |");
		return ret.toString();
	}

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

	public int getWidthMin() { return this.widthMin; }

	public void setWidthMin(int min) { this.widthMin = min; }

	public int getWidthMax() { return this.widthMax; }

	public void setWidthMax(int max) { this.widthMax = max; }

	public long getTester() {
		return tester;
	}

	public void setTester(long tester) {
		this.tester = tester;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(getId());
		dest.writeInt(left);
		dest.writeInt(right);
		dest.writeString(name);
		dest.writeFloat(intensityMin);
		dest.writeInt(widthMin);
		dest.writeInt(widthMax);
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

	private CRLinePosition(Parcel in)
	{
		this.setId(in.readLong());
		this.left = in.readInt();
		this.right = in.readInt();
		this.name = in.readString();
		this.intensityMin = in.readFloat();
		this.widthMin = in.readInt();
		this.widthMax = in.readInt();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CRLinePosition))
			return false;
		CRLinePosition other = (CRLinePosition) obj;
		if (left != other.left)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (right != other.right)
			return false;
		if (intensityMin != other.intensityMin)
			return false;

		return true;
	}
}
