/*
 * Holds two boolean user settings and converts them to and from a JSONObject using the field names
 * as keys.
 */
package com.talsavo.model.storage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingInfoModel implements Serializable, Storable {

	private static final long serialVersionUID = 1L;

	private boolean useMobileWeb;
	private boolean useInnerMediaPlayer;

	/**
	 * useMobileWeb starts true here, while useInnerMediaPlayer keeps the field default of false.
	 */
	public UserSettingInfoModel() {
		useMobileWeb = true;
	}
	
	/**
	 * A null object or a missing key leaves a field false, so useMobileWeb ends up false here
	 * where the no-argument constructor makes it true.
	 */
	public UserSettingInfoModel(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			if (jsonObject.has("useMobileWeb")) {
				this.useMobileWeb = jsonObject.getBoolean("useMobileWeb");
			}
			if (jsonObject.has("useInnerMediaPlayer")) {
				this.useInnerMediaPlayer = jsonObject.getBoolean("useInnerMediaPlayer");
			}
		}
	}

	public boolean isUseMobileWeb() {
		return useMobileWeb;
	}

	public void setUseMobileWeb(boolean useMobileWeb) {
		this.useMobileWeb = useMobileWeb;
	}

	public boolean isUseInnerMediaPlayer() {
		return useInnerMediaPlayer;
	}

	public void setUseInnerMediaPlayer(boolean useInnerMediaPlayer) {
		this.useInnerMediaPlayer = useInnerMediaPlayer;
	}
	
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("useMobileWeb", useMobileWeb);
		jsonObject.put("useInnerMediaPlayer", useInnerMediaPlayer);
		return jsonObject;
	}
}
