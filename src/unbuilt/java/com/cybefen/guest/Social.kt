/*
 * Renders the guest sign-in controls: buttons for the two recognised social providers and a
 * two-step phone-code form. SocialSignIn asks the view model to load providers, SocialButtons
 * keeps only "google" and "yandex" from state.oauthProviders, and each SocialButton fetches its
 * start URL only when tapped and opens it with an ACTION_VIEW intent. PhoneSignIn shows the phone
 * form only when state.phoneOn is set. PhoneSteps keeps the typed phone, the code and the sent
 * flag in its own remembered state, and passes them to vm.phoneRequest and vm.phoneVerify. The
 * busy flag from StaffState disables every button while a request is running.
 */
package com.cybefen.guest

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Встроенные значки провайдеров: пути для вьюпорта 24×24.
// Google — многоцветный, Yandex — буква на фирменном круге.
private const val G_BLUE =
  "M22.56 12.25c0-.78-.07-1.53-.2-2.25H12v4.26h5.92a5.06 5.06 0 0 1-2.2 3.32v2.77h3.57c2.08-1.92 3.27-4.74 3.27-8.1z"
private const val G_GREEN =
  "M12 23c2.97 0 5.46-.98 7.28-2.66l-3.57-2.77c-.98.66-2.23 1.06-3.71 1.06-2.86 0-5.29-1.93-6.16-4.53H2.18v2.84A11 11 0 0 0 12 23z"
private const val G_RED =
  "M12 5.38c1.62 0 3.06.56 4.21 1.64l3.15-3.15C17.45 2.09 14.97 1 12 1A11 11 0 0 0 2.18 7.06l3.66 2.84C6.71 7.31 9.14 5.38 12 5.38z"
private const val G_YELLOW =
  "M5.84 14.1a6.6 6.6 0 0 1 0-4.2V7.06H2.18a11 11 0 0 0 0 9.88l3.66-2.84z"
private const val Y_LETTER =
  "M13.6 18.9h2.1V5.1h-3.05c-3 0-4.57 1.54-4.57 3.8 0 1.8.86 2.86 2.4 3.97l-2.7 6.03h2.2l2.45-5.5-.85-.58c-1.16-.8-1.7-1.42-1.7-2.7 0-1.14.8-1.92 2.3-1.92h.95z"

/** Какой провайдер показывать главной кнопкой, исходя из языка: на русском — Yandex, иначе — Google. */
fun socialProvider(): String = if (Lang.ru) "yandex" else "google"

/**
 * Draws the provider mark from 24×24 path data. The exact string "google" gets the four-colour
 * mark, and every other value gets the Yandex circle and letter.
 */
@Composable
private fun ProviderMark(provider: String) {
  Canvas(Modifier.size(22.dp)) {
    // Scales the 24-unit paths to the canvas, for example 22.dp at density 2 is 44px, giving u =
    // 44/24 ≈ 1.83.
    val u = size.minDimension / 24f
    withTransform({ scale(u, u, Offset.Zero) }) {
      if (provider == "google") {
        drawPath(PathParser().parsePathString(G_BLUE).toPath(), Color(0xFF4285F4))
        drawPath(PathParser().parsePathString(G_GREEN).toPath(), Color(0xFF34A853))
        drawPath(PathParser().parsePathString(G_YELLOW).toPath(), Color(0xFFFBBC05))
        // Paths are painted in call order, so where they overlap a later one covers an earlier
        // one.
        drawPath(PathParser().parsePathString(G_RED).toPath(), Color(0xFFEA4335))
      } else {
        // In viewport units the circle of radius 12 at (12, 12) fills the whole 24×24 box before
        // scaling.
        drawCircle(Color(0xFFFC3F1D), radius = 12f, center = Offset(12f, 12f))
        drawPath(PathParser().parsePathString(Y_LETTER).toPath(), Color.White)
      }
    }
  }
}

/** Один «светлый pill» с левой иконкой и жирной подписью. */
@Composable
fun SocialButton(provider: String, enabled: Boolean, startUrl: () -> String?, modifier: Modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth()) {
  val ctx = LocalContext.current
  val shape = RoundedCornerShape(12.dp)
  // The URL is fetched only at click time. If it returns null the tap does nothing, and if no app
  // can handle the intent the exception is caught and nothing is shown.
  Button(
    onClick = {
      val url = startUrl() ?: return@Button
      // Открываем URL входа во внешнем браузере.
      try { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (_: ActivityNotFoundException) {}
    },
    modifier = modifier.height(52.dp),
    enabled = enabled,
    shape = shape,
    colors = ButtonDefaults.buttonColors(
      containerColor = Color.White,
      contentColor = Color(0xFF1F1F1F),
      disabledContainerColor = Color(0xFFBDBDBD),
      disabledContentColor = Color(0xFF555555),
    ),
  ) {
    Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
      ProviderMark(provider)
      Spacer(Modifier.width(10.dp))
      // SocialButtons passes only "google" or "yandex", so the label and the mark from
      // ProviderMark always describe the same provider.
      val label = if (provider == "yandex") tr("Continue with Yandex") else tr("Continue with Google")
      Text(label, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
  }
}

/**
 * Кнопки входа по переданному списку провайдеров. Один встроенный провайдер
 * (например только Google) — одна кнопка, без выбора между несколькими.
 */
@Composable
fun SocialButtons(providers: List<String>, enabled: Boolean, startUrlFor: (String) -> String?, modifier: Modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth()) {
  // Keeps input order and any duplicates, for example ["yandex", "apple", "google"] becomes
  // ["yandex", "google"], and ["google", "google"] gives two buttons.
  val known = providers.filter { it == "google" || it == "yandex" }
  // Emits nothing at all, not even the Column, when no recognised provider is present.
  if (known.isEmpty()) return
  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
    // Each lambda captures its own p, so a button requests the URL for its own provider only.
    known.forEach { p -> SocialButton(p, enabled, { startUrlFor(p) }, Modifier.fillMaxWidth()) }
  }
}

/**
 * Блок соц. входа: загружает провайдеров через `vm.loadOAuthProviders` и
 * рендерит кнопки по `state.oauthProviders`.
 */
@Composable
fun SocialSignIn(state: StaffState, vm: StaffViewModel, modifier: Modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth()) {
  // Keyed on Unit, so the load runs once each time this enters composition and not on
  // recomposition.
  LaunchedEffect(Unit) { vm.loadOAuthProviders() }
  val providers = state.oauthProviders
  SocialButtons(providers, enabled = !state.busy, startUrlFor = { p -> vm.oauthStartUrl(p) }, modifier = modifier)
}

/** Вход по телефону (OTP-шаги): отправка кода и его подтверждение. */
@Composable
fun PhoneSteps(busy: Boolean, sendLabel: String, confirmLabel: String, onSend: (String, (Boolean) -> Unit) -> Unit, onConfirm: (String, String) -> Unit, modifier: Modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth()) {
  // These values are remembered only while PhoneSteps stays in composition and are reset to empty
  // and false after it leaves.
  var phone by remember { mutableStateOf("") }
  var code by remember { mutableStateOf("") }
  var sent by remember { mutableStateOf(false) }
  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
    // Any edit to the phone is cut to 24 characters and clears sent. This hides the code step, so
    // a code can't be confirmed against a changed number.
    OutlinedTextField(
      value = phone,
      onValueChange = { phone = it.take(24); sent = false },
      modifier = Modifier.fillMaxWidth(),
      label = { Text(tr("Phone")) },
      placeholder = { Text("+7 900 123-45-67") },
      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
      singleLine = true,
    )
    // Counts only digits, so "+7 900 123-45-67" has 11 digits and enables sending, while "+7 900"
    // has 4 and does not.
    val canSend = !busy && phone.count { it.isDigit() } >= 8
    // The code step appears only when the callback reports true, so a failed send leaves the form
    // where it was. Sending again while sent is already true keeps the typed code.
    OutlinedButton(
      onClick = { onSend(phone) { ok -> if (ok) sent = true } },
      modifier = Modifier.fillMaxWidth().height(48.dp),
      enabled = canSend,
    ) { Text(sendLabel) }

    if (sent) {
      Text(tr("The code is on its way."), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
      // Non-digits are dropped before the cut to six, so pasting "12-34 567" gives "123456".
      OutlinedTextField(
        value = code,
        onValueChange = { code = it.filter { c -> c.isDigit() }.take(6) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(tr("Code from SMS")) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
      )
      // Confirmation needs exactly six digits, which the input filter above already guarantees as
      // an upper bound.
      Button(
        onClick = { onConfirm(phone, code) },
        modifier = Modifier.fillMaxWidth().height(52.dp),
        enabled = !busy && code.length == 6,
      ) { Text(confirmLabel) }
    }
  }
}

/**
 * Секция входа по телефону: рендерится, только если сервер включил `phoneOn`.
 * Заголовок «или по телефону» + OTP-шаги.
 */
@Composable
fun PhoneSignIn(state: StaffState, vm: StaffViewModel, modifier: Modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth()) {
  // Provider loading is triggered here too, before the phoneOn check. The load therefore starts
  // even while the section is hidden, and it runs twice when SocialSignIn is also on screen.
  LaunchedEffect(Unit) { vm.loadOAuthProviders() }
  // Returning before the Column means a disabled phone login leaves no heading or empty space
  // behind.
  if (!state.phoneOn) return
  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
          Text(tr("Or with your phone"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
    // The Column already limits the width, so PhoneSteps is told to fill it rather than apply its
    // default 420.dp cap a second time.
    PhoneSteps(
      busy = state.busy,
      sendLabel = tr("Send code"),
      confirmLabel = tr("Sign in"),
      onSend = { phone, cb -> vm.phoneRequest(phone, cb) },
      onConfirm = { phone, code -> vm.phoneVerify(phone, code) },
      modifier = Modifier.fillMaxWidth(),
    )
  }
}
