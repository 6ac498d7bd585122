/*
 * Resolves an environment name to a server host string, with fromString feeding takeAction.
 */
package com.miveto.sdk.utils;

public enum ASVEnvironment {

	/**
	 * Dev Environment
	 */
	DEV, 
	
	/**
	 * QA Environment
	 */
	QA,
	
	/**
	 * Staging Environment
	 */
	STG,

	/**
	 * Production Environment
	 */
	PROD,
	/**
	 * No value found
	 */
	NOVALUE;

	public static ASVEnvironment fromString(String string) {
		try {
			// valueOf needs the exact case-sensitive name; null or unmatched text such as "prod"
			// throws and becomes NOVALUE.
			return valueOf(string);
		} catch (Exception e) {
			return NOVALUE;
		}
	}
	
	public static String takeAction(String value) {

		String url = ASVConstant.EMPTY_STRING;

		ASVEnvironment duty = fromString(value);

		switch(duty){
		case DEV          :
			url = ASVConstant.DEVURL;
			break;

		case QA          :
			url = ASVConstant.QAURL;
			break;

		case STG          :
			url = ASVConstant.STGURL;
			break;

		case PROD     :
			url = ASVConstant.PRODURL;
			break;

		// NOVALUE lands here, so unknown names fall back to the DEV host.
		default      :
			url = ASVConstant.DEVURL;
		break;
		}
		return url;
	}

}
