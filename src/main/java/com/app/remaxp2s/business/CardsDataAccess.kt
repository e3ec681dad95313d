package com.app.remaxp2s.business

import com.app.remaxp2s.business.quiz.cards.Card

interface CardsDataAccess {
    /**
     * Cards are looked up by quiz id; the list is null on an error or when the quiz has none.
     */
    fun getCards(quizId:String, callback: (e:Exception?, cards:List<Card>?) -> Unit)
}
