/*
 * Reads and writes quiz scores in the Firebase Realtime Database, and fetches one ranking over
 * HTTP from a cloud function. Each read attaches a one-time listener or enqueues an OkHttp call,
 * then reports through a callback that takes an optional error and an optional result. Ranking
 * reads pass the raw snapshot or JSON to FirebaseMapper, which builds a score list and then a
 * Ranking for the given user. getScore chains three private reads one after another. Both
 * saveScore overloads fill one flat map keyed by slash-separated paths, so a single updateChildren
 * call writes every path together.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.firebase.FirebaseConstants.Companion.COMPANY_SCORE
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.PRODUCT_SCORE
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.SCORE
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.USER_SCORE
import com.app.remaxp2s.business.ScoreDataAccess
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.quiz.QuizReport
import com.app.remaxp2s.business.quiz.cards.CardReportQuestion
import com.app.remaxp2s.business.quiz.cards.CardReportTrueOrFalse
import com.app.remaxp2s.business.quiz.cards.CardReportWordSearch
import com.app.remaxp2s.business.score.CompleteScore
import com.app.remaxp2s.business.score.Ranking
import com.app.remaxp2s.utils.Config
import com.app.remaxp2s.utils.MainThreadCallback
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements ScoreDataAccess without fields. Each method gets the database instance or builds an
 * HTTP client when it is called, so calls share no state.
 */
class FirebaseScoreAccess : ScoreDataAccess {
    override fun getGeneralRanking(user: User, callback: (Exception?, Ranking?) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        database.reference.child(SCORE).child(USER_SCORE)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    // Only this ranking is sorted here, highest score first. The company and
                    // product lists reach the mapper in the order the snapshot or the server gives
                    // them.
                    val scoreList = FirebaseMapper.mapToScoreList(snapshot).sortedByDescending { it.score }
                    callback(null, FirebaseMapper.mapScoreListToRanking(user, scoreList))
                }
            })
    }

    override fun getProductRanking(user: User, productId: String, callback: (Exception?, Ranking?) -> Unit) {
        val json = JSONObject()
        json.put("productId", productId)
        val jsonString = json.toString()

        // The request body is the JSON object {"productId": <productId>}, posted to the
        // getProductRanking function under Config.FUNCTIONS_URL.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)
        val request = Request.Builder()
            .url("${Config.FUNCTIONS_URL}/getProductRanking")
            .post(body)
            .build()

        // A new OkHttpClient is built for every call to this method.
        val client = OkHttpClient()
        client.newCall(request)
            .enqueue(object : MainThreadCallback() {
                override fun onFail(e: Exception) = callback(e, null)

                // The body must be a JSON object that FirebaseMapper can read as a score list. If
                // parsing fails, the JSONException goes to the callback with a null ranking
                // instead of being thrown.
                override fun onSuccess(body: String) {
                    try {
                        val scoreDataJson = JSONObject(body)
                        val scoreList = FirebaseMapper.mapToScoreList(scoreDataJson)
                        callback(null, FirebaseMapper.mapScoreListToRanking(user, scoreList))
                    } catch (exc: JSONException) {
                        callback(exc, null)
                    }
                }
            })
    }

    override fun getCompanyRanking(user: User, companyId: String, callback: (Exception?, Ranking?) -> Unit) {
        val database = FirebaseDatabase.getInstance()

        database.reference.child(SCORE).child(COMPANY_SCORE).child(companyId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    val scoreList = FirebaseMapper.mapToScoreList(snapshot)
                    callback(null, FirebaseMapper.mapScoreListToRanking(user, scoreList))
                }
            })
    }

    override fun getUserTotalScore(user: User, callback: (Exception?, Int?) -> Unit) {
        val database = FirebaseDatabase.getInstance()

        // Reads the whole user node under Score/UserScore, not just its score child. The snapshot
        // therefore exists whenever the user has saved anything.
        database.reference.child(SCORE).child(USER_SCORE).child(user.id)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        // The user node holds the user and, as its "score" child, the total.
                        val total = (snapshot.child("score").value as Long).toInt()
                        callback(null, total)
                    } else {
                        // A user with no node gets a total of 0 and no error, so a first-time user
                        // is not reported as a failure.
                        callback(null, 0)
                    }
                }

            })


    }

    override fun getScore(
        user: User, companyId: String,
        productId: String, callback: (Exception?, CompleteScore?) -> Unit
    ) {
        // The three reads run one after another. The user-score read turns a missing value into 0,
        // so userScore is null only when that read is cancelled. In that case userScoreError is
        // reported along with a zero score.
        getUserScore(user.id) { userScoreError, userScore ->
            if (userScore != null) {
                // A missing company or product node leaves that part of CompleteScore null. It is
                // not replaced with 0. A cancelled company or product read is reported as the error.
                getUserCompanyScore(user.id, companyId) { companyScoreError, companyScore ->
                    getUserProductScore(user.id, productId) { productScoreError, productScore ->
                        callback(companyScoreError ?: productScoreError, CompleteScore(user, userScore, companyScore, productScore?.first, productScore?.second))
                    }
                }
            } else {
                callback(userScoreError, CompleteScore(user, 0, null, null, null))
            }
        }
    }

    /**
     * Writes the score paths and the quiz report in one update, so both are stored or neither is.
     * The quizId argument fills addScoreMap's product slot, so the per-quiz score lands under
     * Score/ProductScore/<quizId>.
     */
    override fun saveScore(
        completeScore: CompleteScore, companyId: String,
        quizId: String, report: QuizReport, callback: (Exception?, CompleteScore?) -> Unit
    ) {
        val db = FirebaseDatabase.getInstance()
        val databaseRef = db.reference

        val data = HashMap<String, Any>()

        addScoreMap(data, completeScore, companyId, quizId)
        addQuizReportMap(data, report)
        // On success the callback gets back the same CompleteScore that was passed in. Nothing is
        // read back from the database.
        databaseRef.updateChildren(data, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference?) {
                if (databaseError != null) {
                    callback(Exception(databaseError.message), null)
                } else {
                    callback(null, completeScore)
                }
            }
        })
    }

    /**
     * Same as the overload above but without a report. Here productId names the ProductScore node.
     */
    override fun saveScore(
        completeScore: CompleteScore, companyId: String,
        productId: String, callback: (Exception?, CompleteScore?) -> Unit
    ) {
        val db = FirebaseDatabase.getInstance()
        val dbRef = db.reference
        val scoreMap = HashMap<String, Any>()

        addScoreMap(scoreMap, completeScore, companyId, productId)

        dbRef.updateChildren(scoreMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference?) {
                if (databaseError != null) {
                    callback(Exception(databaseError.message), null)
                } else {
                    callback(null, completeScore)
                }
            }
        })
    }

    private fun addQuizReportMap(
        mapData: HashMap<String, Any>,
        report: QuizReport
    ) {
        // Every report field, and every card below it, is stored under this prefix, which is built
        // from the report id.
        val quizReportKeyBegin = "QuizReport/${report.id}/"

        mapData["$quizReportKeyBegin/id"] = report.id
        // report.user must be set. Otherwise the !! throws here, before updateChildren is called,
        // and nothing is written.
        mapData["$quizReportKeyBegin/user"] = report.user!!.mapToDict()
        mapData["$quizReportKeyBegin/date"] = report.date
        mapData["$quizReportKeyBegin/date_in_millis"] = report.dateInMillis
        mapData["$quizReportKeyBegin/score"] = report.score
        mapData["$quizReportKeyBegin/quizId"] = report.quizId
        mapData["$quizReportKeyBegin/multiplier"] = report.multiplier

        // Each card is stored in its own child, keyed by the card's id. Every card gets id, cardId
        // and quizId. The when adds fields by card type, and any other card type keeps only those
        // three.
        report.cardsData.forEach { cardReport ->
            mapData["$quizReportKeyBegin/${cardReport.id}/id"] = cardReport.id
            mapData["$quizReportKeyBegin/${cardReport.id}/cardId"] = cardReport.cardId
            mapData["$quizReportKeyBegin/${cardReport.id}/quizId"] = cardReport.quizId
            when (cardReport) {
                is CardReportQuestion -> {
                    mapData["$quizReportKeyBegin/${cardReport.id}/answerState"] = cardReport.answerState.state
                    // time and selectedAnswer are optional. When they are null no key is written,
                    // so the map holds only non-null values.
                    cardReport.time?.let { mapData["$quizReportKeyBegin/${cardReport.id}/time"] = it }
                    cardReport.selectedAnswer?.let { mapData["$quizReportKeyBegin/${cardReport.id}/selectedAnswer"] = it }
                }

                is CardReportWordSearch -> {
                    mapData["$quizReportKeyBegin/${cardReport.id}/word"] = cardReport.word
                    mapData["$quizReportKeyBegin/${cardReport.id}/found"] = cardReport.found
                }

                is CardReportTrueOrFalse -> {
                    mapData["$quizReportKeyBegin/${cardReport.id}/answerState"] = cardReport.answerState.state
                    cardReport.time?.let { mapData["$quizReportKeyBegin/${cardReport.id}/time"] = it }
                }
            }
        }
    }

    /**
     * Adds seven paths: user and score under UserScore, user and score under
     * CompanyScore/<companyId>, and user, score and times under ProductScore/<quizId>. For
     * example, user "u1" in company "c1" gets Score/CompanyScore/c1/u1/score.
     */
    private fun addScoreMap(mapData: HashMap<String, Any>, completeScore: CompleteScore, companyId: String, quizId: String) {
        val mappedUser = completeScore.user.mapToDict()
        // The same user dictionary is stored under each of the three score nodes. This lets every
        // ranking node carry the user's data next to the score.
        mapData["Score/UserScore/${completeScore.user.id}/user/"] = mappedUser
        mapData["Score/UserScore/${completeScore.user.id}/score/"] = completeScore.userScore
        mapData["Score/CompanyScore/$companyId/${completeScore.user.id}/user/"] = mappedUser
        // companyScore, quizScore and times must be non-null when saving. getScore leaves them
        // null for a user with no company or product node, so the caller has to fill them in
        // first, or the !! throws before anything is written.
        mapData["Score/CompanyScore/$companyId/${completeScore.user.id}/score/"] = completeScore.companyScore!!
        mapData["Score/ProductScore/$quizId/${completeScore.user.id}/user/"] = mappedUser
        mapData["Score/ProductScore/$quizId/${completeScore.user.id}/score/"] = completeScore.quizScore!!
        mapData["Score/ProductScore/$quizId/${completeScore.user.id}/times/"] = completeScore.times!!
    }

    private fun getUserScore(userId: String, callback: (Exception?, Int?) -> Unit) {
        val database = FirebaseDatabase.getInstance()

        database.reference.child(SCORE).child(USER_SCORE).child(userId).child("score")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing score comes back as null and is turned into 0. So the callback's
                    // score is null only when the read is cancelled, which is what getScore relies
                    // on.
                    val data = snapshot.value as Long?
                    callback(null, data?.toInt() ?: 0)
                }
            })
    }

    /**
     * Reports (score, times) for one user in one product. Either part is null when that child is
     * missing, and the whole pair is null only when the read is cancelled.
     */
    private fun getUserProductScore(
        userId: String,
        productId: String,
        callback: (Exception?, Pair<Int?, Int?>?) -> Unit
    ) {
        val database = FirebaseDatabase.getInstance()

        database.reference.child(SCORE).child(PRODUCT_SCORE).child(productId).child(userId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    // Reading the children of a snapshot that does not exist gives null values,
                    // not an error. So a user who has never played the product gets Pair(null,
                    // null).
                    val score = snapshot.child("score").value as Long?
                    val times = snapshot.child("times").value as Long?
                    callback(null, Pair(score?.toInt(), times?.toInt()))
                }
            })
    }

    /**
     * Unlike getUserScore, a missing company score stays null and is not turned into 0. getScore
     * passes that null straight into CompleteScore.
     */
    private fun getUserCompanyScore(userId: String, companyId: String, callback: (Exception?, Int?) -> Unit) {
        val database = FirebaseDatabase.getInstance()

        database.reference.child(SCORE).child(COMPANY_SCORE).child(companyId).child(userId).child("score")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    val data = snapshot.value as Long?
                    callback(null, data?.toInt())
                }
            })
    }
}
