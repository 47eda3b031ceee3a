/*
 * Holds one version string, serializable and cloneable; clone gives a shallow field copy.
 */
package com.rl01.lib.base.upgrade;

import java.io.Serializable;

/**
 * 版本信息 (held by BaseApplication, which hands out copies).
 */
public class VersionBean implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private String version;

	public String getVersion() {
		return version;
	}

	@Override
	public VersionBean clone() {
		try {
			return (VersionBean) super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
