package com.TordaRo.I_LifeAalborg.model;

import java.util.ArrayList;

/**
 * One ActivityMaster row as the drawer lists it. The follower lists stay null when the row has
 * no such array.
 */
public class CurrentActivity {

	private String ObjectId, ActivityName;
	private ArrayList<String> FollowedByUsers, FollowedByDevices;

	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public ArrayList<String> getFollowedByUsers() {
		return FollowedByUsers;
	}

	public void setFollowedByUsers(ArrayList<String> followedByUsers) {
		FollowedByUsers = followedByUsers;
	}

	public ArrayList<String> getFollowedByDevices() {
		return FollowedByDevices;
	}

	public void setFollowedByDevices(ArrayList<String> followedByDevices) {
		FollowedByDevices = followedByDevices;
	}
}
