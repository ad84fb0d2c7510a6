/*
 * Shows the password-visibility toggle icon for the login form. It picks the icon from the current
 * showPassword flag and draws it gray without an accessibility description.
 */
package com.braronia.cliente.ui.login

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun LoginPasswordVisibilityIcon(showPassword: Boolean) {
    // While the password is visible this shows VisibilityOff, otherwise Visibility.
    Icon(
        imageVector = if (showPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
        contentDescription = null,
        tint = Color.Gray
    )
}
