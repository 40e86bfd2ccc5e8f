/*
 * Holds one friend's details as fourteen String fields, with a getter and setter for each and two
 * constructors. Every value is kept as text, counts and scores included, so any arithmetic needs
 * parsing by the caller. The fields are public, so direct access and the accessors reach the same
 * data.
 */
package com.talsatra.remfitactive.model;

public class FriendsConstants {
	
	
	/**
	 * Each field, including those whose names end in _List, holds a single String, not a
	 * collection.
	 */
	public String image_List, name_List, active_Count, medal_Count,friends_email,lifescore,statusList,friendsUseridList, steps, is_pillow_device_present, motion_score, snore_score,sleep_score,
	is_active_device_present;

	public String getImage_List() {
		return image_List;
	}

	public void setImage_List(String image_List) {
		this.image_List = image_List;
	}

	public String getName_List() {
		return name_List;
	}

	public void setName_List(String name_List) {
		this.name_List = name_List;
	}

	public String getActive_Count() {
		return active_Count;
	}

	public void setActive_Count(String active_Count) {
		this.active_Count = active_Count;
	}

	public String getMedal_Count() {
		return medal_Count;
	}

	public void setMedal_Count(String medal_Count) {
		this.medal_Count = medal_Count;
	}

	public String getFriends_email() {
		return friends_email;
	}

	public void setFriends_email(String friends_email) {
		this.friends_email = friends_email;
	}

	public String getLifescore() {
		return lifescore;
	}

	public void setLifescore(String lifescore) {
		this.lifescore = lifescore;
	}

	public String getStatusList() {
		return statusList;
	}

	public void setStatusList(String statusList) {
		this.statusList = statusList;
	}

	public String getFriendsUseridList() {
		return friendsUseridList;
	}

	public void setFriendsUseridList(String friendsUseridList) {
		this.friendsUseridList = friendsUseridList;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getIs_pillow_device_present() {
		return is_pillow_device_present;
	}

	public void setIs_pillow_device_present(String is_pillow_device_present) {
		this.is_pillow_device_present = is_pillow_device_present;
	}

	public String getMotion_score() {
		return motion_score;
	}

	public void setMotion_score(String motion_score) {
		this.motion_score = motion_score;
	}

	public String getSnore_score() {
		return snore_score;
	}

	public void setSnore_score(String snore_score) {
		this.snore_score = snore_score;
	}

	public String getSleep_score() {
		return sleep_score;
	}

	public void setSleep_score(String sleep_score) {
		this.sleep_score = sleep_score;
	}

	public String getIs_active_device_present() {
		return is_active_device_present;
	}

	public void setIs_active_device_present(String is_active_device_present) {
		this.is_active_device_present = is_active_device_present;
	}

	/**
	 * All fourteen parameters are Strings and are assigned in the same order as the field
	 * declaration, so swapping two arguments at a call site compiles without error and stores the
	 * values under the wrong fields.
	 */
	public FriendsConstants(String image_List, String name_List,
			String active_Count, String medal_Count, String friends_email,
			String lifescore, String statusList, String friendsUseridList,
			String steps, String is_pillow_device_present, String motion_score,
			String snore_score, String sleep_score,
			String is_active_device_present) {
		super();
		this.image_List = image_List;
		this.name_List = name_List;
		this.active_Count = active_Count;
		this.medal_Count = medal_Count;
		this.friends_email = friends_email;
		this.lifescore = lifescore;
		this.statusList = statusList;
		this.friendsUseridList = friendsUseridList;
		this.steps = steps;
		this.is_pillow_device_present = is_pillow_device_present;
		this.motion_score = motion_score;
		this.snore_score = snore_score;
		this.sleep_score = sleep_score;
		this.is_active_device_present = is_active_device_present;
	}

	/**
	 * Leaves all fourteen fields null; a caller must use the setters before reading anything.
	 */
	public FriendsConstants() {
		super();
	}
	

	
	

}
