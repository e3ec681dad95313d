/*
 * Builds a new DeviceData on each read of deviceData, joining the os.version property with the
 * build's incremental number and copying the device, model and product Build fields.
 */
package com.app.remaxp2s.analytics

import android.os.Build

class DeviceDataHelper {
    companion object {
        val deviceData: DeviceData get() {
            val osVersion = "${System.getProperty("os.version")} (${Build.VERSION.INCREMENTAL})"
            val apiLevel = "${Build.VERSION.SDK_INT}"
            val device = Build.DEVICE
            val model = Build.MODEL
            val product = Build.PRODUCT

            return DeviceData(osVersion, apiLevel, device, model, product)
        }
    }
}
