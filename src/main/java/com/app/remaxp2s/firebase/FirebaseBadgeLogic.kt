/*
 * Declares FirebaseBadgeLogic as an empty class with no members or behaviour.
 */
package com.app.remaxp2s.firebase

class FirebaseBadgeLogic
