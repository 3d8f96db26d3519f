package shape

import io.attractions.maplayr.model.routes.Path2

/**
 * Stroke description for a path; without a colour it is drawn white.
 */
class PathStyle(val path: Path2, val color: Int?, val width: Float)
