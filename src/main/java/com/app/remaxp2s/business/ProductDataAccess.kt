package com.app.remaxp2s.business

import com.app.remaxp2s.business.models.Product

interface ProductDataAccess {

    /**
     * Only the single-id lookup may deliver null; the list queries always deliver a non-null list.
     */
    fun getAllProducts(callback:(e:Exception?, products:List<Product>?) -> Unit)
    fun getProductById(productId:String, callback: (e:Exception?, product:Product?) -> Unit)
    fun getProductsForCompany(companyId:String, callback: (e:Exception?, product:List<Product>?) -> Unit)
}
