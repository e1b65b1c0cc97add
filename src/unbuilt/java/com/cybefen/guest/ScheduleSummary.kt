package com.cybefen.guest

/** Zeitplan eines Menüs als Text. */
private val ScheduleSummary: (OwnerSchedule) -> CharSequence = { s ->
        scheduleText(s)
    }
