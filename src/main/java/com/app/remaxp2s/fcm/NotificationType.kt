/*
 * Maps the type strings sent in notification payloads to enum constants, and each constant keeps
 * its string in type.
 */
package com.app.remaxp2s.fcm

enum class NotificationType(val type: String) {

    Ranking("ranking"),
    NewQuiz("new_quiz"),
    NewProduct("new_product"),
    UpdateReminder("update_reminder");

    companion object {
        // gets the correct enum object that contains the type from the payload
        fun getNotificationType(type: String): NotificationType {
            // Any string that is not matched falls back to UpdateReminder instead of failing, so
            // "new_product" gives NewProduct but "quiz" gives UpdateReminder.
            when (type) {
                "ranking" -> return NotificationType.Ranking
                "new_quiz" -> return NotificationType.NewQuiz
                "new_product" -> return  NotificationType.NewProduct
                else -> return NotificationType.UpdateReminder
            }
        }
    }
}
