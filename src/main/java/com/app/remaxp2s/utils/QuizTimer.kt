/*
 * Wraps a CountDownTimer and reports elapsed seconds and percentage remaining to the onTick
 * callback, then calls onFinished at the end. The running flag gates onTick, so ticks are
 * forwarded only between start and cancel or finish. elapsedTimeCounter is reset on start and
 * updated on every tick.
 */
package com.app.remaxp2s.utils

import android.os.CountDownTimer

class QuizTimer(val totalTime: Long, val interval: Long, onTick: (Int, Int) -> Unit, onFinished: () -> Unit) {

    private val timer: CountDownTimer

    private var isTimerRunningFlag = false

    private var mCurrentProgress = 0

    val currentProgress: Int
        get() = mCurrentProgress

    private var elapsedTimeCounter:Long = 0

    /**
     * Truncates the elapsed milliseconds, for example 2500 ms to 2.
     */
    val elapsedTimeSeconds: Int
        get() = (elapsedTimeCounter / 1000).toInt()

    val elapsedTimeMillis: Long
        get() = elapsedTimeCounter

    val isTimerRunning: Boolean
        get() = isTimerRunningFlag

    init {

        timer = object : CountDownTimer(totalTime, interval) {

            override fun onTick(millisUntilFinished: Long) {

                elapsedTimeCounter = (totalTime - millisUntilFinished)

                // Gives the percentage of time remaining. For example, totalTime 30000 with 15000
                // ms left is 15000 / 300 = 50.
                mCurrentProgress = (millisUntilFinished / (0.01 * totalTime)).toInt()

                if(isTimerRunningFlag) {

                    onTick.invoke(elapsedTimeSeconds, mCurrentProgress)
                }
            }

            // No final tick runs here, so currentProgress and the elapsed values keep the last
            // tick's numbers.
            override fun onFinish() {

                isTimerRunningFlag = false
                onFinished.invoke()
            }
        }
    }

    fun start() {

        timer.start()
        isTimerRunningFlag = true
        // Clears the elapsed time left over from a previous run so that readers see 0 before the
        // first tick.
        elapsedTimeCounter = 0
    }

    fun cancel() {

        timer.cancel()
        isTimerRunningFlag = false
    }
}
