package com.cybefen.guest

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.delay

/**
 * Full-screen ad overlay: plays the ad video over a black background, shows a sponsor badge,
 * an optional click-through and a skip button.
 *
 * Skip is allowed only after `skipAfterSec`. Until then the button is disabled and shows a
 * `Skip in …` countdown.
 */
@Composable
fun AdOverlay(ad: Ad, vm: AppViewModel) {
    // Countdown to when skip becomes allowed. Keyed on id so a fresh ad resets.
    var left by remember(ad.id) { mutableIntStateOf(ad.skipAfterSec) }
    val uriHandler = LocalUriHandler.current
    LaunchedEffect(ad.id) {
        vm.adStarted()
        // Ticks once a second. The effect restarts with a new ad id and is cancelled when the
        // overlay leaves the screen. A zero wait enables skip at once.
        while (left > 0) { delay(1000); left-- }
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                VideoView(ctx).apply {
                    setVideoURI(Uri.parse(ad.videoUrl))
                    // Playback starts only once prepared. Looping is off, so completion fires once
                    // at the end.
                    setOnPreparedListener { mp -> mp.isLooping = false; start() }
                    setOnCompletionListener { vm.adCompleted() }
                    // Returning true marks the error handled, so VideoView shows no error dialog
                    // and no completion callback follows; closing the ad ends it instead.
                    setOnErrorListener { _, _, _ -> vm.closeAd(); true }
                }
            }
        )
        // Sponsor badge
        Column(Modifier.align(Alignment.TopStart).padding(16.dp)) {
            Text("Ad · ${ad.sponsor}", color = Color.White, fontSize = 13.sp)
            if (ad.title.isNotBlank()) Text(ad.title, color = Color.White, fontSize = 16.sp)
        }
        // Click-through + skip
        Row(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The click is counted before opening. runCatching keeps the overlay up when no app
            // can open the link.
            ad.clickUrl?.let { url ->
                TextButton(onClick = { vm.adClicked(); runCatching { uriHandler.openUri(url) } }) {
                    Text("Learn more")
                }
            }
            // Weighted spacer pushes the skip button to the right edge.
            Box(Modifier.weight(1f))
            // Enabled only once the countdown reaches zero.
            Button(onClick = { vm.adSkipped() }, enabled = left == 0) {
                Text(if (left > 0) "Skip in $left" else "Skip")
            }
        }
    }
}
