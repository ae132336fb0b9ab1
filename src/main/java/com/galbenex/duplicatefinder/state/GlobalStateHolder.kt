/*
 * Process-wide singleton holding two mutable flows, global settings and dialog visibility, each
 * exposed read-only as a StateFlow. Dialog calls copy the current DialogState with one flag
 * changed, leaving the other flags as they were.
 */
package com.galbenex.duplicatefinder.state

import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object GlobalStateHolder {
    private val _globalState = MutableStateFlow(createInitialState())
    val globalState: StateFlow<GlobalState> = _globalState.asStateFlow()

    /**
     * Defaults: search against storage, no pending navigation, similar pictures off, threshold 95.
     */
    private fun createInitialState() = GlobalState(
        usingMode = UsingMode.SEARCH_AGAINST_STORAGE,
        navigation = null,
        findSimilarPictures = false,
        similarityTrashold = 95,
    )

    /**
     * MutableStateFlow.update retries the transform until its compare-and-set succeeds, so the
     * transform should be side-effect free.
     */
    fun updateState(update: (GlobalState) -> GlobalState) {
        _globalState.update(update)
    }

    private val _dialogState = MutableStateFlow(DialogState())
    val dialogState = _dialogState.asStateFlow()

    fun showAboutDialog() {
        _dialogState.value = _dialogState.value.copy(aboutAppVisible = true)
    }

    fun hideAboutDialog() {
        _dialogState.value = _dialogState.value.copy(aboutAppVisible = false)
    }

    fun showRegisterDialog() {
        _dialogState.value = _dialogState.value.copy(registerVisible = true)
    }

    fun hideRegisterDialog() {
        _dialogState.value = _dialogState.value.copy(registerVisible = false)
    }


}
