/*
 * A plain holder for one friend: id, display name, picture URL and whether the friend is ticked in
 * a list. Setters store values as given, with no checks, so any text field may be null.
 */
package com.calrelix.challenge;

/**
 * One friend in the challenge and invite lists.
 */
public class Friend {

	private String id;
	private String name;
	private String profilePicUrl;
	/**
	 * False until set; the challenge tests expect it false again after the list is closed or a
	 * challenge is sent.
	 */
	private boolean checkedStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	public boolean isCheckedStatus() {
		return checkedStatus;
	}

	public void setCheckedStatus(boolean checkedStatus) {
		this.checkedStatus = checkedStatus;
	}
}
