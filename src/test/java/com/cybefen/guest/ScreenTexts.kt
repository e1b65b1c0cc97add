package com.cybefen.guest

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper

/** Reads and drives Compose semantics in every window (activity, dialogs) under Robolectric. */
object ScreenTexts {
    /** How a test lets the app run a little: its Compose test environment's clock and the main looper. */
    var idle: () -> Unit = { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }

    private fun composeRoots(): List<ViewRootForTest> {
        val out = mutableListOf<ViewRootForTest>()
        fun walk(v: View) {
            if (v is ViewRootForTest) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        WindowManagerGlobal.getInstance().windowViews.forEach(::walk)
        return out
    }

    private fun nodes(merged: Boolean): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        composeRoots().forEach { walk(if (merged) it.semanticsOwner.rootSemanticsNode else it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: ""

    /** Visible texts: Text, EditableText and contentDescription, in tree order. */
    fun texts(): List<String> {
        idle()
        return nodes(merged = false).flatMap { n ->
            val c = n.config
            (c.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                listOfNotNull(c.getOrNull(SemanticsProperties.EditableText)?.text) +
                (c.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
        }
    }

    /** Waits for the app (main looper and network threads) until every text shows. */
    fun waitFor(vararg wanted: String, seconds: Int = 10) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            val t = texts()
            if (wanted.all { w -> t.any { it.contains(w) } }) return
            if (System.currentTimeMillis() > end) fail("missing ${wanted.toList()} in $t")
            Thread.sleep(20)
        }
    }

    /** Lets pending network calls finish and the UI settle. */
    fun settle() {
        repeat(15) { idle(); Thread.sleep(20) }
    }

    /** Clicks the first clickable node whose merged text equals [label], else contains it. */
    fun click(label: String) {
        repeat(3) { idle() }
        val clickable = nodes(merged = true).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val node = clickable.firstOrNull { it.text() == label } ?: clickable.firstOrNull { label in it.text() }
            ?: return fail("nothing to tap: '$label' in ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Replaces the text of the field labelled [label]. */
    fun type(label: String, text: String) {
        repeat(3) { idle() }
        val node = nodes(merged = true).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && label in it.text() }
            ?: return fail("no field '$label' in ${texts()}")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }
}
