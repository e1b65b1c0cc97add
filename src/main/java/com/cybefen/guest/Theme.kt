/*
 * Defines the app's fixed palette and two Material themes: DineTheme builds its scheme from a
 * BrandStyle's hex strings, and DineBrandTheme uses the fixed constants. The brand and accent
 * getters read whichever theme encloses the caller.
 */
package com.cybefen.guest

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Brand = Color(0xFF0F6B52)
val Ink = Color(0xFF14201B)
val Soft = Color(0xFFF5F6F2)

/** Theme colours for screens drawn in the restaurant's or the app's scheme. */
val brand: Color @Composable get() = MaterialTheme.colorScheme.primary
val accent: Color @Composable get() = MaterialTheme.colorScheme.secondary

/**
 * parseColor throws IllegalArgumentException for a string it cannot parse, so one bad BrandStyle
 * field makes DineTheme throw.
 */
private fun color(hex: String) = Color(android.graphics.Color.parseColor(hex))

/** The restaurant's own colours. */
@Composable
fun DineTheme(brand: BrandStyle, content: @Composable () -> Unit) {
    // Surface stays white whatever the brand; every other slot comes from brand.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = color(brand.primary), onPrimary = color(brand.onPrimary),
            secondary = color(brand.accent), onSecondary = color(brand.onAccent),
            background = color(brand.bg), onBackground = color(brand.text), surface = Color.White, onSurface = color(brand.text),
        ),
        content = content,
    )
}

/** The app's own colours. */
@Composable
fun DineBrandTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(primary = Brand, onPrimary = Color.White, secondary = Color(0xFFE8A33D), onSecondary = Color.Black, background = Soft, onBackground = Ink, surface = Color.White, onSurface = Ink), content = content)
}
