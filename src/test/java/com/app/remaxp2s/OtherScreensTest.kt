/*
 * Covers several screens that stand alone, all under Robolectric, with the test database reset
 * before each test. A MockWebServer on localhost answers every request with the same small PNG, so
 * any picture URL the app loads can point at it. assertPictureShown polls an ImageView until that
 * picture appears. The tests drive screens by clicks and pager moves, and read results from views,
 * started intents, Prefs, the database and the latest alert dialog. Some tests check fixed content
 * held in the app itself: the personality questions, the dashboard sample charts and the tutorial
 * pages.
 */
package com.app.remaxp2s

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.remaxp2s.activities.CompanyAttachActivity
import com.app.remaxp2s.activities.LoginActivity
import com.app.remaxp2s.activities.PlayVideoActivity
import com.app.remaxp2s.activities.QuizFinishedActivity
import com.app.remaxp2s.activities.TutorialActivity
import com.app.remaxp2s.activities.legacy.DashboardActivity
import com.app.remaxp2s.activities.legacy.UserProfileQuiz
import com.app.remaxp2s.activities.legacy.UserQuizResultActivity
import com.app.remaxp2s.prefs.Prefs
import com.app.remaxp2s.utils.Config
import com.app.remaxp2s.utils.UserProfileQuestionsHelper
import com.app.remaxp2s.utils.UserProfileQuestionsHelper.ProfileType
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.google.android.youtube.player.YouTubePlayerView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.time.Duration
import javax.imageio.ImageIO

/** Jobs 11-13 and 15-17: company attach link, tutorial, video, personality quiz, dashboard, quiz finished. */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {

    /**
     * A getter, so the application is fetched on each use instead of once when the test object is
     * built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        TestData.reset()
        // Pictures are served as a 7 px wide PNG, so a shown picture is told apart from the app's fallbacks.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Every request gets the same PNG whatever its path, so /logo.png and /me.png both resolve
        // to it.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(png.toByteArray()))
        })
        // Port 0 takes any free port; server.url() later builds URLs with the port actually bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() = server.shutdown()

    /** Picasso loads off the main thread and hands over after a delay: wait for the served picture. */
    private fun assertPictureShown(view: ImageView) {
        // Up to 100 rounds. Each sleeps 30 ms of real time so the loading thread can progress,
        // then runs 300 ms of main-looper time so the handed-over picture gets set; about 3 s of
        // real time pass before failing.
        repeat(100) {
            if ((view.drawable as? BitmapDrawable)?.bitmap?.width == 7) return
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        throw AssertionError("picture not shown")
    }

    @Test
    fun companyLinkAttachesCompanyWithOptionalWarName() {
        // Runs once with a war name and once with an empty one, resetting between runs so each run
        // finds exactly one attach event.
        for (warName in listOf("Tigre", "")) {
            TestData.reset()
            val user = TestData.signUp()
            val logo = server.url("/logo.png").toString()
            TestData.db("CompanyConfig/c1").setValue(mapOf("id" to "c1", "isExclusive" to true,
                "company" to mapOf("id" to "c1", "name" to "Imob Sul", "logoUrl" to logo, "country" to "BR")))
            // The link must resolve through the manifest to exactly one activity,
            // CompanyAttachActivity, and it carries the BROWSABLE category as a link opened from a
            // browser does.
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/company?companyId=c1"))
                .addCategory(Intent.CATEGORY_BROWSABLE)
            val info = app.packageManager.queryIntentActivities(link, 0).single().activityInfo
            assertEquals(CompanyAttachActivity::class.java.name, info.name)
            val activity = Robolectric.buildActivity(CompanyAttachActivity::class.java, link).setup().get()
            TestData.idle()
            // The company name and logo come from CompanyConfig/c1 and are read after idle().
            assertEquals("Imob Sul", activity.findViewById<TextView>(R.id.company_attach_name).text.toString())
            assertPictureShown(activity.findViewById(R.id.company_attach_image))

            activity.findViewById<EditText>(R.id.company_attach_war_name_input).setText(warName)
            activity.findViewById<View>(R.id.company_attach_action_button).performClick()
            TestData.idle()
            val stored = TestData.read("Users/${user.uid}/companies/c1") as Map<*, *>
            // An empty war name stores no companyUsername at all, so the field reads back as null.
            assertEquals(if (warName.isEmpty()) null else warName, stored["companyUsername"])
            assertEquals("c1", stored["id"])
            assertEquals("Imob Sul", (stored["company"] as Map<*, *>)["name"])
            val prefs = Prefs(app)
            // Attaching also makes c1 the current company in Prefs, with its exclusive flag.
            assertEquals("c1", prefs.companyId)
            assertTrue(prefs.isCompanyExclusive)
            val event = (TestData.read("Analytics/CompanyAttach") as Map<*, *>).values.single() as Map<*, *>
            assertEquals(user.uid, (event["user"] as Map<*, *>)["id"])

            val alert = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(app.getString(R.string.company_attach_complete_success), shadowOf(alert).message.toString())
            // The screen stays open until the success dialog is confirmed, and confirming it
            // finishes the screen.
            assertFalse(activity.isFinishing)
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestData.idle()
            assertTrue(activity.isFinishing)
        }
        // A link without a company id shows the default error and attaches nothing.
        val bare = Robolectric.buildActivity(CompanyAttachActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/company"))).setup().get()
        assertEquals(app.getString(R.string.error_default), snackbarText(bare))
        assertFalse(bare.findViewById<View>(R.id.company_attach_action_button).isEnabled)
    }

    @Test
    fun tutorialShowsFourPagesThenStartOpensLogin() {
        val activity = Robolectric.buildActivity(TutorialActivity::class.java, Intent(app, TutorialActivity::class.java)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.tutorial_view_pager)
        val start = activity.findViewById<View>(R.id.tutorial_init_btn)
        val titles = listOf("Jogue para vender", "Conheça seu perfil", "Acompanhe suas metas", "Esteja entre os melhores")
        val backgrounds = listOf(R.mipmap.tutorial_img_0, R.mipmap.tutorial_img_1, R.mipmap.tutorial_img_2, R.mipmap.tutorial_img_3)
        // Four pages; each is checked for its title, a non-empty text and the shared background
        // view switching to that page's mipmap.
        assertEquals(4, pager.adapter!!.count)
        for (i in 0..3) {
            pager.currentItem = i
            TestData.idle()
            val page = (pager.adapter!!.instantiateItem(pager, i) as Fragment).view!!
            assertEquals(titles[i], page.findViewById<TextView>(R.id.frag_tutorial_title).text.toString())
            assertTrue(page.findViewById<TextView>(R.id.frag_tutorial_text).text.isNotEmpty())
            // createdFromResId tells which resource the background drawable was loaded from.
            assertEquals(backgrounds[i], shadowOf(activity.findViewById<View>(R.id.tutorial_background).background).createdFromResId)
            // The start button keeps its place in the layout but stays invisible until the last
            // page.
            assertEquals(if (i == 3) View.VISIBLE else View.INVISIBLE, start.visibility)
        }
        start.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun videoIsCuedWithTheKeyAndExitCloses() {
        val intent = Intent(app, PlayVideoActivity::class.java).putExtra(PlayVideoActivity.VIDEO_ID, "dQw4w9")
        val activity = Robolectric.buildActivity(PlayVideoActivity::class.java, intent).setup().get()
        val player = activity.findViewById<YouTubePlayerView>(R.id.youtube_view)
        // Both values are read back from the player view: the key from Config and the id passed in
        // the intent.
        assertEquals(Config.YOUTUBE_KEY, player.developerKey)
        assertEquals("dQw4w9", player.cuedVideoId)
        activity.findViewById<View>(R.id.youtube_exit).performClick()
        assertTrue(activity.isFinishing)
    }

    /** Also the counting rule: each question counts once, for its latest answer, as 5 %. */
    @Test
    fun personalityQuizCountsOneAnswerPerQuestionIntoShares() {
        val activity = Robolectric.buildActivity(UserProfileQuiz::class.java, Intent(app, UserProfileQuiz::class.java)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.profile_quiz_view_pager)
        // The questions come from the helper, so the test follows its text and answer order
        // instead of copying them.
        val questions = UserProfileQuestionsHelper().quizQuestionsArray
        val boxIds = listOf(R.id.frag_user_quiz_chk_0, R.id.frag_user_quiz_chk_1, R.id.frag_user_quiz_chk_2, R.id.frag_user_quiz_chk_3)
        val textIds = listOf(R.id.frag_user_quiz_txt_0, R.id.frag_user_quiz_txt_1, R.id.frag_user_quiz_txt_2, R.id.frag_user_quiz_txt_3)
        fun page(i: Int) = (pager.adapter!!.instantiateItem(pager, i) as Fragment).view!!
        // Answer order differs per question, so the box is found by the index of the answer with
        // the wanted type.
        fun answer(i: Int, type: ProfileType) = page(i).findViewById<View>(boxIds[questions[i].answers.indexOfFirst { it.profileType == type }]).performClick()
        // 4 Rei, 6 Guer, 8 Org, 2 Int; question 0 is changed to Int at the end: 15 / 30 / 40 / 15.
        val picks = List(4) { ProfileType.Rei } + List(6) { ProfileType.Guer } + List(8) { ProfileType.Org } + List(2) { ProfileType.Int }
        assertEquals(20, pager.adapter!!.count)
        for (i in 0..19) {
            assertEquals(i, pager.currentItem)
            val view = page(i)
            assertEquals(questions[i].question, view.findViewById<TextView>(R.id.frag_user_quiz_txt_main).text.toString())
            assertEquals(questions[i].answers.map { it.text }, textIds.map { view.findViewById<TextView>(it).text.toString() })
            val next = view.findViewById<View>(R.id.frag_user_quiz_btn)
            // The next button stays invisible until the page has an answer.
            assertEquals(View.INVISIBLE, next.visibility)
            // Answering first with another type and then with the pick leaves only the pick
            // checked: one box per page at a time.
            answer(i, ProfileType.values().first { it != picks[i] })
            answer(i, picks[i])
            assertEquals(questions[i].answers.map { it.profileType == picks[i] }, boxIds.map { view.findViewById<CompoundButton>(it).isChecked })
            assertEquals(View.VISIBLE, next.visibility)
            // The last page's button is kept for the end, after question 0 has been changed.
            if (i < 19) next.performClick()
        }
        // Question 0 goes from Rei to Int and the earlier answer is replaced, not added, so Rei
        // ends at 3 of 20 answers and Int at 3.
        pager.currentItem = 0
        answer(0, ProfileType.Int)
        pager.currentItem = 19
        page(19).findViewById<View>(R.id.frag_user_quiz_btn).performClick()

        // The last page's button starts UserQuizResultActivity, which is then built from that very
        // intent to read the shares.
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(UserQuizResultActivity::class.java.name, result.component!!.className)
        val shown = Robolectric.buildActivity(UserQuizResultActivity::class.java, result).setup().get()
        // Each title pairs its share with a type name, in the layout's order: Guerreiro, Rei,
        // Integrador, Organizador.
        assertEquals(listOf("30 % Guerreiro", "15 % Rei", "15 % Integrador", "40 % Organizador"),
            listOf(R.id.quiz_result_guerreiro_title, R.id.quiz_result_rei_title, R.id.quiz_result_integrador_title,
                R.id.quiz_result_organizador_title).map { shown.findViewById<TextView>(it).text.toString() })
    }

    /** Answers out of order, and pages that come back after the screen or their view is rebuilt. */
    @Test
    fun personalityPagesTakeAnswersInAnyOrderAndSurviveRebuilds() {
        // The controller is kept so the activity can be recreated; pager() and page() look the
        // views up again each time because recreation replaces the activity.
        val controller = Robolectric.buildActivity(UserProfileQuiz::class.java, Intent(app, UserProfileQuiz::class.java)).setup()
        fun pager() = controller.get().findViewById<ViewPager>(R.id.profile_quiz_view_pager)
        fun page(i: Int) = pager().adapter!!.instantiateItem(pager(), i) as Fragment
        val questions = UserProfileQuestionsHelper().quizQuestionsArray
        pager().currentItem = 2
        // Page 2 is answered while pages 0 and 1 are still empty.
        page(2).view!!.findViewById<View>(R.id.frag_user_quiz_chk_1).performClick()
        // recreate() destroys and rebuilds the activity, and its fragment manager restores the
        // pages.
        controller.recreate()
        TestData.idle()
        val restored = page(2)
        val manager = controller.get().supportFragmentManager
        // Detaching and then attaching destroys and rebuilds only this fragment's view, leaving
        // the fragment itself in place.
        manager.beginTransaction().detach(restored).commitNow()
        manager.beginTransaction().attach(restored).commitNow()
        val view = restored.view!!
        // The rebuilt view is filled again with page 2's question.
        assertEquals(questions[2].answers[3].text, view.findViewById<TextView>(R.id.frag_user_quiz_txt_3).text.toString())
        view.findViewById<View>(R.id.frag_user_quiz_chk_0).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.frag_user_quiz_btn).visibility)
        view.findViewById<View>(R.id.frag_user_quiz_btn).performClick()
        // Next moves the pager to page 3, the one after the answered page, even after both
        // rebuilds.
        assertEquals(3, pager().currentItem)
    }

    @Test
    fun everyProfileQuestionOffersTheFourTypesOnce() {
        val questions = UserProfileQuestionsHelper().quizQuestionsArray
        assertEquals(20, questions.size)
        // Every question must offer each ProfileType exactly once, which answer() in the quiz test
        // relies on to find a box for any type.
        questions.forEach { q -> assertEquals(ProfileType.values().toSet(), q.answers.map { it.profileType }.toSet()); assertEquals(4, q.answers.size) }
    }

    @Test
    fun dashboardChartsHoldTheSampleData() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java, Intent(app, DashboardActivity::class.java)).setup().get()
        val pie = activity.findViewById<PieChart>(R.id.dashboard_cr_chart)
        // Four fixed slices with their labels and values, in order.
        assertEquals(listOf("Novas" to 20f, "Fechadas" to 30f, "Expiradas" to 30f, "Perdidas" to 20f),
            pie.data.dataSet.entries.map { it.label to it.y })
        assertEquals("Transações", pie.centerText)
        // The pie shows its values as percentages of the total.
        assertTrue(pie.isUsePercentValuesEnabled)
        val bars = activity.findViewById<BarChart>(R.id.dashboard_bar_chart)
        val entries = bars.data.dataSet.entries
        // Twelve bars at x 0 to 11; only the range of their heights is checked.
        assertEquals((0..11).map { it.toFloat() }, entries.map { it.x })
        assertTrue(entries.all { it.y in 0f..4f })
        assertEquals("Vendas no Ano", bars.data.dataSet.label)
        // The x-axis formatter turns 0 into Jan and 11 into Dez.
        assertEquals(listOf("Jan", "Dez"), listOf(0f, 11f).map { bars.xAxis.valueFormatter.getFormattedValue(it, bars.xAxis) })
    }

    @Test
    fun quizFinishedShowsUserAndEachExitCloses() {
        val user = TestData.signUp(name = "Bia Souza")
        // The photo URI points at the mock server, so the finished screen's image can be told
        // apart from a fallback; idle() lets the profile update complete.
        user.updateProfile(com.google.firebase.auth.UserProfileChangeRequest.Builder()
            .setPhotoUri(Uri.parse(server.url("/me.png").toString())).build())
        TestData.idle()
        // A fresh screen for each exit view, since the first click already finishes the activity.
        for (exit in listOf(R.id.quiz_finish_arrow_exit, R.id.quiz_finish_exit, R.id.quiz_finish_exit_button)) {
            val activity: Activity = Robolectric.buildActivity(QuizFinishedActivity::class.java, Intent(app, QuizFinishedActivity::class.java)).setup().get()
            assertEquals("Bia Souza", activity.findViewById<TextView>(R.id.quiz_finish_username).text.toString())
            assertPictureShown(activity.findViewById(R.id.quiz_finish_img))
            activity.findViewById<View>(exit).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
