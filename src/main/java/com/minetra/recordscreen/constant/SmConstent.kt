/*
 * Lists video quality choices, each pairing a display label with a type code.
 */
package com.minetra.recordscreen.constant

object SmConstent {

    enum class VIDEO_QUALITY(val show: String, val type: Int) {
        QUALITY_STADARD("标清", 0),
        QUALITY_SHD("超清", 2)
    }
}
