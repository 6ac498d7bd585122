package com.miveto.sdk.utils;

public interface ASVConstant {

	/**
	 * This is constant string for empty string.
	 */
	String EMPTY_STRING = "";

	/**
	 * Text shown to the user while a video ad loads.
	 */
	String LOADINGVIDEOTEXT = "Loading Video ...";

	/**
	 * This is constant string for space.
	 */
	String SPACE = " ";

	/**
	 * This is constant string for quote.
	 */
	String QUOTE = "'";

	/**
	 * This is constant string for comma separated.
	 */
	String COMMA = ",";

	/**
	 * This is constant string for new line character.
	 */
	String NEWLINECHAR = "\n";

	/**
	 * This is constant string for semicolon.
	 */
	String SEMICOLON = ";";

	/**
	 * This is constant string for HTTP.
	 */
	String HTTP = "http://";

	/**
	 * This is constant string for Hash.
	 */
	String HASH = "#";

	/**
	 * This is constant string for Slash.
	 */
	String SLASH = "/";

	/**
	 * This is constant string for Client.
	 */
	String CLIENT = "androidsdk";

	/**
	 * This is constant string for version.
	 */
	String VERSION = "1.5.0";
	/**
	 * This is constant string for an escaped question mark.
	 */
	String QUESTION = "\\?";

	/**
	 * This is constant string for extension.
	 */
	String EXTENSION = ".mob?";
	
	/**
	 * This is constant string for JS extension.
	 */
	String EXTENSIONJS = ".mobjs?";


	/**
	 * These three flags are compile-time constants that are always true, so any branch testing
	 * them is always taken.
	 */
	boolean resultCodeCLOSED = true ;
	boolean resultCodeOPENED = true ;
	boolean resultCodeClicked = true ;
	
	/**
	 * User-facing messages, passed as the string argument of the ASVAdListener callbacks.
	 */
	String resultCodeResponse = "Oops! Server Timeout or Response is empty" ;
	String resultCodeNOTONLINE = "Your device is not online." ;
	String resultCodeSERVERNOTREACHABLE = "Something is wrong with the server" ;
	
	String resultCodeDISPLAY = "Going to get Display Ads";
	String resultCodeVIDEO = "Going to get Video Ads";
	String resultCodeWORKING = "Working to get Ads.";
	String resultCodeNOADs = "Sorry! No Ads";

	/**
	 * Ad type names used to choose between video and display ads.
	 */
	public static final String VIDEO = "video";
	public static final String DISPLAY = "display";

	/**
	 * This is constant string for QA.
	 */
	String QAURL = "activityqa.miveto.net";

	/**
	 * This is constant string for DEV.
	 */
	String DEVURL = "api-dev.miveto.net:8090";

	/**
	 * This is constant string for PROD.
	 */
	String PRODURL = "activity.miveto.net";
	
	/**
	 * This is constant string for STG.
	 */
	String STGURL = "activitystg.miveto.net";


	/**
	 * This is constant string for GET.
	 */
	String GET = "GET";

	/**
	 * This is constant string for NO AD.
	 */
	String NOAD = "2";

	/**
	 * This is constant string for Open AD.
	 */
	String OPENAD = "6";

	/*If the user(viewer) clicked any ad or not*/
	String CLICKEDAD = "7";

	/* Event code for closing an ad */
	String CLOSEAD = "14";

	/**
	 * Event codes below are numeric strings sent to the server, so a changed value no longer
	 * matches what the server expects.
	 */
	String PERCENT = "%";

	/**
	 * Video progress events, fired at start, at 25%, 50% and 75% played, and on completion.
	 */
	String VIDEO_START = "17";
	String VIDEO_QUARTILE_1 = "18";
	String VIDEO_MIDPOINT = "19";
	String VIDEO_QUARTILE_3 = "20";
	String VIDEO_COMPLETE = "21";
	
	//Event codes for user taps on the video player
	String USER_TAPS_FULLSCREEN_VIDEO_PLAYER = "28";
	/**
	 * Codes 25 to 28 are kept apart by where the tap landed; their order in this file does not
	 * follow their numbers.
	 */
	String USER_TAPS_INLINE_VIDEO_ADFRAME = "25"; 
	String USER_TAPS_INLINE_VIDEO_MAXBUTTON = "26"; 
	String USER_TAPS_INLINE_VIDEO_PLAYER = "27";
	
	
}
