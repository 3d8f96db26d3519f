/*
 * Keeps one shared load state per tile key and hands out main-thread tickets that count holders of
 * a texture produced by a single background TextureFactory. A request for an unknown tile starts a
 * factory load at low or normal priority. A normal request on a low-only load adds a normal
 * factory request beside it, and returning tickets later downgrades or drops those requests again.
 * When a load finishes, each pending holder whose callback is still reachable gets a fresh
 * Available ticket and the pending factory tickets go back; the finished texture ticket goes back
 * only after the last Available ticket is returned. Color transformations follow a similar pattern
 * with three maps: waiters for a request in flight, factory results kept once it completes, and
 * the tickets issued against those results.
 */
package io.attractions.maplayr.openGLLayer.texturemanagement

import terrain.ColorTransformation as TileColorTransformationProperties
import io.attractions.maplayr.openGLLayer.texturemanagement.TextureFactoryTileTicket.TextureFactoryTileTicketAvailable
import io.attractions.maplayr.openGLLayer.texturemanagement.TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingLowPriority
import io.attractions.maplayr.openGLLayer.texturemanagement.TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingNormalPriority
import android.opengl.EGLContext
import tiles.ColorTransformationTicket
import tiles.TextureFactoryColorTransformationTicket
import tickets.TileSourceAndIndex
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object TileImageManager {

    /**
     * Created and started once, on the first use of the object; every tile load, color
     * transformation and the EGL context go through this one factory.
     */
    private val textureFactory = TextureFactory().also { it.start() }

    /**
     * Tracks the lifecycle of one tile: Pending while a factory load is outstanding, Available
     * once a texture exists. The entry leaves tileStates when its last ticket is returned or
     * nobody can receive the result.
     */
    private sealed class TileLoadState(
        val tileSourceAndIndex: TileSourceAndIndex,
    ) {

        class Available(
            tileSourceAndIndex: TileSourceAndIndex,
            val textureTicket: TextureFactoryTileTicketAvailable,
        ) : TileLoadState(tileSourceAndIndex) {
            /**
             * Used as a weak set (the values are Unit) of the Available tickets handed out for
             * this texture. It becoming empty on return is what releases textureTicket; a ticket
             * collected without being returned drops out silently.
             */
            val issuedTickets: WeakHashMap<MainThreadTileTicket.Available, Unit> = WeakHashMap()
        }

        sealed class Pending(
            tileSourceAndIndex: TileSourceAndIndex,
            val issuedTickets: WeakHashMap<MainThreadTileTicket.Pending, WeakReference<(MainThreadTileTicket.Available) -> Unit>>,
        ) : TileLoadState(tileSourceAndIndex) {
            class LowPriority(
                tileSourceAndIndex: TileSourceAndIndex,
                val lowPriorityTicket: TextureFactoryTileTicketPendingLowPriority,
                issuedTickets: WeakHashMap<MainThreadTileTicket.Pending, WeakReference<(MainThreadTileTicket.Available) -> Unit>>,
            ) : Pending(tileSourceAndIndex, issuedTickets)

            /**
             * A normal load, possibly with a low request for the same tile still open beside it.
             * lowPriorityTicket is set when a low request is started or kept, and rebuilt to null
             * once no low ticket remains.
             */
            class NormalPriority(
                tileSourceAndIndex: TileSourceAndIndex,
                val normalPriorityTicket: TextureFactoryTileTicketPendingNormalPriority,
                val lowPriorityTicket: TextureFactoryTileTicketPendingLowPriority? = null,
                issuedTickets: WeakHashMap<MainThreadTileTicket.Pending, WeakReference<(MainThreadTileTicket.Available) -> Unit>> =
                    WeakHashMap(),
            ) : Pending(tileSourceAndIndex, issuedTickets)
        }
    }

    /**
     * One entry per tile with outstanding tickets or a running load. Priority changes replace the
     * state object here rather than mutating it, because the ticket fields are immutable.
     */
    private val tileStates: LinkedHashMap<TileSourceAndIndex, TileLoadState> = LinkedHashMap()

    /**
     * Never starts a load: a tile that is Pending or unknown yields null. The new ticket is
     * registered so that returnAvailableTickets can count it.
     */
    fun acquireAvailableTile(tileSourceAndIndex: TileSourceAndIndex): MainThreadTileTicket.Available? {
        val tileState = tileStates[tileSourceAndIndex]
        return if (tileState is TileLoadState.Available) {
            MainThreadTileTicket.Available(
                tileSourceAndIndex = tileSourceAndIndex,
                openGLTextureTile = tileState.textureTicket.openGLTextureTile,
            ).also { tileState.issuedTickets[it] = Unit }
        } else {
            null
        }
    }

    /**
     * Returns an Available ticket at once if the texture is loaded. Otherwise it returns a
     * Pending.NormalPriority ticket, and the callback later receives a separate Available ticket.
     * The caller must return whichever ticket it got through the matching return method.
     */
    fun requestTile(
        tileSourceAndIndex: TileSourceAndIndex,
        tileTextureLoadedCallback: (MainThreadTileTicket.Available) -> Unit
    ): MainThreadTileTicket {
        val tileState = tileStates[tileSourceAndIndex]
        return when (tileState) {
            is TileLoadState.Available -> {
                MainThreadTileTicket.Available(
                    tileSourceAndIndex = tileSourceAndIndex,
                    openGLTextureTile = tileState.textureTicket.openGLTextureTile,
                ).also { tileState.issuedTickets[it] = Unit }
            }
            is TileLoadState.Pending.LowPriority -> {
                // Upgrade: a normal factory request is started while the existing low one is kept,
                // so each can be released independently. The shared issued map keeps the low
                // tickets already handed out.
                MainThreadTileTicket.Pending.NormalPriority(tileSourceAndIndex = tileSourceAndIndex)
                    .also { ticket ->
                        tileStates[tileSourceAndIndex] =
                            TileLoadState.Pending.NormalPriority(
                                tileSourceAndIndex = tileSourceAndIndex,
                                normalPriorityTicket = createPendingNormalPriorityTicket(tileSourceAndIndex),
                                lowPriorityTicket = tileState.lowPriorityTicket,
                                issuedTickets = tileState.issuedTickets,
                            ).also { it.issuedTickets[ticket] = WeakReference(tileTextureLoadedCallback) }
                    }
            }
            is TileLoadState.Pending.NormalPriority -> {
                // A normal load is already running, so only the ticket is added and no second
                // factory request is made.
                MainThreadTileTicket.Pending.NormalPriority(tileSourceAndIndex = tileSourceAndIndex)
                    .also { tileState.issuedTickets[it] = WeakReference(tileTextureLoadedCallback) }
            }
            // First interest in this tile starts a normal factory load, with a fresh map holding
            // just this ticket.
            null -> {
                MainThreadTileTicket.Pending.NormalPriority(tileSourceAndIndex = tileSourceAndIndex)
                    .also { ticket ->
                        tileStates[tileSourceAndIndex] =
                            TileLoadState.Pending.NormalPriority(
                                tileSourceAndIndex = tileSourceAndIndex,
                                normalPriorityTicket = createPendingNormalPriorityTicket(tileSourceAndIndex),
                                issuedTickets = WeakHashMap<MainThreadTileTicket.Pending, WeakReference<(MainThreadTileTicket.Available) -> Unit>>()
                                    .also { it[ticket] = WeakReference(tileTextureLoadedCallback) }
                            )
                    }
            }
        }
    }

    /**
     * Same result rules as requestTile, but a load started here is low priority, and an existing
     * normal load stays at normal priority.
     */
    fun requestTileLowPriority(
        tileSourceAndIndex: TileSourceAndIndex,
        tileTextureLoadedCallback: (MainThreadTileTicket.Available) -> Unit
    ): MainThreadTileTicket {
        val tileState = tileStates[tileSourceAndIndex]
        return when (tileState) {
            is TileLoadState.Available -> {
                MainThreadTileTicket.Available(
                    tileSourceAndIndex = tileSourceAndIndex,
                    openGLTextureTile = tileState.textureTicket.openGLTextureTile,
                ).also { tileState.issuedTickets[it] = Unit }
            }
            is TileLoadState.Pending.LowPriority -> {
                MainThreadTileTicket.Pending.LowPriority(tileSourceAndIndex = tileSourceAndIndex)
                    .also { tileState.issuedTickets[it] = WeakReference(tileTextureLoadedCallback) }
            }
            is TileLoadState.Pending.NormalPriority -> {
                // A low factory request is added only if none exists yet, so a tile has at most
                // one low and one normal request. Example: normal, then low, then low gives one
                // normal and one low factory ticket and three issued pending tickets.
                MainThreadTileTicket.Pending.LowPriority(tileSourceAndIndex = tileSourceAndIndex)
                    .also { ticket ->
                        if (tileState.lowPriorityTicket == null) {
                            // Rebuilt because lowPriorityTicket is immutable; the issued map
                            // carries over unchanged.
                            tileStates[tileSourceAndIndex] =
                                TileLoadState.Pending.NormalPriority(
                                    tileSourceAndIndex = tileState.tileSourceAndIndex,
                                    normalPriorityTicket = tileState.normalPriorityTicket,
                                    lowPriorityTicket = createPendingLowPriorityTicket(tileSourceAndIndex),
                                    issuedTickets = tileState.issuedTickets,
                                ).also { it.issuedTickets[ticket] = WeakReference(tileTextureLoadedCallback) }
                        } else {
                            tileState.issuedTickets[ticket] = WeakReference(tileTextureLoadedCallback)
                        }
                    }
            }
            null -> {
                // First interest in this tile starts a low-only load.
                MainThreadTileTicket.Pending.LowPriority(tileSourceAndIndex = tileSourceAndIndex)
                    .also { ticket ->
                        tileStates[tileSourceAndIndex] =
                            TileLoadState.Pending.LowPriority(
                                tileSourceAndIndex = tileSourceAndIndex,
                                lowPriorityTicket = createPendingLowPriorityTicket(tileSourceAndIndex),
                                issuedTickets = WeakHashMap<MainThreadTileTicket.Pending, WeakReference<(MainThreadTileTicket.Available) -> Unit>>()
                                    .also { it[ticket] = WeakReference(tileTextureLoadedCallback) }
                            )
                    }
            }
        }
    }

    /**
     * The factory tickets freed by these returns are collected and handed back in one call at the
     * end. Each ticket is flagged returned before its state is looked up. A ticket whose tile is
     * already Available or has no entry is only flagged and otherwise ignored.
     */
    fun returnPendingLowPriorityTickets(tickets: List<MainThreadTileTicket.Pending.LowPriority>) {
        val returnedLowPriorityTextureFactoryTickets = ArrayList<TextureFactoryTileTicketPendingLowPriority>()

        tickets.forEach { ticket ->
            ticket.isReturned = true
            when (val tileState = tileStates[ticket.tileSourceAndIndex]) {
                is TileLoadState.Pending.LowPriority -> {
                    // A ticket missing from the issued map, such as one returned twice, is an
                    // error.
                    if (tileState.issuedTickets.remove(ticket) == null) {
                        throw Exception(
                            "TileImageManager | ReturnPendingTileLowPriorityTicket | " +
                                "Returned ticket $ticket isn't in the list of issued tickets."
                        )
                    }

                    // Last holder gone, so the tile entry is dropped and its low factory request
                    // released.
                    if (tileState.issuedTickets.isEmpty()) {
                        tileStates.remove(ticket.tileSourceAndIndex)
                        returnedLowPriorityTextureFactoryTickets.add(tileState.lowPriorityTicket)
                    }
                }
                is TileLoadState.Pending.NormalPriority -> {
                    if (tileState.issuedTickets.remove(ticket) == null) {
                        throw Exception(
                            "TileImageManager | ReturnPendingTileLowPriorityTicket | " +
                                "Returned ticket $ticket isn't in the list of issued tickets."
                        )
                    }

                    // Emptying a NormalPriority state by returning a low ticket means no normal
                    // ticket was still issued, which this code treats as inconsistent.
                    if (tileState.issuedTickets.isEmpty()) {
                        throw Exception(
                            "TileImageManager | ReturnPendingTileLowPriorityTicket | " +
                                "NormalPriority state found unexpectedly when expecting LowPriority state."
                        )
                    }

                    // With a mix of low and normal priority tickets the state stays as it is.
                    when {
                        // Only normal tickets remain, so the low request has no holder; it is
                        // released and the state is rebuilt without it. Example: issued {normal A,
                        // low B}; returning B leaves {A}, the low factory ticket goes back, and A
                        // keeps the normal load. With a mix, neither branch matches.
                        tileState.issuedTickets.all { it.key is MainThreadTileTicket.Pending.NormalPriority } -> {
                            tileState.lowPriorityTicket?.let {
                                returnedLowPriorityTextureFactoryTickets.add(it)
                                tileStates[ticket.tileSourceAndIndex] =
                                    TileLoadState.Pending.NormalPriority(
                                        tileSourceAndIndex = ticket.tileSourceAndIndex,
                                        normalPriorityTicket = tileState.normalPriorityTicket,
                                        lowPriorityTicket = null,
                                        issuedTickets = tileState.issuedTickets,
                                    )
                            } ?: throw Exception(
                                "TileImageManager | ReturnPendingTileLowPriorityTicket | " +
                                    "NormalPriority state doesn't contain TextureFactoryPendingTileLowPriorityTicket."
                            )
                        }
                        // returnPendingTickets switches such a state to LowPriority, so finding a
                        // NormalPriority state holding only low tickets is treated as an error
                        // here.
                        tileState.issuedTickets.all { it.key is MainThreadTileTicket.Pending.LowPriority } -> {
                            throw Exception(
                                "TileImageManager | ReturnPendingTileLowPriorityTicket | " +
                                    "NormalPriority state contains only LowPriority tickets."
                            )
                        }
                    }
                }
                is TileLoadState.Available, null -> {}
            }
        }

        // Reached only when every ticket was accepted; an exception above leaves the factory
        // tickets collected so far unsent.
        textureFactory.returnLowPriorityTickets(returnedLowPriorityTextureFactoryTickets)
    }

    /**
     * Releases the normal factory request once its last normal holder goes, either dropping the
     * tile or downgrading it to a low-only load. Freed tickets go back in one batch at the end.
     */
    fun returnPendingTickets(tickets: List<MainThreadTileTicket.Pending.NormalPriority>) {
        val returnedNormalPriorityTextureFactoryTickets = ArrayList<TextureFactoryTileTicketPendingNormalPriority>()

        tickets.forEach { ticket ->
            ticket.isReturned = true
            when (val tileState = tileStates[ticket.tileSourceAndIndex]) {
                is TileLoadState.Pending.NormalPriority -> {
                    if (tileState.issuedTickets.remove(ticket) == null) {
                        throw Exception(
                            "TileImageManager | ReturnPendingTileTicket | " +
                                "Returned ticket $ticket isn't in the list of issued tickets."
                        )
                    }

                    when {
                        // Nothing left at all. A remaining low request with no holder is treated
                        // as an error; otherwise the entry is removed and the normal request
                        // released.
                        tileState.issuedTickets.isEmpty() -> {
                            if (tileState.lowPriorityTicket == null) {
                                tileStates.remove(ticket.tileSourceAndIndex)
                                returnedNormalPriorityTextureFactoryTickets.add(tileState.normalPriorityTicket)
                            } else {
                                throw Exception(
                                    "TileImageManager | ReturnPendingTileTicket | " +
                                        "Issued tickets is empty but TextureFactoryPendingTileLowPriorityTicket found unexpectedly."
                                )
                            }
                        }
                        // Only low tickets remain, so the normal request is released and the state
                        // becomes LowPriority, reusing the same map. Example: issued {normal A,
                        // low B}; returning A leaves {B}, and the tile keeps loading at low
                        // priority. If normal tickets remain, the state is kept as it is.
                        tileState.issuedTickets.isNotEmpty() &&
                            tileState.issuedTickets.all { it.key is MainThreadTileTicket.Pending.LowPriority } -> {
                            returnedNormalPriorityTextureFactoryTickets.add(tileState.normalPriorityTicket)
                            tileState.lowPriorityTicket?.let {
                                tileStates[ticket.tileSourceAndIndex] =
                                    TileLoadState.Pending.LowPriority(
                                        tileSourceAndIndex = ticket.tileSourceAndIndex,
                                        lowPriorityTicket = it,
                                        issuedTickets = tileState.issuedTickets,
                                    )
                            } ?: throw Exception(
                                "TileImageManager | returnPendingTileTicket | " +
                                    "NormalPriority state doesn't contain TextureFactoryPendingTileLowPriorityTicket."
                            )
                        }
                    }
                }

                is TileLoadState.Pending.LowPriority -> {
                    // requestTile always upgrades a low-only state, so a normal ticket whose tile
                    // is LowPriority is treated as an error.
                    throw Exception(
                        "TileImageManager | ReturnPendingTileTicket | " +
                            "TileLoadState is unexpectedly LowPriority for returned ticket " +
                            "tileSourceAndIndex: ${ticket.tileSourceAndIndex}"
                    )
                }

                is TileLoadState.Available, null -> {}
            }
        }

        textureFactory.returnNormalPriorityTickets(returnedNormalPriorityTextureFactoryTickets)
    }

    /**
     * Unlike the pending variants, a tile that is not Available, or has no entry, is an error. An
     * Available entry is removed only in this method, so it must still exist while any of its
     * tickets is out.
     */
    fun returnAvailableTickets(tickets: List<MainThreadTileTicket.Available>) {
        val returnedTextureFactoryTickets = ArrayList<TextureFactoryTileTicketAvailable>()

        tickets.forEach { ticket ->
            ticket.isReturned = true
            when (val tileState = tileStates[ticket.tileSourceAndIndex]) {
                is TileLoadState.Available -> {
                    if (tileState.issuedTickets.remove(ticket) == null) {
                        throw Exception(
                            "TileImageManager | ReturnTileTicket | " +
                                "Returned ticket $ticket isn't in the list of issued tickets"
                        )
                    }

                    // Example: three Available tickets issued; the first two returns only shrink
                    // the map, and the third removes the entry and queues textureTicket.
                    if (tileState.issuedTickets.isEmpty()) {
                        tileStates.remove(ticket.tileSourceAndIndex)
                        returnedTextureFactoryTickets.add(tileState.textureTicket)
                    }
                }
                else -> {
                    throw Exception(
                        "TileImageManager | ReturnTileTicket | " +
                            "TileLoadState unexpectedly not Available for returned ticket " +
                            "tileSourceAndIndex: ${ticket.tileSourceAndIndex}"
                    )
                }
            }
        }

        textureFactory.returnTileTickets(returnedTextureFactoryTickets)
    }

    /**
     * The Available state is stored before any callback runs, so a callback that requests the same
     * tile gets an immediate ticket. Each ticket is registered before its callback runs, so it can
     * be returned from inside that callback.
     */
    private fun onLowPriorityTextureReady(
        tileSourceAndIndex: TileSourceAndIndex,
        textureFactoryTicket: TextureFactoryTileTicketAvailable
    ) {
        // If the tile is not Pending any more (already Available from a load that finished first,
        // or without an entry), this texture is not needed and goes straight back.
        when (val tileState = tileStates[textureFactoryTicket.tileSourceAndIndex]) {
            is TileLoadState.Pending -> {
                // Callbacks whose weak references were cleared are skipped, and their pending
                // tickets get no Available ticket.
                val callbacks = tileState.issuedTickets.values.mapNotNull { it.get() }
                if (callbacks.isNotEmpty()) {
                    val availableState =
                        TileLoadState.Available(
                            tileSourceAndIndex = tileSourceAndIndex,
                            textureTicket = textureFactoryTicket,
                        ).also { tileStates[tileSourceAndIndex] = it }
                    callbacks.forEach { callback ->
                        val availableTicket = MainThreadTileTicket.Available(
                            tileSourceAndIndex = textureFactoryTicket.tileSourceAndIndex,
                            openGLTextureTile = textureFactoryTicket.openGLTextureTile,
                        )
                        availableState.issuedTickets[availableTicket] = Unit
                        callback(availableTicket)
                    }
                    // Now that the texture is held through textureFactoryTicket, the pending
                    // factory tickets are released. For a NormalPriority state both requests go
                    // back, including the one whose load just finished.
                    when (tileState) {
                        is TileLoadState.Pending.LowPriority -> {
                            textureFactory.returnLowPriorityTicket(tileState.lowPriorityTicket)
                        }
                        is TileLoadState.Pending.NormalPriority -> {
                            textureFactory.returnNormalPriorityTicket(tileState.normalPriorityTicket)
                            tileState.lowPriorityTicket?.let {
                                textureFactory.returnLowPriorityTicket(it)
                            }
                        }
                    }
                } else {
                    // No live callback means nobody can receive the texture, so the entry is
                    // dropped and the texture returned.
                    tileStates.remove(textureFactoryTicket.tileSourceAndIndex)
                    textureFactory.returnTileTicket(textureFactoryTicket)
                }
            }
            else -> {
                textureFactory.returnTileTicket(textureFactoryTicket)
            }
        }
    }

    /**
     * Starts a low factory load whose completion is routed to onLowPriorityTextureReady for this
     * tile.
     */
    private fun createPendingLowPriorityTicket(tileSourceAndIndex: TileSourceAndIndex) =
        textureFactory.requestLowPriorityTile(tileSourceAndIndex) {
            onLowPriorityTextureReady(tileSourceAndIndex, it)
        }

    /**
     * Same handling as onLowPriorityTextureReady for a finished normal load, except that the state
     * is looked up by the tileSourceAndIndex argument rather than by the ticket's own key.
     */
    private fun onNormalPriorityTextureReady(
        tileSourceAndIndex: TileSourceAndIndex,
        textureFactoryTicket: TextureFactoryTileTicketAvailable
    ) {
        when (val tileState = tileStates[tileSourceAndIndex]) {
            is TileLoadState.Pending -> {
                val callbacks = tileState.issuedTickets.values.mapNotNull { it.get() }
                if (callbacks.isNotEmpty()) {
                    val availableState =
                        TileLoadState.Available(
                            tileSourceAndIndex = tileSourceAndIndex,
                            textureTicket = textureFactoryTicket,
                        ).also { tileStates[tileSourceAndIndex] = it }
                    callbacks.forEach { callback ->
                        val availableTicket = MainThreadTileTicket.Available(
                            tileSourceAndIndex = textureFactoryTicket.tileSourceAndIndex,
                            openGLTextureTile = textureFactoryTicket.openGLTextureTile,
                        )
                        availableState.issuedTickets[availableTicket] = Unit
                        callback(availableTicket)
                    }
                    when (tileState) {
                        is TileLoadState.Pending.LowPriority -> {
                            textureFactory.returnLowPriorityTicket(tileState.lowPriorityTicket)
                        }
                        is TileLoadState.Pending.NormalPriority -> {
                            textureFactory.returnNormalPriorityTicket(tileState.normalPriorityTicket)
                            tileState.lowPriorityTicket?.let {
                                textureFactory.returnLowPriorityTicket(it)
                            }
                        }
                    }
                } else {
                    tileStates.remove(textureFactoryTicket.tileSourceAndIndex)
                    textureFactory.returnTileTicket(textureFactoryTicket)
                }
            }
            else -> {
                textureFactory.returnTileTicket(textureFactoryTicket)
            }
        }
    }

    /**
     * Starts a normal factory load whose completion is routed to onNormalPriorityTextureReady for
     * this tile.
     */
    private fun createPendingNormalPriorityTicket(tileSourceAndIndex: TileSourceAndIndex) =
        textureFactory.requestNormalPriorityTile(tileSourceAndIndex) {
            onNormalPriorityTextureReady(tileSourceAndIndex, it)
        }

    val emptyText = ""

    /**
     * With live waiters, the factory ticket is kept, one ColorTransformationTicket per waiter is
     * registered, and only then are the waiters called. With none, the factory ticket goes
     * straight back. The waiter set is removed in both cases, so the next acquire either reuses
     * the kept result or starts a new request.
     */
    private fun onTileColorTransformationReady(
        tileColorTransformation: TileColorTransformationProperties,
        colorTransformationTicket: TextureFactoryColorTransformationTicket
    ) {
        val callbacks =
            tileColorTransformationCallbacks[colorTransformationTicket.colorTransformation]
                ?.mapNotNull { it.get() }
        if (!callbacks.isNullOrEmpty()) {
            val textureFactoryTileColorTransformationTickets =
                pendingTileColorTransformationTickets
                    .getOrPut(tileColorTransformation) { ArrayList() }
            // Every factory ticket listed here is returned together when the last issued ticket
            // for this transformation comes back.
            textureFactoryTileColorTransformationTickets += colorTransformationTicket

            val ticketsAndCallbacks =
                callbacks.map {
                    val transformationTicket =
                        ColorTransformationTicket(
                            colorTransformation = tileColorTransformation,
                            ticket = colorTransformationTicket.ticket,
                        )
                    TileColorTransformationCallbackWithTicket(it, transformationTicket)
                }

            // Issued tickets are registered before any callback runs, so a callback that returns
            // its ticket immediately finds it.
            tileColorTransformationTickets
                .getOrPut(tileColorTransformation) { ArrayList() }
                .addAll(ticketsAndCallbacks.map { it.transformationTicket })

            ticketsAndCallbacks.forEach { it.callback(it.ticket) }
        } else {
            textureFactory.returnColorTransformationTicket(colorTransformationTicket)
        }
        tileColorTransformationCallbacks.remove(colorTransformationTicket.colorTransformation)
    }

    /**
     * Factory results of completed transformations, kept while any issued ticket for the same
     * transformation is out. A key here lets acquireTileColorTransformation hand out a ticket
     * without a new request.
     */
    private val pendingTileColorTransformationTickets:
            LinkedHashMap<TileColorTransformationProperties, MutableList<TextureFactoryColorTransformationTicket>> =
        LinkedHashMap()

    /**
     * Tickets handed out per transformation; the list becoming empty releases the factory results
     * above. They are held strongly, so each must be returned explicitly.
     */
    private val tileColorTransformationTickets:
            LinkedHashMap<TileColorTransformationProperties, MutableList<ColorTransformationTicket>> =
        LinkedHashMap()

    /**
     * Waiters for a transformation whose factory request is in flight. A key here means a request
     * was already made, so later acquires only add a waiter. A waiter collected before completion
     * is skipped.
     */
    private val tileColorTransformationCallbacks:
            LinkedHashMap<TileColorTransformationProperties, MutableSet<WeakReference<(ColorTransformationTicket) -> Unit>>> =
        LinkedHashMap()

    /**
     * Returns a ticket at once when a finished result is held, without calling
     * textureLoadedCallback. Otherwise it registers the callback and returns null, and the ticket
     * arrives through the callback.
     */
    fun acquireTileColorTransformation(
        tileColorTransformation: TileColorTransformationProperties,
        textureLoadedCallback: (ColorTransformationTicket) -> Unit
    ): ColorTransformationTicket? {
        return (pendingTileColorTransformationTickets[tileColorTransformation])
            ?.let {
                // Each ticket shares the underlying ticket of the first held factory result.
                val ticket = ColorTransformationTicket(
                    colorTransformation = tileColorTransformation,
                    ticket = it.first().ticket,
                )
                tileColorTransformationTickets
                    .getOrPut(tileColorTransformation) { ArrayList() }
                    .add(ticket)

                ticket
            }
            ?: run {
                // The request is made inside getOrPut's default, which runs only when no waiter
                // set exists yet. So repeated acquires before completion cost a single factory
                // request.
                tileColorTransformationCallbacks
                    .getOrPut(tileColorTransformation) {
                        textureFactory
                            .requestColorTransformation(tileColorTransformation) {
                                onTileColorTransformationReady(tileColorTransformation, it)
                            }
                        LinkedHashSet()
                    }
                    .add(WeakReference(textureLoadedCallback))
                null
            }
    }

    /**
     * When the returned ticket was the last for its transformation, every held factory result for
     * that transformation goes back. Returning a ticket twice, or one for a transformation with
     * nothing issued, throws.
     */
    fun returnColorTransformationTicket(ticket: ColorTransformationTicket) {
        tileColorTransformationTickets[ticket.colorTransformation]
            ?.let {
                if (it.remove(ticket)) {
                    ticket.isReturned = true
                    if (it.isEmpty()) {
                        tileColorTransformationTickets.remove(ticket.colorTransformation)
                        // Both issuing paths store the factory result before issuing tickets
                        // (onTileColorTransformationReady stores it first, and acquire issues only
                        // when it exists), so this key is present.
                        pendingTileColorTransformationTickets
                            .remove(ticket.colorTransformation)!!
                            .forEach { textureFactory.returnColorTransformationTicket(it) }
                    }
                } else {
                    throw Exception("TileImageManager | TileColorTransformationTicket | Returned ticket $ticket isn't in the list of issued tickets.")
                }
            }
            ?: throw Exception("TileImageManager | TileColorTransformationTicket | Returned ticket tile color transformation ${ticket.colorTransformation} isn't in the list of issued tickets.")
    }

    /**
     * Drops the loads nobody waits for any more (their callbacks were collected with the maps
     * that asked), handing their requests back to the texture thread.
     */
    fun clear() {
        // Collected into a list first, so entries can be removed from tileStates without changing
        // it during iteration. A state whose issued map is empty also qualifies, since none is
        // true on an empty collection. Available states are left alone.
        val abandoned = tileStates.values.filterIsInstance<TileLoadState.Pending>()
            .filter { state -> state.issuedTickets.values.none { it.get() != null } }
        abandoned.forEach { state ->
            tileStates.remove(state.tileSourceAndIndex)
            when (state) {
                is TileLoadState.Pending.LowPriority -> textureFactory.returnLowPriorityTicket(state.lowPriorityTicket)
                is TileLoadState.Pending.NormalPriority -> {
                    textureFactory.returnNormalPriorityTicket(state.normalPriorityTicket)
                    state.lowPriorityTicket?.let { textureFactory.returnLowPriorityTicket(it) }
                }
            }
        }
    }

    /**
     * The !! throws NullPointerException if the factory returns no context.
     */
    val eglContext: EGLContext
        get() = textureFactory.getEglContext()!!

    /**
     * Pairs a waiter with the ticket built for it, so all tickets can be registered before any
     * waiter is called. transformationTicket is only another name for ticket.
     */
    private data class TileColorTransformationCallbackWithTicket(
        val callback: (ColorTransformationTicket) -> Unit,
        val ticket: ColorTransformationTicket,
    ) {
        val transformationTicket
            get() = ticket
    }
}
