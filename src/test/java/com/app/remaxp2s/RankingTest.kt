/*
 * Checks the ranking screen and the score mappers against the Firebase test database and a local
 * functions server. Each test starts from an emptied database with nobody signed in. It seeds
 * score nodes shaped by score() and member(), opens RankingActivity with intent extras and idles
 * the main looper until callbacks have run. shown() then reads the user's position, points and
 * every row.
 */
package com.app.remaxp2s

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.app.remaxp2s.activities.RankingActivity
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.score.Score
import com.app.remaxp2s.firebase.FirebaseMapper
import com.app.remaxp2s.firebase.FirebaseScoreAccess
import com.app.remaxp2s.prefs.Prefs
import com.app.remaxp2s.utils.Config
import functions.CloudFunctionsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 9: product (cloud function), company and general rankings; the company-exclusive filter. */
@RunWith(RobolectricTestRunner::class)
class RankingTest {

    private val server = CloudFunctionsServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestData.reset()
        // Set before any test builds an activity, so calls made through Config.FUNCTIONS_URL reach
        // this server.
        Config.FUNCTIONS_URL = server.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
        TestData.reset()
    }

    private fun score(uid: String, name: String, points: Int) =
        mapOf("score" to points, "user" to mapOf("id" to uid, "username" to name, "email" to "$uid@example.com"))

    /**
     * One exclusive company c1, where visible and companyUsername may be null.
     */
    private fun member(uid: String, visible: Boolean?, companyUsername: String?) = mapOf("id" to uid, "companies" to mapOf("c1" to mapOf(
        "id" to "c1", "isExclusive" to true, "isRankingVisible" to visible, "companyUsername" to companyUsername,
        "company" to mapOf("id" to "c1", "name" to "Imobiliária", "logoUrl" to "logo", "country" to "BR"))))

    private fun open(vararg extras: Pair<String, String>): RankingActivity {
        val intent = Intent(app, RankingActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(RankingActivity::class.java, intent).setup().get()
    }

    /**
     * Position and points texts come first, then one string per row, such as 1 Bia 90.
     */
    private fun shown(activity: RankingActivity) = listOf(R.id.score_position, R.id.score_points_text)
        .map { activity.findViewById<TextView>(it).text.toString() } + TestData.rows(activity.findViewById(R.id.score_recycler_view))

    @Test
    fun productRankingComesFromTheCloudFunction() {
        val me = TestData.signUp(name = "Ana Lima").uid
        // What playing writes: scores per quiz; q1 and q2 belong to p1, q3 to p2
        TestData.db("Quizes").setValue(mapOf("q1" to mapOf("productId" to "p1"), "q2" to mapOf("productId" to "p1"), "q3" to mapOf("productId" to "p2")))
        TestData.db("Score/ProductScore").setValue(mapOf(
            "q1" to mapOf("u1" to score("u1", "Bia", 50), "u2" to score("u2", "Caio", 80), me to score(me, "Ana Lima", 30)),
            "q2" to mapOf("u1" to score("u1", "Bia", 40), me to score(me, "Ana Lima", 40)),
            "q3" to mapOf("u2" to score("u2", "Caio", 100), me to score(me, "Ana Lima", 100))))
        val activity = open(RankingActivity.PRODUCT_ID to "p1", RankingActivity.TITLE to "Imóveis")
        // The ranking comes back from the server on another thread, so this waits, up to 10 s, for
        // the first row.
        TestData.idleUntil { activity.findViewById<RecyclerView>(R.id.score_recycler_view).adapter!!.itemCount > 0 }
        // Bia has 50 + 40 = 90, Caio 80 and Ana 30 + 40 = 70, so Ana is third with 70; q3's 100
        // points are for p2 and are left out.
        assertEquals(listOf("3º lugar", "70", "1 Bia 90", "2 Caio 80", "3 Ana Lima 70"), shown(activity))
        assertEquals("Imóveis", activity.findViewById<TextView>(R.id.score_title).text.toString())
    }

    @Test
    fun userTotalScoreIsTheScoreOfTheUserNode() {
        TestData.db("Score/UserScore/u1").setValue(score("u1", "Bia", 35))
        var total: Int? = null
        // The second callback argument is the total.
        FirebaseScoreAccess().getUserTotalScore(User("u1", "Bia", "u1@example.com")) { _, score -> total = score }
        TestData.idle()
        assertEquals(35, total)
    }

    @Test
    fun companyRankingAndGeneralRankingFilteredForCompanyExclusiveUser() {
        val me = TestData.signUp(name = "Ana Lima").uid
        TestData.db("Score/CompanyScore/c1").setValue(mapOf("u1" to score("u1", "Bia", 50), me to score(me, "Ana Lima", 80)))
        TestData.db("Score/UserScore").setValue(mapOf("u1" to score("u1", "Bia", 90), "u2" to score("u2", "Caio", 80),
            "u3" to score("u3", "Duda", 75), me to score(me, "Ana Lima", 60)))
        val company = open(RankingActivity.COMPANY_ID to "c1")
        TestData.idle()
        // Only c1's scores count, and Ana's 80 beats Bia's 50.
        assertEquals(listOf("1º lugar", "80", "1 Ana Lima 80", "2 Bia 50"), shown(company))

        // Caio hid himself, Duda is not in c1; Bia shows her company username
        TestData.db("Users").setValue(mapOf("u1" to member("u1", true, "Bia da C1"), "u2" to member("u2", false, null),
            "u3" to mapOf("id" to "u3"), me to member(me, null, null)))
        // Saving c1 as exclusive makes the general ranking keep c1 members only. Of 90, 80, 75 and
        // 60, Caio is hidden and Duda has no c1. That leaves Bia under her company username and
        // Ana, whose visibility is null, second.
        Prefs(app).saveUserCompanyData(mapOf("isExclusive" to true, "id" to "c1"))
        val general = open()
        TestData.idle()
        assertEquals(listOf("2º lugar", "60", "1 Bia da C1 90", "2 Ana Lima 60"), shown(general))
    }

    @Test
    fun positionsAreDenseAndTheUserElementIsTheirs() {
        fun s(id: String, points: Int) = Score(id, points, User(id, id, "$id@example.com"))
        val scores = listOf(s("a", 70), s("b", 90), s("c", 90), s("d", 50))
        val ranking = FirebaseMapper.mapScoreListToRanking(User("a", "a", "a@example.com"), scores)
        // Positions are dense: b and c tie at 90 for 1, so a with 70 is 2, not 3, and d is 3. The
        // list comes out by score, highest first.
        assertEquals(listOf("b 90 1", "c 90 1", "a 70 2", "d 50 3"), ranking.ranking.map { "${it.user.id} ${it.score} ${it.position}" })
        assertEquals("a 70 2", ranking.userRankElement!!.let { "${it.user.id} ${it.score} ${it.position}" })
        // A user with no score in the list gets no element.
        assertNull(FirebaseMapper.mapScoreListToRanking(User("x", "x", "x@example.com"), scores).userRankElement)
    }
}
