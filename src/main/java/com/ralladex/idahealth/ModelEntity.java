package com.ralladex.idahealth;

/**
 * Base of the model classes: the id of the record
 */
public class ModelEntity {

	/**
	 * Stays 0 until setId is called.
	 */
	private long id;

	public ModelEntity() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
