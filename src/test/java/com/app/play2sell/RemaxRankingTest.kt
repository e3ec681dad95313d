/*
 * Drives RankingRemaxActivity under Robolectric against a local functions server and the test
 * database. setUp resets shared state, points Config.FUNCTIONS_URL at the server and seeds three
 * clubs. Each screen test sets server.vgvRows before open() and then waits with idleUntil, because
 * the clubs and the ranking arrive asynchronously. The assertions read the tab labels, the rows of
 * both lists and each ranking element's matched club. The last test calls Club.isInClub directly,
 * with no screen.
 */
package com.app.play2sell

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.app.play2sell.activities.RankingRemaxActivity
import com.app.play2sell.adapters.RemaxRankingAdapter
import com.app.play2sell.fragments.RemaxClubsFragment
import com.app.play2sell.fragments.RemaxVGCRankingFragment
import com.app.play2sell.remax.Club
import com.app.remaxp2s.R
import com.app.remaxp2s.TestData
import com.app.remaxp2s.utils.Config
import functions.CloudFunctionsServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 10: the clubs and the VGV ranking, each row matched to its club (none for a result with no number). */
@RunWith(RobolectricTestRunner::class)
class RemaxRankingTest {

    private val server = CloudFunctionsServer()

    @Before
    fun setUp() {
        TestData.reset()
        // Set before seeding because club() builds each imgUrl from this URL, and before any
        // screen opens so the ranking request goes to the local server.
        Config.FUNCTIONS_URL = server.start()
        TestData.signUp()
        // Prata's min is a fraction and the other bounds are whole numbers, so the database holds
        // both kinds of number; Ouro's null max leaves that field absent, which marks the top
        // club.
        TestData.db("Clubs").setValue(mapOf("bronze" to club("Bronze", 0, 100000, 1), "prata" to club("Prata", 100000.5, 250000, 2),
            "ouro" to club("Ouro", 250000.5, null, 3)))
    }

    @After
    fun tearDown() {
        server.shutdown()
        TestData.reset()
    }

    private fun club(name: String, min: Number, max: Number?, pos: Int) =
        mapOf("name" to name, "min" to min, "max" to max, "imgUrl" to "${Config.FUNCTIONS_URL}/$name.png", "currency" to "R$", "pos" to pos)

    /**
     * The keys are the ranking's column names as the rows carry them; the commission is a display
     * string, not a number.
     */
    private fun row(pos: String, name: String, commission: String) =
        JSONObject(mapOf("Posição" to pos, "Agente Associado" to name, "Unidade Franqueada" to "Centro", "Comissão" to commission))

    private fun open() = Robolectric.buildActivity(RankingRemaxActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RankingRemaxActivity::class.java)).setup().get()

    private fun vgvList(activity: RankingRemaxActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<RemaxVGCRankingFragment>().single().view!!.findViewById<RecyclerView>(R.id.remax_ranking_list)

    @Test
    fun clubsTabAndVgvRowsMatchedToClubs() {
        // Matching traced: 300,000 (padded with spaces, shown trimmed) is at least Ouro's
        // 250000.5; 250,000 is below that and inside Prata's 100000.5 to 250000; 100,000 and 0
        // fall in Bronze's 0 to 100000; "a definir" has no number and matches no club.
        server.vgvRows = JSONArray(listOf(row("1", "Bia", " R$ 300,000.00 "), row("2", "Caio", "R$ 250,000.00"),
            row("3", "Duda", "R$ 100,000.00"), row("4", "Enzo", "R$ 0.00"), row("5", "Gil", "a definir")))
        val activity = open()
        // Both fragments must be attached and the VGV adapter filled before either list is read.
        TestData.idleUntil { activity.supportFragmentManager.fragments.size == 2 && vgvList(activity).adapter!!.itemCount > 0 }
        assertEquals(listOf("RANKING VGV", "CLUBES"), TestData.texts(activity.findViewById(R.id.remax_ranking_tabs)).map { it.uppercase() })
        val clubs = activity.supportFragmentManager.fragments.filterIsInstance<RemaxClubsFragment>().single()
        // Clubs are listed from the highest pos down, with min and max printed as decimals and
        // "Acima de" for the club with no max.
        assertEquals(listOf("Ouro Acima de R$ 250000.5", "Prata De R$ 100000.5 a R$ 250000.0", "Bronze De R$ 0.0 a R$ 100000.0"),
            TestData.rows(clubs.view!!.findViewById(R.id.remax_clubs_list)))
        val vgv = vgvList(activity)
        assertEquals(listOf("1 Bia R$ 300,000.00 Centro", "2 Caio R$ 250,000.00 Centro", "3 Duda R$ 100,000.00 Centro", "4 Enzo R$ 0.00 Centro",
            "5 Gil a definir Centro"),
            TestData.rows(vgv))
        assertEquals(listOf("Ouro", "Prata", "Bronze", "Bronze", null), (vgv.adapter as RemaxRankingAdapter).rankingElements.map { it.club?.name })
    }

    @Test
    fun badVgvRowShowsTheDefaultError() {
        // The second row holds only a position, and that one row rejects the whole list: no rows
        // are shown, only the default error.
        server.vgvRows = JSONArray(listOf(row("1", "Bia", "R$ 10.00"), JSONObject(mapOf("Posição" to "2"))))
        val activity = open()
        val error = activity.getString(R.string.error_default)
        TestData.idleUntil { error in TestData.texts(activity.window.decorView) }
        assertTrue(error in TestData.texts(activity.window.decorView))
        assertEquals(0, vgvList(activity).adapter!!.itemCount)
    }

    @Test
    fun clubBoundsAreInclusive() {
        val prata = Club("prata", "Prata", 100.0, 200.0, "", "R$", 2)
        // Both ends are inclusive: 100.0 and 200.0 count, while 99.99 and 200.01 don't; with no
        // max there is no upper bound.
        assertEquals(listOf(false, true, true, true, false), listOf(99.99, 100.0, 150.0, 200.0, 200.01).map { prata.isInClub(it) })
        val ouro = Club("ouro", "Ouro", 200.0, null, "", "R$", 3)
        assertEquals(listOf(false, true, true), listOf(199.99, 200.0, 1e12).map { ouro.isInClub(it) })
    }
}
