/*
 * Declares the one conversion to JSONObject that storable models implement.
 */
package com.talsavo.model.storage;

import org.json.JSONException;
import org.json.JSONObject;

public interface Storable {
	
	/**
	 * 转化为JSONObject
	 * @return
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException;
	
}
