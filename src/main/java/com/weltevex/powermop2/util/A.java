/*
 * Holds an id, an age and an array of B through plain getters and setters, and getItems returns
 * the stored array itself.
 */
package com.weltevex.powermop2.util;

public class A {
	private String id;
	private int age;
	private B[] items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public B[] getItems() {
		return items;
	}

	public void setItems(B[] items) {
		this.items = items;
	}
}
