/*
 * Holds the five device description strings that every analytics event carries.
 */
package com.app.remaxp2s.analytics

class DeviceData(val osVersion: String, val apiLevel: String, val device: String, val model: String, val product: String) {
}
