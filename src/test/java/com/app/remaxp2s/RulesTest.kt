/*
 * Unit checks of what the app's flows build on: company data kept in Prefs, map and JSON
 * conversion, FirebaseMapper turning an auth user or a stored Users node into a User, and the
 * parsing of notification type strings. Firebase parts run through TestData, which idles the main
 * looper so tasks finish before reading.
 */
package com.app.remaxp2s

import com.app.remaxp2s.TestData.db
import com.app.remaxp2s.TestData.idle
import com.app.remaxp2s.fcm.NotificationType
import com.app.remaxp2s.firebase.FirebaseMapper
import com.app.remaxp2s.prefs.Prefs
import com.app.remaxp2s.utils.MapJsonConverter
import com.google.firebase.auth.UserProfileChangeRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The rules the log-in, sign-up, main menu and notification jobs rest on. */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun prefsKeepCompanyDataUntilCleared() {
        val prefs = Prefs(RuntimeEnvironment.getApplication())
        // With nothing saved, the map is null and companyId and isCompanyExclusive fall back to
        // their defaults; clearing below must return to this state.
        assertNull(prefs.getUserCompanyData())
        assertEquals("" to false, prefs.companyId to prefs.isCompanyExclusive)

        // The id and flag follow the saved data, and the stored map keeps other keys such as
        // companyUsername.
        assertTrue(prefs.saveUserCompanyData(companyData("c1", true)))
        assertEquals("c1" to true, prefs.companyId to prefs.isCompanyExclusive)
        val saved = prefs.getUserCompanyData()!!
        assertEquals(listOf("c1", true, "Ana Corretora"), listOf(saved["id"], saved["isExclusive"], saved["companyUsername"]))

        assertTrue(prefs.clearUserCompanyData())
        assertNull(prefs.getUserCompanyData())
        assertEquals("" to false, prefs.companyId to prefs.isCompanyExclusive)
    }

    @Test
    fun mapJsonConverterKeepsValuesAndGivesNullForBadText() {
        val converter = MapJsonConverter()
        val json = converter.convertMapToJson(mapOf("id" to "c1", "isExclusive" to false, "score" to 7))
        val back = converter.convertJsonToMap(converter.convertStringToJson(json.toString())!!)
        // Boolean and Int values survive the round trip through text unchanged.
        assertEquals(mapOf("id" to "c1", "isExclusive" to false, "score" to 7), back)
        val nested = converter.convertJsonToMap(JSONObject("""{"company":{"id":"c1"}}"""))
        // Nested objects come back as JSONObject, not as maps, so only the top level is converted.
        assertEquals("c1", (nested["company"] as JSONObject).getString("id"))
        // Empty or cut-off text gives null instead of an exception.
        assertNull(converter.convertStringToJson(""))
        assertNull(converter.convertStringToJson("{id:"))
    }

    @Test
    fun firebaseMapperMapsAuthUserAndStoredUser() {
        val authUser = TestData.signUp(name = "Ana Lima")
        authUser.updateProfile(UserProfileChangeRequest.Builder().setPhotoUri(android.net.Uri.parse("file:///ana.jpg")).build())
        // Lets the profile update finish before mapping.
        idle()
        val fromAuth = FirebaseMapper.mapToUser(authUser)
        // From an auth user, facebookId and googleId stay null.
        assertEquals(listOf(authUser.uid, "Ana Lima", authUser.email, "file:///ana.jpg", null, null),
                listOf(fromAuth.id, fromAuth.username, fromAuth.email, fromAuth.picUrl, fromAuth.facebookId, fromAuth.googleId))

        db("Users/u1").setValue(mapOf("id" to "u1", "username" to "Bia", "email" to "bia@example.com", "googleId" to "g1",
                "companies" to mapOf("c1" to companyData("c1", true))))
        // Fields absent from the node, facebookId and picUrl, map to null, and the one child of
        // companies becomes the single list entry.
        val stored = FirebaseMapper.mapToUser(TestData.snapshot("Users/u1"))!!
        assertEquals(listOf("u1", "Bia", "bia@example.com", "g1", null, null),
                listOf(stored.id, stored.username, stored.email, stored.googleId, stored.facebookId, stored.picUrl))
        val company = stored.companies!!.single()
        assertEquals(listOf("c1", true, "Ana Corretora", "Imob c1"),
                listOf(company.id, company.companyConfig.isExclusive, company.companyUsername, company.companyConfig.company.name))
        // mapToDict gives back exactly the map stored for the company.
        assertEquals(companyData("c1", true), company.mapToDict())
    }

    @Test
    fun notificationTypesMapAndUnknownOnesBecomeUpdateReminder() {
        // Unknown and empty types both fall back to UpdateReminder.
        val types = listOf("ranking", "new_quiz", "new_product", "update_reminder", "promo", "")
        assertEquals(listOf(NotificationType.Ranking, NotificationType.NewQuiz, NotificationType.NewProduct,
                NotificationType.UpdateReminder, NotificationType.UpdateReminder, NotificationType.UpdateReminder),
                types.map { NotificationType.getNotificationType(it) })
    }
}
