/*
 * Category tree node: subType holds child nodes of the same class, so the tree can be walked
 * recursively. type has a setter only, and a node whose subType is null or empty has no children.
 */
package com.calratra.dangjianyun.model;

import java.util.List;

/**
 * 志愿服务类别，由 DJYConfig.jsonToVolunteerType 填充；一级类别带子类别 subType。
 */
public class VolunteerType {

	private String uuid;

	private String name;

	private int type;

	private List<VolunteerType> subType;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<VolunteerType> getSubType() {
		return subType;
	}

	public void setSubType(List<VolunteerType> subType) {
		this.subType = subType;
	}

}
