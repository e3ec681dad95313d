/*
 * Asynchronous score storage contract: reads a user's total score, saves a CompleteScore tied to a
 * company and product, reads it back, and fetches rankings at general, company or product scope.
 * Every method reports through a callback with a nullable exception and a nullable result.
 */
package com.app.remaxp2s.business

import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.quiz.QuizReport
import com.app.remaxp2s.business.score.CompleteScore
import com.app.remaxp2s.business.score.Ranking

interface ScoreDataAccess {
    fun getUserTotalScore(user: User, callback: (exception:Exception?, totalScore:Int?) -> Unit)
    fun saveScore(completeScore: CompleteScore, companyId: String, productId: String, callback: (e:Exception?, score:CompleteScore?) -> Unit)
    /**
     * Same as the other saveScore overload, but also takes a QuizReport.
     */
    fun saveScore(completeScore: CompleteScore, companyId: String, productId: String, report: QuizReport, callback: (e:Exception?,score:CompleteScore?) -> Unit)
    fun getGeneralRanking(user:User, callback: (e:Exception?, ranking:Ranking?) -> Unit)
    fun getCompanyRanking(user:User, companyId:String, callback: (e:Exception?, ranking:Ranking?) -> Unit)
    fun getProductRanking(user:User, productId:String, callback: (e:Exception?, ranking:Ranking?) -> Unit)
    fun getScore(user: User, companyId: String, productId: String, callback: (e:Exception?, completeScore:CompleteScore?) -> Unit )
}
