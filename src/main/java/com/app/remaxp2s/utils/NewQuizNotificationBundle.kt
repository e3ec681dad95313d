/*
 * Reads a new-quiz notification's fields out of a Bundle using the key constants in
 * NotificationUtils. All values are read once, at construction.
 */
package com.app.remaxp2s.utils

import android.os.Bundle

class NewQuizNotificationBundle(bundle: Bundle) {

    /**
     * The six fields declared as non-null String need their keys present, or construction throws.
     */
    val productId: String = bundle.getString(NotificationUtils.PRODUCT_ID_KEY)
    val productName: String = bundle.getString(NotificationUtils.PRODUCT_NAME_KEY)
    val companyId: String = bundle.getString(NotificationUtils.COMPANY_ID_KEY)
    val backgroundImage: String = bundle.getString(NotificationUtils.BACKGROUND_IMAGE_KEY)
    val quizId: String = bundle.getString(NotificationUtils.QUIZ_ID)
    val quizTitle: String = bundle.getString(NotificationUtils.QUIZ_TITLE)

    /**
     * The next quiz id is optional: a missing key gives null.
     */
    val nextQuizId: String? = if (!bundle.containsKey(NotificationUtils.NEXT_QUIZ_ID)) {
        null
    } else {
        bundle.getString(NotificationUtils.NEXT_QUIZ_ID)
    }
}
