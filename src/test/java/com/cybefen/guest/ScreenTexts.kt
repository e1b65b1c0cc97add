package com.cybefen.guest

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowLooper

/** Reads Compose semantics from every window (activity, dialogs, bottom sheets) under Robolectric. */
object ScreenTexts {
    /** All Compose roots in all windows; WindowManagerGlobal is hidden API, present in android-all. */
    fun composeRoots(): List<ViewRootForTest> {
        val out = mutableListOf<ViewRootForTest>()
        fun walk(v: View) {
            if (v is ViewRootForTest) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        WindowManagerGlobal.getInstance().windowViews.forEach(::walk)
        return out
    }

    fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        composeRoots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /** Visible texts: Text, EditableText and contentDescription, in tree order. */
    fun texts(): List<String> {
        ShadowLooper.idleMainLooper()
        return nodes().flatMap { n ->
            val c = n.config
            (c.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                listOfNotNull(c.getOrNull(SemanticsProperties.EditableText)?.text) +
                (c.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
        }
    }

    /** Clicks the first node whose merged text contains [label]. */
    fun click(label: String) {
        ShadowLooper.idleMainLooper()
        val node = composeRoots().flatMap { r ->
            val all = mutableListOf<SemanticsNode>()
            fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
            walk(r.semanticsOwner.rootSemanticsNode)
            all
        }.first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                (n.config.getOrNull(SemanticsProperties.Text)?.any { label in it.text } == true)
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }
}
