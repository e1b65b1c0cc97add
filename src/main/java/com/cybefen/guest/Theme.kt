package com.cybefen.guest

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Brand = Color(0xFF0F6B52)
val Ink = Color(0xFF14201B)
val Soft = Color(0xFFF5F6F2)

@Composable
fun DineTheme(content: @Composable () -> Unit) {
    // Light scheme only; onPrimary white matches the white text on selected Brand rows.
    MaterialTheme(colorScheme = lightColorScheme(primary = Brand, onPrimary = Color.White, background = Soft, onBackground = Ink, surface = Color.White, onSurface = Ink), content = content)
}
