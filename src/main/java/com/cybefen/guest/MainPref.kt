/*
 * Defines a closed set of three choices: meat, fish or vegetarian.
 */
package com.cybefen.guest

enum class MainPref { MEAT, FISH, VEGETARIAN }
