/*
 * Holds a ticket together with an email, a name and an optional phone.
 */
package com.cybefen.guest

data class SocialReg(val ticket: String, val email: String, val name: String, val phone: String = "")
