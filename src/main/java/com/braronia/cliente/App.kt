package com.braronia.cliente

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Application class: Hilt builds the app's dependency graph from here.
 */
@HiltAndroidApp(Application::class)
class App : Hilt_App()
