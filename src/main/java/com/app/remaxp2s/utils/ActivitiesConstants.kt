package com.app.remaxp2s.utils

/**
 * Fixed string codes, matched exactly as written.
 */
object ActivitiesConstants{

    val GUERREIRO = "GUER"
    val REI = "REI"
    val ORGANIZADOR = "ORGA"
    val INTEGRADOR = "INTE"
}
