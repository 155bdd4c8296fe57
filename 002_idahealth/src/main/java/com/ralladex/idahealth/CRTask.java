package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a task which was executed (basic model entity)
 */
public class CRTask extends ModelEntity implements Parcelable {
	/*
	 * task status as given from server
	 */
	public static final String TASK_STATUS_UNVERIFIED = "unverified";
	public static final String TASK_STATUS_VERIFIED = "verified";
	public static final String TASK_STATUS_IN_PROGRESS="in_progress";
	public static final String TASK_STATUS_UNFINISHED="unfinished";
	
	// communication to patient
	public static final String COMMUNICATED_TO_PATIENT = "communicated_to_patient";
	public static final String NOT_COMMUNICATED_TO_PATIENT = "not_communicated_to_patient";
	
	private String taskId;
	private String status = ""; // task status
	private CRTester tester; // tester information
	private CRPatient patient; // patient information
	private String uri = ""; // URI to specify this task instance
	private String timestamp; // time stamp (recording date)
	private List<CRTaskItem> items; // tests with measurement data
	private boolean acknowleged; // is this task already reported to server as
									// acknowledged?
	private boolean isRead; // is the task detail already shown to user?
	private String action = ""; // if user wants to send an action for this task
	private String actionComment = "";
	private String actionId = "";
	private Date ackTime;
	private Date diagTime;
	private String subjectiveValue = "";
	private String referenceValue = "";
	private String commentValue = "";
	private String deviceUser = "";
	private boolean isReady;
	private boolean isReadyToSD;
	private String taskInfo = "";
	private long refId; /* reference id */
	private int sentCount; /* number of times the task was sent */


	/**
	 * Constructor
	 */
	public CRTask() {
		super();
		items = new ArrayList<CRTaskItem>();
	}

	/**
	 * Check if task is valid and complete Mandatory data: status, tester,
	 * patient and timestamp
	 * 
	 * @return valid
	 */
	public boolean isValid() {
		if (!status.isEmpty() && tester != null && patient != null
				&& timestamp != null && !timestamp.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * @return the status
	 */
	public String getStatus(boolean considerResultPhotoExists) {
		String itemUri = "";
		if(getItems() != null && getItems().size()>0)
			itemUri = getItems().get(getItems().size()-1).getUri();
		if(itemUri != null && !itemUri.isEmpty() || considerResultPhotoExists)
			return status;
		else if(readyToBeSent())
			return TASK_STATUS_IN_PROGRESS;
		else
			return TASK_STATUS_UNFINISHED;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the tester
	 */
	public CRTester getTester() {
		return tester;
	}

	/**
	 * @param tester
	 *            the tester to set
	 */
	public void setTester(CRTester tester) {
		this.tester = tester;
	}

	/**
	 * @return the patient
	 */
	public CRPatient getPatient() {
		return patient;
	}

	/**
	 * @param patient
	 *            the patient to set
	 */
	public void setPatient(CRPatient patient) {
		this.patient = patient;
	}

	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @param uri
	 *            the uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
		
	}
	
	/**
	 * Has no effect.
	 * @param timestamp ignored
	 */
	
	public void setTimestamp(Date timestamp){
		
	}
	
	/**
	 * 
	 * @return the reference id
	 */
	public long getRefId() {
		return refId;
	}
	
	/**
	 * set reference id
	 * @param refId
	 */
	public void setRefId(long refId){
		this.refId = refId;
	}

	/**
	 * @return the items
	 */
	public List<CRTaskItem> getItems() {
		return items;
	}
	
	public void clearItems(){
		if(items != null)
			items.clear();
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<CRTaskItem> items) {
		if (items != null)
			this.items = items;
	}

	/**
	 * Add an item to the items list and assign task id
	 * 
	 * @param item
	 */
	public void addItem(CRTaskItem item) {
		if (item != null) {
			item.setTask(getId());
			items.add(item);
		}
	}

	/**
	 * Is the task status verified?
	 * 
	 * @return isVerified
	 */
	public boolean isVerified() {
		return TASK_STATUS_VERIFIED.equals(status);
	}

	public boolean isAcknowleged() {
		return acknowleged;
	}

	public void setAcknowleged(boolean acknowleged) {
		this.acknowleged = acknowleged;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId
	 *            the taskId to set
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * get action set for this task
	 * 
	 * @return action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * get action comment set for task
	 * 
	 * @return action comment
	 */
	public String getActionComment() {
		return actionComment;
	}

	/**
	 * @param id
	 *            the actionId to set
	 */

	public void setActionId(String id) {
		this.actionId = id;
	}

	public String getActionId() {
		return actionId;
	}

	/**
	 * @return the ackTime
	 */
	public Date getAckTime() {
		return ackTime;
	}

	/**
	 * @param ackTime the date to set
	 */
	public void setAckTime(Date ackTime) {
		this.ackTime = ackTime;
	}
	
	public Date getDiagTime(){
		return this.diagTime;
	}
	
	public void setDiagTime(Date diagTime){
		this.diagTime = diagTime;
	}

	/**
	 * @param actionComment
	 *            the actionComment to set
	 */
	public void setActionComment(String actionComment) {
		this.actionComment = actionComment;
	}
	public void setAction(JSONObject actionJSON) {
		try {
			setAction(actionJSON.getString("action"));
			setActionComment(actionJSON.getString("comment"));
		} catch (JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}
	}

	/**
	 * Set an action for the task and set the acknowledge time to now
	 * 
	 * @param action
	 *            the action
	 * @param comment
	 *            the action comment
	 * @param id
	 *            the action id
	 */
	public void setActionV2(String action, String comment, String id) {
		setAction(action);
		setActionComment(comment);
		setActionId(id);
		setAckTime(new Date());	
	}

	/**
	 * @return the subjectiveValue
	 */
	public String getSubjectiveValue() {
		return subjectiveValue;
	}

	/**
	 * @param subjectiveValue
	 *            the subjectiveValue to set
	 */
	public void setSubjectiveValue(String subjectiveValue) {
		this.subjectiveValue = subjectiveValue;
	}

	/**
	 * @return the referenceValue
	 */
	public String getReferenceValue() {
		return referenceValue;
	}

	/**
	 * @param referenceValue
	 *            the referenceValue to set
	 */
	public void setReferenceValue(String referenceValue) {
		this.referenceValue = referenceValue;
	}

	/**
	 * @return the commentValue
	 */
	public String getCommentValue() {
		return commentValue;
	}

	/**
	 * @param commentValue
	 *            the commentValue to set
	 */
	public void setCommentValue(String commentValue) {
		this.commentValue = commentValue;
	}

	public boolean readyToBeSent() {
		return isReady;
	}

	public void setReadyToBeSent(boolean setReady) {	
		this.isReady = setReady;
	}

	public String getDeviceUser() {
		return deviceUser;
	}

	public void setDeviceUser(String deviceUser) {
		this.deviceUser = deviceUser;
	}
	
	public boolean isReadyToSD() {
		return isReadyToSD;
	}

	public void setIsReadyToSD(boolean isReadyToSD) {
		this.isReadyToSD = isReadyToSD;
	}
	
	public String getTaskInfo(){
		return taskInfo;
		
	}
	
	public void setTaskInfo(String taskInfo){
		this.taskInfo = taskInfo;
	}
	
	/**
	 * how many times was this task already sent?
	 * @param count
	 */
	public void setSentCount(int count){
		this.sentCount = count;
	}
	
	/**
	 * of how many times was this task already sent?
	 * @return int
	 */
	public int getSentCount(){
		return this.sentCount;
	}	
	
	/**
	 * Generate JSON object for task
	 * (API V1)
	 * @return JSON string
	 */
	public String toJSON() {
		JSONObject obj = new JSONObject();
		try {
			// Mandatory variables
			obj.put("status", getStatus(true));
			if (getTester() != null)
				obj.put("testType", getTester().getTesterId());
			else
				obj.put("testType", "-");
			
		} catch (JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}

		return obj.toString();
	}

	/**
	 * Generate JSON object for task
	 * (API V2)
	 * @return JSON string
	 */
	public String toJSONV2() {
		JSONObject obj = new JSONObject();
		try {
			if(getItems().size()>0)
				obj.put("created", getItems().get(0).getMeasured().getTime());
			obj.put("status", getStatus(true));
			obj.put("refId", getRefId());

			JSONObject testerObj = new JSONObject();
			
			if (getTester() != null) {
				testerObj.put("id", getTester().getTesterIdV2());
				testerObj.put("algorithm", getTester().getAlgorithm());

				JSONObject i18nObj = new JSONObject();
				for (Map.Entry<String, String> mapEntry : getTester()
						.getI18n().entrySet()) {
					i18nObj.put(mapEntry.getKey().toString(),
							mapEntry.getValue().toString());
				}
				testerObj.put("i18n", i18nObj);

				JSONArray linesArray = new JSONArray();
				for (CRLinePosition position : getTester().getLinePositions()) {
					JSONObject lineObj = new JSONObject();
					lineObj.put("left", position.getLeft());
					lineObj.put("right", position.getRight());
					lineObj.put("name", position.getName());
					linesArray.put(lineObj);
				}
				testerObj.put("linePositions", linesArray);

				JSONArray rulesArray = new JSONArray();
				for (CRRule rule : getTester().getRules()) {
					JSONObject ruleObj = new JSONObject();
					JSONObject ruleI18nObj = new JSONObject();
					for (Map.Entry<String, String> mapEntry : rule.getI18n()
							.entrySet()) {
						ruleI18nObj.put(mapEntry.getKey().toString(),
								mapEntry.getValue().toString());
					}
					ruleObj.put("i18n", ruleI18nObj);

					JSONArray matchArray = new JSONArray(rule.getMatch());
					ruleObj.put("match", matchArray);
					ruleObj.put("_id", rule.getValue());
					rulesArray.put(ruleObj);
				}
				testerObj.put("rules", rulesArray);
				/*
				 * if tester has reference rules
				 */
				if (getTester().getReferenceRules() != null) {
					JSONArray refRulesArray = new JSONArray();
					for (CRReferenceRule refrule : getTester().getReferenceRules()) {
						JSONObject refruleObj = new JSONObject();
						JSONObject refruleI18nObj = new JSONObject();
						for (Map.Entry<String, String> mapEntry : refrule
								.getI18n().entrySet()) {
							refruleI18nObj.put(mapEntry.getKey().toString(),
									mapEntry.getValue().toString());
						}
						refruleObj.put("refI18n", refruleI18nObj);

						JSONArray matchArray = new JSONArray(
								refrule.getMatch());
						refruleObj.put("refMatch", matchArray);
						refruleObj.put("_id", refrule.getValue());
						refRulesArray.put(refruleObj);
					}
					testerObj.put("referenceRules", refRulesArray);
				}
				
				testerObj.put("useTorch", getTester().getUseTorch());

				JSONObject algoObj = new JSONObject();
				for (CRAlgorithmOption option : getTester()
						.getAlgorithmOptions()) {
					String key = option.getName();
					if ("roicols".equalsIgnoreCase(key)) {
						algoObj.put("roicols", option.getValue());
						continue;
					}
					if ("roirows".equalsIgnoreCase(key)) {
						algoObj.put("roirows", option.getValue());
						continue;
					}
					if ("roiReliabilityThreshold".equalsIgnoreCase(key)) {
						algoObj.put("roiReliabilityThreshold",
								option.getValue());
						continue;
					}
					if ("viewfinderWidth".equalsIgnoreCase(key)) {
						algoObj.put("viewfinderWidth", option.getValue());
						continue;
					}
					if ("viewfinderHeight".equalsIgnoreCase(key)) {
						algoObj.put("viewfinderHeight", option.getValue());
						continue;
					}
					if ("viewfinderX".equalsIgnoreCase(key)) {
						algoObj.put("viewfinderX", option.getValue());
						continue;
					}
					if ("viewfinderY".equalsIgnoreCase(key)) {
						algoObj.put("viewfinderY", option.getValue());
						continue;
					}
					if ("widthMin".equalsIgnoreCase(key)) {
						algoObj.put("widthMin", option.getValue());
						continue;
					}
					if ("widthMax".equalsIgnoreCase(key)) {
						algoObj.put("widthMax", option.getValue());
						continue;
					}
					if ("heightMin".equalsIgnoreCase(key)) {
						algoObj.put("heightMin", option.getValue());
						continue;
					}
					if ("heightMax".equalsIgnoreCase(key)) {
						algoObj.put("heightMax", option.getValue());
						continue;
					}
					if ("aspectRatioMin".equalsIgnoreCase(key)) {
						algoObj.put("aspectRatioMin", option.getValue());
						continue;
					}
					if ("aspectRatioMax".equalsIgnoreCase(key)) {
						algoObj.put("aspectRatioMax", option.getValue());
						continue;
					}
				}
				
				testerObj.put("algorithmOptions", algoObj);
				/*
				 * max roll/pitch allowed
				 */
				testerObj.put("rollMax", getTester().getRollMax());
				testerObj.put("pitchMax", getTester().getPitchMax());	
				testerObj.put("rollOffset", getTester().getRollOffset());

				testerObj.put("testerkey", getTester().getTesterId());
		
				/*
				 * tester group key is not mandatory
				 */
				if(getTester().getTesterGroupKey() != null)
				testerObj.put("testerGroupKey",
						getTester().getTesterGroupKey());

				obj.put("tester", testerObj);
			} else {
				obj.put("tester", "");
			}
			
			/*
			 * set analysis result value in task
			 */
			if (getItems().size() > 0) {
				String analyserResult = null;
				
				if(analyserResult==null){
					analyserResult = getItems().get(getItems().size()-1).getMatchLocalizations().get("en");
				}
				
				obj.put("resultValue", analyserResult);

				obj.put("analysisStatus", getItems().get(getItems().size()-1)
						.getMatch());
			} else {
				obj.put("resultValue", "");
				obj.put("analysisStatus", "");
			}

			obj.put("subjectiveValue", getSubjectiveValue());
			obj.put("referenceValue", getReferenceValue());
			obj.put("commentValue", getCommentValue());
			
			obj.put("taskItems", new JSONArray()); 
			
			obj.put("actions", new JSONArray());

			// patient info
			JSONObject patientsJSON = new JSONObject();

			patientsJSON.put("patientId", getPatient().getPatientId());
			patientsJSON.put("_id", getPatient().getPatientId());
			patientsJSON.put("firstName", getPatient().getFirstName());
			patientsJSON.put("lastName", getPatient().getLastName());

			String gen = "";
			if (getPatient().getGender() == null) {
				gen = "male";
			} else if (getPatient().getGender().isEmpty()) {
				gen = "male";
			} else {
				gen = getPatient().getGender().toLowerCase();
			}

			patientsJSON.put("gender", gen);

			if (getPatient().getDateOfBirth() != null) {
				SimpleDateFormat df = new SimpleDateFormat(
						"dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

				String asGmt = df.format(getPatient().getDateOfBirth())
						+ " GMT";
				patientsJSON.put("dateOfBirth", asGmt);
			}
			patientsJSON.put("comment", getPatient().getComment());
			patientsJSON.put("weight", getPatient().getWeight());
			patientsJSON.put("height", getPatient().getHeight());
			
			patientsJSON.put("organizationId", getPatient().getOrgId());
			
			String features = "IDA_CLIENT_SCAN";

			 // include patient info only if app supports patient module
			 if (features.indexOf("IDA_CLIENT_PATIENTS") != -1)
			 obj.put("patient", patientsJSON);
			 
			 /*
			  * add Task Info
			  */
			if(getTaskInfo() != null && !getTaskInfo().isEmpty()){
				obj.put("taskInfo", getTaskInfo());
			}
			
			/*
			 * sentCount --- to check how many times task was sent to server
			 * 
			 */
			obj.put("sentCount", getSentCount()+"");

		} catch (JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}

		return obj.toString();

	}

	public void parseTaskPost(final String response) {
		try {
			JSONObject obj = new JSONObject(response);
			parseValuesFromJsonV2(obj);

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * parse data json to this object
	 * note: only reads id and received
	 * @param jsonObject
	 */
	public void parseValuesFromJsonV2(JSONObject jsonObject){
		try {
			taskId = jsonObject.getString("id"); // Task IDv2
			uri = taskId;
		} catch (JSONException e) {
			Log.e("Task", e.getStackTrace().toString());
		}
		try {
			// time difference between server and device
			String rec = jsonObject.getString("received");
			if (rec != null) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				try {
					final Date receivedDate = format.parse(rec);

					String devDate = format.format(new Date());
					final Date deviceDate = format.parse(devDate);
					final long difference = (receivedDate.getTime() - deviceDate
							.getTime()) / 1000;
					final int maxDiff = 6 * 3600;

				} catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			Log.e("Task", e.getStackTrace().toString());
		}
	}

	/**
	 * generate JSON for acknowledged flag
	 * (API V2)
	 * @return the acknowledgement
	 */
	public String acknowledgeToJSONV2() {
		JSONObject obj = new JSONObject();
		try {
			// Mandatory variables
			obj.put("acknowledged", 1);
			obj.put("ackTime", getAckTime().getTime());
			obj.put("diagTime", getDiagTime().getTime());
		} catch (JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}

		return obj.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CRTask))
			return false;
		CRTask other = (CRTask) obj;
		if (acknowleged != other.acknowleged)
			return false;
		if (items == null) {
			if (other.items != null)
				return false;
		} else if (!items.equals(other.items))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (taskId == null) {
			if (other.taskId != null)
				return false;
		} else if (!taskId.equals(other.taskId))
			return false;
		if (tester == null) {
			if (other.tester != null)
				return false;
		} else if (!tester.equals(other.tester))
			return false;
		if (timestamp == null) {
			if (other.timestamp != null)
				return false;
		} else if (!timestamp.equals(other.timestamp))
			return false;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		if (isReady != other.isReady)
			return false;
		return true;
	}

	public static final Parcelable.Creator<CRTask> CREATOR = new Parcelable.Creator<CRTask>() {
		@Override
		public CRTask createFromParcel(Parcel in) {
			return new CRTask(in);
		}

		@Override
		public CRTask[] newArray(int size) {
			return new CRTask[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(getId());
		dest.writeString(taskId);
		dest.writeString(status);
		dest.writeParcelable(tester, 0);
		dest.writeParcelable(patient, 0);
		dest.writeString(uri);
		dest.writeString(timestamp);
		dest.writeList(items);
		dest.writeByte((byte) (acknowleged ? 1 : 0));
		dest.writeString(action);
		dest.writeString(actionComment);
		dest.writeString(actionId);
		// always write both times, the parcel constructor reads both
		dest.writeLong(ackTime != null ? ackTime.getTime() : 0L);
		dest.writeLong(diagTime != null ? diagTime.getTime() : 0L);
		dest.writeLong(refId);
		dest.writeString(subjectiveValue);
		dest.writeString(referenceValue);
		dest.writeString(commentValue);
		dest.writeByte((byte) (isReady ? 1 : 0));
		dest.writeByte((byte) (isReadyToSD ? 1 : 0));
		dest.writeString(taskInfo);
		dest.writeInt(sentCount);
	}
	
	private CRTask(Parcel in){
		// mimic the order of the parcelable methods
		// items data from parcelable
		this.setId(in.readLong()); // <= important
		this.taskId = in.readString();
		this.status = in.readString();
		this.tester = in.readParcelable(getClass().getClassLoader());		
		this.patient = in.readParcelable(getClass().getClassLoader());
		this.uri = in.readString();
		this.timestamp = in.readString();
		// items
		this.items = new ArrayList<CRTaskItem>();
		in.readList(this.items, getClass().getClassLoader());
		// modify items
		for(CRTaskItem item: items)
			item.setTask(this.getId());
		
		this.acknowleged = in.readByte() == 1;
		this.action = in.readString();
		this.actionComment = in.readString();
		this.actionId = in.readString();
		this.ackTime = new Date(in.readLong());
		this.diagTime = new Date(in.readLong());
		this.refId = in.readLong();
		this.subjectiveValue = in.readString();
		this.referenceValue = in.readString();
		this.commentValue = in.readString();
		this.isReady = in.readByte() == 1;
		this.isReadyToSD= in.readByte() == 1;
		this.taskInfo = in.readString();
		this.sentCount = in.readInt();
	}
}
