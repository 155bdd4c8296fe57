/*
 * Holds one scan measurement: image paths, a location fix, the match result, timing, flags and a
 * list of CRRegionOfInterest entries stamped with this item's id. It moves between Android
 * components as a Parcelable, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. For upload, toJSON and toJSONV2 build JSON strings from the getters,
 * and toJSONV2 also expands each region's lines and color values. Match localizations are kept as
 * a map but can be set from, or rendered to, JSON text through JSONUtils, which falls back to an
 * empty map or an empty string on failure.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRTaskItem extends ModelEntity implements Parcelable{
	
	private String croppedImageURL;
	private int 				itemNumber;
	private boolean 			confirmed;
	private double				locationHorizontalAccuracy;
	private double				locationLatitude;
	private double				locationLongitude;
	private double				locationVerticalAccuracy;
	private String 				match;
	/**
	 * Localized forms of the match value; never null after either constructor, but
	 * setMatchLocalizations(Map) can replace it with null.
	 */
	private Map<String, String> matchLocalizations;
	/**
	 * Measurement time; writeToParcel, toJSON and toJSONV2 all call getTime on it, so it must be
	 * set before any of them runs.
	 */
	private Date 				measured;
	private int 				measureInterval;
	private int 				scanType;
	private String 				localImageURL;	
	private String 				serverImageURI, uri, numericResult, tcRatio;	
	private int 				sentCount;
	private boolean 			torch, writtenToExtStorage;
	/**
	 * Id of the owning task; isValid requires it to be greater than zero.
	 */
	private long 				task;
	private List<CRRegionOfInterest> regionsOfInterest;
	
	/**
	 * Both collections are created here so addRegionOfInterest, the JSON builders and equals can
	 * use them without null checks.
	 */
	public CRTaskItem() {
		super();
		regionsOfInterest = new ArrayList<CRRegionOfInterest>();
		matchLocalizations = new HashMap<String, String>();
		confirmed = false;
	}
	

	/**
	 * Reads fields in the same order writeToParcel writes them; a field added to one method must
	 * be added at the same position in the other, or every later read is shifted.
	 */
	CRTaskItem(Parcel parcelIn) {
		localImageURL = parcelIn.readString();
		croppedImageURL = parcelIn.readString();
		locationHorizontalAccuracy = parcelIn.readDouble();
		locationLatitude = parcelIn.readDouble();
		locationLongitude = parcelIn.readDouble();
		locationVerticalAccuracy = parcelIn.readDouble();
		match = parcelIn.readString();
		// Rebuilt from the epoch milliseconds that writeToParcel stored.
		measured = new Date(parcelIn.readLong());
		serverImageURI = parcelIn.readString();
		uri = parcelIn.readString();
		// Deserialize the matchLocalizations
		matchLocalizations = new HashMap<String, String>();
		// readMap fills the empty map created just above rather than returning a new one.
		parcelIn.readMap(matchLocalizations, getClass().getClassLoader());
		// Deserialize regionsOfInterest
		regionsOfInterest = new ArrayList<CRRegionOfInterest>();
		parcelIn.readList(regionsOfInterest, getClass().getClassLoader());
		
		// Booleans travel as single bytes, so only a byte equal to 1 reads as true.
		torch = parcelIn.readByte()==1;
		// The id must be restored before the loop below, because each region is re-stamped with
		// getId and would otherwise get the value held before setId.
		setId(parcelIn.readLong());
		for(CRRegionOfInterest roi: regionsOfInterest)
			roi.setItem(this.getId());
		measureInterval = parcelIn.readInt();
		confirmed = parcelIn.readByte()==1;
		scanType = parcelIn.readInt();
		
		writtenToExtStorage = parcelIn.readByte()==1;
		
		itemNumber = parcelIn.readInt();
		sentCount = parcelIn.readInt();
		tcRatio = parcelIn.readString();
		numericResult = parcelIn.readString();
		task = parcelIn.readLong();
		
	}


	/**
	 * Android calls this to rebuild items from a Parcel, through the constructor above, and to
	 * size arrays of them.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CRTaskItem createFromParcel(Parcel in) {
			return new CRTaskItem(in);
		}

		public CRTaskItem[] newArray(int size) {
			return new CRTaskItem[size];
		}
	};

	
	/**
	 * A null region is ignored. The region is stamped with the id this item holds at the time of
	 * the call, so adding regions before the id is assigned leaves them with the earlier value.
	 */
	public void addRegionOfInterest(CRRegionOfInterest regionOfInterest) {
		if (regionOfInterest != null) {
			regionOfInterest.setItem(getId());
			this.regionsOfInterest.add(regionOfInterest);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	/**
	 * Compares the image path, the four location doubles, match, localizations, measured, regions,
	 * server image URI, torch and uri only; two items that differ only in cropped image, item
	 * number, confirmed, scan type, task, id, sent count, ratio or numeric result count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CRTaskItem other = (CRTaskItem) obj;
		if (localImageURL == null) {
			if (other.localImageURL != null)
				return false;
		} else if (!localImageURL.equals(other.localImageURL))
			return false;
		// Comparing bit patterns makes NaN equal to NaN and treats 0.0 and -0.0 as different.
		if (Double.doubleToLongBits(locationHorizontalAccuracy) != Double
				.doubleToLongBits(other.locationHorizontalAccuracy))
			return false;
		if (Double.doubleToLongBits(locationLatitude) != Double
				.doubleToLongBits(other.locationLatitude))
			return false;
		if (Double.doubleToLongBits(locationLongitude) != Double
				.doubleToLongBits(other.locationLongitude))
			return false;
		if (Double.doubleToLongBits(locationVerticalAccuracy) != Double
				.doubleToLongBits(other.locationVerticalAccuracy))
			return false;
		if (match == null) {
			if (other.match != null)
				return false;
		} else if (!match.equals(other.match))
			return false;
		if (matchLocalizations == null) {
			if (other.matchLocalizations != null)
				return false;
		} else if (!matchLocalizations.equals(other.matchLocalizations))
			return false;
		if (measured == null) {
			if (other.measured != null)
				return false;
		} else if (!measured.equals(other.measured))
			return false;
		// List equality is order-sensitive, so the same regions added in a different order make
		// the items unequal.
		if (regionsOfInterest == null) {
			if (other.regionsOfInterest != null)
				return false;
		} else if (!regionsOfInterest.equals(other.regionsOfInterest))
			return false;
		if (serverImageURI == null) {
			if (other.serverImageURI != null)
				return false;
		} else if (!serverImageURI.equals(other.serverImageURI))
			return false;
		if (torch != other.torch)
			return false;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		return true;
	}


	public String getCroppedImageURL() {
		return croppedImageURL;
	}


	public int getItemNumber() {
		return itemNumber;
	}


	public String getLocalImageURL() {
		return localImageURL;
	}


	public double getLocationHorizontalAccuracy() {
		return locationHorizontalAccuracy;
	}


	public double getLocationLatitude() {
		return locationLatitude;
	}


	public double getLocationLongitude() {
		return locationLongitude;
	}


	public double getLocationVerticalAccuracy() {
		return locationVerticalAccuracy;
	}


	public String getMatch() {
		return match;
	}


	/**
	 * Returns the live map, so changes by the caller alter this item.
	 */
	public Map<String, String> getMatchLocalizations() {
		return matchLocalizations;
	}


	/**
	 * Returns the empty string if JSONUtils throws a JSONException.
	 */
	public String getMatchLocalizationsAsString() {		
		String json = "";
		try {
			json = JSONUtils.jsonFromMap(matchLocalizations);
		} catch (JSONException e) {
		}
		return json;
	}
	
	public Integer getMeasureInterval() {
		return measureInterval;
	}
	

	public Date getMeasured() {
		return measured;
	}


	public String getNumericResult() {
		return numericResult;
	}


	/**
	 * Returns the live list; adding to it bypasses the id stamping done by addRegionOfInterest.
	 */
	public List<CRRegionOfInterest> getRegionsOfInterest() {
		return regionsOfInterest;
	}

	public int getScanType() {
		return scanType;
	}


	public int getSentCount() {
		return sentCount;
	}

	public String getServerImageURI() {
		return serverImageURI;
	}

	public String getTCRatio() {
		return tcRatio;
	}

	public long getTask() {
		return task;
	}

	public String getUri() {
		return uri;
	}

	
	public boolean hasTorch() {
		return torch;
	}


	public boolean isConfirmed() {
		return confirmed;
	}
	
	/**
	 * All four conditions must hold: for example, an item with an image path, match and date but
	 * task 0 is invalid.
	 */
	public boolean isValid() {
		if (localImageURL != null && !localImageURL.isEmpty() &&
				task > 0 &&
				match != null && !match.isEmpty() &&
				measured != null) {
			return true;
		} else {
			return false;
		}
	}
	

	public boolean isWrittenToSD() {
		return writtenToExtStorage;
	}
	
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
		
	public void setCroppedImageURL(String croppedImageURL) {
		this.croppedImageURL = croppedImageURL;
	}
	
	public void setIsWrittenToSD(boolean writtenToExtStorage) {
		this.writtenToExtStorage = writtenToExtStorage;
	}

	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}

	public void setLocalImageURL(String localImageURL) {
		this.localImageURL = localImageURL;
	}
	
	public void setLocationHorizontalAccuracy(double locationHorizontalAccuracy) {
		this.locationHorizontalAccuracy = locationHorizontalAccuracy;
	}

	public void setLocationLatitude(double locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public void setLocationLongitude(double locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public void setLocationVerticalAccuracy(double locationVerticalAccuracy) {
		this.locationVerticalAccuracy = locationVerticalAccuracy;
	}

	public void setMatch(String match) {
		this.match = match;
	}
	
	/**
	 * Malformed text replaces any previous localizations with an empty map instead of keeping
	 * them.
	 */
	public void setMatchLocalizations(String matchLocsStr) {
		try {
			this.matchLocalizations = JSONUtils.mapFromJSON(matchLocsStr);
		} catch (JSONException e) {
			this.matchLocalizations = new HashMap<String, String>();
		}	
	}

	public void setMatchLocalizations(Map matchLocalizations) {
		this.matchLocalizations = matchLocalizations;
	}


	public void setMeasureInterval(int measureInterval) {
		this.measureInterval = measureInterval;
	}
	

	public void setMeasured(Date measured) {
		this.measured = measured;
	}

	public void setNumericResult(String numericResult) {
		this.numericResult = numericResult;
	}

	/**
	 * A null list is ignored and the current list kept; the given regions are not re-stamped with
	 * this item's id.
	 */
	public void setRois(List regionsOfInterest) {
		if(regionsOfInterest != null)
			this.regionsOfInterest = regionsOfInterest;
	}

	
	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public void setSentCount(int sentCount) {
		this.sentCount = sentCount;
	}


	public void setServerImageURI(String serverImageURI) {
		this.serverImageURI = serverImageURI;
	}
	
	public void setTCRatio(String tcRatio) {
		this.tcRatio = tcRatio;
	}

	
	public void setTask(long task) {
		this.task = task;
	}

	public void setTorch(boolean torch) {
		this.torch = torch;
	}


	public void setUri(String uri) {
		this.uri = uri;
	}
	
	/**
	 * On a JSONException the error is logged and the object built up to that point is still
	 * returned as a string.
	 */
	public String toJSON() {
		JSONObject ret = new JSONObject();
		try {
			// RegionsOfInterests
			JSONArray rois = new JSONArray();
			for (CRRegionOfInterest roi : getRegionsOfInterest()) {
				// Each region serializes itself to a string, which is parsed back so it nests as
				// an object rather than as quoted text.
				rois.put(new JSONObject(roi.toJSON()));
			}
			ret.put("regionOfInterests", rois);
			
			// Image name on server
			ret.put("imageId", getServerImageURI());
			// Sent as epoch milliseconds.
			ret.put("measured", getMeasured().getTime());
			ret.put("measureInterval", getMeasureInterval());
			
			// Location
			JSONObject location = new JSONObject();
			location.put("longitude", getLocationLongitude());
			location.put("latitude", getLocationLatitude());
			location.put("horizontalAccuracy", getLocationHorizontalAccuracy());
			location.put("verticalAccuracy", getLocationVerticalAccuracy());
			ret.put("location", location);
			
			// Match
			ret.put("match", getMatch());
			
			// Torch status
			ret.put("torch", (hasTorch() ? 1 : 0));
			
		} catch (JSONException e) {
			Log.e(CRTaskItem.class.getSimpleName(), e.toString());
		}
		return ret.toString();
	}

	
	/**
	 * Builds the same core fields as toJSON but writes region bounds, reliability and every line's
	 * color directly, and sends the match under "status".
	 */
	public String toJSONV2(int i, CRTask task){
		
		JSONObject jTaskItem = new JSONObject();
		JSONObject uploadBody = new JSONObject();
		
		try {
			
			// RegionsOfInterests
			JSONArray roisArray = new JSONArray();
			for(CRRegionOfInterest roi : this.getRegionsOfInterest()){
				
				JSONObject rOI = new JSONObject();
				
				rOI.put("minY", roi.getMinY());
				rOI.put("minX", roi.getMinX());
				rOI.put("maxY", roi.getMaxY());
				rOI.put("maxX", roi.getMaxX());
				rOI.put("reliability", roi.getReliability());
				
				// Line segs
				JSONArray lArray = new JSONArray();
				for(CRLine line : roi.getLines()){
					
					JSONObject l = new JSONObject();
					// Every line is reported with analysis set to 0.
					l.put("analysis", 0);
					l.put("position", line.getPosition());
					l.put("intensity", line.getIntensity());
					l.put("width", line.getWidth());
					
					// Color rep
					JSONObject color = new JSONObject();
					color.put("red", line.getRed());
					color.put("green", line.getGreen());
					color.put("blue", line.getBlue());
					color.put("ciel", line.getCiel());
					color.put("ciea", line.getCiea());
					color.put("cieb", line.getCieb());
					
					l.put("color", color);
					
					lArray.put(l);
				}
				rOI.put("lines", lArray);	
				roisArray.put(rOI);
			}

			jTaskItem.put("regionOfInterests", roisArray);
			jTaskItem.put("measured", this.getMeasured().getTime());
			jTaskItem.put("measureInterval", this.getMeasureInterval());
			jTaskItem.put("confirmed", this.isConfirmed());
			
			// Location
			JSONObject location = new JSONObject();
			location.put("longitude", this.getLocationLongitude());
			location.put("latitude", this.getLocationLatitude());
			location.put("horizontalAccuracy", this.getLocationHorizontalAccuracy());
			location.put("verticalAccuracy", this.getLocationVerticalAccuracy());
			jTaskItem.put("location", location);
			
			// Match
			jTaskItem.put("status", this.getMatch());
			// Torch status
			jTaskItem.put("torch", this.hasTorch());
			// Sent as a string, so scan type 2 becomes "2".
			jTaskItem.put("scanType", this.getScanType()+"");
			
			// Image paths are taken from the i-th item of the given task, not from this object's
			// own fields.
			File imageFile = new File(task.getItems().get(i).getLocalImageURL());
			// Cropped Image file
			if(task.getItems().get(i).getCroppedImageURL() != null)
			{
				File croppedImageFile = new File(task.getItems().get(i).getCroppedImageURL());
				uploadBody.put("croppedImage", croppedImageFile);
			}
			// Taskitem json
			uploadBody.put("taskItem", jTaskItem.toString());
			// Image file
			uploadBody.put("image", imageFile);

			// Item Number
			jTaskItem.put("itemNumber", this.getItemNumber()+"");
			jTaskItem.put("sentCount", this.getSentCount()+"");

			// Ratio and numeric result are left out entirely when null rather than sent as null.
			if(this.getTCRatio() != null)
				jTaskItem.put("tcRatio", this.getTCRatio()+"");

			if(this.getNumericResult() != null)
				jTaskItem.put("numericResult", this.getNumericResult()+"");

		} catch (JSONException je) {
			
			Log.e(CRTaskItem.class.getSimpleName(), je.toString());
		}
		return jTaskItem.toString();
	}

	
	/**
	 * Write order defines the Parcel layout and must match the Parcel constructor field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localImageURL);
		dest.writeString(croppedImageURL);
		dest.writeDouble(locationHorizontalAccuracy);
		dest.writeDouble(locationLatitude);
		dest.writeDouble(locationLongitude);
		dest.writeDouble(locationVerticalAccuracy);
		dest.writeString(match);
		dest.writeLong(measured.getTime());
		dest.writeString(serverImageURI);
		dest.writeString(uri);
		dest.writeMap(matchLocalizations);
		dest.writeList(regionsOfInterest);
		// For booleans convert to byte
		dest.writeByte((byte) (torch ? 1 : 0));
		// The id follows the torch byte; the constructor reads it back before re-stamping the
		// regions.
		dest.writeLong(this.getId());
		dest.writeInt(measureInterval);
		dest.writeByte((byte) (confirmed ? 1 : 0));
		dest.writeInt(scanType);
		dest.writeByte((byte) (writtenToExtStorage ? 1 : 0));
		dest.writeInt(itemNumber);
		dest.writeInt(sentCount);
		dest.writeString(tcRatio);
		dest.writeString(numericResult);
		dest.writeLong(task);
	}
}
