/*
 * Starts the desktop application. It sets up logging to the console and to a timestamped file,
 * builds the navigation tree on the Swing thread and publishes it to GlobalStateHolder, then opens
 * the main window. The window draws the current screen under a three-menu top bar and shows
 * snackbar messages from MainViewModel. GlobalStateHolder's dialog flags decide whether the about
 * and registration dialogs are open, and their close and save handlers clear those flags again.
 * Logging must be set up before the first logger call, and navigation must exist before the window
 * composes, because the window content calls it directly.
 */
package com.galbenex.duplicatefinder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberDialogState
import androidx.compose.ui.window.rememberWindowState

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.ConsoleAppender
import ch.qos.logback.core.FileAppender

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.decompose.extensions.compose.lifecycle.LifecycleController
import com.arkivanov.essenty.lifecycle.LifecycleRegistry

import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.elements.AboutDialog
import com.galbenex.duplicatefinder.ui.elements.MenuButton
import com.galbenex.duplicatefinder.ui.elements.RegistrationDialogContent
import com.galbenex.duplicatefinder.ui.menu.MenuOption
import com.galbenex.duplicatefinder.ui.menu.MenuOptions
import com.galbenex.duplicatefinder.ui.screens.Navigation
import com.galbenex.duplicatefinder.ui.screens.folderselection.saveLicenseToFile
import com.galbenex.duplicatefinder.ui.screens.root.RootComponentImpl
import com.galbenex.duplicatefinder.util.RegistrationUtils

import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.swing.SwingUtilities

import kotlinx.coroutines.flow.StateFlow

import org.slf4j.LoggerFactory

import unnamed.AppConfig

/**
 * Order matters: logging comes first, then navigation is built and stored, and only then does the
 * Compose application start, which blocks until the application exits.
 */
fun main(args: Array<String>) {
    initLogging()
    LoggerFactory.getLogger("main").info("DuplicateFinder ${AppConfig.APP_VERSION} started")
    // One lifecycle registry is shared by the root context and the window's LifecycleController,
    // so window state changes reach the components created from rootContext.
    val lifecycle = LifecycleRegistry()
    val rootContext = DefaultComponentContext(lifecycle)
    // Decompose builds and switches its screens on the Swing event thread only.
    lateinit var navigation: Navigation
    // invokeAndWait blocks until the lambda has run, so navigation is assigned before the next
    // line reads it; reading it earlier would throw because it is lateinit.
    SwingUtilities.invokeAndWait { navigation = Navigation(rootContext) }
    // Publishes navigation into the global state through copy, leaving the other state fields
    // unchanged.
    GlobalStateHolder.updateState { it.copy(navigation = navigation) }

    application {
        val windowState = rememberWindowState()
        // Maps window events, such as minimising, onto the shared lifecycle.
        LifecycleController(lifecycle, windowState)
        // remember keeps a single RootComponentImpl across recompositions; its onExit closes the
        // whole application, as the window close button does.
        remember { RootComponentImpl(rootContext, onExit = ::exitApplication) }
        Window(onCloseRequest = ::exitApplication, state = windowState, title = "DuplicateFinder") {
            // Recomposes the window on each emission; only the dialog flags are read here.
            val dialogState by GlobalStateHolder.dialogState.collectAsState()
            val snackbarHostState = remember { SnackbarHostState() }

            // Because it is keyed on Unit, the collector starts once per window composition and is
            // cancelled with it; showSnackbar suspends until the current message is dismissed, so
            // messages queue and appear one at a time.
            LaunchedEffect(Unit) {
                MainViewModel.messageFlow.collect { message ->
                    snackbarHostState.showSnackbar(message)
                }
            }

            // requiredWidth forces the content to 800 dp wide regardless of the window size.
            Scaffold(
                snackbarHost = { SnackbarHost(snackbarHostState) },
                modifier = Modifier.background(Color.Transparent)
                    .fillMaxWidth().fillMaxHeight().padding(0.dp, 0.dp, 0.dp, 0.dp)
                    .requiredWidth(width = 800.dp),
                topBar = { CustomTopMenuBar(MainViewModel.menuOptionsFlow) }
            ) { paddingValues ->
                Box(Modifier.padding(paddingValues)) {
                    // Draws whichever screen navigation currently holds.
                    navigation.screen()
                }
            }
            if (dialogState.aboutAppVisible) {
                // Closing clears the flag, which removes the dialog on the next recomposition.
                AboutDialog(onClose = GlobalStateHolder::hideAboutDialog)
            }
            if (dialogState.registerVisible) {
                DialogWindow(
                    onCloseRequest = GlobalStateHolder::hideRegisterDialog,
                    state = rememberDialogState(width = 850.dp, height = 420.dp),
                    title = "Регистрация",
                    resizable = false
                ) {
                    // Remembered holder passed to the content; null means no error and is the
                    // starting value.
                    val errorText = remember { mutableStateOf<String?>(null) }
                    // Built once per opening: the hardware ID and any saved license are read when
                    // the dialog enters composition, and because hiding the dialog removes it from
                    // composition, reopening reads them again.
                    val content = remember {
                        RegistrationDialogContent(
                            serialNumber = RegistrationUtils.getHWID(),
                            initialRegKey = RegistrationUtils.loadLicenseFromFile(),
                            errorText = errorText,
                            onCancel = GlobalStateHolder::hideRegisterDialog,
                        ) { key ->
                            saveLicenseToFile(key)
                            // The license is saved before the dialog is hidden, so an exception
                            // from saving leaves the dialog open.
                            GlobalStateHolder.hideRegisterDialog()
                        }
                    }
                    content()
                }
            }
        }
    }
}

@Composable
fun CustomTopMenuBar(menuOptionsFlow: StateFlow<MenuOptions>) {
    // Each new MenuOptions emitted by the flow recomposes the bar, so the menus reflect the latest
    // value.
    val menuOptions by menuOptionsFlow.collectAsState()

    Surface(
        color = Color(0xFFEEEEEE),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Separators are fresh MenuOption items with isSeparator set, placed between groups of
            // related actions.
            MenuButton(
                title = "Файл",
                options = listOf(
                    menuOptions.newSearch,
                    MenuOption(isSeparator = true),
                    menuOptions.register,
                    MenuOption(isSeparator = true),
                    menuOptions.exit
                )
            )
            MenuButton(
                title = "Поиск",
                options = listOf(
                    menuOptions.startSearch,
                    menuOptions.pause,
                    MenuOption(isSeparator = true),
                    menuOptions.markCurrent,
                    menuOptions.unmarkCurrent,
                    MenuOption(isSeparator = true),
                    menuOptions.markAll,
                    menuOptions.unmarkAll,
                    MenuOption(isSeparator = true),
                    menuOptions.deleteCurrent,
                    menuOptions.deleteSelected
                )
            )
            MenuButton(
                title = "Помощь",
                options = listOf(
                    menuOptions.showManual,
                    menuOptions.about,
                )
            )
        }
    }
}

fun initLogging() {
    // The cast requires logback to be the SLF4J backend; reset discards any configuration logback
    // loaded by itself, so only the appenders added below remain.
    val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
    loggerContext.reset()

    val consoleEncoder = PatternLayoutEncoder()
    consoleEncoder.context = loggerContext
    consoleEncoder.pattern = "%d{yyyy-MM-dd HH:mm:ss} %-5level [%thread] %logger - %msg%n"
    // Each encoder and appender is started before use, since logback components that have not been
    // started produce no output.
    consoleEncoder.start()

    val consoleAppender = ConsoleAppender<ILoggingEvent>()
    consoleAppender.context = loggerContext
    consoleAppender.encoder = consoleEncoder
    consoleAppender.start()

    // The file name carries the launch time to the second, so each run gets its own file unless
    // two runs start in the same second; the path is relative to the working directory.
    val logFile = File("logs/df_${LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))}.log")
    // parentFile is the logs directory and is never null here, because the path has a directory
    // part; mkdirs creates it if absent, and its result is ignored.
    logFile.parentFile.mkdirs()

    val fileEncoder = PatternLayoutEncoder()
    fileEncoder.context = loggerContext
    fileEncoder.pattern = "%d{yyyy-MM-dd HH:mm:ss} %-5level [%thread] %logger - %msg%n"
    fileEncoder.start()

    val fileAppender = FileAppender<ILoggingEvent>()
    fileAppender.context = loggerContext
    fileAppender.encoder = fileEncoder
    fileAppender.file = logFile.absolutePath
    fileAppender.start()

    val rootLogger: Logger = loggerContext.getLogger("ROOT")
    // INFO level drops DEBUG and TRACE events; each event at INFO or above goes to both the
    // console and the file.
    rootLogger.level = Level.INFO
    rootLogger.addAppender(consoleAppender)
    rootLogger.addAppender(fileAppender)
}
