/*
 * Callback receiving a chosen profile quiz answer together with the position of its question.
 */
package com.app.remaxp2s.interfaces

import com.app.remaxp2s.utils.UserProfileQuestionsHelper

interface OnUserQuizAnswerSelectedListener {

    fun OnUserQuizAnswerSelected(answer: UserProfileQuestionsHelper.UserProfileQuizAnswer, questionPosition:Int)
}
