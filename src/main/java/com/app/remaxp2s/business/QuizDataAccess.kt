package com.app.remaxp2s.business

import com.app.remaxp2s.business.quiz.Quiz

interface QuizDataAccess {
    /**
     * Each lookup delivers null on an error or when nothing matches.
     */
    fun getQuiz(id: String, callback: (Exception?, Quiz?) -> Unit)
    fun getAllQuizes(callback: (Exception?, List<Quiz>?) -> Unit)
    fun getQuizesOfType(type : Int, callback: (Exception?, List<Quiz>?) -> Unit)
    fun getProductQuizes(productId : String, callback: (Exception?, List<Quiz>?) -> Unit)
}
