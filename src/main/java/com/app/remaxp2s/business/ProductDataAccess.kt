package com.app.remaxp2s.business

import com.app.remaxp2s.business.models.Product

interface ProductDataAccess {

    /**
     * Each lookup delivers null on an error or when nothing matches.
     */
    fun getAllProducts(callback:(e:Exception?, products:List<Product>?) -> Unit)
    fun getProductById(productId:String, callback: (e:Exception?, product:Product?) -> Unit)
    fun getProductsForCompany(companyId:String, callback: (e:Exception?, products:List<Product>?) -> Unit)
}
