/*
 * Renders the body of a registration dialog: it shows the serial number, lets the user type a
 * registration key and reports format errors. The typed key lives in state remembered inside the
 * composition and starts from initialRegKey. The error message lives in errorText, which the
 * caller owns and can also set. Editing the key clears the error, and the register button either
 * passes the key to onRegister or writes an error message into errorText.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp

import com.galbenex.duplicatefinder.ui.screens.folderselection.validateKey

/**
 * Implements a composable function type, so an instance can be passed wherever a composable lambda
 * is expected, and invoke does the rendering.
 */
internal class RegistrationDialogContent(
    private val serialNumber: String,
    private val initialRegKey: String,
    private val errorText: MutableState<String?>,
    private val onCancel: () -> Unit,
    private val onRegister: (String) -> Unit
): @Composable () -> Unit {
    @Suppress("ComposableLambdaParameterNaming")
    @Composable override operator fun invoke() {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .width(800.dp)
                .height(320.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Пожалуйста, введите регистрационный ключ",
                style = MaterialTheme.typography.subtitle1
            )
            // SelectionContainer makes the serial number selectable so the user can copy it.
            SelectionContainer {
                SerialNumberText(serialNumber)
            }
            // remember keeps the typed key across recompositions but reads initialRegKey only on
            // first composition, so a later different value is ignored.
            val regKey = remember { mutableStateOf(initialRegKey) }
            // Each edit is uppercased and clears any error, so an old message disappears as soon
            // as the user changes the key.
            OutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = regKey.value,
                onValueChange = {
                    regKey.value = it.uppercase()
                    errorText.value = null
                },
                singleLine = true,
                label = { RegistrationKeyLabel() },
                isError = errorText.value != null,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
            )
            // The !! below depends on this null check reading the same state value.
            if (errorText.value != null)
                Text(errorText.value!!, color = MaterialTheme.colors.error)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(
                    onClick = onCancel,
                    content = { CancelButtonText() }
                )
                Spacer(Modifier.width(8.dp))
                // The button is enabled only when the key has non-whitespace text, so a blank key
                // never reaches validateKey from here. A failed check keeps the typed key and only
                // sets the message.
                Button(
                    onClick = {
                        if (validateKey(regKey.value)) onRegister(regKey.value)
                        else errorText.value = "Неверный формат регистрационного ключа"
                    },
                    content = { RegisterButtonText() },
                    enabled = regKey.value.isNotBlank()
                )
            }
        }
    }
}
