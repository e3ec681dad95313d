/*
 * Converts Firebase Realtime Database snapshots, org.json objects and FirebaseUser accounts into
 * the app's model objects, and device data into a flat string map. All functions sit in one
 * companion object and keep no state between calls. Composite mappers delegate to narrower ones:
 * mapToUserCompany reads its own field and then passes the same snapshot to mapToCompanyConfig,
 * which calls mapToCompany on the nested "company" child. Most DataSnapshot reads use hard casts,
 * so a missing or wrongly typed required field throws a cast exception instead of yielding null.
 * mapScoreListToRanking turns a score list, such as the one either mapToScoreList overload builds,
 * into numbered positions.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.analytics.DeviceData
import com.app.remaxp2s.business.models.Company
import com.app.remaxp2s.business.models.CompanyConfig
import com.app.remaxp2s.business.models.Product
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.models.UserCompany
import com.app.remaxp2s.business.quiz.Quiz
import com.app.remaxp2s.business.quiz.QuizType
import com.app.remaxp2s.business.quiz.cards.Card
import com.app.remaxp2s.business.quiz.cards.CardImage
import com.app.remaxp2s.business.quiz.cards.CardInfo
import com.app.remaxp2s.business.quiz.cards.CardQuestion
import com.app.remaxp2s.business.quiz.cards.CardTrueOrFalse
import com.app.remaxp2s.business.quiz.cards.CardType
import com.app.remaxp2s.business.quiz.cards.CardVideo
import com.app.remaxp2s.business.quiz.cards.CardWordSearch
import com.app.remaxp2s.business.score.RankElement
import com.app.remaxp2s.business.score.Ranking
import com.app.remaxp2s.business.score.Score
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserInfo
import com.google.firebase.database.DataSnapshot
import org.json.JSONException
import org.json.JSONObject

class FirebaseMapper {
  companion object {
    /**
     * Builds a new map on every call, copying the five DeviceData fields under snake_case keys.
     */
    fun deviceDataToMap(data: DeviceData): HashMap<String, String> {
      val mappedDeviceData = HashMap<String, String>()
      mappedDeviceData["os_version"] = data.osVersion
      mappedDeviceData["api_level"] = data.apiLevel
      mappedDeviceData["device"] = data.device
      mappedDeviceData["model"] = data.model
      mappedDeviceData["product"] = data.product
      return mappedDeviceData
    }

    /**
     * Gives tied scores the same position, and the position rises by one only when the score
     * drops, so no numbers are skipped. For example, input scores 50, 80, 80, 30 are sorted to 80,
     * 80, 50, 30 and get positions 1, 1, 2, 3.
     */
    fun mapScoreListToRanking(user: User, scores: List<Score>): Ranking {
      val rankingElements = arrayListOf<RankElement>()
      // Empty input gives a ranking with no element for the user and an empty list.
      return if (scores.isEmpty()) Ranking(null, rankingElements)
      else {
        var userRankingElement: RankElement? = null
        var lastPosition = 1
        // The seed comes from the unsorted first score, which cannot exceed the maximum, so the
        // top sorted entry always gets position 1.
        var lastScore = scores.first().score
        scores.sortedByDescending { it.score }.forEach {
          if (it.score < lastScore) lastPosition++
          lastScore = it.score
          rankingElements.add(RankElement(it.user, it.score, lastPosition))
          // Matches by id. If the id appears in several entries, the last one, which has the
          // lowest score, is kept. If the id never appears, the user's element stays null.
          if (it.user.id == user.id)
            userRankingElement = RankElement(it.user, it.score, lastPosition)
        }
        Ranking(userRankingElement, rankingElements)
      }
    }

    /**
     * Each child is one score entry, and its database key becomes the score id. The database
     * delivers whole numbers as Long, so "score" is cast to Long and then narrowed to Int.
     */
    fun mapToScoreList(dataSnapshot: DataSnapshot): List<Score> {
      val scoreList = arrayListOf<Score>()
      for (data in dataSnapshot.children) {
        val score = data.child("score").value as Long
        // mapToUser(DataSnapshot) is declared nullable but the shown code always returns a user or
        // throws, so the assertion only restates that.
        val user = mapToUser(data.child("user"))!!
        val key = data.key!!
        scoreList.add(Score(key, score.toInt(), user))
      }
      return scoreList
    }

    @Throws(JSONException::class)
    fun mapToScoreList(json: JSONObject): List<Score> {
      val scoreList = arrayListOf<Score>()
      json.keys().forEach { key ->
        val jsonScore = json.getJSONObject(key)
        val score = jsonScore.getInt("score")
        val user = mapToUser(jsonScore.getJSONObject("user"))
        scoreList.add(Score(key, score, user))
      }
      return scoreList
    }

    /**
     * The numeric "type" of each child picks the card class through CardType.getCardType. Only
     * that type's fields are read, each with a hard cast.
     */
    fun mapToCardsArray(snapshot: DataSnapshot): List<Card> {
      val result = arrayListOf<Card>()
      for (data in snapshot.children) {
        val typeVal = data.child("type").value as Long
        val pos = data.child("pos").value as Long
        when (CardType.getCardType(typeVal.toInt())) {
          CardType.Question -> {
            val question = data.child("question").value as String
            val correctAnswer = data.child("correctAnswer").value as Long
            // The array order follows the key suffixes 0 to 3.
            val answers = arrayOf(
                data.child("answer0").value as String,
                data.child("answer1").value as String,
                data.child("answer2").value as String,
                data.child("answer3").value as String
            )
            val key = data.key!!
            result.add(CardQuestion(key, question, answers, correctAnswer.toInt(), pos.toInt()))
          }
          CardType.Info -> {
            val info = data.child("info").value as String
            val key = data.key!!
            result.add(CardInfo(key, info, pos.toInt()))
          }
          CardType.Image -> {
            val imgUrl = data.child("imgUrl").value as String
            val title = data.child("title").value as String
            val key = data.key!!
            result.add(CardImage(key, title, imgUrl, pos.toInt()))
          }
          CardType.Video -> {
            val videoId = data.child("videoId").value as String
            val title = data.child("title").value as String
            val key = data.key!!
            result.add(CardVideo(key, title, videoId, pos.toInt()))
          }
          CardType.WordSearch -> {
            val title = data.child("title").value as String
            val word = data.child("word").value as String
            val key = data.key!!
            result.add(CardWordSearch(key, title, word, pos.toInt()))
          }
          CardType.TrueOrFalse -> {
            val title = data.child("title").value as String
            val isTrue = data.child("isTrue").value as Boolean
            val key = data.key!!
            result.add(CardTrueOrFalse(key, title, isTrue, pos.toInt()))
          }
          // Children of an unrecognised type are skipped and add no card.
          CardType.Unknown -> Unit
        }
      }
      // Orders cards by "pos" regardless of their order in the snapshot. sortedBy is stable, so
      // cards with equal positions keep their snapshot order.
      return result.sortedBy { it.pos }
    }

    /**
     * username, email and id are required. The provider ids and picture use nullable casts, so
     * those fields may be missing.
     */
    fun mapToUser(data: DataSnapshot): User? {
      val username = data.child("username").value as String
      val email = data.child("email").value as String
      val id = data.child("id").value as String
      val mappedUser = User(id, username, email)
      mappedUser.googleId = data.child("googleId").value as String?
      mappedUser.facebookId = data.child("facebookId").value as String?
      mappedUser.picUrl = data.child("picUrl").value as String?
      if (data.child("companies").exists()) {
        val companies = arrayListOf<UserCompany>()
        data.child("companies").children.forEach { userCompanyData ->
          companies.add(mapToUserCompany(userCompanyData))
        }
        mappedUser.companies = companies.toTypedArray()
      }
      return mappedUser
    }

    /**
     * Maps to user
     *
     * @param user @NonNull
     */
    fun mapToUser(user: FirebaseUser): User {
      val uid = user.uid
      // An account without a display name makes this throw. A missing email becomes "-".
      val displayName = user.displayName!!
      val email = user.email ?: "-"
      val mappedUser = User(uid, displayName, email)
      // Each provider id is the uid of the linked provider entry for Facebook or Google. It stays
      // null when that provider is not linked.
      mappedUser.facebookId = getFacebookProviderData(user)?.uid
      mappedUser.googleId = getGoogleProviderData(user)?.uid
      mappedUser.picUrl = user.photoUrl?.toString()
      return mappedUser
    }

    @Throws(JSONException::class)
    private fun mapToUser(user: JSONObject): User {
      val username = user.getString("username")
      val email = user.getString("email")
      val id = user.getString("id")
      val mappedUser = User(id, username, email)
      if (user.has("googleId")) mappedUser.googleId = user.getString("googleId")
      if (user.has("facebookId")) mappedUser.facebookId = user.getString("facebookId")
      if (user.has("picUrl")) mappedUser.picUrl = user.getString("picUrl")
      return mappedUser
    }

    fun mapToCompanyConfig(snapshot: DataSnapshot): CompanyConfig {
      // id and isExclusive are read from this snapshot, while the company data sits one level down
      // under "company".
      val id = snapshot.child("id").value as String
      val isExclusive = snapshot.child("isExclusive").value as Boolean
      val company = mapToCompany(snapshot.child("company"))
      return CompanyConfig(id, company, isExclusive)
    }

    fun mapToUserCompany(snapshot: DataSnapshot): UserCompany {
      // The safe cast turns a missing or non-string companyUsername into null instead of throwing.
      val companyUsername = snapshot.child("companyUsername").value as? String
      // The same snapshot is reused, so a user's company entry must also carry the CompanyConfig
      // fields.
      val companyConfig = mapToCompanyConfig(snapshot)
      return UserCompany(companyConfig, companyUsername)
    }

    fun mapToQuizArray(snapshot: DataSnapshot): List<Quiz> {
      val quizArray = arrayListOf<Quiz>()
      for (child in snapshot.children) {
        quizArray.add(mapToQuiz(child))
      }
      return quizArray
    }

    /**
     * categoryPosition, phases and type arrive as Long and are narrowed to Int. nextQuizId is the
     * only optional field. The snapshot key becomes the quiz id.
     */
    fun mapToQuiz(snapshot: DataSnapshot): Quiz {
      val title = snapshot.child("title").value as String
      val categoryPosition = snapshot.child("categoryPosition").value as Long
      val deadline = snapshot.child("deadline").value as String
      val phases = snapshot.child("phases").value as Long
      val type = snapshot.child("type").value as Long
      val companyId = snapshot.child("companyId").value as String
      val productId = snapshot.child("productId").value as String
      val backgroundImage = snapshot.child("backgroundImage").value as String
      val companyName = snapshot.child("companyName").value as String
      val nextQuizId = snapshot.child("nextQuizId").value as? String
      val key = snapshot.key!!
      // QuizType.getQuizType converts the stored number into the enum.
      val quizType = QuizType.getQuizType(type.toInt())
      return Quiz(
          key,
          companyId,
          title,
          categoryPosition.toInt(),
          deadline,
          phases.toInt(),
          productId,
          backgroundImage,
          companyName,
          nextQuizId,
          quizType
      )
    }

    fun mapToCompany(snapshot: DataSnapshot): Company {
      val id = snapshot.child("id").value as String
      val name = snapshot.child("name").value as String
      val logoUrl = snapshot.child("logoUrl").value as String
      val country = snapshot.child("country").value as String
      return Company(id, name, logoUrl, country)
    }

    fun mapToProduct(snapshot: DataSnapshot): Product {
      val name = snapshot.child("name").value as String
      // productLogo and visible are optional, and the other fields are required.
      val productLogo = snapshot.child("productLogo").value as? String
      val companyId = snapshot.child("companyId").value as String
      val companyLogo = snapshot.child("companyLogo").value as String
      val companyName = snapshot.child("companyName").value as String
      val visible = snapshot.child("visible").value as? Boolean
      val key = snapshot.key!!
      return Product(
          key,
          name,
          productLogo,
          companyId,
          companyLogo,
          companyName,
          visible ?: true
      )
    }

    fun mapToProductArray(snapshot: DataSnapshot): List<Product> {
      val productArray = arrayListOf<Product>()
      for (data in snapshot.children) {
        productArray.add(mapToProduct(data))
      }
      return productArray
    }

    /**
     * All four messages are required strings, and a missing one throws.
     */
    fun mapToResultMessages(snapshot: DataSnapshot): ResultMessages {
      val allCorrect = snapshot.child("allCorrect").value as String
      val allWrong = snapshot.child("allWrong").value as String
      val halfOrMore = snapshot.child("halfOrMore").value as String
      val lessThanHalf = snapshot.child("lessThanHalf").value as String
      return ResultMessages(allCorrect, allWrong, halfOrMore, lessThanHalf)
    }

    /**
     * Gets facebook provider data
     *
     * @param user @NonNull
     * @return the Facebook provider info, or null if there is none
     */
    private fun getFacebookProviderData(user: FirebaseUser): UserInfo? {
      for (userInfo in user.providerData) {
        // Only the first linked entry with this provider id is returned.
        if ("facebook.com" == userInfo.providerId) {
          return userInfo
        }
      }
      return null
    }

    /**
     * Gets google provider data
     *
     * @param user @NonNull
     * @return the Google provider info, or null if there is none
     */
    private fun getGoogleProviderData(user: FirebaseUser): UserInfo? {
      for (userInfo in user.providerData) {
        // Only the first linked entry with this provider id is returned.
        if ("google.com" == userInfo.providerId) {
          return userInfo
        }
      }
      return null
    }
  }
}
