/*
 * Product model carrying its company's id, logo and name; visible defaults to true.
 */
package com.app.remaxp2s.business.models

open class Product(_id: String, val name: String, val productLogo: String?,
              val companyId: String, val companyLogo: String,
              val companyName: String, val visible: Boolean = true) : BaseElement(_id)
