package com.app.remaxp2s.business.quiz

import com.app.remaxp2s.business.models.BaseElement

/**
 * type defaults to Product and visible to true; deadline and nextQuizId are the only nullable fields.
 */
open class Quiz(_id: String, val companyId: String, val title: String, val categoryPosition: Int, val deadline: String?,
           val phases: Int, val productId: String, val backgroundImage: String, val companyName: String,
           val nextQuizId: String?, val type: QuizType = QuizType.Product, val visible: Boolean = true) : BaseElement(_id)
