/*
 * Model base: string id and a creation date defaulting to now.
 */
package com.app.remaxp2s.business.models

import java.util.Date

abstract class BaseElement(val id: String, val createdDate: Date = Date())
