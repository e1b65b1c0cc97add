/*
 * Shows a restaurant search box and a list of nearby restaurants in Compose, driven by a UiState
 * and by calls into an AppViewModel. On first composition NearbySection reads the newest cached
 * device location through lastKnownPosition and passes it to vm.loadNearby. It asks for coarse
 * location permission only when no position exists and the permission is missing, and the
 * permission result reloads the list. Each change to the search text goes to vm.search, and
 * state.suggestions then feeds an inline dropdown. Both the dropdown and the nearby list draw each
 * entry with RestaurantRow, which formats its distance with distanceText.
 */
package com.cybefen.guest

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import java.util.Locale
import kotlin.Pair

/** Newest last-known device position over all enabled providers, or null if not known. */
private fun lastKnownPosition(ctx: Context): Pair<Double, Double>? {
    // Without coarse location permission no location is read, so the caller gets null rather than
    // an exception.
    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED) return null
    // A missing or differently typed location service also yields null.
    val mgr = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    // Only enabled providers are asked, and runCatching drops any provider whose lookup throws.
    // The fix with the largest time wins, and with no fixes at all maxByOrNull returns null.
    return mgr.getProviders(true)
        .mapNotNull { runCatching { mgr.getLastKnownLocation(it) }.getOrNull() }
        .maxByOrNull { it.time }?.let { it.latitude to it.longitude }
}

/** Distance label in the UI language: kilometres with a decimal comma ("4,2 км") for Russian, miles otherwise. */
private fun distanceText(miles: Double?): String {
    // An empty result tells RestaurantRow to show no distance label.
    if (miles == null) return ""
    // Locale.US fixes the decimal point whatever the device locale, e.g. 3.456 → "3.5 mi".
    if (!Lang.ru) return if (miles < 0.1) "< 0.1 mi" else "%.1f mi".format(Locale.US, miles)
    val km = miles * 1.609344
    if (km < 0.1) return "< 0,1 км"
    // Under 100 km one decimal is kept and its point is swapped for a comma; from 100 km the value
    // is rounded to a whole number. Example: 2.61 mi → 4.2004 km → "4,2 км"; 150 mi → 241.4 km →
    // "241 км".
    val n = if (km < 100) "%.1f".format(Locale.US, km).replace('.', ',') else Math.round(km).toString()
    return "$n км"
}

/**
 * A compact restaurant search with an inline dropdown, then the list of restaurants near the
 * user's location (or the Seattle default). Location permission is requested on entry when no
 * position is known; the list is loaded either way so the screen never sits empty.
 */
@Composable
fun NearbySection(state: UiState, vm: AppViewModel) {
    val context = LocalContext.current
    // Local text of the search field, held by remember; tapping a suggestion resets it.
    var query by remember { mutableStateOf("") }

    // The callback ignores granted and simply reads the position again. lastKnownPosition returns
    // null when permission was denied, so both outcomes reach vm.loadNearby.
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        vm.loadNearby(lastKnownPosition(context))    // granted → real position; else Seattle default
    }

    // Keyed on Unit, so this runs once when the section enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        val pos = lastKnownPosition(context)
        vm.loadNearby(pos)                           // always loads (Seattle fallback if no position)
        // The prompt is skipped when permission is already granted but no cached fix exists.
        if (pos == null &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
            permLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)   // ask; result reloads near you
        }
    }

    // widthIn after fillMaxWidth caps the column at 420 dp on wide screens while still filling
    // narrower ones.
    Column(Modifier.fillMaxWidth().widthIn(max = 420.dp)) {

        // Search + dropdown
        Text(tr("Restaurants near you"), fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        val shape = RoundedCornerShape(12.dp)
        OutlinedTextField(
            value = query,
            onValueChange = { query = it; vm.search(it) },
            modifier = Modifier.fillMaxWidth().border(2.dp, brandLime, shape),
            placeholder = { Text(tr("Search by name")) },
            singleLine = true,
            shape = shape,
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = brandLime, focusedBorderColor = Color.Transparent, unfocusedBorderColor = Color.Transparent
            )
        )
        // Inline dropdown results (empty list -> "nothing found").
        state.suggestions?.let { sugs ->
            Card(Modifier.fillMaxWidth().padding(top = 4.dp)) {
                // When state.suggestions is null the whole card is absent; any non-null list, even
                // an empty one, shows it.
                Column {
                    if (sugs.isEmpty()) Text(tr("Nothing found"), Modifier.padding(12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                    sugs.forEach { r ->
                        RestaurantRow(
                            restaurant = r,
                            modifier = Modifier.clickable {
                                // The local query is cleared here because vm.clearSearch cannot
                                // reach this remembered state.
                                query = ""; vm.clearSearch(); vm.openRestaurant(r.id)
                            }
                        )
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // List context
        if (state.nearbyLoaded) {
            // The hint depends on state.locationIsDefault and only appears once state.nearbyLoaded
            // is true.
            Text(
                if (state.locationIsDefault) tr("Showing restaurants near Seattle. Allow location access to see the ones near you.")
                else tr("Closest to your location."),
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp
            )
            if (state.locationIsDefault) {   // no position yet -> offer to turn on
                // Launches the same permission request, whose result goes through permLauncher's
                // callback and reloads the list.
                TextButton(onClick = { permLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION) }) {
                    Text(tr("Use my location"))
                }
            }
        }

        when {
            // Order matters: loading is tested first, then failure before emptiness. A failed load
            // with an empty list therefore shows the error rather than the empty-list message.
            !state.nearbyLoaded -> CircularProgressIndicator(Modifier.padding(16.dp).align(Alignment.CenterHorizontally))
            state.nearbyFailed -> Text(tr("Could not load restaurants. Please try again later."), color = MaterialTheme.colorScheme.error)
            state.nearby.isEmpty() -> Text(tr("No restaurants found nearby yet."))
            else -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                state.nearby.forEach { r ->
                    Card(Modifier.fillMaxWidth().clickable { vm.openRestaurant(r.id) }) {
                        // The Card carries the click here, so the row gets a bare Modifier; in the
                        // dropdown the click is on the row itself.
                        RestaurantRow(restaurant = r, modifier = Modifier)
                    }
                }
            }
        }
    }
}

/** A list row: image tile, name, rating + reviews, description or address, distance. Shared by search + nearby. */
@Composable
private fun RestaurantRow(restaurant: NearbyRestaurant, modifier: Modifier) {
    // The cover is preferred over the logo, and only URLs starting with "https:" are loaded. A
    // null or "http:" URL falls through to the letter tile.
    val imageUrl = (restaurant.coverUrl ?: restaurant.logoUrl)?.takeIf { it.startsWith("https:") }
    val tileShape = RoundedCornerShape(10.dp)
    Row(modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        if (imageUrl != null) {
            AsyncImage(model = imageUrl, contentDescription = null, modifier = Modifier.size(72.dp).clip(tileShape), contentScale = ContentScale.Crop)
        } else {
            Box(Modifier.size(72.dp).clip(tileShape).background(tileBrush(restaurant.id)), contentAlignment = Alignment.Center) {
                // The first character of the name is uppercased; an empty name shows "?".
                Text(restaurant.name.take(1).uppercase().ifEmpty { "?" }, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            }
        }
        // weight(1f) gives the text column all the width left after the 72 dp tile and the
        // distance label. Long names therefore ellipsize instead of pushing the distance off.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(restaurant.name, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            val avg = restaurant.ratingAvg
            // The rating line needs both an average and a positive count; e.g. 4.36 over 12
            // reviews shows "★ 4.4 · 12" followed by plural(12, "review").
            if (avg != null && restaurant.ratingCount > 0) {
                Text(
                    "★ ${"%.1f".format(Locale.US, avg)} · ${restaurant.ratingCount} ${plural(restaurant.ratingCount, "review")}",
                    modifier = Modifier.padding(top = 2.dp), color = Color(0xFFB07D1E), fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }
            // A blank description falls back to the address; if that is also null or blank, no
            // text is drawn.
            val blurb = restaurant.shortDescription?.takeIf { it.isNotBlank() } ?: restaurant.address
            if (!blurb.isNullOrBlank())
                Text(blurb, modifier = Modifier.padding(top = 2.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // distanceText returns "" for an unknown distance, which hides the label.
        val d = distanceText(restaurant.distanceMiles)
        if (d.isNotEmpty()) Text(d, color = MaterialTheme.colorScheme.primary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}
