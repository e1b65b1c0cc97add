package com.cybefen.guest

// Per-session conversation log, kept in memory.
class AgentTranscriptRecorder(
    val restaurantId: String,
    val sessionId: String?,
    val mode: String,
) {
    private val recorded = ArrayList<AgentTurnData>()
    /**
     * A copy, so callers never see later turns or alter the log.
     */
    val turns: List<AgentTurnData> get() = recorded.toList()
    private var postedTurns = 0
    private var postedOrderId: String? = null

    fun guest(text: String) {
        recorded += AgentTurnData("guest", text)
    }

    fun agent(text: String) {
        // Blank agent text is dropped; guest turns are kept even when blank.
        if (text.isNotBlank()) recorded += AgentTurnData("agent", text)
    }

    /** Tags the last guest turn with the intent it resolved to, unless it already has one. */
    fun noteIntent(name: String) {
        val lastGuest = recorded.indexOfLast { it.role == "guest" }
        if (lastGuest >= 0 && recorded[lastGuest].intent == null) {
            recorded[lastGuest] = recorded[lastGuest].copy(intent = name)
        }
    }

    /** Turns worth posting now, or null when there is nothing new. Nothing is
     * marked here; call [markPosted] once the post has succeeded. */
    fun snapshot(orderId: String? = null): TranscriptPost? {
        if (recorded.isEmpty()) return null
        // With an order id, dedupe on the order (the same order is posted only
        // once); without one, dedupe on the number of turns already posted.
        val pending = if (orderId != null) postedOrderId != orderId
                      else recorded.size > postedTurns
        if (!pending) return null
        // Posts the whole log, not only the turns added since the last post.
        return TranscriptPost(restaurantId, sessionId, mode, recorded.toList(), orderId)
    }

    fun markPosted(post: TranscriptPost) {
        // maxOf keeps a late-marked older snapshot from lowering the count.
        postedTurns = maxOf(postedTurns, post.turns.size)
        if (post.orderId != null) postedOrderId = post.orderId
    }
}
