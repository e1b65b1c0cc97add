package com.cybefen.guest

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsProperties.Disabled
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

    /** Waits up to 10 s for a node that [pick] finds, letting the app run meanwhile. */
    private fun <T> await(what: String, pick: (List<SemanticsNode>) -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            pick(nodes(merged = true))?.let { return it }
            if (System.currentTimeMillis() > end) fail("$what in ${texts()}")
            Thread.sleep(20)
        }
    }

    /** Clicks the first clickable node whose merged text equals [label], else contains it. */
    fun click(label: String) {
        val node = await("nothing to tap: '$label'") { all ->
            val clickable = all.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && Disabled !in it.config }
            clickable.firstOrNull { it.text() == label } ?: clickable.firstOrNull { label in it.text() }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Whether a node with exactly this text can be tapped now. */
    fun enabled(label: String): Boolean {
        idle()
        return nodes(merged = true).first { it.text() == label }.let { Disabled !in it.config }
    }

    /** Replaces the text of the field labelled [label]. */
    fun type(label: String, text: String) {
        val node = await("no field '$label'") { all ->
            all.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && label in it.text() }
        }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }
}
