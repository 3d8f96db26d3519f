package events

import java.util.UUID

/**
 * A map session: the map's id and its version; both are null for maps built in code.
 */
data class SessionEvent(val sessionId: UUID?, val versionId: UUID?)
