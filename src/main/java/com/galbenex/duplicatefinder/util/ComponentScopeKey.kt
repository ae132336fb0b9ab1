/*
 * Empty singleton object whose identity can serve as a lookup key.
 */
package com.galbenex.duplicatefinder.util

internal object ComponentScopeKey
