package com.cybefen.guest

import kotlinx.serialization.Serializable

// ── Analiticas: tiempos de respuesta por periodo y por mesero ──
@Serializable
data class ResponseTimes(
    val periods: ResponsePeriods = ResponsePeriods(),
    val waiters: List<ResponseWaiter> = emptyList(),
)
