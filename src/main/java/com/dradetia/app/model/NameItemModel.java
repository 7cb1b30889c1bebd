/*
 * Holds an id and a name string; only the id has a setter.
 */
package com.dradetia.app.model;

/**
 * id和名称
 */
public class NameItemModel {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
