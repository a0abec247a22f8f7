package com.vallador.podsisun.model;

/**
 * isSuccess starts empty, so a result whose outcome was never set is neither Y nor N.
 */
public class ModelJobResult {
	public String isSuccess = ""; 	//Y/N
	public int rtnCode = 0;	    	//리턴코드
	public String msg = "";			//Cause message
}
