/*
 * Shows the quizzes of one product as side-by-side pager pages, using the product id, name and
 * background image passed in the launching intent. loadQuizzes fetches the quizzes through a
 * callback, sorts them and appends them to availableQuizes. The inner pager adapter reads that
 * same list for its page count and its pages, so the adapter is notified after each append. The
 * play button and each page's own callback start QuizActivity for the quiz at a pager position.
 * When launched from a push notification, onCreate ends by opening the ranking or quiz screen
 * directly.
 */
package com.app.remaxp2s.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.util.Log
import android.view.View
import com.app.remaxp2s.R
import com.app.remaxp2s.activities.quiz_activity.QuizActivity
import com.app.remaxp2s.business.QuizDataAccess
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.business.quiz.Quiz
import com.app.remaxp2s.fcm.NotificationType
import com.app.remaxp2s.firebase.FirebaseQuizAccess
import com.app.remaxp2s.firebase.FirebaseSession
import com.app.remaxp2s.fragments.QuizSelectionFragment
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_select_quiz.*
import org.jetbrains.anko.alert

class SelectQuizActivity : BaseActivity() {

    private var companyId: String? = null
    private var productName: String? = null
    private var productId: String? = null

    /**
     * Shared with the pager adapter; pager positions index straight into this list. It is only
     * appended to, never cleared.
     */
    private val availableQuizes : MutableList<Quiz> = ArrayList()
    private lateinit var mPagerAdapter: PagerAdapter
    private val session : Session = FirebaseSession.instance
    private val quizDataAccess : QuizDataAccess = FirebaseQuizAccess()

    companion object {
        const val COMPANY_ID = "COMPANY_ID"
        const val PRODUCT_NAME = "PRODUCT_NAME"
        const val PRODUCT_ID = "PRODUCT_ID"
        const val BACKGROUND_IMG = "BACKGROUND_IMG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_quiz)

        setProgressView(select_quiz_progress_bar)

        // The !! throws when the session has no user, so this screen cannot open without a
        // signed-in user.
        analyticsManager.logScreenView(analyticsManager.getScreenView("SelectQuizScreen", session.user!!))

        companyId = intent.getStringExtra(COMPANY_ID)
        productName = intent.getStringExtra(PRODUCT_NAME)
        productId = intent.getStringExtra(PRODUCT_ID)

        select_quiz_play.setOnClickListener(object: View.OnClickListener {
            override fun onClick(clickedView: View) {
                // currentItem matches an index in availableQuizes because getCount returns that
                // list's size.
                startQuiz(select_quiz_view_pager.currentItem)
            }
        })

        select_quiz_product_name.text = productName

        select_quiz_back_bt.setOnClickListener( object: View.OnClickListener {
            override fun onClick(clickedView: View) {
                finish()
            }
        })

        select_quiz_back.setOnClickListener(object: View.OnClickListener{
            override fun onClick(clickedView: View?) {
                finish()
            }
        })

        // Without a product id no quizzes are fetched, the pager stays empty and startQuiz does
        // nothing.
        if(productId != null) {
            loadQuizzes(productId!!)
        }

        val imgUrl = intent.getStringExtra(BACKGROUND_IMG)

        if(imgUrl != null)
        {
            Picasso.with(this)
                    .load(imgUrl)
                    .error(R.mipmap.ic_launcher_round)
                    .into(select_quiz_image)
        }

        select_quiz_dashboard_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                alert(R.string.unavailable_feature) {
                    positiveButton(android.R.string.ok) { }
                }.show()
            }
        })

        select_quiz_ranking_bt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                startRankingActivity()
            }
        })

        // The adapter builds pages only from availableQuizes, so it shows nothing until
        // loadQuizzes appends results.
        mPagerAdapter = QuizSelectionPagerAdapter(supportFragmentManager)
        select_quiz_view_pager.adapter = mPagerAdapter

        checkForBundleData()
    }

    // Opens the screen requested by a push notification, if the activity was started from one
    private fun checkForBundleData()
    {
        val extras = intent.extras

        if(extras.containsKey("notification_type"))
        {
            val notificationTypeStr = extras.getString("notification_type")

            // Notification types other than Ranking and NewQuiz fall through and leave the screen
            // as it is.
            val notificationType = NotificationType.getNotificationType(notificationTypeStr)

            if(notificationType == NotificationType.Ranking)
            {
                startRankingActivity()
            } else if(notificationType == NotificationType.NewQuiz)
            {
                val quizId = extras.getString("QUIZ_ID")
                val companyId = extras.getString("COMPANY_ID")
                val quizTitle = extras.getString("QUIZ_TITLE")
                var nextQuizId : String? = null
                // NEXT_QUIZ_ID is optional, so nextQuizId stays null when the notification lacks
                // it.
                if(extras.containsKey("NEXT_QUIZ_ID"))
                {
                    nextQuizId = extras.getString("NEXT_QUIZ_ID")
                }

                startQuizActivity(quizId, companyId, quizTitle, nextQuizId)
            }
        }
    }

    private fun startRankingActivity() {
        val intent = Intent(this, RankingActivity::class.java)
        intent.putExtra(RankingActivity.PRODUCT_ID, productId)
        intent.putExtra(RankingActivity.TITLE, productName)
        startActivity(intent)
    }

    private fun loadQuizzes(productId: String) {

        showProgressView()
        // The progress view is hidden before the result is checked, so it clears on both success
        // and error. If error and result are both null, nothing else happens.
        quizDataAccess.getProductQuizes(productId) { error, result ->

            hideProgressView()

            if(error != null)
            {
                Log.e(this.javaClass.simpleName, error.message)
                analyticsManager.logException(analyticsManager.getException(error, "getProductQuizes", session.user, javaClass.simpleName))
                showErrorSnackbar(R.string.error_default)
            } else if(result != null)
            {
                // Results are appended after sorting, then the adapter is told the count changed
                // so pages are rebuilt.
                availableQuizes.addAll(sortQuizes(result))
                mPagerAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * nextQuizId may be null, in which case the extra is stored as null.
     */
    private fun startQuizActivity(quizId : String, companyId: String, quizTitle: String, nextQuizId: String?) {
        val intent = Intent(this, QuizActivity::class.java)
        intent.putExtra(QuizActivity.QUIZ_ID, quizId)
        intent.putExtra(QuizActivity.COMPANY_ID, companyId)
        intent.putExtra(QuizActivity.QUIZ_TITLE, quizTitle)
        intent.putExtra(QuizActivity.NEXT_QUIZ_ID, nextQuizId)
        startActivity(intent)
    }

    fun startQuiz(position: Int)
    {
        // Guards taps made before any quizzes have arrived. A non-empty list still needs position
        // to be below its size.
        if(availableQuizes.size > 0) {
            val currentQuiz = availableQuizes[position]
            startQuizActivity(currentQuiz.id, currentQuiz.companyId, currentQuiz.title, currentQuiz.nextQuizId)
        }
    }

    inner class QuizSelectionPagerAdapter(fm : FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            val quiz = availableQuizes[position]
            // The !! throws if a quiz has no deadline. The phases count is passed as text. The
            // lambda captures this page's position, so tapping the page starts its own quiz.
            return QuizSelectionFragment.newInstance(quiz.title,quiz.companyName, quiz.deadline!!, quiz.phases.toString(), quiz.backgroundImage, {
                startQuiz(position)
            })
        }

        override fun getCount(): Int {
            return availableQuizes.size
        }

        // Lets the neighbouring pages peek in at the side
        override fun getPageWidth(position: Int): Float {
            return 0.75f
        }
    }

    // Groups the quizzes by product and orders each group by category position
    private fun sortQuizes(unsortedQuizes: List<Quiz>) : List<Quiz>
    {
        // Example: A(product p1, category 2), B(p2, 0) and C(p1, 1) group into p1:[A, C] and
        // p2:[B]. Each group is then sorted, so p1 becomes C, A. The order of the groups follows
        // HashMap key iteration, not input order. sortedBy is stable, so equal category positions
        // keep their input order.
        val sortedQuizes = ArrayList<Quiz>()
        val productQuizes = HashMap<String, ArrayList<Quiz>>()
        for(i in unsortedQuizes.indices)
        {
            val quiz = unsortedQuizes[i]
            // Creates the group the first time a product id is seen. Later quizzes with that id
            // join the same list.
            if (productQuizes[quiz.productId] == null) {
                productQuizes[quiz.productId] = ArrayList()
            }

            productQuizes[quiz.productId]?.add(quiz)
        }

        for (key in productQuizes.keys) {
            sortedQuizes.addAll(productQuizes[key]!!.sortedBy { it.categoryPosition })
        }

        return sortedQuizes
    }
}
