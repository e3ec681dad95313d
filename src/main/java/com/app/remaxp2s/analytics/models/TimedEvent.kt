/*
 * Tracks a named event's start time and optional end time and turns them into a string map; the
 * endTime key is left out until an end time is set.
 */
package com.app.remaxp2s.analytics.models

import java.util.Date
import java.util.HashMap

class TimedEvent (val eventName: String, val startTime: Date) {
    var endTime: Date? = null

    fun toHashMap() : HashMap<String, String>{
        val hashData = HashMap<String, String>()

        hashData.put("eventName", eventName)
        hashData.put("startTime", startTime.toString())
        endTime?.let { hashData.put("endTime", it.toString()) }

        return hashData
    }
}
