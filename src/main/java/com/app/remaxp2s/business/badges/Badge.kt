/*
 * Badge with a type, name and description, identified by its BaseElement id.
 */
package com.app.remaxp2s.business.badges

import com.app.remaxp2s.business.models.BaseElement

open class Badge(id:String, val type:BadgeType,
            val name:String, val description:String) : BaseElement(id) {
}
