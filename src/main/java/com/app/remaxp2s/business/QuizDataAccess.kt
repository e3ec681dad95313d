package com.app.remaxp2s.business

import com.app.remaxp2s.business.quiz.Quiz

interface QuizDataAccess {
    /**
     * Only the id lookup may deliver a null quiz; the list queries never do.
     */
    fun getQuiz(id: String, callback: (Exception?, Quiz?) -> Unit)
    fun getAllQuizes(callback: (Exception?, List<Quiz>?) -> Unit)
    fun getQuizesOfType(type : Int, callback: (Exception?, List<Quiz>?) -> Unit)
    fun getProductQuizes(productId : String, callback: (Exception?, List<Quiz>?) -> Unit)
}
