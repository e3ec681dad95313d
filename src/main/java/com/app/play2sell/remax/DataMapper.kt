/*
 * Converts a JSON array of ranking rows, keyed by Portuguese column names, into RemaxRankElement
 * objects kept in array order.
 */
package com.app.play2sell.remax

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DataMapper {
  @Throws(JSONException::class)
  fun mapRemaxRankElementJsonArrayToList(jsonArray: JSONArray): List<RemaxRankElement> {
    val scoreList = mutableListOf<RemaxRankElement>()
    val numberOfItensInJsonArray = jsonArray.length()
    for (i in 0..(numberOfItensInJsonArray - 1)) {
      val currentData = jsonArray.get(i) as JSONObject

      // Every field must be a string: a missing key throws JSONException, another type fails the
      // cast, and a non-numeric position fails in toInt.
      val pos = currentData["Posição"] as String
      val name = currentData["Agente Associado"] as String
      val unit = currentData["Unidade Franqueada"] as String
      val result = (currentData["Comissão"] as String).trim()

      scoreList.add(RemaxRankElement(name, unit, pos.toInt(), result))
    }
    return scoreList
  }
}
