/*
 * Shows a ranking screen. Intent extras pick the ranking to load, ScoreDataAccess fetches it, and
 * a RecyclerView lists the entries. The header shows the signed-in user's name and picture, plus
 * their own position and score when the loaded ranking includes them. For users marked
 * company-exclusive in Prefs, the fetched ranking first goes through FirebaseRankingFilter before
 * it is shown. Any failure is logged to analytics and shown as a snackbar.
 */
package com.app.remaxp2s.activities

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.widget.ProgressBar
import com.app.remaxp2s.R
import com.app.remaxp2s.adapters.RankingAdapter
import com.app.remaxp2s.business.ScoreDataAccess
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.score.RankElement
import com.app.remaxp2s.business.score.Ranking
import com.app.remaxp2s.firebase.FirebaseRankingFilter
import com.app.remaxp2s.firebase.FirebaseScoreAccess
import com.app.remaxp2s.firebase.FirebaseSession
import com.app.remaxp2s.prefs.Prefs
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_ranking.*

class RankingActivity : BaseActivity() {

    // Intent extra keys. The product id wins over the company id, and the title only sets the
    // header text.
    companion object {
        const val PRODUCT_ID = "PRODUCT_ID"
        const val COMPANY_ID = "COMPANY_ID"
        const val TITLE = "TITLE"
    }

    private val session: Session = FirebaseSession.instance
    private val scoreDataAccess: ScoreDataAccess = FirebaseScoreAccess()
    // The adapter below holds this same list, so entries added to it reach the screen once the
    // adapter is notified.
    private val rankingElements = ArrayList<RankElement>()
    private val adapter = RankingAdapter(this, rankingElements)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)
        val progressView: ProgressBar = findViewById(R.id.score_progress_bar)
        setProgressView(progressView)

        score_recycler_view.setHasFixedSize(true)
        score_recycler_view.layoutManager = LinearLayoutManager(this)
        score_recycler_view.itemAnimator = DefaultItemAnimator()
        score_recycler_view.adapter = adapter

        // A signed-in user is required here; without one the !! throws before anything loads.
        val user = session.user!!

        analyticsManager.logScreenView(analyticsManager.getScreenView("RankingScreen", user))

        score_username.text = user.username

        user.picUrl?.let {
            Picasso.with(this)
                    .load(it)
                    .error(R.drawable.com_facebook_profile_picture_blank_square)
                    .into(score_img)
        }

        // The progress view is hidden when the first callback arrives. In the company-exclusive
        // path it is shown again until the filter answers.
        showProgressView()

        // Company-exclusive users only see the ranking filtered by their own company
        val getRankingCallback: (exception: Exception?, ranking: Ranking?) -> Unit = { exception: Exception?, ranking: Ranking? ->
            hideProgressView()
            if (exception != null) {
                handleException(exception, "getRankingCallback", user)
            } else {
                // Prefs are read only after a ranking arrives without error, so a failed fetch
                // never reaches the filter.
                val prefs = Prefs(this)
                if(prefs.isCompanyExclusive) {
                    val companyId = prefs.companyId
                    showProgressView()
                    val filter = FirebaseRankingFilter()
                    // The company id here comes from Prefs, not from the COMPANY_ID extra.
                    filter.filterByCompany(companyId, user, ranking!!){ ex, userRanking->
                        hideProgressView()
                        if (ex!=null) {
                            handleException(ex, "getFilteredRankingCallback", user)
                        } else {
                            setDataForRanking(userRanking!!)
                        }
                    }
                } else {
                    setDataForRanking(ranking!!)
                }
            }
        }

        val productId = intent.getStringExtra(PRODUCT_ID)
        val companyId = intent.getStringExtra(COMPANY_ID)
        score_title.text = intent.getStringExtra(TITLE)

        // If the intent has both a product id and a company id, the product ranking is loaded. If
        // it has neither, the general ranking is loaded.
        if (productId != null) {
            scoreDataAccess.getProductRanking(user, productId, getRankingCallback)
        } else if (companyId != null) {
            scoreDataAccess.getCompanyRanking(user, companyId, getRankingCallback)
        } else {
            scoreDataAccess.getGeneralRanking(user, getRankingCallback)
        }

        score_back_arrow.setOnClickListener({
            finish()
        })

        score_exit_button.setOnClickListener({
            finish()
        })
    }

    // The method argument names which callback failed, so the analytics entry can tell the fetch
    // apart from the filter.
    fun handleException(exception: Exception, method: String, user: User){
        analyticsManager.logException(analyticsManager.getException(exception, method, user, javaClass.simpleName))
        showErrorSnackbar(R.string.error_default)
    }

    fun setDataForRanking(userRanking: Ranking) {
        val userRankElement = userRanking.userRankElement
        // When the user is not in the ranking, the position and points views keep their layout
        // defaults.
        userRankElement?.let {
            score_position.text = String.format(getString(R.string.ranking_position_format), userRankElement.position)
            score_points_text.text = userRankElement.score.toString()
        }
        // New entries are appended to the adapter's list, and notifyDataSetChanged then redraws
        // the whole list.
        rankingElements.addAll(userRanking.ranking)
        adapter.notifyDataSetChanged()
    }
}
