/*
 * Orders ParadaDto items ascending by their orden value.
 */
package com.braronia.cliente.ui.home

import com.braronia.cliente.data.model.ParadaDto

/**
 * Equal orden values compare as ties, so stable sorts keep input order.
 */
internal val ParadaOrdenComparator = compareBy<ParadaDto> { it.orden }
