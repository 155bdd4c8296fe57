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

public class CRTaskItem extends ModelEntity implements Parcelable {
	
	private String croppedImageURL;
	private String localImageURL;
	private double locationHorizontalAccuracy;
	private double locationLatitude;
	private double locationLongitude;
	private double locationVerticalAccuracy;
	private String match;
	private Date measured;
	private String serverImageURI;
	private String uri;
	private Map<String, String> matchLocalizations;
	private List<CRRegionOfInterest> regionsOfInterest;
	private long task;
	private boolean torch;
	private int measureInterval;
	private boolean confirmed;
	private int scanType;
	private boolean writtenToExtStorage;
	private int itemNumber;
	private int sentCount;

	public CRTaskItem() {
		super();
		regionsOfInterest = new ArrayList<CRRegionOfInterest>();
		matchLocalizations = new HashMap<String, String>();
		confirmed = false;
	}
	
	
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
	
	
	public String getLocalImageURL() {
		return localImageURL;
	}

	public void setLocalImageURL(String localImageURL) {
		this.localImageURL = localImageURL;
	}
	
	public String getCroppedImageURL() {
		return croppedImageURL;
	}

	public void setCroppedImageURL(String croppedImageURL) {
		this.croppedImageURL = croppedImageURL;
	}

	public double getLocationHorizontalAccuracy() {
		return locationHorizontalAccuracy;
	}

	public void setLocationHorizontalAccuracy(double locationHorizontalAccuracy) {
		this.locationHorizontalAccuracy = locationHorizontalAccuracy;
	}

	public double getLocationLatitude() {
		return locationLatitude;
	}

	public void setLocationLatitude(double locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public double getLocationLongitude() {
		return locationLongitude;
	}

	public void setLocationLongitude(double locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public double getLocationVerticalAccuracy() {
		return locationVerticalAccuracy;
	}

	public void setLocationVerticalAccuracy(double locationVerticalAccuracy) {
		this.locationVerticalAccuracy = locationVerticalAccuracy;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public Date getMeasured() {
		return measured;
	}

	public void setMeasured(Date measured) {
		this.measured = measured;
	}

	public String getServerImageURI() {
		return serverImageURI;
	}

	public void setServerImageURI(String serverImageURI) {
		this.serverImageURI = serverImageURI;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Map<String, String> getMatchLocalizations() {
		return matchLocalizations;
	}
	
	public String getMatchLocalizationsAsString() {
		try {
			return JSONUtils.jsonFromMap(matchLocalizations);
		} catch (JSONException e) {
			return "";
		}
	}

	public void setMatchLocalizations(Map<String, String> matchLocalizations) {
		this.matchLocalizations = matchLocalizations;
	}
	
	public void setMatchLocalizations(String matchLocsStr) {
		try {
			this.matchLocalizations = JSONUtils.mapFromJSON(matchLocsStr);
		} catch (JSONException e) {
			this.matchLocalizations = new HashMap<String, String>();
		}	
	}
	
	public List<CRRegionOfInterest> getRegionsOfInterest() {
		return regionsOfInterest;
	}
	
	public void addRegionOfInterest(CRRegionOfInterest regionOfInterest) {
		if (regionOfInterest != null) {
			regionOfInterest.setItem(getId());
			this.regionsOfInterest.add(regionOfInterest);
		}
	}
	
	public void setRois(List<CRRegionOfInterest> regionsOfInterest) {
		if (regionsOfInterest != null) {
			this.regionsOfInterest = regionsOfInterest;
		}
	}


	public boolean hasTorch() {
		return torch;
	}


	public void setTorch(boolean torch) {
		this.torch = torch;
	}

	
	public boolean isConfirmed() {
		return confirmed;
	}
	

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	
	public int getScanType() {
		return scanType;
	}

	
	public void setScanType(int type) {
		this.scanType = type;
	}
	
	public boolean isWrittenToSD() {
		return writtenToExtStorage;
	}

	
	public void setIsWrittenToSD(boolean writtenToExtStorage) {
		this.writtenToExtStorage = writtenToExtStorage;
	}


	public int getItemNumber() {
		return itemNumber;
	}

	
	public void setSentCount(int count) {
		this.sentCount = count;
	}
	
	public int getSentCount() {
		return sentCount;
	}

	
	public void setItemNumber(int number) {
		this.itemNumber = number;
	}

	public String toJSON() {
		JSONObject ret = new JSONObject();
		try {
			// RegionsOfInterests
			JSONArray rois = new JSONArray();
			for (CRRegionOfInterest roi : getRegionsOfInterest()) {
				rois.put(new JSONObject(roi.toJSON()));
			}
			ret.put("regionOfInterests", rois);
			
			// Image name on server
			ret.put("imageId", getServerImageURI());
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
	
	public String toJSONV2(int i, CRTask task) {
		JSONObject ret = new JSONObject();
		JSONObject retFinal = new JSONObject();
		
		try {
			// RegionsOfInterests
			JSONArray rois = new JSONArray();
			for (CRRegionOfInterest roi : getRegionsOfInterest()) {
				JSONObject roiObj = new JSONObject();
				roiObj.put("minY", roi.getMinY());
				roiObj.put("minX", roi.getMinX());
				roiObj.put("maxY", roi.getMaxY());
				roiObj.put("maxX", roi.getMaxX());
				roiObj.put("reliability", roi.getReliability());
				
				// Line segs
				JSONArray lines = new JSONArray();
				for (CRLine line : roi.getLines()) {
					JSONObject lineObj = new JSONObject();
					lineObj.put("analysis", 0);
					lineObj.put("position", line.getPosition());
					lineObj.put("intensity", line.getIntensity());
					lineObj.put("width", line.getWidth());

					// Color rep
					JSONObject color = new JSONObject();
					color.put("red", line.getRed());
					color.put("green", line.getGreen());
					color.put("blue", line.getBlue());
					color.put("ciel", line.getCiel());
					color.put("ciea", line.getCiea());
					color.put("cieb", line.getCieb());
					
					lineObj.put("color", color);
					
					lines.put(lineObj);
				}
				
				roiObj.put("lines", lines);
				rois.put(roiObj);
			}
			ret.put("regionOfInterests", rois);	
			ret.put("measured", getMeasured().getTime());
			ret.put("measureInterval", getMeasureInterval());
			ret.put("confirmed", isConfirmed());
			
			// Location
			JSONObject location = new JSONObject();
			location.put("longitude", getLocationLongitude());
			location.put("latitude", getLocationLatitude());
			location.put("horizontalAccuracy", getLocationHorizontalAccuracy());
			location.put("verticalAccuracy", getLocationVerticalAccuracy());
			ret.put("location", location);
			
			// Match
			ret.put("status", getMatch());
			
			// Torch status
			ret.put("torch", hasTorch());
			
			ret.put("scanType", scanType+"");
			
			// Taskitem json
			retFinal.put("taskItem", ret.toString());
			
			// Image file
			retFinal.put("image", new File((task.getItems().get(i)).getLocalImageURL()));
			
			// Cropped Image file
			if ((task.getItems().get(i)).getCroppedImageURL() != null) {
				retFinal.put("croppedImage", new File((task.getItems().get(i)).getCroppedImageURL()));
			}
			
			// Item Number
			ret.put("itemNumber", getItemNumber()+"");
			ret.put("sentCount", getSentCount()+"");
			
		} catch (JSONException e) {
			Log.e(CRTaskItem.class.getSimpleName(), e.toString());
		}
		return ret.toString();
	}
	
	public long getTask() {
		return task;
	}


	public void setTask(long task) {
		this.task = task;
	}


	public Integer getMeasureInterval() {
		return measureInterval;
	}


	public void setMeasureInterval(int measureInterval) {
		this.measureInterval = measureInterval;
	}

	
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
	
	public static final Parcelable.Creator<CRTaskItem> CREATOR
			= new Parcelable.Creator<CRTaskItem>() {
		public CRTaskItem createFromParcel(Parcel in) {
			return new CRTaskItem(in);
		}
		
		public CRTaskItem[] newArray(int size) {
			return new CRTaskItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {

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
		dest.writeByte((byte)(torch ? 1 : 0));
		
		dest.writeLong(getId());
		dest.writeInt(measureInterval);
		dest.writeByte((byte)(confirmed ? 1 : 0));
		dest.writeInt(scanType);
		dest.writeByte((byte) (writtenToExtStorage ? 1 : 0));
		dest.writeInt(itemNumber);
		dest.writeInt(sentCount);
	}
	
	private CRTaskItem(Parcel in) {
		localImageURL = in.readString();
		croppedImageURL = in.readString();
		locationHorizontalAccuracy = in.readDouble();
		locationLatitude = in.readDouble();
		locationLongitude = in.readDouble();
		locationVerticalAccuracy = in.readDouble();
		match = in.readString();
		measured = new Date(in.readLong());
		serverImageURI = in.readString();
		uri = in.readString();
		
		// Deserialize the matchLocalizations
		matchLocalizations = new HashMap<String, String>();	
		in.readMap(matchLocalizations, getClass().getClassLoader());
		
		// Deserialize regionsOfInterest
		regionsOfInterest = new ArrayList<CRRegionOfInterest>();
		in.readList(regionsOfInterest, getClass().getClassLoader());
		for(CRRegionOfInterest region: regionsOfInterest){
			region.setItem(getId());
		}
		
		torch = (in.readByte() == 1);
		
		setId(in.readLong());
		measureInterval = in.readInt();
		confirmed = (in.readByte() == 1);
		scanType = in.readInt();
		writtenToExtStorage = (in.readByte() == 1);
		this.itemNumber = in.readInt();
		this.sentCount = in.readInt();
	}

	

}
