/*
 * Enumerates seven taste categories; ANY comes first, so its ordinal is zero.
 */
package com.cybefen.guest

enum class Taste {
    ANY, SPICY, LIGHT, HEARTY,
    SWEET, MEAT, NO_MEAT
}
