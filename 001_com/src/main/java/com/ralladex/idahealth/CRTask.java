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

public class CRTask extends ModelEntity implements Parcelable {
	
	public static final String COMMUNICATED_TO_PATIENT = "communicated_to_patient";
	public static final String NOT_COMMUNICATED_TO_PATIENT = "not_communicated_to_patient";
	public static final String TASK_STATUS_UNVERIFIED = "unverified";
	public static final String TASK_STATUS_VERIFIED = "verified";
	public static final String TASK_STATUS_UNFINISHED = "unfinished";
	public static final String TASK_STATUS_IN_PROGRESS = "in_progress";
	
	private String status = "";
	private String uri = "";
	private String timestamp;
	private String taskId;
	private CRPatient patient;
	private CRTester tester;
	private List items = new ArrayList();
	private boolean acknowleged;
	private String action = "";
	private String actionComment = "";
	private String actionId = "";
	private Date ackTime;
	private Date diagTime;
	private long refId;
	private String subjectiveValue = "";
	private String referenceValue = "";
	private String commentValue="";
	private boolean isReady;
	private boolean isReadyToSD;
	private String deviceUser="";
	private String taskInfo = "";
	private boolean isRead;
	private int sentCount;
	
	public CRTask() {
        
    } 
	
	CRTask(Parcel in) {
		this.setId(in.readLong());
		this.taskId = in.readString();
		this.status = in.readString();
		this.tester = (CRTester) in.readParcelable(this.getClass().getClassLoader());
		this.patient = (CRPatient) in.readParcelable(this.getClass().getClassLoader());
		this.uri = in.readString();
		this.timestamp = in.readString();
		this.items = new ArrayList();
		in.readList(this.items, this.getClass().getClassLoader());
		for(Iterator it = this.items.iterator(); it.hasNext();) {
			((CRTaskItem)it.next()).setTask(this.getId());
		}
		this.acknowleged=in.readByte()==1;
		this.action=in.readString();
		this.actionComment = in.readString();
		this.actionId = in.readString();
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

	public String getCommentValue() {
		return commentValue;
	}

	public void setCommentValue(String commentValue) {
		this.commentValue = commentValue;
	}

	public boolean isAcknowleged() {
		return acknowleged;
	}
	public void setAcknowleged(boolean acknowleged) {
		this.acknowleged = acknowleged;
	}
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

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getActionComment() {
		return actionComment;
	}

	public void setActionComment(String actionComment) {
		this.actionComment = actionComment;
	}

	public void setActionV2(String action, String actionComment, String actionId) {
		this.setAction(action);
		this.setActionComment(actionComment);
		this.setActionId(actionId);
		this.setAckTime(new Date());
	}

	public void setAction(String action) {
		this.action = action;
	}
	public void setAction(JSONObject json) {
		try {
			this.setAction(json.getString("action"));
			this.setActionComment(json.getString("comment"));
		}
		catch(JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}
	}
	
	public Date getAckTime() {
		return ackTime;
	}

	public void setAckTime(Date ackTime) {
		this.ackTime = ackTime;
	}
	
	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("status", this.getStatus(true)); 
			if(this.getTester()!=null) {
				json.put("testType", this.getTester().getTesterId());
			}
			else {
				json.put("testType","-");
			}
		}
		catch(JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}
		return json.toString();
	}
	
	public void setTimestamp(Date d) {
		
	}
	
	public String toJSONV2() {
		JSONObject json = new JSONObject();
		try {
			if(this.getItems().size()>0) {
				json.put("created",((CRTaskItem)this.getItems().get(0)).getMeasured().getTime());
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
				testerJSON.put("rollMax", this.getTester().getRollMax());
				testerJSON.put("pitchMax", this.getTester().getPitchMax());
				testerJSON.put("rollOffset", this.getTester().getRollOffset());
				testerJSON.put("testerkey", this.getTester().getTesterId());
				if (this.getTester().getTesterGroupKey() != null) {
					testerJSON.put("testerGroupKey", this.getTester().getTesterGroupKey());
				}
				json.put("tester", testerJSON);
			}
			else {
				json.put("tester","");
			}
			
			
			
			if(this.getItems().size() > 0) {
				json.put("resultValue", ((CRTaskItem)this.getItems().get(this.getItems().size()-1)).getMatchLocalizations().get("en"));
				json.put("analysisStatus", ((CRTaskItem)this.getItems().get(this.getItems().size()-1)).getMatch());
			}
			else {
				json.put("resultValue", "");
				json.put("analysisStatus", "");
			}
			
			json.put("subjectiveValue", this.getSubjectiveValue());
			json.put("referenceValue", this.getReferenceValue());
			json.put("commentValue", this.getCommentValue());

			JSONArray itemsJSON = new JSONArray();
			
			json.put("taskItems", itemsJSON);
			
			JSONArray actions = new JSONArray();
			
			json.put("actions", actions);
		
			JSONObject patJSON = new JSONObject();
			patJSON.put("patientId", this.getPatient().getPatientId());
			patJSON.put("_id", this.getPatient().getPatientId());
			patJSON.put("firstName", this.getPatient().getFirstName());
			patJSON.put("lastName", this.getPatient().getLastName());
			this.getPatient().getGender();
			String g = (this.getPatient().getGender()!=null) ? ((!this.getPatient().getGender().isEmpty()) ? (this.getPatient().getGender()).toLowerCase() : "male") : "male";
			
			patJSON.put("gender", g);
			if(this.getPatient().getDateOfBirth() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
				
				
				patJSON.put("dateOfBirth", sdf.format(this.getPatient().getDateOfBirth())+" GMT");
			}
			patJSON.put("comment",this.getPatient().getComment());
			patJSON.put("weight", this.getPatient().getWeight());
			patJSON.put("height", this.getPatient().getHeight());
			patJSON.put("organizationId",this.getPatient().getOrgId());
			// build-variant check between fixed client names; the patient block is only attached when it matches
			if ("IDA_CLIENT_SCAN".indexOf("IDA_CLIENT_PATIENTS") != -1) {
				json.put("patient", patJSON);
			}
			
			if (this.getTaskInfo()!=null && !this.getTaskInfo().isEmpty()) {
				json.put("taskInfo", this.getTaskInfo());
			}
			
			json.put("sentCount", this.getSentCount()+"");
			
		}
		catch(JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}
		return json.toString();
	}
	
	public String acknowledgeToJSONV2() {
		JSONObject json = new JSONObject();
		try {
			json.put("acknowledged", 1);
			json.put("ackTime",this.getAckTime().getTime());
			json.put("diagTime",this.getDiagTime().getTime());
		}
		catch(JSONException e) {
			Log.e(CRTask.class.getSimpleName(), e.toString());
		}
		return json.toString();
	}
	
	public boolean isVerified() {
    	return TASK_STATUS_VERIFIED.equals(this.status);
    }
	
	public List getItems() {
		return this.items;
	}
		
	public String getSubjectiveValue() {
		return subjectiveValue;
	}

	public void setSubjectiveValue(String subjectiveValue) {
		this.subjectiveValue = subjectiveValue;
	}

	public String getReferenceValue() {
		return referenceValue;
	}

	public void setReferenceValue(String referenceValue) {
		this.referenceValue = referenceValue;
	}

	public long getRefId() {
		return refId;
	}

	public void setRefId(long refId) {
		this.refId = refId;
	}

	public void setItems(List items) {
		if(items !=null){
			this.items = items;
		}
	}
	
	public void parseValuesFromJsonV2(JSONObject jsonData) {
		
		try {
			this.taskId = jsonData.getString("id");
			this.uri = this.taskId;
		}
		catch(JSONException e) {
			 Log.e("Task", e.getStackTrace().toString());
		}
		
		try {
			String dateString = jsonData.getString("received");
			
			long diff = 0;
			if(dateString!=null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

				Date d1 = null;
				Date d2 = null;

				try {
					d1 = sdf.parse(dateString);
					dateString = sdf.format(new Date());
					d2 = sdf.parse(dateString);

					 diff = (d1.getTime() - d2.getTime())/1000;

				} catch (Exception e) {

				}
				
			}
		}
		catch(JSONException e) {
			 Log.e("Task", e.getStackTrace().toString());
		}
		
	}
	
	public void parseTaskPost(String position) {
		
		try
        {
            
            JSONObject json = new JSONObject(position);

            parseValuesFromJsonV2(json);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

	}
	
	public CRTester getTester() {
		return tester;
	}
	public void setTester(CRTester tester) {
		this.tester = tester;
	}
	public CRPatient getPatient() {
		return patient;
	}
	public void setPatient(CRPatient patient) {
		this.patient = patient;
	}
		
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getStatus(boolean c) {
		String itemUri = "";
		if(this.getItems() !=null && this.getItems().size() >0) {
			itemUri = ((CRTaskItem)this.getItems().get(this.getItems().size()-1)).getUri();
		}
		return (itemUri == null || itemUri.isEmpty()) && !c ? (this.readyToBeSent() ? TASK_STATUS_IN_PROGRESS : TASK_STATUS_UNFINISHED) : status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	public void addItem(CRTaskItem item) {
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
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel out, int arg1) {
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

	public boolean isValid() {
		boolean valid = !status.isEmpty() && tester!=null && patient!=null && timestamp != null && !timestamp.isEmpty();
		return valid;
	}
	
	public static final Parcelable.Creator<CRTask> CREATOR = new Parcelable.Creator<CRTask>() {
        public CRTask createFromParcel(Parcel in) {             
        	return new CRTask(in);
        }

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

	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getTimestamp() {
		return timestamp;
	}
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
	
	public void setReadyToBeSent(boolean b) {
		this.isReady = b;
	}
	
	public boolean readyToBeSent() {
		return this.isReady;
	}
	
	public boolean isReadyToSD() {
		return isReadyToSD;
	}

	public void setIsReadyToSD(boolean isReadyToSD) {
		this.isReadyToSD = isReadyToSD;
	}

	public int getSentCount() {
		return sentCount;
	}

	public void setSentCount(int sentCount) {
		this.sentCount = sentCount;
	}

}
