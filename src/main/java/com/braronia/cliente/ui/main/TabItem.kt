package com.braronia.cliente.ui.main

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private, so only code in this file can build or read these tabs.
 */
private data class TabItem(val route: String, val label: String, val icon: ImageVector)
