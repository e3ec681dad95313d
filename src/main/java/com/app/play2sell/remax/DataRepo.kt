package com.app.play2sell.remax

import com.app.remaxp2s.firebase.FirebaseConstants
import com.app.remaxp2s.utils.Config
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException

/**
 * Clubs come from the Realtime Database, whose callback runs on the main thread. The VGV ranking
 * comes from the getVgvRanking function over HTTP, whose callback runs on an OkHttp thread.
 */
class DataRepo {

    fun getClubsData(callback: (Exception?, List<Club>?) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        database.reference.child(FirebaseConstants.CLUBS)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing node has no children and gives an empty list.
                    callback(null, snapshot.children.map { mapToClub(it) })
                }
            })
    }

    fun getVgvRanking(callback: (Exception?, List<RemaxRankElement>?) -> Unit) {
        val request = Request.Builder()
            .url("${Config.FUNCTIONS_URL}/getVgvRanking")
            .build()

        val client = OkHttpClient()
        client.newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback(e, null)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()?.string()
                    if (!response.isSuccessful || body == null) {
                        callback(IOException("Failed"), null)
                        return
                    }
                    val rows: List<RemaxRankElement>
                    try {
                        rows = DataMapper().mapRemaxRankElementJsonArrayToList(JSONArray(body))
                    } catch (exc: JSONException) {
                        callback(exc, null)
                        return
                    }
                    callback(null, rows)
                }
            })
    }

    /**
     * The key is the club id. "max" is absent for the top club. The database gives whole numbers
     * as Long and others as Double, so min and max are read as Number.
     */
    private fun mapToClub(snapshot: DataSnapshot): Club {
        val name = snapshot.child("name").value as String
        val min = (snapshot.child("min").value as Number).toDouble()
        val max = (snapshot.child("max").value as Number?)?.toDouble()
        val imgUrl = snapshot.child("imgUrl").value as String
        val currency = snapshot.child("currency").value as String
        val pos = snapshot.child("pos").value as Long
        val key = snapshot.key!!
        return Club(key, name, min, max, imgUrl, currency, pos.toInt())
    }
}
