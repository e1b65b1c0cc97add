package com.cybefen.guest

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Launches the block; on success the busy flag is cleared, any exception is handed to fail.
fun OwnerViewModel.run(block: suspend () -> Unit) {
    // Tied to viewModelScope, so the work is cancelled when the ViewModel is cleared.
    viewModelScope.launch {
        try { block(); _state.update { it.copy(isBusy = false) } }
        catch (e: Exception) { fail(e) }
    }
}
