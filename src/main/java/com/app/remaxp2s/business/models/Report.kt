/*
 * Base report with an optional user; both timestamps default to construction time.
 */
package com.app.remaxp2s.business.models

import java.util.Date

open class Report(_id: String, val user: User?, val date: String = Date().toString(),
                  val dateInMillis: Long = Date().time) : BaseElement(_id)
