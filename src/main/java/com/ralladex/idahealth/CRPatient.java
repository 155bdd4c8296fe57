/*
 * A patient record passed between activities as a Parcelable. It has read-only accessors over
 * fields set only by the parcel constructor. writeToParcel and the private constructor must keep
 * the same field order, id first and orgId last. The date of birth travels as epoch milliseconds
 * in a long.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The patient a task belongs to (passed to the scan screen as a Parcelable)
 */
public class CRPatient extends ModelEntity implements Parcelable {

	private String patientId;
	private String firstName;
	private String lastName;
	private String gender;
	private Date dateOfBirth;
	private String comment;
	private String weight;
	private String height;
	private String orgId;

	public String getPatientId() {
		return patientId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getGender() {
		return gender;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public String getComment() {
		return comment;
	}

	public String getWeight() {
		return weight;
	}

	public String getHeight() {
		return height;
	}

	public String getOrgId() {
		return orgId;
	}

	public static final Parcelable.Creator<CRPatient> CREATOR = new Parcelable.Creator<CRPatient>() {
		@Override
		public CRPatient createFromParcel(Parcel in) {
			return new CRPatient(in);
		}

		@Override
		public CRPatient[] newArray(int size) {
			return new CRPatient[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(getId());
		dest.writeString(patientId);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(gender);
		// -1 for no date of birth
		dest.writeLong(dateOfBirth != null ? dateOfBirth.getTime() : -1);
		dest.writeString(comment);
		dest.writeString(weight);
		dest.writeString(height);
		dest.writeString(orgId);
	}

	private CRPatient(Parcel in) {
		// Reads fields in writeToParcel's order; a field added on one side must be added at the
		// same place on the other.
		setId(in.readLong());
		patientId = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		gender = in.readString();
		long dob = in.readLong();
		// Any value other than the marker becomes a Date with the same milliseconds.
		dateOfBirth = dob != -1 ? new Date(dob) : null;
		comment = in.readString();
		weight = in.readString();
		height = in.readString();
		orgId = in.readString();
	}
}
