package com.app.remaxp2s

import android.app.Activity
import android.content.Intent
import com.app.remaxp2s.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 1: the launcher, with nobody signed in, ends on LoginActivity. Also the README's start command. */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherSendsSignedOutUserToLogin() {
        TestData.reset() // the stand-ins live for the whole run: sign out whoever an earlier test left signed in
        val app = RuntimeEnvironment.getApplication()
        assertEquals(P2SApplication::class.java, app.javaClass)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch.setClassName(app, info.name)).setup().get()
        val next = shadowOf(activity).nextStartedActivity
        println("Started ${launcher.simpleName}; screen reached: ${next.component!!.className}")
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }
}
