/*
 * Models a named rule with a min/max range and a separate numeric min/max, built from JSON or
 * restored from an Android Parcel. Arrays are parsed one element at a time through the
 * single-object factory, and elements it rejects are dropped. The Parcel write and read must keep
 * the same field order. Equality and hashing look only at min, name and max.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCRatioRule extends ModelEntity implements Parcelable {

	protected final static String TAG = TCRatioRule.class.getSimpleName();

	// Fields from JSON
	private long tester;
	private double min;
	private double max;
	private String name;
	private double numericMin;
	private double numericMax;

	private static final String MIN = "min";
	private static final String MAX = "max";
	private static final String NAME = "name";
	private static final String NUMERIC_MIN = "numericMin";
	private static final String NUMERIC_MAX = "numericMax";

	public static List<TCRatioRule> createTCRatioRuleFromJsonArray(
			JSONArray jsonArray) {
		List<TCRatioRule> listTCArray = new ArrayList<TCRatioRule>();
		// A JSONException on one element is caught inside the loop, so the remaining elements are
		// still parsed.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				if (!jsonArray.getJSONObject(i).equals(null)) {
					TCRatioRule item = TCRatioRule
							.createTCRatioRuleFromJson(jsonArray.getJSONObject(i));
					// The factory returns null when min or name is missing, and such elements are
					// left out of the list.
					if (item != null) {
						listTCArray.add(item);
					}
				}
			} catch (JSONException e) {
				Log.e("LinePosition", e.getStackTrace().toString());
				e.printStackTrace();
			}
		}
		return listTCArray;
	}

	/**
	 * Return a TCRatioRule object from JSON Object.
	 * 
	 * @param object
	 *            JSON object
	 * @return TCRatioRule, or null if a mandatory field is missing.
	 */
	public static TCRatioRule createTCRatioRuleFromJson(JSONObject object) {
		// The tester field is not read from JSON, so it stays 0 unless setTester is called later.
		TCRatioRule tcRatioRule = new TCRatioRule();

		try {
			// MANDATORY FIELDS
			tcRatioRule.min = object.getDouble(MIN);

			// OPTIONNAL FIELDS
			try {
				// If max is absent or not numeric, it falls back to 9999. For example,
				// {"min":1,"name":"A"} yields max 9999, numericMin 0 and numericMax 0.
				tcRatioRule.max = object.getDouble(MAX);
			} catch (JSONException e) {
				tcRatioRule.max = 9999;
			}

			// A missing name throws to the outer catch, so the whole rule is discarded even though
			// min was already read.
			tcRatioRule.name = object.getString(NAME);

			// OPTIONNAL FIELDS
			try {
				tcRatioRule.numericMin = object.getDouble(NUMERIC_MIN);
			} catch (JSONException e) {
				tcRatioRule.numericMin = 0;
			}

			try {
				tcRatioRule.numericMax = object.getDouble(NUMERIC_MAX);
			} catch (JSONException e) {
				tcRatioRule.numericMax = 0;
			}

		} catch (JSONException e) {
			Log.e(TAG, e.getStackTrace().toString());
			e.printStackTrace();
			return null;
		}

		return tcRatioRule;
	}

	public TCRatioRule() {
	}

	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer("| ");
		ret.append("min = " + this.min);
		ret.append(", max = " + this.max);
		ret.append(", numericMin = " + this.numericMin);
		ret.append(", numericMax = " + this.numericMax);
		ret.append(", name = " + this.name + " |");
		return ret.toString();
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getNumericMin() {
		return numericMin;
	}

	public void setNumericMin(double numericMin) {
		this.numericMin = numericMin;
	}

	public double getNumericMax() {
		return numericMax;
	}

	public void setNumericMax(double numericMax) {
		this.numericMax = numericMax;
	}

	public long getTester() {
		return tester;
	}

	public void setTester(long tester) {
		this.tester = tester;
	}

	public static final Parcelable.Creator<TCRatioRule> CREATOR = new Parcelable.Creator<TCRatioRule>() {
		@Override
		public TCRatioRule createFromParcel(Parcel in) {
			return new TCRatioRule(in);
		}

		@Override
		public TCRatioRule[] newArray(int size) {
			return new TCRatioRule[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here (id, min, max, name, numericMin, numericMax, tester) must match the
		// private Parcel constructor exactly, or values are read into the wrong fields.
		dest.writeLong(getId());
		dest.writeDouble(min);
		dest.writeDouble(max);
		dest.writeString(name);
		dest.writeDouble(numericMin);
		dest.writeDouble(numericMax);
		dest.writeLong(tester);
	}

	private TCRatioRule(Parcel in) {
		// Reads the fields back in the order writeToParcel wrote them; the id goes through the
		// inherited setter.
		setId(in.readLong());
		min = in.readDouble();
		max = in.readDouble();
		name = in.readString();
		numericMin = in.readDouble();
		numericMax = in.readDouble();
		tester = in.readLong();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TCRatioRule))
			return false;
		TCRatioRule other = (TCRatioRule) obj;
		// Two rules that differ only in numericMin, numericMax, tester or id compare as equal
		// here.
		if (min != other.min)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (max != other.max)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal rules produce equal hash
		// codes.
		return Objects.hash(min, name, max);
	}

}
