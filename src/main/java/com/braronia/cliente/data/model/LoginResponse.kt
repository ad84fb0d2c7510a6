/*
 * Models a login reply: a required success flag, an optional message and an optional nested data
 * block that carries the token and the user.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponse(
    val success: Boolean,
    val message: String? = null,
    val data: LoginData? = null,
) {
    val token: String? get() = data?.token
    val user: UserDto? get() = data?.user

    @JsonClass(generateAdapter = true)
    data class LoginData(
        val token: String? = null,
        val user: UserDto? = null,
    )
}
