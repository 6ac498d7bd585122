/*
 * Flattens JSON text into one string map: getJsonValues reads the top level and hands nested
 * objects to getMapFromChildNodes, which goes two levels deeper and passes third-level objects to
 * getMap. Parent key names are dropped, so equal keys from different branches collide and the
 * survivor depends on key iteration order.
 */
package com.miveto.sdk.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ASVJSONUtils {

	public static Map<String, String> getJsonValues(String jsonText) throws JSONException {
		// Stays null for null or empty input, so callers get null rather than an empty map.
		Map<String, String> jsonvalues = null;
		if (!ASVUtils.isNullOrEmpty(jsonText)) {
			jsonvalues =  new HashMap<String, String>();
	        // Text whose top value is not an object, such as "[1]", fails this cast with
	        // ClassCastException.
	        JSONObject joa = (JSONObject) new JSONTokener(jsonText).nextValue();
	        
	        if(joa!=null){
	        	Iterator<?> keys = joa.keys();
	        	while(keys.hasNext() ){
	        		String key = (String)keys.next();
	        		if(joa.get(key) instanceof JSONObject){
	        			JSONObject childObject=(JSONObject)joa.get(key);
	        			jsonvalues.putAll(ASVJSONUtils.getMapFromChildNodes(childObject));
	        		}
	        		else{
	        			jsonvalues.put(key, joa.get(key).toString());
	        		}
	        	}
	        }
		}
		return jsonvalues;
	}
	
	/**
	 * Values, including nested objects and arrays, are kept as their toString text.
	 */
	public static Map<String, String> getMap(JSONObject obj) throws JSONException{
		Map <String, String> m = new HashMap <String, String> ();
		Iterator <?> itr = obj.keys();
		while (itr.hasNext()){
			String key = (String) itr.next();
			m.put(key, obj.get(key).toString());
		}
		return m;
	}
	
	/**
	 * For {"c":{"d":{"e":2}},"f":3} this returns {e="2", f="3"}: c and d vanish as keys.
	 */
	public static Map <String, String> getMapFromChildNodes(JSONObject childObject) throws JSONException{
		Map<String, String> childMap = new HashMap<String, String>();
		Iterator<?> itr_fir = childObject.keys();
		while (itr_fir.hasNext()) {
			String key_fir = (String) itr_fir.next();
			if (childObject.get(key_fir) instanceof JSONObject) {
				JSONObject obj = (JSONObject) childObject.get(key_fir);
				Iterator<?> itr_sec = obj.keys();
				while (itr_sec.hasNext()) {
					String key2 = (String) itr_sec.next();
					if (obj.get(key2) instanceof JSONObject) {
						JSONObject obj1 = (JSONObject) obj.get(key2);
						Map<String, String> map = ASVJSONUtils.getMap(obj1);
						childMap.putAll(map);
					} else {
						childMap.put(key2, obj.get(key2).toString());
					}
				}
			} else {
				childMap.put(key_fir, childObject.get(key_fir).toString());
			}
		}
		return childMap;

	}
}
