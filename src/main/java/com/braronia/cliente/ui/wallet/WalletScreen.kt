package com.braronia.cliente.ui.wallet

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun WalletScreen(innerPadding: PaddingValues) { Text("Wallet") }
