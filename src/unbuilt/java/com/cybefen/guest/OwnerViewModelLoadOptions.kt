/*
 * Fetches a dish's option groups through run and passes them to done.
 */
package com.cybefen.guest

fun OwnerViewModel.loadOptions(dishId: String, done: (List<OwnerOptionGroup>) -> Unit) { run { done(api.dishOptions(dishId).groups) } }
