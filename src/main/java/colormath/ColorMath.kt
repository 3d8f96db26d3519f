package colormath

import io.attractions.maplayr.model.color.Color3

/**
 * Linear interpolation per channel: t = 0 gives a, t = 1 gives b.
 */
fun lerp(a: Color3, b: Color3, t: Float): Color3 = Color3(
    r = a.r + (b.r - a.r) * t,
    g = a.g + (b.g - a.g) * t,
    b = a.b + (b.b - a.b) * t,
)
