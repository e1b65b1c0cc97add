package com.cybefen.guest

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Mutable draft of a group being authored. */
internal class GroupDraft(
    var name: String,
    var kind: String,
    var required: Boolean,
    var max: String,
    val choices: SnapshotStateList<Pair<String, String>>,
)
