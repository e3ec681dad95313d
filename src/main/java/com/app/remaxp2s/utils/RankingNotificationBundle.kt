/*
 * Reads a ranking notification's product, company and background image fields from a Bundle. Each
 * of these keys must be present, because all four properties are declared non-null.
 */
package com.app.remaxp2s.utils

import android.os.Bundle

class RankingNotificationBundle(bundle: Bundle) {

    val productId: String = bundle.getString(NotificationUtils.PRODUCT_ID_KEY)
    val productName: String = bundle.getString(NotificationUtils.PRODUCT_NAME_KEY)
    val companyId: String = bundle.getString(NotificationUtils.COMPANY_ID_KEY)
    val backgroundImage: String = bundle.getString(NotificationUtils.BACKGROUND_IMAGE_KEY)
}
