/*
 * Runs a dedicated worker thread that owns its own EGL context and turns tile requests and color
 * transformations into GL textures, handing the results back as tickets through callbacks posted
 * to the main looper. The public request and return methods can be called from any thread: they
 * only put messages on a blocking queue. run() drains that queue, sorts the messages into per-tile
 * buckets and return lists, then does a single unit of GL work per pass. Loaded textures are
 * reference counted by the tickets issued for them, and their GL textures are deleted once every
 * ticket has been returned. Every map and list here is touched only by the worker thread, and
 * start() must have been called or getEglContext() waits forever.
 */
package io.attractions.maplayr.openGLLayer.texturemanagement

import tiles.TextureFactoryColorTransformationTicket as ColorTransformationTicket
import tickets.TileSourceAndIndex
import terrain.ColorTransformation
import android.opengl.EGLContext
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import io.attractions.maplayr.model.map.tile.Tile
import java.util.WeakHashMap
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import egl.EglContextHelper
import texture.GlTexture
import texture.GlTextureHelper

class TextureFactory() : Thread() {

    /**
     * Written on the worker thread before initLatch is counted down; the latch makes the write
     * visible to any thread returning from await().
     */
    private var eglContext: EGLContext? = null
    private val initLatch = CountDownLatch(1)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Loaded tiles keyed by source and index, so later requests for the same key reuse the
     * textures instead of loading again.
     */
    private val tiles = mutableMapOf<TileSourceAndIndex, Tile<GlTexture>>()
    /**
     * For each loaded tile, the tickets still held by callers; only the keys matter, and the tile
     * is freed when its map becomes empty. A WeakHashMap drops a ticket that is no longer strongly
     * reachable, so an unreachable ticket stops counting without being returned.
     */
    private val issuedTicketsByTile =
        mutableMapOf<TileSourceAndIndex, WeakHashMap<TextureFactoryTileTicket.TextureFactoryTileTicketAvailable, Unit>>()
    /**
     * One cached texture per color transformation, kept while colorTransformationTickets holds any
     * ticket for it.
     */
    private val textures = mutableMapOf<ColorTransformation, GlTexture>()
    private val colorTransformationTickets = mutableMapOf<ColorTransformation, MutableList<ColorTransformationTicket>>()
    private val requestQueue: BlockingQueue<TextureWorkerMessage> = LinkedBlockingQueue()

    /**
     * Collects every request for one tile that is waiting to be loaded, so all of them are
     * answered by a single load.
     */
    class TicketBucket {
        val normalPriorityTickets = mutableListOf<TextureWorkerMessage.LoadTileTextureNormalPriority>()
        val lowPriorityTickets = mutableListOf<TextureWorkerMessage.LoadTileTextureLowPriority>()

        val isEmpty: Boolean get() = normalPriorityTickets.isEmpty() && lowPriorityTickets.isEmpty()
    }

    /**
     * mutableMapOf keeps insertion order, which the scheduler in run() relies on: the first key is
     * the oldest waiting tile and the last key the newest.
     */
    private val pendingTileBuckets = mutableMapOf<TileSourceAndIndex, TicketBucket>()
    /**
     * Available tickets handed back by callers, grouped by tile; processed all at once in one
     * pass.
     */
    private val returnedTileTickets = mutableMapOf<TileSourceAndIndex, MutableList<TextureFactoryTileTicket.TextureFactoryTileTicketAvailable>>()

    /**
     * Color transformation requests waiting to be rendered; served newest first through
     * removeLastOrNull.
     */
    private val lowPriorityRequests = mutableListOf<TextureWorkerMessage.LoadTileColorTransformationTexture>()
    private val returnedColorTransformations = mutableListOf<TextureWorkerMessage.ReturnTileColorTransformationTicket>()

    /**
     * Reused across passes as the drainTo target and cleared after every pass.
     */
    private val drainedRequests = mutableListOf<TextureWorkerMessage>()

    fun requestColorTransformation(
        tileColorTransformation: ColorTransformation,
        callback: (ColorTransformationTicket) -> Unit,
    ) {
        requestQueue.offer(
            TextureWorkerMessage.LoadTileColorTransformationTexture(tileColorTransformation, callback)
        )
    }

    /**
     * Blocks the caller until run() has created the context, so it must only be called after
     * start().
     */
    fun getEglContext(): EGLContext? {
        initLatch.await()
        return eglContext
    }

    /**
     * The returned pending ticket wraps the exact queued message; passing it to
     * returnNormalPriorityTicket later removes that message from its bucket if the tile has not
     * been loaded yet.
     */
    fun requestNormalPriorityTile(
        tileSourceAndIndex: TileSourceAndIndex,
        callback: (TextureFactoryTileTicket.TextureFactoryTileTicketAvailable) -> Unit,
    ): TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingNormalPriority {
        val request = TextureWorkerMessage.LoadTileTextureNormalPriority(tileSourceAndIndex, callback)
        requestQueue.offer(request)
        return TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingNormalPriority(request)
    }

    fun requestLowPriorityTile(
        tileSourceAndIndex: TileSourceAndIndex,
        callback: (TextureFactoryTileTicket.TextureFactoryTileTicketAvailable) -> Unit,
    ): TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingLowPriority {
        val request = TextureWorkerMessage.LoadTileTextureLowPriority(tileSourceAndIndex, callback)
        requestQueue.offer(request)
        return TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingLowPriority(request)
    }

    /**
     * Cancels a request that may still be waiting; if the tile was already dispatched, the worker
     * only marks the ticket as returned.
     */
    fun returnLowPriorityTicket(
        pendingLowPriorityTicket: TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingLowPriority
    ) {
        requestQueue.offer(
            TextureWorkerMessage.ReturnPendingLowPriorityTicket(pendingLowPriorityTicket)
        )
    }

    fun returnLowPriorityTickets(
        tickets: List<TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingLowPriority>
    ) {
        requestQueue.offer(
            TextureWorkerMessage.ReturnPendingLowPriorityTickets(tickets)
        )
    }


    fun returnNormalPriorityTicket(
        pendingNormalPriorityTicket: TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingNormalPriority
    ) {
        requestQueue.offer(
            TextureWorkerMessage.ReturnPendingNormalPriorityTicket(pendingNormalPriorityTicket)
        )
    }

    fun returnNormalPriorityTickets(
        tickets: List<TextureFactoryTileTicket.TextureFactoryTileTicketPending.TextureFactoryTileTicketPendingNormalPriority>
    ) {
        requestQueue.offer(
            TextureWorkerMessage.ReturnPendingNormalPriorityTickets(tickets)
        )
    }

    fun returnColorTransformationTicket(
        tileColorTransformationTicket: ColorTransformationTicket
    ) {
        requestQueue.offer(
            TextureWorkerMessage.ReturnTileColorTransformationTicket(tileColorTransformationTicket)
        )
    }

    /**
     * Makes the new surface current on this thread, so every later GL call in run() goes to this
     * context; countDown then releases all threads blocked in getEglContext().
     */
    private fun initEglContext() {
        val context = EglContextHelper().run {
            makeCurrent(createSurface())
            context()
        }
        this.eglContext = context
        initLatch.countDown()
    }

    override fun run() {
        // The thread id makes each factory's thread name distinct.
        this.name = "MVTexFac" + this.id
        initEglContext()

        while (!isInterrupted) {

            // Drain per pass; block on take() only when no work is drained or still pending.
            requestQueue.drainTo(drainedRequests)

            // Blocking only when every list is empty keeps the loop working through waiting
            // requests while still taking new messages on each pass.
            if (drainedRequests.isEmpty() &&
                pendingTileBuckets.isEmpty() &&
                returnedTileTickets.isEmpty() &&
                lowPriorityRequests.isEmpty() &&
                returnedColorTransformations.isEmpty()
            ) {
                try {
                    // interrupt() wakes take() with InterruptedException, which ends the loop;
                    // while work is pending the isInterrupted check ends it instead.
                    drainedRequests.add(requestQueue.take())
                } catch (e: InterruptedException) {
                    break
                }
            }

            for (message in drainedRequests) {
                when (message) {
                    is TextureWorkerMessage.LoadTileTextureNormalPriority -> {
                        val tileSourceAndIndex = message.tileSourceAndIndex
                        // Requests for the same tile share one bucket, so three requests for one
                        // tile before it is loaded lead to one load and three callbacks.
                        val bucket = pendingTileBuckets.getOrPut(tileSourceAndIndex) { TicketBucket() }
                        bucket.normalPriorityTickets.add(message)
                    }
                    is TextureWorkerMessage.ReturnPendingNormalPriorityTicket -> {
                        val pending = message.pendingNormalPriorityTicket
                        // Set before the lookup so the ticket is marked returned even when its
                        // bucket was already taken for loading.
                        pending.isReturned = true
                        val tileSourceAndIndex = pending.dispatchedMessage.tileSourceAndIndex
                        val bucket = pendingTileBuckets[tileSourceAndIndex]
                        // Removes by equality with the original message; null-safe because the
                        // bucket is gone once the tile has been loaded or dispatched.
                        bucket?.normalPriorityTickets?.remove(pending.dispatchedMessage)
                        // An empty bucket is removed so the scheduler below never picks a tile
                        // with nobody waiting for it.
                        if (bucket?.isEmpty == true) pendingTileBuckets.remove(tileSourceAndIndex)
                    }
                    is TextureWorkerMessage.ReturnPendingNormalPriorityTickets -> {
                        for (pending in message.pendingNormalPriorityTickets) {
                            pending.isReturned = true
                            val tileSourceAndIndex = pending.dispatchedMessage.tileSourceAndIndex
                            val bucket = pendingTileBuckets[tileSourceAndIndex]
                            bucket?.normalPriorityTickets?.remove(pending.dispatchedMessage)
                            if (bucket?.isEmpty == true) pendingTileBuckets.remove(tileSourceAndIndex)
                        }
                    }
                    is TextureWorkerMessage.LoadTileTextureLowPriority -> {
                        val tileSourceAndIndex = message.tileSourceAndIndex
                        val bucket = pendingTileBuckets.getOrPut(tileSourceAndIndex) { TicketBucket() }
                        bucket.lowPriorityTickets.add(message)
                    }
                    is TextureWorkerMessage.ReturnPendingLowPriorityTicket -> {
                        val pending = message.pendingLowPriorityTicket
                        pending.isReturned = true
                        val tileSourceAndIndex = pending.dispatchedMessage.tileSourceAndIndex
                        val bucket = pendingTileBuckets[tileSourceAndIndex]
                        bucket?.lowPriorityTickets?.remove(pending.dispatchedMessage)
                        if (bucket?.isEmpty == true) pendingTileBuckets.remove(tileSourceAndIndex)
                    }
                    is TextureWorkerMessage.ReturnPendingLowPriorityTickets -> {
                        for (pending in message.pendingLowPriorityTickets) {
                            pending.isReturned = true
                            val tileSourceAndIndex = pending.dispatchedMessage.tileSourceAndIndex
                            val bucket = pendingTileBuckets[tileSourceAndIndex]
                            bucket?.lowPriorityTickets?.remove(pending.dispatchedMessage)
                            if (bucket?.isEmpty == true) pendingTileBuckets.remove(tileSourceAndIndex)
                        }
                    }
                    is TextureWorkerMessage.ReturnTileTicket -> {
                        // Only queued here; the actual release happens later in a pass where no
                        // load work is waiting.
                        val t = message.textureFactoryTileTicket
                        returnedTileTickets.getOrPut(t.tileSourceAndIndex) { mutableListOf() }.add(t)
                    }
                    is TextureWorkerMessage.ReturnTileTickets -> {
                        for (t in message.textureFactoryTileTickets) {
                            returnedTileTickets.getOrPut(t.tileSourceAndIndex) { mutableListOf() }.add(t)
                        }
                    }
                    is TextureWorkerMessage.LoadTileColorTransformationTexture -> {
                        lowPriorityRequests.add(message)
                    }
                    is TextureWorkerMessage.ReturnTileColorTransformationTicket -> {
                        returnedColorTransformations.add(message)
                    }
                }
            }
            drainedRequests.clear()

            // One unit of work per pass: color transformations, then tiles with normal-priority
            // requests, then any pending tile, then returned tile tickets, then returned
            // color transformation tickets.
            val ctReq = lowPriorityRequests.removeLastOrNull()
            if (ctReq != null) {
                val tileColorTransformation = ctReq.tileColorTransformation
                val resultCallback = ctReq.resultCallback

                // A cached texture means no GL work: a new ticket for the same texture is issued
                // and counted.
                val existingTexture = textures[tileColorTransformation]
                if (existingTexture != null) {
                    val ticket = ColorTransformationTicket(
                        tileColorTransformation,
                        existingTexture
                    )
                    // Each ticket is recorded per transformation; the texture is deleted only when
                    // this list empties on return.
                    colorTransformationTickets
                        .getOrPut(tileColorTransformation) { mutableListOf() }
                        .add(ticket)
                    mainHandler.post {
                        invokeResultCallback(
                            resultCallback,
                            ticket
                        )
                    }
                } else {
                    // Renders and uploads on the worker thread because the texture must be created
                    // while this thread's context is current.
                    val bitmap = tileColorTransformation.renderBitmap()
                    val texture = GlTexture(GlTextureHelper.createTexture(bitmap))
                    // Submits the pending GL commands for the upload before the ticket carrying
                    // the texture is posted to the main thread.
                    GLES20.glFlush()
                    textures[tileColorTransformation] = texture
                    val ticket = ColorTransformationTicket(
                        tileColorTransformation,
                        texture
                    )
                    colorTransformationTickets
                        .getOrPut(tileColorTransformation) { mutableListOf() }
                        .add(ticket)
                    mainHandler.post {
                        invokeDeferredResultCallback(
                            resultCallback,
                            ticket
                        )
                    }
                }
            } else {
                // Picks the oldest tile that has at least one normal-priority request; its
                // low-priority requests are answered by the same load.
                val normalEntry = pendingTileBuckets.entries.firstOrNull { it.value.normalPriorityTickets.isNotEmpty() }
                if (normalEntry != null) {
                    val tileSourceAndIndex = normalEntry.key
                    // The bucket is removed before loading, so return messages for its requests
                    // that arrive later find no bucket and only mark their tickets returned.
                    val bucket = pendingTileBuckets.remove(tileSourceAndIndex)!!
                    // Normal-priority callbacks are listed first, so they are invoked before the
                    // low-priority ones for the same tile.
                    val callbacks = bucket.normalPriorityTickets.map { it.resultCallback } +
                        bucket.lowPriorityTickets.map { it.resultCallback }
                    if (!dispatchIfCached(tileSourceAndIndex, callbacks)) {
                        loadTile(tileSourceAndIndex, callbacks)
                    }
                } else {
                    // With no normal-priority work left, the newest waiting tile is taken, so
                    // low-priority tiles are served last in, first out.
                    val lowKey = pendingTileBuckets.keys.lastOrNull()
                    if (lowKey != null) {
                        val bucket = pendingTileBuckets.remove(lowKey)!!
                        val callbacks = bucket.normalPriorityTickets.map { it.resultCallback } +
                            bucket.lowPriorityTickets.map { it.resultCallback }
                        if (!dispatchIfCached(lowKey, callbacks)) {
                            loadTile(lowKey, callbacks)
                        }
                    } else if (returnedTileTickets.isNotEmpty()) {
                        val glTexturesToDelete = mutableListOf<Int>()
                        for ((tileSourceAndIndex, messages) in returnedTileTickets.entries) {
                            // A returned ticket for a tile with no issued tickets is rejected with
                            // an exception thrown on the worker thread.
                            val wm = issuedTicketsByTile[tileSourceAndIndex]
                                ?: throw ReturnTileTicketException(
                                    "Returned ticket's tileSourceAndIndex: " +
                                    "$tileSourceAndIndex, isn't in the map of issued tickets."
                                )
                            for (message in messages) {
                                message.isReturned = true
                                // Every value in the map is Unit, so a null from remove means this
                                // ticket was not in the issued set.
                                if (wm.remove(message) == null) {
                                    throw ReturnTileTicketException(
                                        "Returned ticket: $message, isn't in the list of issued tickets."
                                    )
                                }
                            }
                            // Example: two tickets issued for one tile and one returned leaves one
                            // entry, so the textures stay; when the second is returned the map is
                            // empty and the tile is freed.
                            if (wm.isEmpty()) {
                                issuedTicketsByTile.remove(tileSourceAndIndex)
                                tiles.remove(tileSourceAndIndex)
                                // All tickets of a tile share the same tile object, so the set
                                // keeps each layer texture id once.
                                val setGproId = mutableSetOf<Int>()
                                for (message in messages) {
                                    val openGLTextureTile = message.openGLTextureTile
                                    setGproId += openGLTextureTile.layers.map { it.id }
                                }
                                glTexturesToDelete.addAll(setGproId)
                            }
                        }
                        // Cleared after the loop, so every tile returned in this pass is handled
                        // in one batch and its GL textures are deleted with one call.
                        returnedTileTickets.clear()
                        GlTextureHelper.deleteTextures(glTexturesToDelete.toIntArray())
                    } else {
                        // Returned color transformation tickets are handled last, one per pass,
                        // and only when no other work is waiting.
                        val returnedClr = returnedColorTransformations.removeLastOrNull()
                        if (returnedClr != null) {
                            val tileColorTransformationTicket = returnedClr.tileColorTransformationTicket
                            val mutableTries = colorTransformationTickets[tileColorTransformationTicket.tileColorTransformation]

                            if (mutableTries != null) {
                                // Removal counts down the references to this transformation; a
                                // ticket that was never issued, or is returned twice, is not found
                                // and raises an exception.
                                if (mutableTries.remove(tileColorTransformationTicket)) {
                                    tileColorTransformationTicket.isReturned = true
                                    // The last reference is gone, so the cached texture is dropped
                                    // and its GL texture deleted; a later request for the same
                                    // transformation renders it again.
                                    if (mutableTries.isEmpty()) {
                                        colorTransformationTickets.remove(tileColorTransformationTicket.tileColorTransformation)
                                        textures.remove(tileColorTransformationTicket.tileColorTransformation)
                                        GlTextureHelper.deleteTextures(
                                            intArrayOf(tileColorTransformationTicket.texture.id)
                                        )
                                    }
                                } else {
                                    throw ReturnTileColorTransformationTicketException(
                                        "Returned ticket: $tileColorTransformationTicket, isn't in the list of issued tickets."
                                    )
                                }
                            } else {
                                throw ReturnTileColorTransformationTicketException(
                                    "Returned ticket's tileColorTransformation ${tileColorTransformationTicket.tileColorTransformation}, isn't in the map of issued tickets."
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands an available ticket back; when the last ticket issued for its tile comes back, the
     * tile's GL textures are deleted.
     */
    fun returnTileTicket(textureFactoryTileTicket: TextureFactoryTileTicket.TextureFactoryTileTicketAvailable) {
        requestQueue.offer(
            TextureWorkerMessage.ReturnTileTicket(
                textureFactoryTileTicket
            )
        )
    }

    fun returnTileTickets(textureFactoryTileTickets: List<TextureFactoryTileTicket.TextureFactoryTileTicketAvailable>) {
        requestQueue.offer(
            TextureWorkerMessage.ReturnTileTickets(
                textureFactoryTileTickets
            )
        )
    }

    /**
     * Pairs each callback with the ticket it is to receive, so both can be built on the worker
     * thread and used together on the main thread; as a data class it also gives the destructuring
     * used in dispatchCallbacks.
     */
    private data class CallbackWithTicket(
        val callback: (TextureFactoryTileTicket.TextureFactoryTileTicketAvailable) -> Unit,
        val ticket: TextureFactoryTileTicket.TextureFactoryTileTicketAvailable,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CallbackWithTicket) return false
            if (callback != other.callback) return false
            if (ticket != other.ticket) return false
            return true
        }

        override fun hashCode(): Int {
            var result = callback.hashCode()
            result = 31 * result + ticket.hashCode()
            return result
        }
    }

    /**
     * Returns false when the tile is not loaded, so the caller loads it; otherwise it issues one
     * new ticket per callback for the cached tile without any GL work.
     */
    private fun dispatchIfCached(
        tileSourceAndIndex: TileSourceAndIndex,
        callbacks: List<(TextureFactoryTileTicket.TextureFactoryTileTicketAvailable) -> Unit>,
    ): Boolean {
        val tile = tiles[tileSourceAndIndex] ?: return false
        val callbacksWithTickets = callbacks.map { callback ->
            CallbackWithTicket(
                callback = callback,
                ticket = TextureFactoryTileTicket.TextureFactoryTileTicketAvailable(
                    tileSourceAndIndex = tileSourceAndIndex,
                    openGLTextureTile = tile,
                ),
            )
        }
        // Tickets are registered before the callbacks are posted, so a ticket returned right after
        // its callback runs is always found in the issued set.
        issuedTicketsByTile
            .getOrPut(tileSourceAndIndex) { WeakHashMap() }
            .run { callbacksWithTickets.forEach { put(it.ticket, Unit) } }
        mainHandler.post {
            dispatchCallbacks(callbacksWithTickets)
        }
        return true
    }

    /**
     * Runs on the main thread through mainHandler and invokes the callbacks in list order.
     */
    private fun dispatchCallbacks(callbacksWithTickets: List<CallbackWithTicket>) {
        callbacksWithTickets.forEach { (c, t) ->
            c.invoke(t)
        }
    }

    private fun loadTile(
        tileSourceAndIndex: TileSourceAndIndex,
        callbacks: List<(TextureFactoryTileTicket.TextureFactoryTileTicketAvailable) -> Unit>,
    ) {
        val tileFactory = tileSourceAndIndex.tileSource

        // tileSource is invoked with the index to produce the source tile whose bitmaps are
        // uploaded below; any layer bitmap that is null gives a null texture.
        val tile = tileFactory.invoke(tileSourceAndIndex.index)

        var colorGlTexture: GlTexture? = null
        val colorBitmap = tile.color
        if (colorBitmap != null) {
            colorGlTexture = GlTexture(GlTextureHelper.createTexture(colorBitmap))
        }

        var reflectionTexture: GlTexture? = null
        val reflectionBitmap = tile.reflection
        if (reflectionBitmap != null) {
            reflectionTexture = GlTexture(GlTextureHelper.createTexture(reflectionBitmap))
        }

        var normalTexture: GlTexture? = null
        val normalBitmap = tile.normal
        if (normalBitmap != null) {
            normalTexture = GlTexture(GlTextureHelper.createTexture(normalBitmap))
        }

        var lightingTexture: GlTexture? = null
        val lightingBitmap = tile.lighting
        if (lightingBitmap != null) {
            lightingTexture = GlTexture(GlTextureHelper.createTexture(lightingBitmap))
        }

        // The layer textures are passed in the order color, reflection, normal, lighting.
        val openGLTextureTile = Tile(
            colorGlTexture,
            reflectionTexture,
            normalTexture,
            lightingTexture,
        )

        // Submits the uploads before the tile is cached and its tickets are posted to the main
        // thread.
        GLES20.glFlush()

        // Caching the tile lets later requests for the same key go through dispatchIfCached until
        // all its tickets are returned.
        tiles[tileSourceAndIndex] = openGLTextureTile

        val callbacksWithTickets = callbacks.map { callback ->
            CallbackWithTicket(
                callback = callback,
                ticket = TextureFactoryTileTicket.TextureFactoryTileTicketAvailable(
                    tileSourceAndIndex = tileSourceAndIndex,
                    openGLTextureTile = openGLTextureTile,
                ),
            )
        }

        // getOrPut keeps any tickets already registered for this key and adds the new ones.
        issuedTicketsByTile
            .getOrPut(tileSourceAndIndex) { WeakHashMap() }
            .run { callbacksWithTickets.forEach { put(it.ticket, Unit) } }

        mainHandler.post {
            dispatchCallbacks(callbacksWithTickets)
        }
    }

    /**
     * Called on the main thread when a cached color transformation texture was reused.
     */
    private fun invokeResultCallback(
        resultCallback: (ColorTransformationTicket) -> Unit,
        ticket: ColorTransformationTicket,
    ) {
        resultCallback.invoke(ticket)
    }

    /**
     * Called on the main thread after a new color transformation texture was rendered and
     * uploaded; it invokes the callback in the same way.
     */
    private fun invokeDeferredResultCallback(
        resultCallback: (ColorTransformationTicket) -> Unit,
        ticket: ColorTransformationTicket,
    ) {
        resultCallback.invoke(ticket)
    }

    /**
     * Thrown by the worker when a returned tile ticket was never issued or has already been
     * returned.
     */
    class ReturnTileTicketException(message: String): Exception(message)

    /**
     * Thrown by the worker when a returned color transformation ticket is not among the tickets
     * issued for its transformation.
     */
    class ReturnTileColorTransformationTicketException(message: String): Exception(message)
}
