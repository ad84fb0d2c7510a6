/*
 * Shows the password-visibility toggle icon for the registration form, the same way as the login
 * form does, chosen from showPassword.
 */
package com.braronia.cliente.ui.login

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun RegisterPasswordVisibilityIcon(showPassword: Boolean) {
    // A null contentDescription leaves the icon without an accessibility label.
    Icon(
        imageVector = if (showPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
        contentDescription = null,
        tint = Color.Gray
    )
}
