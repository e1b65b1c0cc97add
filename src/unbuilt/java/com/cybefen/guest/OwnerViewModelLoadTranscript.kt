/*
 * Fetches one owner transcript through run and passes it to done.
 */
package com.cybefen.guest

fun OwnerViewModel.loadTranscript(id: String, done: (OwnerTranscript) -> Unit) { run { done(api.ownerTranscript(id)) } }
