/*
 * Builds a staff dialog's confirm button that adds a staff member when existing is null, or
 * otherwise edits existing by its id, and then calls onDismiss.
 */
package com.cybefen.guest

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The button is enabled only if the name is not blank, the phone has 7 to 15 digits, the trimmed
 * login has at least 3 characters, and the password is empty or at least 8 characters long. For
 * example, "+1 555-123-4567" counts 11 digits. The password and photo are passed on untrimmed.
 */
private fun StaffDialogConfirmButton(existing: OwnerStaff?, vm: OwnerViewModel, onDismiss: () -> Unit, nameState: MutableState<String>, phoneState: MutableState<String>, loginState: MutableState<String>, passwordState: MutableState<String>, photoState: MutableState<String?>): @Composable () -> Unit = {
            val onConfirm: () -> Unit = {
                if (existing == null) vm.addStaff(nameState.value.trim(), phoneState.value.trim(), loginState.value.trim(), passwordState.value, photoState.value)
                else vm.editStaff(existing.id, nameState.value.trim(), phoneState.value.trim(), loginState.value.trim(), passwordState.value, photoState.value)
                onDismiss()
            }
            val phoneDigits = phoneState.value.filter { it.isDigit() }.length
            val pwd = passwordState.value
            val ok = nameState.value.isNotBlank() && phoneDigits in 7..15 &&
                loginState.value.trim().length >= 3 && (pwd.isEmpty() || pwd.length >= 8)
            Button(onClick = onConfirm, enabled = ok) { Text(if (existing == null) tr("Add") else tr("Save")) }
}
