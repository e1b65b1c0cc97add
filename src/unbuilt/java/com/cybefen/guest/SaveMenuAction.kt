/*
 * Saves a menu and its schedules through the owner view model's api. It creates the menu when id
 * is null and patches it otherwise. It then replaces the menus in state with a fresh fetch.
 */
package com.cybefen.guest

import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private class SaveMenuAction(private val id: String?, private val viewModel: OwnerViewModel, private val name: String, private val kind: String, private val active: Boolean, private val schedules: List<OwnerSchedule>) {
  suspend fun invoke() {
    val payload = buildJsonObject {
      put("name", name)
      put("kind", kind)
      put("active", active)
      put("schedules", buildJsonArray {
        for (schedule in schedules) {
          // Each schedule becomes an object holding its days as a JSON array in list order, plus
          // start and end.
          add(buildJsonObject {
            put("days", buildJsonArray { for (day in schedule.days) add(day) })
            put("start", schedule.start)
            put("end", schedule.end)
          })
        }
      })
    }
    if (id == null) {
      viewModel.api.addMenu(payload)
    } else {
      viewModel.api.patchMenu(id, payload)
    }
    // A failed reload here throws out of the state update, so menus stay unchanged and the error
    // reaches the caller.
    viewModel._state.update { current ->
      current.copy(menus = viewModel.api.ownerMenus())
    }
  }
}
