package com.app.remaxp2s.utils

import android.os.Bundle

class NewQuizNotificationBundle(bundle: Bundle) {

    /**
     * These keys are required, and a missing value fails construction.
     */
    val productId: String = bundle.getString("product_id")
    val productName: String = bundle.getString("product_name")
    val companyId: String = bundle.getString("company_id")
    val backgroundImage: String = bundle.getString("background_image")
    val quizId: String = bundle.getString("quiz_id")
    val quizTitle: String = bundle.getString("quiz_title")

    /**
     * next_quiz_id is optional, so its absence yields null.
     */
    val nextQuizId: String? = if (!bundle.containsKey("next_quiz_id")) {
        null
    } else {
        bundle.getString("next_quiz_id")
    }
}
