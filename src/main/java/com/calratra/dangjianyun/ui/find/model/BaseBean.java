/*
 * Serializable base with no fields of its own; subclasses inherit the marker and version id.
 */
package com.calratra.dangjianyun.ui.find.model;

import java.io.Serializable;

public class BaseBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
}
