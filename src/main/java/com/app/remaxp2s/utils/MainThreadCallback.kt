/*
 * Adapts OkHttp's Callback so that results reach subclasses on the Android main thread. A
 * successful response with a body is read to text on OkHttp's thread, and only that text is posted
 * to onSuccess. Other outcomes go through onFailure, which prints the trace and posts onFail.
 * These include a network failure, a non-2xx status, a missing body and a read error.
 */
package com.app.remaxp2s.utils

import android.os.Handler
import android.os.Looper

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

abstract class MainThreadCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {

        runOnUiThread(Runnable {

            e.printStackTrace()
            onFail(e)
        })
    }

    abstract fun onFail(error: Exception)

    abstract fun onSuccess(responseBody: String)

    /**
     * Failures found here are routed through onFailure, so they reach onFail on the main thread
     * like network errors do.
     */
    override fun onResponse(call: Call, response: Response) {

        if (response.isSuccessful && response.body() != null) {

            try {

                // The body is read here on OkHttp's thread and only the text is reposted. A read
                // error is reposted as a failure.
                val body = response.body()?.string()!!
                runOnUiThread(Runnable {

                    onSuccess(body)
                })
            } catch (e: IOException) {

                e.printStackTrace()
                onFailure(call, IOException("Failed"))
            }
        } else {

            // An unsuccessful response is closed here because its body is never consumed.
            response.close()
            onFailure(call, IOException("Failed"))
        }
    }

    private fun runOnUiThread(task: Runnable) {

        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(task)
    }
}
