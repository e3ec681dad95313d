/*
 * Runs a paged personality quiz: a ViewPager shows one fragment per question from
 * UserProfileQuestionsHelper, and each fragment calls back into this activity when an answer is
 * picked or the user moves on. Answers are stored by question index. Pressing next on the final
 * page tallies them into four percentages and sends those to UserQuizResultActivity. onCreate must
 * build the helper and answer list before setting the adapter, since getItem and both callbacks
 * read them.
 */
package com.app.remaxp2s.activities.legacy

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AppCompatActivity

import com.app.remaxp2s.R
import com.app.remaxp2s.fragments.UserProfileQuizSlidePageFragment
import com.app.remaxp2s.interfaces.OnNextPageListener
import com.app.remaxp2s.interfaces.OnUserQuizAnswerSelectedListener
import com.app.remaxp2s.utils.ActivitiesConstants
import com.app.remaxp2s.utils.UserProfileQuestionsHelper

import kotlinx.android.synthetic.main.activity_user_profile_quiz.*

class UserProfileQuiz : AppCompatActivity(), OnNextPageListener, OnUserQuizAnswerSelectedListener {

    private lateinit var pagerAdapter: PagerAdapter
    // Its question array sets the page count, the length of the answer list and the last-page test
    // in onNextPage.
    private lateinit var userQuizHelper: UserProfileQuestionsHelper
    private lateinit var userProfileAnswers: ArrayList<UserProfileQuestionsHelper.ProfileType?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile_quiz)

        profile_quiz_toolbar.title = "Perfil"
        setSupportActionBar(profile_quiz_toolbar)
        profile_quiz_toolbar.setNavigationOnClickListener { this.finish() }

        userQuizHelper = UserProfileQuestionsHelper()
        // Index i holds the profile type of the answer given on question i, null until it is
        // answered. The list is only in memory, so a new onCreate starts it unanswered.
        userProfileAnswers = arrayListOf(*arrayOfNulls<UserProfileQuestionsHelper.ProfileType>(userQuizHelper.quizQuestionsArray.size))

        pagerAdapter = UserProfileQuizSlidePagerAdapter(supportFragmentManager)
        profile_quiz_view_pager.adapter = pagerAdapter

    }

    override fun onNextPage() {
        val currentPageIndex = profile_quiz_view_pager.currentItem
        // size - 1 is the last page index: with 10 questions, pages 0 to 8 advance and page 9
        // computes the result.
        if (currentPageIndex < userQuizHelper.quizQuestionsArray.size - 1) {
            profile_quiz_view_pager.currentItem = currentPageIndex + 1
        } else {
            // Last page. Check personality
            calculatePersonality()
        }
    }

    private fun calculatePersonality() {
        var rei = 0
        var organizador = 0
        var integrador = 0
        var guerreiro = 0

        // Count how many answers belong to each personality type
        userProfileAnswers.forEach { profileType ->
            when (profileType) {
                // Unanswered questions are not counted.
                UserProfileQuestionsHelper.ProfileType.Rei -> rei ++
                UserProfileQuestionsHelper.ProfileType.Org -> organizador ++
                UserProfileQuestionsHelper.ProfileType.Int -> integrador ++
                UserProfileQuestionsHelper.ProfileType.Guer -> guerreiro ++
                else -> {}
            }

        }
        // Each answer is worth 5 percent
        val rei100 = rei * 5
        // Three Org answers give org100 = 15; the four values add up to 100 only when 20 questions
        // are answered.
        val org100 = organizador * 5
        val integrador100 = integrador * 5
        val guerreiro100 = guerreiro * 5

        val intent = Intent(this, UserQuizResultActivity::class.java)
        intent.putExtra(ActivitiesConstants.REI, rei100)
        intent.putExtra(ActivitiesConstants.ORGANIZADOR, org100)
        intent.putExtra(ActivitiesConstants.INTEGRADOR, integrador100)
        intent.putExtra(ActivitiesConstants.GUERREIRO, guerreiro100)

        // This activity is not finished here, so going back from the result returns to the last
        // quiz page.
        startActivity(intent)

    }

    // questionPosition must be a valid index of the answer list, which lines up with the pager
    // positions passed to newInstance; any other value throws.
    override fun OnUserQuizAnswerSelected(answer: UserProfileQuestionsHelper.UserProfileQuizAnswer, questionPosition: Int) {
        // Questions may be answered in any order; a question answered again replaces its entry.
        userProfileAnswers[questionPosition] = answer.profileType

    }

    // An inner class, so getItem can read the activity's helper and register the activity itself
    // as both listeners.
    private inner class UserProfileQuizSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val question = userQuizHelper.quizQuestionsArray[position]
            // A state pager adapter may drop fragments and call getItem again, so each new
            // instance gets its listeners here.
            val frag = UserProfileQuizSlidePageFragment.newInstance(question, position)
            frag.setOnNextPageListener(this@UserProfileQuiz)
            frag.setAnswerSelectedCallback(this@UserProfileQuiz)

            return frag
        }

        override fun getCount(): Int {
            return userQuizHelper.quizQuestionsArray.size
        }

    }
}
