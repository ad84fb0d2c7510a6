/*
 * Top-level Compose colors given as ARGB hex literals with full alpha. Theme.kt maps several of
 * them into the dark Material color scheme.
 */
package com.braronia.cliente.ui.theme

import androidx.compose.ui.graphics.Color

val Amber400 = Color(0xFFFBBF24)
val amber500 = Color(0xFFF59E0B)
val Amber600 = Color(0xFFD97706)

val Blue500 = Color(0xFF3B82F6)
val Blue600 = Color(0xFF2563EB)

val green500 = Color(0xFF22C55E)
val red500 = Color(0xFFEF4444)
val Red600 = Color(0xFFDC2626)

val Gray50 = Color(0xFFF9FAFB)
val Gray100 = Color(0xFFF3F4F6)
val Gray200 = Color(0xFFE5E7EB)
val Gray400 = Color(0xFF9CA3AF)
val Gray700 = Color(0xFF374151)
val Gray800 = Color(0xFF1F2937)
val Gray900 = Color(0xFF111827)
/**
 * Theme.kt uses this as the scheme's background, while cardDark becomes its surface role.
 */
val surface = Color(0xFF1A1A2E)
val cardDark = Color(0xFF16213E)
