package com.braronia.cliente.ui.main

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One tab of the main screen's bottom bar.
 */
internal data class TabItem(val route: String, val label: String, val icon: ImageVector)
