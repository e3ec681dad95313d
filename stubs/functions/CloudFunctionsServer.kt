// Stand-in for the app's cloud functions server (getProductRanking, getVgvRanking), which can't be
// had here. A run starts it on 127.0.0.1 and points Config.FUNCTIONS_URL at start()'s address.
package functions

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CloudFunctionsServer {

    private val server = MockWebServer()

    /** The rows getVgvRanking answers, with the sheet's columns; set by the run. */
    @Volatile
    var vgvRows = JSONArray()

    /** Returns the base address, "http://127.0.0.1:<port>". */
    fun start(): String {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                return when (request.path.substringBefore('?')) {
                    "/getProductRanking" -> productRanking(JSONObject(request.body.readUtf8()).getString("productId"))
                    "/getVgvRanking" -> MockResponse().setBody(vgvRows.toString())
                    else -> MockResponse().setResponseCode(404)
                }
            }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}"
    }

    fun shutdown() {
        server.shutdown()
    }

    /**
     * {"<uid>": {"score": n, "user": {...}}}: for every user, the sum of their scores under
     * Score/ProductScore/<quizId> over the quizzes whose Quizes/<quizId>/productId is productId.
     * The database stand-in delivers on the main looper, so this server thread waits until the run
     * idles it (as it must anyway for the app's own OkHttp callback); after 5 s it answers 500.
     */
    private fun productRanking(productId: String): MockResponse {
        val latch = CountDownLatch(1)
        var result: DataSnapshot? = null
        FirebaseDatabase.getInstance().reference
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    result = snapshot
                    latch.countDown()
                }

                override fun onCancelled(error: DatabaseError) {
                    latch.countDown()
                }
            })
        val snapshot = if (latch.await(5, TimeUnit.SECONDS)) result else null
        if (snapshot == null) {
            return MockResponse().setResponseCode(500)
        }

        val json = JSONObject()
        for (quiz in snapshot.child("Quizes").children) {
            if (quiz.child("productId").value != productId) continue
            for (child in snapshot.child("Score/ProductScore").child(quiz.key).children) {
                val entry = json.optJSONObject(child.key) ?: JSONObject().put("score", 0L)
                entry.put("score", entry.getLong("score") + child.child("score").value as Long)
                entry.put("user", JSONObject.wrap(child.child("user").value))
                json.put(child.key, entry)
            }
        }
        return MockResponse()
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(json.toString())
    }
}
