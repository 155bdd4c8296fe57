package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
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
	
	// communication to patient
	public static final String COMMUNICATED_TO_PATIENT = "communicated_to_patient";
	public static final String NOT_COMMUNICATED_TO_PATIENT = "not_communicated_to_patient";
	/*
	 * task status as given from server
	 */
	public static final String TASK_STATUS_UNVERIFIED = "unverified";
	public static final String TASK_STATUS_VERIFIED = "verified";
	public static final String TASK_STATUS_UNFINISHED = "unfinished";
	public static final String TASK_STATUS_IN_PROGRESS = "in_progress";
	
	/**
	 * Starts empty, so isValid is false until a status is set.
	 */
	private String status = ""; // task status
	private String uri = ""; // URI to specify this task instance
	private String timestamp; // time stamp (recording date)
	private String taskId;
	private CRPatient patient; // patient information
	private CRTester tester; // tester information
	private List<CRTaskItem> items; // tests with measurement data
	private boolean acknowleged; // is this task already reported to server as
									// acknowledged?
	private String action = ""; // if user wants to send an action for this task
	private String actionComment = "";
	private String actionId = "";
	private Date ackTime;
	private Date diagTime;
	private long refId; /* reference id */
	private String subjectiveValue = "";
	private String referenceValue = "";
	private String commentValue="";
	private boolean isReady;
	private boolean isReadyToSD;
	private String deviceUser="";
	private String taskInfo = "";
	private boolean isRead; // is the task detail already shown to user?
	private int sentCount; /* number of times the task was sent */
	
	/**
	 * Constructor
	 */
	public CRTask() {
		super();
		items = new ArrayList<CRTaskItem>();
	}
	
	/**
	 * The read order must match writeToParcel field for field. A changed order shifts every later
	 * value. DeviceUser and isRead are not parcelled, so they come back as "" and false.
	 */
	CRTask(Parcel in) {
		// mimic the order of the parcelable methods
		// items data from parcelable
		this.setId(in.readLong()); // <= important
		this.taskId = in.readString();
		this.status = in.readString();
		this.tester = in.readParcelable(this.getClass().getClassLoader());
		this.patient = in.readParcelable(this.getClass().getClassLoader());
		this.uri = in.readString();
		this.timestamp = in.readString();
		// items
		this.items = new ArrayList();
		// Items read back are re-linked to this task's id in the loop below, which is why the id
		// must be read first.
		in.readList(this.items, this.getClass().getClassLoader());
		// modify items
		for(Iterator it = this.items.iterator(); it.hasNext();) {
			((CRTaskItem)it.next()).setTask(this.getId());
		}
		this.acknowleged=in.readByte()==1;
		this.action=in.readString();
		this.actionComment = in.readString();
		this.actionId = in.readString();
		// A null time was written as 0, so it comes back as the epoch date rather than null.
		// acknowledgeToJSONV2 then sends 0.
		this.ackTime = new Date(in.readLong());
		this.diagTime = new Date(in.readLong());
		this.refId = in.readLong();
		this.subjectiveValue = in.readString();
		this.referenceValue = in.readString();
		this.commentValue = in.readString();
		this.isReady = in.readByte()==1;
		this.isReadyToSD = in.readByte()==1;
		this.taskInfo = in.readString();
		this.sentCount = in.readInt();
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

	public boolean isAcknowleged() {
		return acknowleged;
	}
	public void setAcknowleged(boolean acknowleged) {
		this.acknowleged = acknowleged;
	}
	/**
	 * get action set for this task
	 * 
	 * @return action
	 */
	public String getAction() {
		return action;
	}

	public String getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(String taskInfo) {
		this.taskInfo = taskInfo;
	}

	
	public Date getDiagTime() {
		return diagTime;
	}

	public void setDiagTime(Date diagTime) {
		this.diagTime = diagTime;
	}

	public String getActionId() {
		return actionId;
	}

	/**
	 * @param id
	 *            the actionId to set
	 */
	public void setActionId(String actionId) {
		this.actionId = actionId;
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
	 * @param actionComment
	 *            the actionComment to set
	 */
	public void setActionComment(String actionComment) {
		this.actionComment = actionComment;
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
	public void setActionV2(String action, String actionComment, String actionId) {
		// Also stamps the acknowledge time with the current time, replacing any earlier value.
		this.setAction(action);
		this.setActionComment(actionComment);
		this.setActionId(actionId);
		this.setAckTime(new Date());
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * If "action" is missing, nothing changes. If only "comment" is missing, the action is already
	 * set but the comment keeps its old value.
	 */
	public void setAction(JSONObject json) {
		try {
			this.setAction(json.getString("action"));
			this.setActionComment(json.getString("comment"));
		}
		catch(JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}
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
	
	/**
	 * Generate JSON object for task
	 * (API V1)
	 * @return JSON string
	 */
	public String toJSON() {
		// getStatus(true) always returns the stored status unchanged. Without a tester, testType
		// is sent as "-".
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
	 * Has no effect.
	 * @param timestamp ignored
	 */
	public void setTimestamp(Date timestamp) {
		
	}
	
	/**
	 * Generate JSON object for task
	 * (API V2)
	 * @return JSON string
	 */
	public String toJSONV2() {
		// Patient must be non-null, because its fields are read without a check. With a tester,
		// its i18n, line positions, rules and algorithm options must be non-null too. Reference
		// rules may be null. A JSONException stops at that point, and the fields already added are
		// still returned.
		JSONObject json = new JSONObject();
		try {
			if(this.getItems().size()>0) {
				// "created" comes from the first item, while resultValue and analysisStatus below
				// come from the last. Item order matters.
				json.put("created",this.getItems().get(0).getMeasured().getTime());
			}
			json.put("status", this.getStatus(true));
			json.put("refId",this.getRefId());
			
			JSONObject testerJSON = new JSONObject();
			if (this.getTester()!=null) {
				testerJSON.put("id",this.getTester().getTesterIdV2());
				testerJSON.put("algorithm", this.getTester().getAlgorithm());
				JSONObject i18nJSON = new JSONObject();
				for(Iterator keys=this.getTester().getI18n().entrySet().iterator(); keys.hasNext();) {
					Map.Entry e = (Map.Entry)keys.next();
					// Every key and value is turned into a string, so entries must be non-null.
					i18nJSON.put(e.getKey().toString(), e.getValue().toString());
				}
				testerJSON.put("i18n",i18nJSON);
				
				JSONArray linePositionsJSON = new JSONArray();
				for(Iterator iterator=this.getTester().getLinePositions().iterator(); iterator.hasNext();) {
					CRLinePosition lp = (CRLinePosition)iterator.next();
					JSONObject obj = new JSONObject();
					obj.put("left", lp.getLeft());
					obj.put("right", lp.getRight());
					obj.put("name", lp.getName());
					linePositionsJSON.put(obj);
				}
				testerJSON.put("linePositions", linePositionsJSON);
				
				JSONArray rulesJSON = new JSONArray();
				for(Iterator iterator=this.getTester().getRules().iterator(); iterator.hasNext();) {
					CRRule rule = (CRRule)iterator.next();
					JSONObject rjson = new JSONObject();
					JSONObject i18njson = new JSONObject();
					for(Iterator iter = rule.getI18n().entrySet().iterator(); iter.hasNext();) {
						Map.Entry e = (Map.Entry)iter.next();
						i18njson.put(e.getKey().toString(), e.getValue().toString());
					}
					rjson.put("i18n",i18njson);
					rjson.put("match", new JSONArray(rule.getMatch()));
					rjson.put("_id",rule.getValue());
					rulesJSON.put(rjson);
				}
				testerJSON.put("rules", rulesJSON);
				
				/*
				 * if tester has reference rules
				 */
				if (this.getTester().getReferenceRules() != null) {
					JSONArray referenceRulesJSON = new JSONArray();
					for(Iterator iterator = this.getTester().getReferenceRules().iterator(); iterator.hasNext();) {
						CRReferenceRule refRule = (CRReferenceRule)iterator.next();
						JSONObject refRuleJSON = new JSONObject();
						JSONObject i18njson = new JSONObject();
						for (Iterator i = refRule.getI18n().entrySet().iterator(); i.hasNext();) {
							Map.Entry e = (Map.Entry)i.next();
							i18njson.put(e.getKey().toString(), e.getValue().toString());
						}
						refRuleJSON.put("refI18n", i18njson);
						refRuleJSON.put("refMatch", new JSONArray(refRule.getMatch()));
						refRuleJSON.put("_id", refRule.getValue());
						referenceRulesJSON.put(refRuleJSON);
					}
					testerJSON.put("referenceRules", referenceRulesJSON);
				}
				testerJSON.put("useTorch", this.getTester().getUseTorch());
				JSONObject algOptsJSON = new JSONObject();
				// Only the names listed here are copied, matched case-insensitively and written
				// with this spelling, e.g. "ROICOLS" becomes "roicols". Other options are dropped.
				// A later duplicate overwrites an earlier one.
				for(Iterator iterator=this.getTester().getAlgorithmOptions().iterator(); iterator.hasNext();) {
					CRAlgorithmOption option = (CRAlgorithmOption)iterator.next();
					String optionName = option.getName();
					if("roicols".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("roicols", option.getValue());
					}
					else if("roirows".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("roirows", option.getValue());
					}
					else if("roiReliabilityThreshold".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("roiReliabilityThreshold", option.getValue());
					}
					else if("viewfinderWidth".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("viewfinderWidth", option.getValue());
					}
					else if("viewfinderHeight".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("viewfinderHeight", option.getValue());
					}
					else if("viewfinderX".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("viewfinderX", option.getValue());
					}
					else if("viewfinderY".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("viewfinderY", option.getValue());
					}
					else if("widthMin".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("widthMin", option.getValue());
					}
					else if("widthMax".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("widthMax", option.getValue());
					}
					else if("heightMin".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("heightMin", option.getValue());
					}
					else if("heightMax".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("heightMax", option.getValue());
					}
					else if("aspectRatioMin".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("aspectRatioMin", option.getValue());
					}
					else if("aspectRatioMax".equalsIgnoreCase(optionName)) {
						algOptsJSON.put("aspectRatioMax", option.getValue());
					}
				}
				testerJSON.put("algorithmOptions", algOptsJSON);
				/*
				 * max roll/pitch allowed
				 */
				testerJSON.put("rollMax", this.getTester().getRollMax());
				testerJSON.put("pitchMax", this.getTester().getPitchMax());
				testerJSON.put("rollOffset", this.getTester().getRollOffset());
				// "testerkey" carries getTesterId, while "id" above carries getTesterIdV2.
				testerJSON.put("testerkey", this.getTester().getTesterId());
				/*
				 * tester group key is not mandatory
				 */
				if (this.getTester().getTesterGroupKey() != null) {
					testerJSON.put("testerGroupKey", this.getTester().getTesterGroupKey());
				}
				json.put("tester", testerJSON);
			}
			else {
				// Without a tester, "tester" is an empty string rather than an object.
				json.put("tester","");
			}
			
			
			
			/*
			 * set analysis result value in task
			 */
			if(this.getItems().size() > 0) {
				// This uses the English localisation of the last item. If it has no "en" entry,
				// JSONObject.put with null leaves the key out.
				json.put("resultValue", this.getItems().get(this.getItems().size()-1).getMatchLocalizations().get("en"));
				json.put("analysisStatus", this.getItems().get(this.getItems().size()-1).getMatch());
			}
			else {
				json.put("resultValue", "");
				json.put("analysisStatus", "");
			}
			
			json.put("subjectiveValue", this.getSubjectiveValue());
			json.put("referenceValue", this.getReferenceValue());
			json.put("commentValue", this.getCommentValue());

			// taskItems and actions are always sent as empty arrays.
			JSONArray itemsJSON = new JSONArray();
			
			json.put("taskItems", itemsJSON);
			
			JSONArray actions = new JSONArray();
			
			json.put("actions", actions);
		
			// patient info
			JSONObject patJSON = new JSONObject();
			patJSON.put("patientId", this.getPatient().getPatientId());
			patJSON.put("_id", this.getPatient().getPatientId());
			patJSON.put("firstName", this.getPatient().getFirstName());
			patJSON.put("lastName", this.getPatient().getLastName());
			// Null or empty gender is sent as "male". Any other value is lowercased with the
			// default locale.
			String gender = (this.getPatient().getGender()!=null) ? ((!this.getPatient().getGender().isEmpty()) ? this.getPatient().getGender().toLowerCase() : "male") : "male";
			
			patJSON.put("gender", gender);
			if(this.getPatient().getDateOfBirth() != null) {
				// English month names keep the text independent of the device locale, e.g. "05 Mar
				// 1980 14:30:00 GMT". No time zone is set on the formatter, so it uses the default
				// zone.
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
				
				
				patJSON.put("dateOfBirth", sdf.format(this.getPatient().getDateOfBirth())+" GMT");
			}
			patJSON.put("comment",this.getPatient().getComment());
			patJSON.put("weight", this.getPatient().getWeight());
			patJSON.put("height", this.getPatient().getHeight());
			patJSON.put("organizationId",this.getPatient().getOrgId());
			// include patient info only if app supports patient module
			// build-variant check between fixed client names; the patient block is only attached when it matches
			if ("IDA_CLIENT_SCAN".indexOf("IDA_CLIENT_PATIENTS") != -1) {
				json.put("patient", patJSON);
			}
			
			/*
			 * add Task Info
			 */
			if (this.getTaskInfo()!=null && !this.getTaskInfo().isEmpty()) {
				json.put("taskInfo", this.getTaskInfo());
			}
			
			/*
			 * sentCount --- to check how many times task was sent to server
			 * 
			 */
			json.put("sentCount", this.getSentCount()+"");
			
		}
		catch(JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}
		return json.toString();
	}
	
	/**
	 * generate JSON for acknowledged flag
	 * (API V2)
	 * @return the acknowledgement
	 */
	public String acknowledgeToJSONV2() {
		// AckTime and diagTime must be non-null. A null causes an exception that this catch does
		// not handle.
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
	
	/**
	 * Is the task status verified?
	 * 
	 * @return isVerified
	 */
	public boolean isVerified() {
    	return TASK_STATUS_VERIFIED.equals(this.status);
    }
	
	/**
	 * @return the items
	 */
	public List<CRTaskItem> getItems() {
		return items;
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
	public void setRefId(long refId) {
		this.refId = refId;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List items) {
		// Null is ignored and the current list is kept. Items passed here are not re-linked to
		// this task's id, unlike addItem.
		if(items !=null){
			this.items = items;
		}
	}
	
	/**
	 * parse data json to this object
	 * note: only reads id and received
	 * @param jsonObject
	 */
	public void parseValuesFromJsonV2(JSONObject jsonObject){
		// The uri is set to the same value as taskId. A missing "id" leaves both unchanged.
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
	 * Malformed JSON is only printed. No field changes in that case.
	 */
	public void parseTaskPost(String taskJson) {
		
		try
        {
            
            JSONObject json = new JSONObject(taskJson);

            parseValuesFromJsonV2(json);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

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
	 * Add an item to the items list and assign task id
	 * 
	 * @param item
	 */
	public void addItem(CRTaskItem item) {
		// Null items are ignored. The item takes the current id, and a later id change is not
		// passed on to it.
		if (item != null) {
			item.setTask(this.getId());
			this.items.add(item);
		}
	}
	
	public void clearItems() {
		if (items != null) {
			this.items.clear();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order must match CRTask(Parcel). DeviceUser and isRead are not written.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.getId());
		out.writeString(this.taskId);
		out.writeString(this.status);
		out.writeParcelable(this.tester, 0);
		out.writeParcelable(this.patient, 0);
		out.writeString(this.uri);
		out.writeString(this.timestamp);
		out.writeList(this.items);
		out.writeByte((byte)(this.acknowleged?1:0));
		out.writeString(this.action);
		out.writeString(this.actionComment);
		out.writeString(this.actionId);
		// always write both times, the parcel constructor reads both
		out.writeLong(this.ackTime != null ? this.ackTime.getTime() : 0L);
		out.writeLong(this.diagTime != null ? this.diagTime.getTime() : 0L);
		out.writeLong(this.refId);
		out.writeString(this.subjectiveValue);
		out.writeString(this.referenceValue);
		out.writeString(this.commentValue);
		out.writeByte((byte)(this.isReady?1:0));
		out.writeByte((byte)(this.isReadyToSD?1:0));
		out.writeString(this.taskInfo);
		out.writeInt(this.sentCount);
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
    public boolean equals(Object obj) {
    	if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CRTask)) {
            return false;
        }
        CRTask other = ((CRTask) obj);
        // --- compare values -------------------------
        if (acknowleged != other.acknowleged) {
        	return false;
        }
        if (items == null) {
            if (other.items != null) {
                return false;
            }
        } else if (!items.equals(other.items)) {
            return false;
        }
        if (status == null) {
            if (other.status != null) {
                return false;
            }
        } else if (!status.equals(other.status)) {
            return false;
        }
        if (taskId == null) {
            if (other.taskId != null) {
                return false;
            }
        } else if (!taskId.equals(other.taskId)) {
            return false;
        }     
        if (tester == null) {
            if (other.tester != null) {
                return false;
            }
        } else if (!tester.equals(other.tester)) {
            return false;
        }
        if (timestamp == null) {
            if (other.timestamp != null) {
                return false;
            }
        } else if (!timestamp.equals(other.timestamp)) {
            return false;
        }
        if (uri == null) {
            if (other.uri != null) {
                return false;
            }
        } else if (!uri.equals(other.uri)) {
            return false;
        }
        if (isReady != other.isReady) {
        	return false;
        }
        return true;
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

	public String getDeviceUser() {
		return deviceUser;
	}

	public void setDeviceUser(String deviceUser) {
		this.deviceUser = deviceUser;
	}
	
	public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	public void setReadyToBeSent(boolean readyToBeSent) {
		this.isReady = readyToBeSent;
	}
	
	/**
	 * Reads the same flag as setReadyToBeSent. getStatus(false) uses it to choose between
	 * in_progress and unfinished.
	 */
	public boolean readyToBeSent() {
		return this.isReady;
	}
	
	public boolean isReadyToSD() {
		return isReadyToSD;
	}

	public void setIsReadyToSD(boolean isReadyToSD) {
		this.isReadyToSD = isReadyToSD;
	}

	/**
	 * of how many times was this task already sent?
	 * @return int
	 */
	public int getSentCount(){
		return this.sentCount;
	}	

	/**
	 * how many times was this task already sent?
	 * @param count
	 */
	public void setSentCount(int count){
		this.sentCount = count;
	}

}
