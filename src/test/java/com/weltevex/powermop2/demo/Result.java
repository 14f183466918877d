/*
 * Holds a result code and an error message in plain mutable fields, read and written through
 * getters and setters.
 */
package com.weltevex.powermop2.demo;

/**
 * 结果码与错误信息
 */
public class Result {
	private int rc;
	private String errormsg;

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}
