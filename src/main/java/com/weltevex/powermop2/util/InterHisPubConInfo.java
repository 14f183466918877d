/*
 * Serializable holder for a mapping configuration string, the session it is bound to, a mode
 * selector and a method-list string, read and written through plain getters and setters.
 */
package com.weltevex.powermop2.util;

import java.io.Serializable;

public class InterHisPubConInfo implements Serializable {
	//WSBean 公用参数配置
	private String xmldefine;
	//当前绑定参数的SessionID
	private long sessionId;
	//当前使用的Hismodel 那个模式
	private int useType;

	public String getXmldefine() {
		return xmldefine;
	}

	public void setXmldefine(String xmldefine) {
		this.xmldefine = xmldefine;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public String getHisMethods() {
		return hisMethods;
	}

	public void setHisMethods(String hisMethods) {
		this.hisMethods = hisMethods;
	}
	/**
	 * Declared after its accessors; the four-argument constructor still sets it.
	 */
	private String hisMethods;
	
	public InterHisPubConInfo(String xmldefine,long sessionId,int useType,String hisMethods){
		this.xmldefine= xmldefine;
		this.sessionId =sessionId ;
		this.useType = useType;
		this.hisMethods=hisMethods;
	}
	public InterHisPubConInfo(){
		
	}
	/**
	 * Leaves sessionId at 0 and hisMethods null.
	 */
	public InterHisPubConInfo(String xmldefine,int useType){
		this.xmldefine= xmldefine;
		this.useType = useType;
	}
}
