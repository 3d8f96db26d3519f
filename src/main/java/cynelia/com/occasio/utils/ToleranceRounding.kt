/*
 * Rounds to whole numbers like DecimalRounding, but first shifts the value by a tolerance of 1e-9.
 * This makes values a hair away from an integer, as floating-point arithmetic often produces,
 * round to that integer. parse uses the same names, with NEAREST as the fallback.
 */
package cynelia.com.occasio.utils

import java.math.BigDecimal

enum class ToleranceRounding {

    UP {
        override fun applyTolerance(numberToRound: BigDecimal): BigDecimal {
            // Subtracting before CEILING keeps 3.0000000001 at 3 rather than 4, while 3.5 still
            // becomes 4.
            return DecimalRounding.UP.roundToWhole(numberToRound.subtract(tolerance))
        }
    },
    DOWN {
        override fun applyTolerance(numberToRound: BigDecimal): BigDecimal {
            // Adding before FLOOR turns 2.9999999999 into 3 instead of 2.
            return DecimalRounding.DOWN.roundToWhole(numberToRound.add(tolerance))
        }
    },
    NEAREST {
        override fun applyTolerance(numberToRound: BigDecimal): BigDecimal {
            // Adding lets 2.4999999999 round to 3 as if it were 2.5, and makes -2.5 round to -2.
            return DecimalRounding.NEAREST.roundToWhole(numberToRound.add(tolerance))
        }
    };

    protected val tolerance: BigDecimal = BigDecimal.valueOf(0.000000001)

    companion object {
        fun parse(value: String?): ToleranceRounding {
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
        return this.applyTolerance(BigDecimal.valueOf(value)).toDouble()
    }

    protected abstract fun applyTolerance(numberToRound: BigDecimal): BigDecimal
}
