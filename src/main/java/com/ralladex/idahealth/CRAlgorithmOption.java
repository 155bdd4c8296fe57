/*
 * A named string setting of a tester. It travels between screens as a Parcelable and converts to
 * and from a flat JSON object. listFromJSON makes one option per key and turns each value into its
 * string form; JSONFromList writes them back as name/value pairs. The parcel holds the inherited
 * id, then name, then value, and the private Parcel constructor reads them in that same order.
 * equals compares only name and value, not id.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An algorithm option of a tester (name and value)
 */
public class CRAlgorithmOption extends ModelEntity implements Parcelable {

	private String name;
	private String value;

	/**
	 * One option per key of the JSON object, the value as a string.
	 */
	public static List<CRAlgorithmOption> listFromJSON(JSONObject object) throws JSONException {
		List<CRAlgorithmOption> list = new ArrayList<CRAlgorithmOption>();
		Iterator<?> iterator = object.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// toString turns non-string values into text: 3 becomes "3", and a nested object or
			// array becomes its JSON text.
			list.add(new CRAlgorithmOption(key, object.get(key).toString()));
		}
		return list;
	}

	/**
	 * The options as one JSON object {name: value}.
	 */
	public static JSONObject JSONFromList(List<CRAlgorithmOption> options) {
		JSONObject object = new JSONObject();
		for (CRAlgorithmOption option : options) {
			try {
				// A later option with the same name overwrites the earlier one. A failing put is
				// printed and skipped, so the remaining options are still written.
				object.put(option.getName(), option.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	public CRAlgorithmOption(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public static final Parcelable.Creator<CRAlgorithmOption> CREATOR = new Parcelable.Creator<CRAlgorithmOption>() {
		@Override
		public CRAlgorithmOption createFromParcel(Parcel in) {
			return new CRAlgorithmOption(in);
		}

		@Override
		public CRAlgorithmOption[] newArray(int size) {
			return new CRAlgorithmOption[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeToParcel and createFromParcel must keep this exact order; changing one side alone
		// shifts every field read.
		dest.writeLong(getId());
		dest.writeString(name);
		dest.writeString(value);
	}

	private CRAlgorithmOption(Parcel in) {
		setId(in.readLong());
		name = in.readString();
		value = in.readString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CRAlgorithmOption))
			return false;
		CRAlgorithmOption other = (CRAlgorithmOption) obj;
		// Null-aware comparison: two null names count as equal, and a null never equals a non-null
		// value.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}
}
