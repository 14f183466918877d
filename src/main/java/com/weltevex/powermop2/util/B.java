/*
 * Holds an idcard and a name as two plain string properties, and serves as the element type of A's
 * items.
 */
package com.weltevex.powermop2.util;

public class B {
	private String idcard;
	private String name;

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
