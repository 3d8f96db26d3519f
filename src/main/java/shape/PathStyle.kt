package shape

import io.attractions.maplayr.model.routes.Path2

/**
 * Stroke description for a path; key may be null.
 */
class PathStyle(val path: Path2, val key: Int?, val width: Float)
