/*
 * Selects the captured table's session in the view model when invoked.
 */
package com.cybefen.guest

private class TableListSelectAction(
    private val vm: StaffViewModel,
    private val table: BoardTable,
) : Function0<Unit> {
    override fun invoke() {
        vm.select(table.sessionId)
    }
}
