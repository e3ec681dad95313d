/*
 * Shows a two-tab ranking screen. It fetches clubs from DataRepo, sorts them into an
 * activity-level list, and only then builds the pager whose VGC and clubs fragments read that list
 * through clubsList. A failed load is logged to analytics, shown as a generic snackbar, and leaves
 * the pager unbuilt.
 */
package com.app.play2sell.activities

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.app.play2sell.fragments.RemaxClubsFragment
import com.app.play2sell.fragments.RemaxVGCRankingFragment
import com.app.play2sell.remax.Club
import com.app.play2sell.remax.DataRepo
import com.app.play2sell.remax.OnFragmentInteractionListener
import com.app.remaxp2s.R
import com.app.remaxp2s.activities.BaseActivity
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.firebase.FirebaseSession
import com.astuetz.PagerSlidingTabStrip

class RankingRemaxActivity : BaseActivity(), OnFragmentInteractionListener {

    private val session: Session = FirebaseSession.instance
    /**
     * Filled once by loadClubs and handed to fragments through clubsList. It stays empty
     * until the load succeeds.
     */
    private val clubs = ArrayList<Club>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking_remax)

        setProgressView(findViewById<ProgressBar>(R.id.remax_ranking_progress_bar))
        findViewById<ImageButton>(R.id.remax_ranking_arrow_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.remax_ranking_exit).setOnClickListener {
            finish()
        }

        // This only starts the request. The pager is built later in its callback, so until then
        // the screen shows just the progress view.
        loadClubs()
        // Expects a signed-in user, since the !! throws if session.user is null; showErrorMessage
        // relies on the same.
        val user = session.user!!
        analyticsManager.logScreenView(analyticsManager.getScreenView("RankingRemax", user))
    }

    /**
     * Runs only after clubs is filled, so the fragments the adapter creates find data in
     * clubsList. setShouldExpand spreads both tabs across the strip.
     */
    private fun setViewPager() {
        val viewPager = findViewById<ViewPager>(R.id.remax_ranking_pager)
        viewPager.adapter = RankingRemaxPageAdapter(supportFragmentManager)
        findViewById<PagerSlidingTabStrip>(R.id.remax_ranking_tabs).setViewPager(viewPager)
        findViewById<PagerSlidingTabStrip>(R.id.remax_ranking_tabs).setIndicatorColor(Color.WHITE)
        findViewById<PagerSlidingTabStrip>(R.id.remax_ranking_tabs).setTextColor(Color.WHITE)
        findViewById<PagerSlidingTabStrip>(R.id.remax_ranking_tabs).setShouldExpand(true)
    }

    inner class RankingRemaxPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Position 0 is the VGC ranking. Any other position, which with a count of two means 1,
         * gives the clubs fragment.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return RemaxVGCRankingFragment.newInstance()
                else -> return RemaxClubsFragment.newInstance()
            }
        }

        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                0 -> return getString(R.string.vgc)
                1 -> return getString(R.string.clubs)
                else -> return ""
            }
        }
    }

    private fun loadClubs() {
        showProgressView()
        val dataRepo = DataRepo()
        // hideProgressView runs on every outcome. If exc and clubs are both null, nothing else
        // happens and no pager is set.
        dataRepo.getClubsData { exc, clubs ->
            hideProgressView()
            if (exc != null) {
                showErrorMessage(exc, "RankingRemaxActivity.loadClubs")
            } else if (clubs != null) {
                // highest position value first
                this.clubs.addAll(clubs.sortedBy { -it.pos })
                setViewPager()
            }
        }
    }

    /**
     * Returns the activity's own list, not a copy, so fragments share it.
     */
    override val clubsList: ArrayList<Club> get() {
        return clubs
    }

    /**
     * Logs the exception with the caller's method name and this class's simple name, then shows
     * one generic message for any exception.
     */
    override fun showErrorMessage(exc: Exception, methodName: String) {
        analyticsManager.logException(
                analyticsManager.getException(
                        exc,
                        methodName,
                        session.user!!,
                        this::class.java.simpleName
                )
        )
        showErrorSnackbar(R.string.error_default)
    }


}
