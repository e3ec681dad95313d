/*
 * Copies values between org.json objects and Kotlin maps one level deep, and parses text into a
 * JSONObject, returning null when parsing fails.
 */
package com.app.remaxp2s.utils

import org.json.JSONException
import org.json.JSONObject

class MapJsonConverter {

    @Throws(JSONException::class)
    fun convertJsonToMap(json: JSONObject): Map<String, Any> {

        val map = HashMap<String, Any>()

        for (key in json.keys()) {
            // Values keep their org.json types, so a nested object stays a JSONObject rather than
            // becoming a Map.
            map[key] = json[key]
        }

        return map
    }

    fun convertMapToJson(map: Map<String, Any>): JSONObject {

        val json = JSONObject()
        for (key in map.keys) {
            json.put(key, map[key])
        }

        return json
    }


    fun convertJsonToString(json: JSONObject): String {

        return json.toString()
    }

    /**
     * Any unparseable input, "" included, yields null instead of an exception.
     */
    fun convertStringToJson(jsonString: String): JSONObject? {

        return try {
            JSONObject(jsonString)

        } catch (e: JSONException) {
            null
        }
    }
}
