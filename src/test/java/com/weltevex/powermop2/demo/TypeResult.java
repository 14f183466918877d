/*
 * Adds to the result code and message a single TypeEcho payload holding the echoed values.
 */
package com.weltevex.powermop2.demo;

/**
 * 数据类型回显结果
 */
public class TypeResult extends Result {
	private TypeEcho echo;

	public TypeEcho getEcho() {
		return echo;
	}

	public void setEcho(TypeEcho echo) {
		this.echo = echo;
	}
}
