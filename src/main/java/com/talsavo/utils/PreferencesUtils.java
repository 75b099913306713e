/*
 * Persists login credentials, two flags, the last version code and two models stored as JSON
 * strings, all in one private SharedPreferences file reached through a single shared instance from
 * from. Each save or remove method writes through the one cached editor and commits at once.
 * Getters read the preferences directly and fall back to fixed defaults when a key is absent. The
 * two model getters rebuild objects from the stored JSON: the offline user getter returns null
 * when nothing usable is stored, and the settings getter returns a default model instead.
 */
package com.talsavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsavo.model.storage.OfflineUserInfoModel;
import com.talsavo.model.storage.UserSettingInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtils {
    
    /**
     * Built on the first call to from and reused afterwards, so a Context passed on a later call
     * is ignored.
     */
    private static PreferencesUtils instance;
    private SharedPreferences preferences;
    /**
     * Taken once in the constructor and shared by every save and remove method, so they all write
     * through the same editor.
     */
    private SharedPreferences.Editor editor;
    public static final String PREFERENCE_NAME = "APPLICATION_INFO";
    
    
    
    /**
     * Lazily creates the singleton; only the first caller's context is used to open the
     * preferences file.
     */
    public static PreferencesUtils from(Context context) {
        if (instance == null)
            instance = new PreferencesUtils(context);
        
        return instance;
    }
    
    
    private PreferencesUtils(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCE_NAME,
                                    Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }
    
    /************************************** Save ***********************************************/
    
    public void saveLastVersionCode(int versionCode) {
        editor.putInt("lastVersionCode", versionCode);
        // commit writes synchronously before returning; no method here checks its boolean result.
        editor.commit();
    }
    
    public void removeLastVersionCode() {
        editor.remove("lastVersionCode");
        editor.commit();
    }
    
    public void saveUsername(String username) {
        editor.putString("username", username);
        editor.commit();
    }
    
    public void removeUsername() {
        editor.remove("username");
        editor.commit();
    }
    
    public void savePassword(String password) {
        editor.putString("password", password);
        editor.commit();
    }
    
    public void removePassword() {
        editor.remove("password");
        editor.commit();
    }
    
    public void setPasswordSaved(boolean savePassword) {
        editor.putBoolean("savePassword", savePassword);
        editor.commit();
    }
    
    public void removePasswordSaved() {
        editor.remove("savePassword");
        editor.commit();
    }
    
    public void setAutoLogin(boolean autoLogin) {
        editor.putBoolean("autoLogin", autoLogin);
        editor.commit();
    }
    
    public void removeAutoLogin() {
        editor.remove("autoLogin");
        editor.commit();
    }
    
    public void saveOfflineUserInfo(OfflineUserInfoModel offlineUserInfo) {
        // A null model clears the stored entry instead of writing it, so getOfflineUserInfo
        // returns null afterwards.
        if (offlineUserInfo != null) {
            try {
                JSONObject jsonObject = offlineUserInfo.toJSONObject();
                editor.putString("offlineUserInfo", jsonObject.toString());
                editor.commit();
            } catch (JSONException e) {
                // If the model cannot be turned into JSON, the old entry is dropped rather than
                // left holding earlier data.
                removeOfflineUserInfo();
            }
        } else {
            removeOfflineUserInfo();
        }
    }
    
    public void removeOfflineUserInfo() {
        editor.remove("offlineUserInfo");
        editor.commit();
    }
    
    public void saveUserSettingInfo(UserSettingInfoModel userSettingInfo) {
        if (userSettingInfo != null) {
            try {
                JSONObject jsonObject = userSettingInfo.toJSONObject();
                editor.putString("userSettingInfo", jsonObject.toString());
                editor.commit();
            } catch (JSONException e) {
                removeUserSettingInfo();
            }
        } else {
            // Clearing on null means getUserSettingInfo falls back to a default model on its next
            // call.
            removeUserSettingInfo();
        }
    }
    
    public void removeUserSettingInfo() {
        editor.remove("userSettingInfo");
        editor.commit();
    }
    
    /************************************** Get ***********************************************/
    
    public int getLastVersionCode() {
        // Returns -1 when no version code has ever been saved.
        return preferences.getInt("lastVersionCode", -1);
    }
    
    public String getUsername() {
        // When nothing was saved this returns an empty string, not null; getPassword behaves the
        // same way.
        return preferences.getString("username", "");
    }
    
    public String getPassword() {
        return preferences.getString("password", "");
    }
    
    public boolean isPasswordSaved() {
        // Returns false when the flag was never stored; isAutoLogin uses the same default.
        return preferences.getBoolean("savePassword", false);
    }
    
    public boolean isAutoLogin() {
        return preferences.getBoolean("autoLogin", false);
    }
    
    public OfflineUserInfoModel getOfflineUserInfo() {
        // The null default lets the absent case skip parsing and return null.
        String jsonString = preferences.getString("offlineUserInfo", null);
        OfflineUserInfoModel offlineUserInfo = null;
        
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // A parse failure is swallowed and leaves the result null, the same as when
                // nothing is stored.
                offlineUserInfo = new OfflineUserInfoModel(jsonObject);
            } catch (JSONException e) {
            }
        }
        
        return offlineUserInfo;
    }
    
    /**
     * Never returns null: absent or unparsable JSON yields a freshly constructed default
     * UserSettingInfoModel.
     */
    public UserSettingInfoModel getUserSettingInfo() {
        String jsonString = preferences.getString("userSettingInfo", null);
        UserSettingInfoModel userSettingInfo = null;
        
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                userSettingInfo = new UserSettingInfoModel(jsonObject);
            } catch (JSONException e) {
                userSettingInfo = new UserSettingInfoModel();
            }
        } else {
            // default userSettingInfo
            userSettingInfo = new UserSettingInfoModel();
        }
        
        return userSettingInfo;
    }
    
}
