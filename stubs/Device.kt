// Stand-in for a phone: a console driver that runs MainActivity in Robolectric against the stub server, reading commands (screen, tap, type, link, push, scan, back, wait, shot, quit) from stdin line by line.
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.ui.InternalComposeUiApi::class)

package stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import com.cybefen.guest.BuildConfig
import com.cybefen.guest.MainActivity
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Start (from the project directory):
 * ```
 * mvn -B -q test-compile -Dapi.base=http://127.0.0.1:18080 && \
 *   java -Drobolectric.usePreinstrumentedJars=false \
 *     -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" stubs.DeviceKt [seed.json]
 * ```
 * Starts [StubServer] on the port of `BuildConfig.API_BASE` (unless something answers there already),
 * then runs [DeviceSession] under Robolectric with JUnitCore. Type `help` for the commands.
 * Optional system properties: `-Ddevice.qualifiers=…` (Robolectric qualifiers, default
 * w411dp-h891dp-xhdpi), `-Drobolectric.graphicsMode=LEGACY` (the driver defaults to NATIVE, which `shot` needs).
 */
fun main(args: Array<String>) {
    System.setProperty("java.awt.headless", "true")
    // Real drawing (needed for `shot`) unless told otherwise, e.g. -Drobolectric.graphicsMode=LEGACY.
    if (System.getProperty("robolectric.graphicsMode") == null) System.setProperty("robolectric.graphicsMode", "NATIVE")
    // delay() in dispatchers without their own clock (Compose's LaunchedEffect: polling, snackbar timeouts)
    // would otherwise run on kotlinx's real-time DefaultExecutor; this puts them on the main looper's
    // Robolectric clock, so device time only passes with `wait`.
    if (System.getProperty("kotlinx.coroutines.main.delay") == null) System.setProperty("kotlinx.coroutines.main.delay", "true")
    val seed = File(args.getOrNull(0) ?: "stubs/seed.json")
    val base = URI(BuildConfig.API_BASE)
    val host = base.host ?: fail("BuildConfig.API_BASE has no host: ${BuildConfig.API_BASE}")
    val addr = runCatching { InetAddress.getByName(host) }.getOrNull()
    if (addr == null || !addr.isLoopbackAddress) {
        fail("BuildConfig.API_BASE is ${BuildConfig.API_BASE}: the device stand-in only talks to a stub server on loopback. " +
            "Rebuild with -Dapi.base=http://127.0.0.1:18080")
    }
    val port = if (base.port > 0) base.port else if (base.scheme == "https") 443 else 80
    var stub: StubServer? = null
    if (answers(addr, port)) {
        println("device: something already answers at $host:$port; using it (seed ${seed.path} not loaded)")
    } else {
        if (!seed.isFile) fail("no seed file at ${seed.absolutePath}")
        stub = StubServer(seed).also { it.start(port) }
        println("device: stub server at ${stub.baseUrl} with seed ${seed.path}")
    }
    val result = try {
        JUnitCore().run(DeviceSession::class.java)
    } finally {
        runCatching { stub?.shutdown() }
    }
    result.failures.forEach { f ->
        System.err.println("device: the session failed: ${f.message}")
        System.err.println(f.trace)
    }
    System.out.flush()
    // OkHttp and Robolectric leave non-daemon threads behind.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

private fun fail(msg: String): Nothing {
    System.err.println("device: $msg")
    exitProcess(2)
}

private fun answers(addr: InetAddress, port: Int): Boolean = runCatching {
    Socket().use { it.connect(InetSocketAddress(addr, port), 500) }
    true
}.getOrDefault(false)

/**
 * The Robolectric side of the device: one "test" whose body is the interactive command loop.
 * Named so that surefire's default includes don't run it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [QrScannerStandIn::class], qualifiers = "w411dp-h891dp-xhdpi")
class DeviceSession {
    @Test
    fun session() {
        System.getProperty("device.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        Phone(BufferedReader(InputStreamReader(System.`in`))).run()
    }
}

/** A mistake in a command (no such button, bad arguments): printed as `error: …` without a stack trace. */
private class UserError(message: String) : Exception(message)

private fun userError(message: String): Nothing = throw UserError(message)

/** One text line per node of the screen, as the driver prints it. */
private class Line(val window: Int, val node: SemanticsNode, val text: String)

private class Phone(private val input: BufferedReader) {
    private var controller: ActivityController<MainActivity>? = null
    private val interactive = System.console() != null
    private var seenToast: android.widget.Toast? = null
    /** Back on the root screen sent the app to the background (stopped, not finished), as on Android 12+. */
    private var backgrounded = false

    private val activity: Activity get() = controller!!.get()

    fun run() {
        launch()
        println("device: MainActivity is running (type 'help' for the commands)")
        printScreen()
        while (true) {
            if (interactive) { print("> "); System.out.flush() }
            val raw = input.readLine() ?: break
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            if (!interactive) println("> $line")
            val words = try { split(line) } catch (e: UserError) { println("error: ${e.message}"); continue }
            val cmd = words[0].lowercase()
            val rest = words.drop(1)
            if (cmd == "quit" || cmd == "exit") break
            try {
                // A destroyed activity is started again by the next command other than help or
                // launch, where a real phone would stay on the home screen until the user opens
                // the app; only back refuses instead.
                if ((controller == null || activity.isDestroyed) && cmd !in setOf("help", "?", "launch", "restart")) {
                    if (cmd == "back") userError("MainActivity is not running")
                    println("(MainActivity is not running; launching it again)")
                    launch()
                } else if (backgrounded && cmd !in setOf("help", "?", "screen", "s", "wait", "launch", "restart")) {
                    println("(the app comes back to the foreground)")
                    backgrounded = false
                    // Any command other than help, screen or wait returns the backgrounded app to
                    // the foreground by restarting and resuming the same activity, with no
                    // launcher tap such as a real phone would need.
                    controller!!.restart().resume()
                }
                val show = command(cmd, rest)
                if (show) {
                    settle()
                    printStarted()
                    printScreen()
                }
            } catch (e: UserError) {
                println("error: ${e.message}")
                runCatching { settle(); printScreen() }
            } catch (e: Throwable) {
                println("error: the command failed with ${e::class.qualifiedName}: ${e.message}")
                e.stackTrace.take(12).forEach { println("    at $it") }
                runCatching { settle(); printStarted(); printScreen() }
            }
            System.out.flush()
        }
        println("device: bye")
        runCatching { if (!activity.isDestroyed) { if (backgrounded) controller?.destroy() else controller?.pause()?.stop()?.destroy() } }
    }

    /** (Re)starts MainActivity from scratch, from the launcher or with a link intent (a cold start). */
    private fun launch(intent: Intent? = null) {
        if (controller != null && !activity.isDestroyed) {
            runCatching { if (backgrounded) controller?.destroy() else controller?.pause()?.stop()?.destroy() }
        }
        backgrounded = false
        controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java).setup()
        else Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        printStarted()
    }

    /** Runs one command; true when the screen should be printed afterwards. */
    private fun command(cmd: String, a: List<String>): Boolean {
        when (cmd) {
            "help", "?" -> { println(HELP); return false }
            "screen", "s" -> return true
            "tap", "t" -> tap(need(a, 1, "tap TEXT").joinToString(" "))
            "type" -> {
                need(a, 2, "type LABEL TEXT")
                type(a[0], a.drop(1).joinToString(" "))
            }
            "link" -> deliver(Intent(Intent.ACTION_VIEW, Uri.parse(need(a, 1, "link URI")[0])), "link ${a[0]}")
            "push" -> {
                val intent = Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                for (kv in need(a, 1, "push key=value ...")) {
                    val i = kv.indexOf('=')
                    if (i <= 0) userError("push wants key=value pairs, got '$kv'")
                    intent.putExtra(kv.substring(0, i), kv.substring(i + 1))
                }
                deliver(intent, "push ${intent.extras?.keySet()?.joinToString { "$it=${intent.getStringExtra(it)}" }}")
            }
            "scan" -> {
                val file = File(need(a, 1, "scan FILE").joinToString(" "))
                if (!file.isFile) println("scan: no file $file (the scan will be cancelled)")
                QrScannerStandIn.nextImage = file
                val before = QrScannerStandIn.scans
                try {
                    tap("Scan QR code")
                    settle()
                } finally {
                    // An image nobody looked at must not leak into a later scan.
                    if (QrScannerStandIn.scans == before) QrScannerStandIn.nextImage = null
                }
                if (QrScannerStandIn.scans == before) println("scan: the app did not start a scan")
                else println("scanner: ${QrScannerStandIn.lastResult}")
            }
            "back" -> back()
            "wait" -> {
                val secs = a.getOrNull(0)?.let { it.toDoubleOrNull()?.takeIf { s -> s >= 0 } ?: userError("wait wants seconds, got '$it'") } ?: 1.0
                passTime((secs * 1000).toLong())
            }
            "shot" -> { shot(File(need(a, 1, "shot FILE.png").joinToString(" "))); return false }
            "launch", "restart" -> launch(a.getOrNull(0)?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java) })
            "rotate" -> {
                val land = activity.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                println("rotate: to ${if (land) "portrait" else "landscape"} (MainActivity is recreated)")
                RuntimeEnvironment.setQualifiers(if (land) "+port" else "+land")
                controller!!.recreate()
            }
            else -> { println("unknown command '$cmd' (try 'help')"); return false }
        }
        return true
    }

    private fun need(a: List<String>, n: Int, usage: String): List<String> {
        if (a.size < n) userError("usage: $usage")
        return a
    }

    // ── Reading the screen ──────────────────────────────────────────────────

    /** Root views of all windows, bottom to top (activity first, then dialogs, popups). */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow }

    private fun composeRoots(v: View): List<ViewRootForTest> {
        val out = mutableListOf<ViewRootForTest>()
        fun walk(x: View) {
            if (x is ViewRootForTest) out += x
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }

    /** The merged semantics of every window, in tree order. */
    private fun lines(): List<Line> {
        val out = mutableListOf<Line>()
        windows().forEachIndexed { w, root ->
            for (r in composeRoots(root)) {
                runCatching { r.measureAndLayoutForTest() }
                fun walk(n: SemanticsNode) {
                    describe(n)?.let { out += Line(w, n, it) }
                    n.children.forEach(::walk)
                }
                walk(r.semanticsOwner.rootSemanticsNode)
            }
        }
        return out
    }

    private fun texts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text.trim() } ?: emptyList())

    private fun isClickable(n: SemanticsNode) = n.config.getOrNull(SemanticsActions.OnClick) != null
    private fun isEditable(n: SemanticsNode) = n.config.contains(SemanticsProperties.EditableText)
    private fun isDisabled(n: SemanticsNode) = n.config.contains(SemanticsProperties.Disabled)

    private fun describe(n: SemanticsNode): String? {
        val c = n.config
        val t = texts(n).filter { it.isNotBlank() }
        val flags = buildList {
            when (c.getOrNull(SemanticsProperties.ToggleableState)) {
                ToggleableState.On -> add("on")
                ToggleableState.Off -> add("off")
                ToggleableState.Indeterminate -> add("partly on")
                null -> {}
            }
            if (c.getOrNull(SemanticsProperties.Selected) == true) add("selected")
            if (isDisabled(n)) add("disabled")
        }
        val suffix = if (flags.isEmpty()) "" else " {" + flags.joinToString(", ") + "}"
        if (isEditable(n)) {
            val raw = c.getOrNull(SemanticsProperties.EditableText)?.text ?: ""
            val value = if (c.contains(SemanticsProperties.Password)) "•".repeat(raw.length) else raw
            val label = t.filter { it != raw }.joinToString(" | ")
            return "[$label: $value]$suffix"
        }
        if (isClickable(n)) return "(" + t.joinToString(" | ") + ")" + suffix
        c.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.let {
            return if (it.range.endInclusive <= it.range.start) "<progress: busy>" else "<progress: ${it.current}>"
        }
        if (t.isEmpty()) return if (flags.isEmpty()) null else "<${flags.joinToString(", ")}>"
        return t.joinToString(" | ") + suffix
    }

    private fun render(): String {
        val ls = lines()
        val sb = StringBuilder()
        var w = -1
        val wins = windows()
        for (l in ls) {
            if (l.window != w) {
                w = l.window
                if (w > 0) sb.append("── ").append(windowName(wins.getOrNull(w))).append(" ──\n")
            }
            sb.append(l.text).append('\n')
        }
        if (ls.isEmpty()) sb.append("(nothing on the screen)\n")
        return sb.toString()
    }

    private fun windowName(v: View?): String {
        if (v != null && controller != null && v === activity.window.decorView) return "activity"
        val type = (v?.layoutParams as? android.view.WindowManager.LayoutParams)?.type ?: return "window"
        return when (type) {
            android.view.WindowManager.LayoutParams.TYPE_APPLICATION -> "dialog"
            in android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW..android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW -> "popup"
            else -> "window (type $type)"
        }
    }

    private fun printScreen() {
        val top = windows().lastOrNull()?.let { windowName(it) }
        if (backgrounded) {
            println("┌── screen ──\n│ (home screen: the app is in the background; any command but screen/wait brings it back)\n└──")
            return
        }
        println("┌── screen" + (if (windows().size > 1) " (top: $top)" else "") + " ──")
        render().lineSequence().filter { it.isNotEmpty() }.forEach { println("│ $it") }
        println("└──")
        ShadowToast.getLatestToast()?.let { t ->
            if (t !== seenToast) { seenToast = t; println("toast: ${ShadowToast.getTextOfLatestToast()}") }
        }
    }

    /** Activities the app started (links it opens, share sheets, …), printed once each. */
    private fun printStarted() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val i = app.nextStartedActivity ?: break
            if (i.action == Intent.ACTION_VIEW && i.data != null) println("opened: ${i.data}")
            else if (i.action == "android.content.pm.action.REQUEST_PERMISSIONS")
                // The permission request is only printed: no grant or denial result ever reaches
                // the app, so it keeps waiting where a real phone would show a system dialog and
                // report the user's answer.
                println("asked for permissions: " + (i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")?.joinToString() ?: "?") +
                    " (no answer is given)")
            else println("started: $i" + (i.extras?.let { e -> " " + e.keySet().associateWith { e.get(it) } } ?: ""))
        }
    }

    // ── Acting ──────────────────────────────────────────────────────────────

    /** Clickable nodes of the topmost window that has a match, by exact text then by containment. */
    private fun findClickable(label: String): Line? {
        val cands = lines().filter { isClickable(it.node) }
        for (w in cands.map { it.window }.distinct().sortedDescending()) {
            val inW = cands.filter { it.window == w }
            inW.firstOrNull { l -> texts(l.node).any { it == label } || texts(l.node).joinToString(" ") == label }?.let { return it }
            inW.firstOrNull { l -> texts(l.node).joinToString(" ").contains(label) }?.let { return it }
        }
        return cands.lastOrNull { l -> texts(l.node).joinToString(" ").contains(label, ignoreCase = true) }
    }

    private fun tap(label: String) {
        settle()
        val hit = findClickable(label) ?: userError("nothing clickable shows '$label'")
        if (isDisabled(hit.node)) {
            println("tap: ${hit.text} is disabled; nothing happens")
            return
        }
        println("tap: ${hit.text}")
        // The click lambda of the semantics node runs directly, with no touch event at screen
        // coordinates, so a view covering the node, pointer handlers and press feedback play no
        // part, unlike a finger on a real screen.
        hit.node.config[SemanticsActions.OnClick].action?.invoke()
    }

    private fun type(label: String, text: String) {
        settle()
        val fields = lines().filter { isEditable(it.node) }
        if (fields.isEmpty()) userError("no text field on the screen")
        fun labels(l: Line): List<String> = texts(l.node).filter { it != l.node.config.getOrNull(SemanticsProperties.EditableText)?.text }
        val hit = fields.sortedByDescending { it.window }.let { fs ->
            fs.firstOrNull { l -> labels(l).any { it == label } }
                ?: fs.firstOrNull { l -> labels(l).any { it.contains(label, ignoreCase = true) } }
        } ?: userError("no text field labelled '$label' (fields: ${fields.joinToString { it.text }})")
        val set = hit.node.config.getOrNull(SemanticsActions.SetText)?.action ?: userError("the field ${hit.text} takes no text")
        // A disabled field is only reported; its text is still set below, which a real keyboard
        // could not do.
        if (isDisabled(hit.node)) println("type: ${hit.text} is disabled")
        hit.node.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        set(AnnotatedString(text))
    }

    private fun deliver(intent: Intent, what: String) {
        println("deliver: $what")
        // ActivityController.newIntent hands the intent to onNewIntent of the running activity
        // whatever its launch mode or the intent flags, whereas Android itself decides from those
        // whether a new activity is created.
        controller!!.newIntent(intent)
    }

    private fun back() {
        if (activity.isDestroyed) userError("MainActivity is not running")
        val wins = windows()
        val top = wins.lastOrNull()
        if (top != null && top !== activity.window.decorView) {
            println("back: to ${windowName(top)}")
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        } else {
            val dispatcher = (activity as MainActivity).onBackPressedDispatcher
            if (!dispatcher.hasEnabledCallbacks()) {
                // Activity.onBackPressed on a task's root activity moves the task back on Android 12+.
                println("back: nothing in the app handles it, so the app goes to the background (stopped, not finished, as on Android 12+)")
                controller!!.pause().stop()
                backgrounded = true
                return
            }
            println("back")
            dispatcher.onBackPressed()
        }
        ShadowLooper.idleMainLooper()
        if (activity.isFinishing) {
            println("MainActivity finished (back left the app); the next command launches it again")
            runCatching { controller?.pause()?.stop()?.destroy() }
        }
    }

    // ── Time ────────────────────────────────────────────────────────────────

    /** Any HTTP call of the app under way: an OkHttp call executing on some thread (open web sockets don't count). */
    private fun networkBusy(): Boolean = Thread.getAllStackTraces().values.any { st ->
        st.any { it.className.startsWith("okhttp3.internal.connection.RealCall") } &&
            st.none { it.className.startsWith("okhttp3.internal.ws.RealWebSocket") && it.methodName == "loopReader" }
    }

    /** Idles the main looper until no call is in flight and the screen stayed the same for 3 polls (max [maxMs]). */
    fun settle(maxMs: Long = 10_000) {
        val end = System.currentTimeMillis() + maxMs
        var last: String? = null
        var stable = 0
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val busy = networkBusy()
            val now = if (controller == null || activity.isDestroyed) "" else render()
            stable = if (!busy && now == last) stable + 1 else 0
            last = now
            if (stable >= 3) return
            Thread.sleep(100)
        }
        println("(the app did not settle within ${maxMs / 1000} s)")
    }

    /** Lets [ms] of device time pass in 100 ms steps, letting each network call finish as it starts. */
    private fun passTime(ms: Long) {
        println("wait: ${ms / 1000.0} s")
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        while (left > 0) {
            val step = minOf(100L, left)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
            // Each step waits up to 5 s of real time for calls in flight, so a response is handled
            // before the next 100 ms of device time pass, however long the server takes in real
            // time, unlike a real network.
            val end = System.currentTimeMillis() + 5_000
            while (System.currentTimeMillis() < end) {
                Thread.sleep(10)
                ShadowLooper.idleMainLooper()
                if (!networkBusy()) break
            }
        }
    }

    // ── Screenshot ──────────────────────────────────────────────────────────

    private fun shot(file: File) {
        val mode = runCatching { ConfigurationRegistry.get(GraphicsMode.Mode::class.java) }.getOrNull()
        if (mode != GraphicsMode.Mode.NATIVE) {
            println("shot: not possible in Robolectric's $mode graphics mode (nothing gets drawn). " +
                "Start the device with -Drobolectric.graphicsMode=NATIVE to take screenshots.")
            return
        }
        settle()
        val decor = activity.window.decorView
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        var rc: Int? = null
        PixelCopy.request(activity.window, bmp, { rc = it }, Handler(Looper.getMainLooper()))
        val end = System.currentTimeMillis() + 10_000
        while (rc == null && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        if (rc != PixelCopy.SUCCESS) {
            println("shot: PixelCopy failed (result $rc); drawing the view instead")
            decor.draw(Canvas(bmp))
        }
        // Dialogs and popups are separate windows: draw them on top, centred like a dialog.
        val canvas = Canvas(bmp)
        for (w in windows().filter { it !== decor }) {
            // Every extra window, popups included, is drawn centred with its own dim layer rather
            // than at its real position, so two open windows darken the screen twice.
            val x = ((bmp.width - w.width) / 2f).coerceAtLeast(0f)
            val y = ((bmp.height - w.height) / 2f).coerceAtLeast(0f)
            canvas.drawARGB(0x66, 0, 0, 0)
            canvas.save(); canvas.translate(x, y); w.draw(canvas); canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("shot: wrote ${file.path} (${bmp.width}x${bmp.height})")
    }
}

/** Splits a command line into words; "double" or 'single' quotes group words, \ escapes inside double quotes. */
private fun split(line: String): List<String> {
    val out = mutableListOf<String>()
    val cur = StringBuilder()
    var inWord = false
    var quote: Char? = null
    var i = 0
    while (i < line.length) {
        val ch = line[i]
        when {
            quote != null && ch == quote -> quote = null
            quote == '"' && ch == '\\' && i + 1 < line.length -> { i++; cur.append(line[i]) }
            quote != null -> cur.append(ch)
            ch == '"' || ch == '\'' -> { quote = ch; inWord = true }
            ch.isWhitespace() -> { if (inWord) { out += cur.toString(); cur.clear(); inWord = false } }
            else -> { cur.append(ch); inWord = true }
        }
        i++
    }
    if (quote != null) userError("unclosed quote")
    if (inWord) out += cur.toString()
    return out
}

private val HELP = """
    commands (one per line; quote arguments with spaces: tap "Join table"):
      screen                 print the screen: texts, [Field label: value], (clickable), {flags}
      tap TEXT               click what shows TEXT (exact text or content description first, then containing it)
      type LABEL TEXT        set the text of the field labelled LABEL
      link URI               deliver ACTION_VIEW URI to the running MainActivity (onNewIntent)
      push key=value ...     deliver an intent with these string extras (a tapped notification)
      scan FILE              the next QR scan sees the image FILE, then tap "Scan QR code"
      back                   the back button (to the topmost window; with nothing to go back to, the app goes to the background)
      wait [SECONDS]         let device time pass (default 1), e.g. for polling and snackbars
      shot FILE.png          screenshot PNG of the activity window, dialogs drawn on top (NATIVE graphics)
      launch [URI]           destroy and start MainActivity again (same process and storage); with URI, a cold start from that link
      rotate                 turn the phone (portrait <-> landscape); MainActivity is recreated as on a real configuration change
      quit                   end the session
""".trimIndent()
