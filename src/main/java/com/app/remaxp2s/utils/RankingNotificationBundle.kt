package com.app.remaxp2s.utils

import android.os.Bundle

class RankingNotificationBundle(bundle: Bundle) {

    /**
     * Every key is required, and a missing one fails construction.
     */
    val productId: String = bundle.getString("product_id")
    val productName: String = bundle.getString("product_name")
    val companyId: String = bundle.getString("company_id")
    val backgroundImage: String = bundle.getString("background_image")
}
