/*
 * Opens MainMenu for a signed-in user, with products seeded in the database, and checks what the
 * menu shows and writes. That covers the product pager, the push token record, the ping event, the
 * product click route and the drawer's feedback, ranking and logout actions. The second test feeds
 * notification extras into MainMenu. It follows the started intents through SelectQuizActivity to
 * RankingActivity or QuizActivity, or to the store link, and counts one PushOpen event per
 * opening. mainMenu() idles after setup so database reads and writes have landed before any
 * assertion.
 */
package com.app.remaxp2s

import android.app.AlertDialog
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.widget.EditText
import android.widget.TextView
import com.app.play2sell.activities.RankingRemaxActivity
import com.app.remaxp2s.TestData.db
import com.app.remaxp2s.TestData.idle
import com.app.remaxp2s.TestData.read
import com.app.remaxp2s.activities.LoginActivity
import com.app.remaxp2s.activities.MainMenu
import com.app.remaxp2s.activities.RankingActivity
import com.app.remaxp2s.activities.SelectQuizActivity
import com.app.remaxp2s.activities.quiz_activity.QuizActivity
import com.app.remaxp2s.fragments.ProductSelectionFragment
import com.app.remaxp2s.prefs.Prefs
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Job 4: the main menu of a signed-in user; job 5: MainMenu opened from a notification. */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class MainMenuTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestData.reset()

    /**
     * Writes one product node under Products/<id>; visible defaults to true.
     */
    private fun product(id: String, companyId: String, visible: Boolean = true) = db("Products/$id").setValue(mapOf("name" to "Produto $id",
            "companyId" to companyId, "companyLogo" to "file:///logo.png", "companyName" to "Imob $companyId", "visible" to visible))

    private fun mainMenu(intent: Intent = Intent(app, MainMenu::class.java)): MainMenu {
        val activity = Robolectric.buildActivity(MainMenu::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Counts the children of a path, giving 0 when the path is absent.
     */
    private fun count(path: String) = (read(path) as Map<*, *>?)?.size ?: 0

    @Test
    fun mainMenuShowsCompanyProductsSendsTokenAndRunsDrawer() {
        val user = TestData.signUp(name = "Ana Lima")
        Prefs(app).saveUserCompanyData(companyData("c1", true))
        Prefs(app).saveNewPushToken("token-1")
        // Of these four products the pager shows two: p1 of the saved company c1 and p2 of
        // -Play2sell; p3 belongs to another company and p4 is hidden.
        product("p1", "c1"); product("p2", "-Play2sell"); product("p3", "c2"); product("p4", "c1", visible = false)

        val activity = mainMenu()

        val pager = activity.findViewById<ViewPager>(R.id.main_menu_view_pager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals("Ana Lima", activity.findViewById<TextView>(R.id.main_menu_username).text.toString())
        // The push token saved in Prefs before the screen opened is registered under that token
        // with the user's id.
        assertEquals(user.uid, read("PushTokens/Android/token-1/user/id"))
        // One ping event per opening of the menu.
        assertEquals(1, count("Analytics/UserPing"))

        // The page at position 1 is p2, so p1 takes position 0; clicking the page opens
        // SelectQuizActivity with that product's id, name and company id.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ProductSelectionFragment>()
                .single { it.arguments!!.getInt(ProductSelectionFragment.ARG_POSITION) == 1 }
        page.view!!.performClick()
        val selectQuiz = shadowOf(activity).nextStartedActivity
        assertEquals(SelectQuizActivity::class.java.name, selectQuiz.component!!.className)
        assertEquals("p2", selectQuiz.getStringExtra("PRODUCT_ID"))
        assertEquals("Produto p2", selectQuiz.getStringExtra("PRODUCT_NAME"))
        assertEquals("-Play2sell", selectQuiz.getStringExtra("COMPANY_ID"))

        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_feedback, 0)
        // The feedback dialog's content view is the EditText the message is typed into.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("Mais quizzes!")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // single() makes sure one confirm writes exactly one Feedback entry.
        val feedback = (read("Feedback") as Map<*, *>).values.single() as Map<*, *>
        assertEquals("Mais quizzes!", feedback["message"])
        assertEquals(user.uid, (feedback["user"] as Map<*, *>)["id"])

        menu.performIdentifierAction(R.id.nav_ranking, 0)
        assertEquals(RankingRemaxActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Logout signs out and clears the company data in Prefs, then opens LoginActivity.
        menu.performIdentifierAction(R.id.nav_logout, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals("", Prefs(app).companyId)
        assertEquals(false, Prefs(app).isCompanyExclusive)
    }

    @Test
    fun notificationOpensSelectQuizThenRankingQuizOrTheStoreAndLogsPushOpen() {
        TestData.signUp()
        product("p1", "c1"); product("p2", "c2", visible = false)
        val extras = mapOf("push_id" to "push-1", "message" to "Novidades", "product_id" to "p1", "product_name" to "Produto p1",
                "company_id" to "c1", "background_image" to "file:///bg.png", "quiz_id" to "q1", "quiz_title" to "Quiz 1")

        // Each call builds a new MainMenu from a notification intent carrying the type and every
        // extra, and returns what that menu started.
        fun open(type: String): Intent {
            val intent = Intent(app, MainMenu::class.java).putExtra("notification_type", type)
            extras.forEach { (k, v) -> intent.putExtra(k, v) }
            return shadowOf(mainMenu(intent)).nextStartedActivity
        }

        fun followSelectQuiz(intent: Intent): Intent {
            assertEquals(SelectQuizActivity::class.java.name, intent.component!!.className)
            assertEquals("p1", intent.getStringExtra("PRODUCT_ID"))
            val selectQuiz = Robolectric.buildActivity(SelectQuizActivity::class.java, intent).setup().get()
            return shadowOf(selectQuiz).nextStartedActivity
        }

        // A ranking notification passes through SelectQuizActivity, which then opens
        // RankingActivity with the product name as TITLE.
        val ranking = followSelectQuiz(open("ranking"))
        assertEquals(RankingActivity::class.java.name, ranking.component!!.className)
        assertEquals("p1", ranking.getStringExtra("PRODUCT_ID"))
        assertEquals("Produto p1", ranking.getStringExtra("TITLE"))

        val quiz = followSelectQuiz(open("new_quiz"))
        assertEquals(QuizActivity::class.java.name, quiz.component!!.className)
        // No next quiz id is set for a quiz reached from a notification.
        assertEquals(listOf("q1", "c1", "Quiz 1", null), listOf("QUIZ_ID", "COMPANY_ID", "QUIZ_TITLE", "NEXT_QUIZ_ID").map { quiz.getStringExtra(it) })

        // An update reminder opens this package's store page directly, without SelectQuizActivity.
        val store = open("update_reminder")
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)

        // Three openings give three PushOpen events, each holding the notification's push_id and
        // message.
        val pushOpens = (read("Analytics/PushOpen") as Map<*, *>).values.map { (it as Map<*, *>)["push_id"] to it["message"] }
        assertEquals(List(3) { "push-1" to "Novidades" }, pushOpens)
        // Without company data in Prefs the pager holds every visible product.
        assertEquals(1, mainMenu().findViewById<ViewPager>(R.id.main_menu_view_pager).adapter!!.count)
    }
}
