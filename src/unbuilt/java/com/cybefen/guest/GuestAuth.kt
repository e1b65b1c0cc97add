/*
 * Shows a single AlertDialog whose body depends on UiState. A signed-in account gets favorites and
 * sign-out. An admin token gets a button that asks the view model for the admin panel URL and
 * opens it in a browser. Otherwise a local mode switches between the sign-in and sign-up forms.
 * Typed field values are held in remembered local state, while the busy flag, error text, OAuth
 * providers and the phone and owner-registration switches come from UiState, and every action goes
 * to AppViewModel. The close, staff and restaurant-registration paths all call
 * vm.openSignIn(false), and the last two then run the caller's callback.
 */
package com.cybefen.guest

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The guest sign-in / sign-up dialog; for a signed-in account or the platform
 * admin it shows their actions instead.
 */
@Composable
fun GuestSignInDialog(
    state: UiState,
    vm: AppViewModel,
    onStaff: () -> Unit,
    onRegisterRestaurant: () -> Unit,
) {
    // The account is checked before the admin token in both the title and the body, so a state
    // holding both shows only the account actions.
    val acct = state.account
    val admin = state.adminToken
    // Used to open the admin panel in the browser.
    val ctx = LocalContext.current
    // The dialog opens on sign-in; new guests switch to sign-up.
    var mode by remember { mutableStateOf("signin") } // "signin" | "signup"
    // Sign-in and sign-up keep separate field state, so switching mode does not carry typed text
    // across. Because the values are held with remember, they survive recomposition but start
    // empty again once the dialog leaves composition.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var signUpName by remember { mutableStateOf("") }
    var signUpEmail by remember { mutableStateOf("") }
    var signUpPassword by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { vm.openSignIn(false) },
        confirmButton = {},
        dismissButton = { TextButton(onClick = { vm.openSignIn(false) }) { Text(tr("Close")) } },
        title = {
            Text(
                when {
                    // If an account is present, this title is shown in either mode. If acct is
                    // null and admin is set, the title stays "Sign in" even when mode is "signup",
                    // because that branch requires admin == null; this matches the body, which
                    // tests admin before mode.
                    acct != null -> tr("Signed in as {name}", "name" to acct.label)
                    mode == "signup" && admin == null -> tr("Sign up")
                    else -> tr("Sign in")
                }
            )
        },
        text = {
            Column(
                Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Branch order decides what is shown: account first, then admin token, then mode.
                // So mode only matters when neither account nor admin token is present.
                if (acct != null) {
                    // Signed in: favorites and sign-out.
                    Button(
                        onClick = { vm.openFavorites() },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                    ) { Text(tr("Saved preferences")) }
                    Button(onClick = { vm.signOutAccount() }, modifier = Modifier.fillMaxWidth().height(52.dp)) {
                        Text(tr("Sign out"))
                    }
                } else if (admin != null) {
                    // Platform admin: the admin panel is the website, not the mobile app.
                    Text(tr("You are signed in as the platform admin. The admin panel is on the website."), fontSize = 14.sp)
                    // openAdminPanel hands the URL to this callback. startActivity is wrapped in
                    // runCatching, so a failure such as no app able to handle the view intent is
                    // dropped silently and the dialog stays open with no message.
                    Button(onClick = {
                        vm.openAdminPanel { url ->
                            runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                        }
                    }, modifier = Modifier.fillMaxWidth().height(52.dp)) {
                        Text(tr("Open admin panel"))
                    }
                } else if (mode == "signup") {
                    // New guest: sign up with Google, Yandex, phone or email.
                    Text(
                        tr("Sign up with Google, Yandex, your phone or email: it creates your guest account. You can order without any account too."),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                    )
                    // Buttons are disabled while state.busy is set. The sign-in branch uses the
                    // same provider list and the same vm.guestOauthStartUrl call, so picking a
                    // provider on either screen follows one path.
                    SocialButtons(state.oauthProviders, !state.busy, { p -> vm.guestOauthStartUrl(p) }, Modifier.fillMaxWidth())
                    // The phone section appears only when phoneOn is set. Here it comes before the
                    // email form, while in the sign-in branch it comes after. Its verify button is
                    // labelled "Sign in" even on the sign-up screen.
                    if (state.phoneOn) {
                        Text(tr("Or with your phone"), fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                        PhoneSteps(
                            busy = state.busy, codeLabel = tr("Send code"), verifyLabel = tr("Sign in"),
                            onRequest = { p, done -> vm.guestPhoneRequest(p, done) },
                            onVerify = { p, c -> vm.guestPhoneVerify(p, c) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    Text(tr("Or with email"), fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                    // Every edit clears signInError, so a message from an earlier attempt
                    // disappears as soon as the user types again.
                    OutlinedTextField(
                        value = signUpName,
                        onValueChange = { signUpName = it; vm.clearSignInError() },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        label = { Text(tr("Your name")) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    )
                    OutlinedTextField(
                        value = signUpEmail,
                        onValueChange = { signUpEmail = it; vm.clearSignInError() },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        label = { Text(tr("Your email")) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    )
                    PasswordField(signUpPassword, { signUpPassword = it; vm.clearSignInError() }, tr("Password, at least 10 characters"),
                        Modifier.fillMaxWidth())
                    // The button is enabled only if the email contains '@' and the password has at
                    // least 10 characters; the name is not checked. For example, "a@b" with
                    // "0123456789" enables it, and a 9-character password keeps it disabled.
                    Button(
                        onClick = { vm.emailRegister(signUpName, signUpEmail, signUpPassword) },
                        enabled = !state.busy && signUpEmail.contains('@') && signUpPassword.length >= 10,
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                    ) { Text(tr("Sign up")) }
                    // signInError is the same field the sign-in branch shows, so any message
                    // appears on whichever form is open.
                    state.signInError?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
                    // The dialog is closed through openSignIn(false) before onRegisterRestaurant
                    // runs; the sign-in branch repeats this same block.
                    if (state.registerOwner) {
                        Text(tr("I own a restaurant"), fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                        OutlinedButton(
                            onClick = { vm.openSignIn(false); onRegisterRestaurant() },
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                        ) { Text(tr("Register your restaurant")) }
                    }
                    // Switching to sign-in clears the error but keeps what was typed in the
                    // sign-up fields.
                    TextButton(onClick = { vm.clearSignInError(); mode = "signin" }) {
                        Text(tr("Already have an account? Sign in"))
                    }
                } else {
                    // Returning user: social providers, email and password, or phone.
                    Text(tr("Signing in is optional: you can order without an account."),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                    Text(tr("One sign-in for everyone: guests, restaurant owners and the platform team."),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                    SocialButtons(state.oauthProviders, !state.busy, { p -> vm.guestOauthStartUrl(p) }, Modifier.fillMaxWidth())
                    // The heading only says "Or" when at least one provider button is drawn above
                    // it; an empty list gives the plain wording.
                    Text(
                        if (state.oauthProviders.isNotEmpty()) tr("Or sign in with email") else tr("Sign in with email"),
                        fontWeight = FontWeight.SemiBold, fontSize = 13.sp,
                    )
                    Text(
                        tr("With your email and password you can switch between all your restaurants."),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp,
                    )
                    OutlinedTextField(
                        value = email,
                        onValueChange = { email = it; vm.clearSignInError() },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        label = { Text(tr("Your email")) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    )
                    PasswordField(password, { password = it; vm.clearSignInError() }, tr("Password"),
                        Modifier.fillMaxWidth())
                    // Sign-in is looser than sign-up: any non-blank email and any non-empty
                    // password enable it. For example, "x" with "1" enables the button, and
                    // checking them is left to emailSignIn.
                    Button(onClick = { vm.emailSignIn(email, password) },
                        enabled = !state.busy && email.isNotBlank() && password.isNotEmpty(),
                        modifier = Modifier.fillMaxWidth().height(52.dp)) { Text(tr("Sign in")) }
                    state.signInError?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
                    // Uses the same onRequest and onVerify calls as the sign-up branch. PhoneSteps
                    // passes its done callback through to guestPhoneRequest.
                    if (state.phoneOn) {
                        Text(tr("Or with your phone"), fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                        PhoneSteps(
                            busy = state.busy, codeLabel = tr("Send code"), verifyLabel = tr("Sign in"),
                            onRequest = { p, done -> vm.guestPhoneRequest(p, done) },
                            onVerify = { p, c -> vm.guestPhoneVerify(p, c) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // Switching to sign-up clears the error, so a failed sign-in message is not
                    // carried onto the new form.
                    TextButton(onClick = { vm.clearSignInError(); mode = "signup" }) {
                        Text(tr("New here? Create an account"))
                    }
                    if (state.registerOwner) {
                        Text(tr("I own a restaurant"), fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                        OutlinedButton(
                            onClick = { vm.openSignIn(false); onRegisterRestaurant() },
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                        ) { Text(tr("Register your restaurant")) }
                    }
                    // The staff PIN path closes the dialog and then hands control to onStaff; no
                    // view model sign-in call is made here.
                    TextButton(onClick = { vm.openSignIn(false); onStaff() }) {
                        Text(tr("Staff? Sign in with your PIN"))
                    }
                }
            }
        }
    )
}
