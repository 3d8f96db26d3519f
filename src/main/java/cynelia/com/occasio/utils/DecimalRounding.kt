/*
 * Rounds numbers to whole values in one of three ways chosen by name. UP rounds toward positive
 * infinity, DOWN toward negative infinity, and NEAREST rounds halves away from zero. round goes
 * through BigDecimal.valueOf, so the double's decimal string form is rounded.
 */
package cynelia.com.occasio.utils

import java.math.BigDecimal
import java.math.RoundingMode

enum class DecimalRounding {
    UP {
        override fun roundToWhole(numberToRound: BigDecimal): BigDecimal {
            // CEILING turns -2.5 into -2 and 2.1 into 3.
            return numberToRound.setScale(0, RoundingMode.CEILING)
        }
    },
    DOWN {
        override fun roundToWhole(numberToRound: BigDecimal): BigDecimal {
            return numberToRound.setScale(0, RoundingMode.FLOOR)
        }
    },
    NEAREST {
        override fun roundToWhole(numberToRound: BigDecimal): BigDecimal {
            // HALF_UP rounds 2.5 to 3 and -2.5 to -3.
            return numberToRound.setScale(0, RoundingMode.HALF_UP)
        }
    };

    companion object {
        /**
         * Matching is case-sensitive; null or any other string gives NEAREST.
         */
        fun parse(value: String?): DecimalRounding {
            return if (value == "up") {
                UP
            } else if (value == "down") {
                DOWN
            } else {
                NEAREST
            }
        }
    }

    fun round(value: Double): Double {
        return this.roundToWhole(BigDecimal.valueOf(value)).toDouble()
    }

    abstract fun roundToWhole(numberToRound: BigDecimal): BigDecimal
}
