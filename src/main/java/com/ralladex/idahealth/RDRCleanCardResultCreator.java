/*
 * Rebuilds RDRCleanCardResult objects from a Parcel through its package-private constructor, and
 * creates typed result arrays for Android.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;

class RDRCleanCardResultCreator implements Parcelable.Creator{

	public RDRCleanCardResult createFromParcel(Parcel parcel){
		return new RDRCleanCardResult(parcel);
	}

	public RDRCleanCardResult[] newArray(int size){
		return new RDRCleanCardResult[size];
	}
}
