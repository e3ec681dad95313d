/*
 * Names each analytics event kind; every tag string equals its constant's name.
 */
package com.app.remaxp2s.analytics.models

enum class EventType(val tag: String){
    Login("Login"),
    SignUp("SignUp"),
    Exception("Exception"),
    ScreenView("ScreenView"),
    QuizAbandoned("QuizAbandoned"),
    QuizStarted("QuizStarted"),
    UserPing("UserPing"),
    PushOpen("PushOpen"),
    CompanyAttach("CompanyAttach");
}
