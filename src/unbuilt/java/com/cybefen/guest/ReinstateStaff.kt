/*
 * When invoked, it asks the view model to reinstate this staff member by id.
 */
package com.cybefen.guest

private class ReinstateStaff(private val vm: OwnerViewModel, private val staff: OwnerStaff) : () -> Unit {
    override fun invoke() { vm.reinstate(staff.id) }
}
