package colors

import io.attractions.maplayr.model.color.Color4

/** Scales every channel, alpha included. */
operator fun Float.times(color: Color4): Color4 = Color4(this * color.r, this * color.g, this * color.b, this * color.a)
