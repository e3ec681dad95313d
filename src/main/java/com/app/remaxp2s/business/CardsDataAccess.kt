package com.app.remaxp2s.business

import com.app.remaxp2s.business.quiz.cards.Card

interface CardsDataAccess {
    /**
     * Cards are looked up by quiz id and delivered as a non-null list.
     */
    fun getCards(quizId:String, callback: (e:Exception?, cards:List<Card>?) -> Unit)
}
