/*
 * Shared top-level UI constant. As a scale factor, 1f leaves a size unchanged.
 */
package com.galbenex.duplicatefinder.ui.screens

const val checkboxScale = 1f
