/*
 * Stores the push token and the current company record in one private SharedPreferences file,
 * "P2SPrefs". Each accessor reopens that file by name rather than caching it. The company record
 * is written as three entries at once: the whole map as JSON text, plus the "isExclusive" and "id"
 * values copied into their own keys so they can be read without parsing. getUserCompanyData turns
 * the JSON text back into a map through MapJsonConverter, and clearUserCompanyData removes all
 * three entries while leaving the push token in place.
 */
package com.app.remaxp2s.prefs

import android.content.Context
import android.content.SharedPreferences

import com.app.remaxp2s.utils.MapJsonConverter

import org.json.JSONException

class Prefs(val context: Context) {

    companion object {

        private const val P2S_PREFS = "P2SPrefs"
        private const val PUSH_TOKEN = "PUSH_TOKEN"
        private const val CURRENT_COMPANY_DATA = "CURRENT_COMPANY_DATA"
        private const val CURRENT_COMPANY_ID = "CURRENT_COMPANY_ID"
        private const val IS_CURRENT_COMPANY_EXCLUSIVE = "IS_CURRENT_COMPANY_EXCLUSIVE"

    }

    /**
     * Uses commit, so the write happens synchronously and the returned Boolean reports whether it
     * reached storage.
     */
    fun saveNewPushToken(pushToken: String?): Boolean {

        val preferences: SharedPreferences = context.getSharedPreferences(P2S_PREFS, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = preferences.edit()

        // A null token removes the entry, so currentToken then returns null.
        editor.putString(PUSH_TOKEN, pushToken)

        return editor.commit()
    }

    val currentToken: String? get() {

        val preferences: SharedPreferences = context.getSharedPreferences(P2S_PREFS, Context.MODE_PRIVATE)
        return preferences.getString(PUSH_TOKEN, null)
    }

    /**
     * The map must hold a Boolean under "isExclusive" and a String under "id". The casts fail for
     * a missing or differently typed value, and then nothing is written.
     */
    fun saveUserCompanyData(userCompanyData: Map<String, Any>): Boolean {

        val preferences: SharedPreferences = context.getSharedPreferences(P2S_PREFS, Context.MODE_PRIVATE)
        return preferences.edit().putString(CURRENT_COMPANY_DATA, MapJsonConverter().convertMapToJson(userCompanyData).toString()).putBoolean(IS_CURRENT_COMPANY_EXCLUSIVE, userCompanyData["isExclusive"] as Boolean).putString(CURRENT_COMPANY_ID, userCompanyData["id"] as String).commit()
    }

    @Throws(JSONException::class)
    fun getUserCompanyData(): Map<String, Any>? {

        val preferences: SharedPreferences = context.getSharedPreferences(P2S_PREFS, Context.MODE_PRIVATE)

        // When no record is saved, the default "" cannot be parsed as a JSONObject, so
        // convertStringToJson returns null and this method returns null.
        val jsonStringData = preferences.getString(CURRENT_COMPANY_DATA, "")
        val mapJsonConverter = MapJsonConverter()
        val jsonData = mapJsonConverter.convertStringToJson(jsonStringData)

        return if (jsonData == null) {
            null
        } else {
            mapJsonConverter.convertJsonToMap(jsonData)
        }
    }

    /**
     * Returns "" when no company has been saved or after clearUserCompanyData.
     */
    val companyId: String get() {

        val preferences: SharedPreferences = context.getSharedPreferences(P2S_PREFS, Context.MODE_PRIVATE)
        return preferences.getString(CURRENT_COMPANY_ID, "")
    }

    /**
     * Defaults to false when no company record is stored.
     */
    val isCompanyExclusive: Boolean get() {

        val preferences: SharedPreferences = context.getSharedPreferences(P2S_PREFS, Context.MODE_PRIVATE)
        return preferences.getBoolean(IS_CURRENT_COMPANY_EXCLUSIVE, false)
    }

    fun clearUserCompanyData() : Boolean{

        val preferences: SharedPreferences = context.getSharedPreferences(P2S_PREFS, Context.MODE_PRIVATE)
        return preferences.edit().remove(CURRENT_COMPANY_DATA).remove(IS_CURRENT_COMPANY_EXCLUSIVE).remove(CURRENT_COMPANY_ID).commit()
    }
}
