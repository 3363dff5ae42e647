/*
 * Maps each named size to a width_height string, with the two numbers joined by an underscore; for
 * example, RATIO4x3 gives "400_300".
 */
package com.torvaren.apkresult.utils

enum class Dimension(val ratio: String) {
    RATIO1x1("600_600"),
    RATIO3x2("144_96"),
    RATIO4x3("400_300"),
    RATIO16x9("1600_900"),
    RATIO7x13("700_1300"),
    RATIO5x4("500_400"),
    RATIO96x96("96_96"),
    RATIO160x160("160_160")
}
