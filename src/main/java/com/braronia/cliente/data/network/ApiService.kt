/*
 * Declares the Retrofit contract for the client's PHP back end: each suspend function maps to one
 * script under php/ and runs inside a coroutine. Many scripts serve several operations, so most
 * methods carry an action parameter with a fixed default that picks the operation. That action
 * goes in the query string or the form body, whichever the method declares. Every result is
 * wrapped in Response, so HTTP error codes come back as values rather than exceptions, and callers
 * must check isSuccessful and a possibly null body. Card flows need a Stripe payment intent id
 * first, so an intent is created before crearSolicitudConTarjeta or confirmStripeTopup is called.
 */
package com.braronia.cliente.data.network

import com.braronia.cliente.data.model.CedulaStatusResponse
import com.braronia.cliente.data.model.ChatMessagesResponse
import com.braronia.cliente.data.model.ConfirmTopupResponse
import com.braronia.cliente.data.model.GenericResponse
import com.braronia.cliente.data.model.LoginResponse
import com.braronia.cliente.data.model.PaqueteriaCrearResponse
import com.braronia.cliente.data.model.PaqueteriaDetalleResponse
import com.braronia.cliente.data.model.PaqueteriaTarifaResponse
import com.braronia.cliente.data.model.RatingGetForRideResponse
import com.braronia.cliente.data.model.RatingPendingResponse
import com.braronia.cliente.data.model.RatingSubmitResponse
import com.braronia.cliente.data.model.RatingSummaryResponse
import com.braronia.cliente.data.model.ReferidoListaResponse
import com.braronia.cliente.data.model.ReferidoMiCodigoResponse
import com.braronia.cliente.data.model.ReferidoStatsResponse
import com.braronia.cliente.data.model.RegisterResponse
import com.braronia.cliente.data.model.SolicitudResponse
import com.braronia.cliente.data.model.StripeIntentResponse
import com.braronia.cliente.data.model.StripeTopupResponse
import com.braronia.cliente.data.model.SupportConvResponse
import com.braronia.cliente.data.model.WalletHistoryResponse
import com.braronia.cliente.data.model.WalletResponse

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

// ── ApiService — todos los endpoints de MiMotor (37 endpoints) ───────────────
interface ApiService {

    // ── AUTH ─────────────────────────────────────────────────────────────────

    @FormUrlEncoded
    @POST("php/login.php")
    suspend fun login(
        @Field("email")    email: String,
        @Field("password") password: String
    ): Response<LoginResponse>

    /**
     * Sends no parameters at all, so which session ends depends entirely on what the HTTP client
     * attaches to the request, not on anything passed here.
     */
    @POST("php/logout.php")
    suspend fun logout(): Response<GenericResponse>

    /**
     * All six fields are non-null, so each is always sent. If a caller omits tipoUsuarioId, the
     * form still carries tipo_usuario_id=1.
     */
    @FormUrlEncoded
    @POST("php/register.php")
    suspend fun register(
        @Field("nombre")           nombre: String,
        @Field("apellido")         apellido: String,
        @Field("email")            email: String,
        @Field("password")         password: String,
        @Field("telefono")         telefono: String,
        @Field("tipo_usuario_id")  tipoUsuarioId: Int = 1
    ): Response<RegisterResponse>

    // ── SOLICITUD (crear viaje) ───────────────────────────────────────────────

    @FormUrlEncoded
    @POST("php/solicitud.php")
    suspend fun crearSolicitud(
        @Field("direccion_origen")  dirOrigen: String,
        @Field("lat_origen")        latOrigen: Double,
        @Field("lng_origen")        lngOrigen: Double,
        @Field("direccion_destino") dirDestino: String,
        @Field("lat_destino")       latDestino: Double,
        @Field("lng_destino")       lngDestino: Double,
        @Field("precio_ofertado")   precioOfertado: Double,
        @Field("numero_pasajeros")  numeroPasajeros: Int = 1,
        @Field("metodo_pago")       metodoPago: String = "efectivo",
        @Field("sector")            sector: String = "",
        @Field("tipo_vehiculo")     tipoVehiculo: String = "moto",
        @Field("fecha_hora")        fechaHora: String = "",
        @Field("paradas_json")      paradasJson: String? = null   // JSON array string de paradas
    ): Response<SolicitudResponse>

    // ── WALLET / RECARGA ─────────────────────────────────────────────────────

    @GET("php/wallet_api.php")
    suspend fun getWallet(
        @Query("action") action: String = "balance"
    ): Response<WalletResponse>

    /**
     * Because action is the first parameter and has a default, callers must pass monto, banco and
     * referencia by name. A positional call would put the amount into action. Here action travels
     * in the form body, while getWallet sends it as a query on the same script.
     */
    @FormUrlEncoded
    @POST("php/wallet_api.php")
    suspend fun solicitarRecarga(
        @Field("action")     action: String = "solicitar_recarga",
        @Field("monto")      monto: Double,
        @Field("banco")      banco: String,
        @Field("referencia") referencia: String
    ): Response<GenericResponse>

    /**
     * Uses the same URL as getWallet and differs only in the action value, which a GET sends as
     * action=historial in the query string.
     */
    @GET("php/wallet_api.php")
    suspend fun getWalletHistory(
        @Query("action") action: String = "historial"
    ): Response<WalletHistoryResponse>

    // ── PAGO CON TARJETA — Stripe ────────────────────────────────────────────

    /** Crea un PaymentIntent en Stripe */
    @FormUrlEncoded
    @POST("php/payment_api.php")
    suspend fun createStripePaymentIntent(
        @Query("action") action: String = "create_intent",
        @Field("monto_base") montoBase: Double
    ): Response<StripeIntentResponse>

    /** Crea un PaymentIntent para recargar el wallet */
    @FormUrlEncoded
    @POST("php/payment_api.php")
    suspend fun createStripeTopup(
        @Query("action") action: String = "create_topup",
        @Field("monto")  monto: Double
    ): Response<StripeTopupResponse>

    /** Confirma la recarga del wallet pagada con Stripe */
    @FormUrlEncoded
    @POST("php/wallet_api.php")
    suspend fun confirmStripeTopup(
        @Query("action")           action: String = "confirm_stripe_topup",
        @Field("payment_intent_id") paymentIntentId: String,
        @Field("monto_dop")         montoDOP: Double
    ): Response<ConfirmTopupResponse>

    /** Crea solicitud con pago via Stripe */
    @FormUrlEncoded
    @POST("php/solicitud.php")
    suspend fun crearSolicitudConTarjeta(
        @Field("direccion_origen")          dirOrigen: String,
        @Field("lat_origen")                latOrigen: Double,
        @Field("lng_origen")                lngOrigen: Double,
        @Field("direccion_destino")         dirDestino: String,
        @Field("lat_destino")               latDestino: Double,
        @Field("lng_destino")               lngDestino: Double,
        @Field("precio_ofertado")           precioOfertado: Double,
        @Field("numero_pasajeros")          numeroPasajeros: Int = 1,
        @Field("metodo_pago")               metodoPago: String = "tarjeta",
        @Field("sector")                    sector: String = "",
        @Field("stripe_payment_intent_id")  stripePaymentIntentId: String,
        @Field("fecha_hora")                fechaHora: String = ""
    ): Response<SolicitudResponse>

    // ── TRACKING / ESTADO DEL VIAJE ──────────────────────────────────────────

    @GET("php/rt_api.php")
    suspend fun myRideStatus(
        @Query("action") action: String = "my_ride_status"
    ): Response<ResponseBody>   // devolvemos ResponseBody y parseamos manualmente

    /**
     * Unlike myRideStatus, this call sends action inside the form body. solicitudId follows a
     * defaulted parameter, so it has to be passed by name, e.g. cancelarSolicitud(solicitudId =
     * 42).
     */
    @FormUrlEncoded
    @POST("php/rt_api.php")
    suspend fun cancelarSolicitud(
        @Field("action")        action: String = "cancel_ride",
        @Field("solicitud_id")  solicitudId: Int
    ): Response<GenericResponse>

    /**
     * Returns the raw ResponseBody, so the caller parses the JSON itself. An OkHttp body can be
     * read only once and should be closed after reading. With no arguments the query becomes
     * action=my_trips&limit=20.
     */
    @GET("php/rt_api.php")
    suspend fun misViajes(
        @Query("action") action: String = "my_trips",
        @Query("limit")  limit: Int = 20
    ): Response<ResponseBody>

    // ── CHAT ─────────────────────────────────────────────────────────────────

    @GET("php/chat_api.php")
    suspend fun getChatMessages(
        @Query("action")          action: String = "get_messages",
        @Query("conversation_id") conversationId: Int,
        @Query("since_id")        sinceId: Int = 0
    ): Response<ChatMessagesResponse>

    /**
     * Uses the same conversation_id as getChatMessages, whose since_id defaults to 0. Retrofit
     * percent-encodes the message text in the form body, so accents and symbols arrive intact. The
     * send returns only a GenericResponse, so new messages have to be fetched separately.
     */
    @FormUrlEncoded
    @POST("php/chat_api.php")
    suspend fun sendChatMessage(
        @Field("action")          action: String = "send_message",
        @Field("conversation_id") conversationId: Int,
        @Field("message")         message: String
    ): Response<GenericResponse>

    /** Obtiene o crea la conversación de soporte del cliente */
    @FormUrlEncoded
    @POST("php/chat_api.php")
    suspend fun getOrCreateSupportConversation(
        @Field("action") action: String = "get_support_conversation"
    ): Response<SupportConvResponse>

    // ── CONTRAOFERTA ─────────────────────────────────────────────────────────

    /** Aceptar la contraoferta del conductor */
    @FormUrlEncoded
    @POST("php/rt_api.php")
    suspend fun aceptarContraoferta(
        @Field("action")                 action: String = "accept_counter_offer",
        @Field("solicitud_id")           solicitudId: Int,
        @Field("stripe_payment_intent_id") stripePaymentIntentId: String = ""
    ): Response<GenericResponse>

    /** Rechazar la contraoferta */
    @FormUrlEncoded
    @POST("php/rt_api.php")
    suspend fun rechazarContraoferta(
        @Field("action")       action: String = "reject_counter_offer",
        @Field("solicitud_id") solicitudId: Int
    ): Response<GenericResponse>

    // ── CEDULA ───────────────────────────────────────────────────────────────

    @Multipart
    @POST("php/cedula_api.php")
    suspend fun uploadCedula(
        @Query("action") action: String = "upload_cedula",
        @Part cedula: MultipartBody.Part
    ): Response<GenericResponse>

    /**
     * Read-only counterpart of uploadCedula on the same script. Both send action as a query
     * parameter, because the upload's body is multipart rather than form fields.
     */
    @GET("php/cedula_api.php")
    suspend fun getCedulaStatus(
        @Query("action") action: String = "status"
    ): Response<CedulaStatusResponse>

    // ── CUENTA — CAMBIAR CREDENCIALES ────────────────────────────────────────

    /** Cambiar email — requiere contraseña actual como verificación */
    @FormUrlEncoded
    @POST("php/account_update.php")
    suspend fun changeEmail(
        @Field("action")           action: String = "change_email",
        @Field("current_password") currentPassword: String,
        @Field("new_email")        newEmail: String
    ): Response<GenericResponse>

    /** Cambiar contraseña — requiere contraseña actual como verificación */
    @FormUrlEncoded
    @POST("php/account_update.php")
    suspend fun changePassword(
        @Field("action")           action: String = "change_password",
        @Field("current_password") currentPassword: String,
        @Field("new_password")     newPassword: String
    ): Response<GenericResponse>

    /** Cambiar teléfono — no requiere verificación especial */
    @FormUrlEncoded
    @POST("php/account_update.php")
    suspend fun changePhone(
        @Field("action")    action: String = "change_phone",
        @Field("new_phone") newPhone: String
    ): Response<GenericResponse>

    /** Eliminar cuenta */
    @FormUrlEncoded
    @POST("php/rt_api.php")
    suspend fun deleteAccount(
        @Field("action") action: String = "delete_account"
    ): Response<GenericResponse>

    // ── RATING ───────────────────────────────────────────────────────────────

    @FormUrlEncoded
    @POST("php/rating_api.php")
    suspend fun ratingSubmit(
        @Query("action")      action: String = "submit",
        @Field("solicitud_id") solicitudId: Int,
        @Field("estrellas")   estrellas: Int,
        @Field("comentario")  comentario: String? = null
    ): Response<RatingSubmitResponse>

    /**
     * Uses the same solicitud_id that ratingSubmit posts. When ratingSubmit's comentario is null,
     * Retrofit leaves that field out of the form instead of sending an empty value.
     */
    @GET("php/rating_api.php")
    suspend fun ratingGetForRide(
        @Query("action")       action: String = "get_for_ride",
        @Query("solicitud_id") solicitudId: Int
    ): Response<RatingGetForRideResponse>

    /**
     * Unlike the other rating calls, this one names the user explicitly. The summary returned is
     * for whatever usuario_id the caller passes, not necessarily the logged-in client.
     */
    @GET("php/rating_api.php")
    suspend fun ratingSummary(
        @Query("action")      action: String = "summary",
        @Query("usuario_id")  usuarioId: Int
    ): Response<RatingSummaryResponse>

    /**
     * Takes no ride or user id, so which ratings count as pending is decided by the server from
     * the request alone.
     */
    @GET("php/rating_api.php")
    suspend fun ratingPending(
        @Query("action") action: String = "pending"
    ): Response<RatingPendingResponse>

    // ── PRESENCIA DE CONDUCTORES ─────────────────────────────────────────────

    @GET("php/presence_api.php")
    suspend fun listConductoresPresencia(
        @Query("action") action: String = "list",
        @Query("include_busy") includeBusy: Int = 1,
        @Query("limit") limit: Int = 200,
        @Query("conductor_id") conductorId: Int? = null
    ): Response<ResponseBody>  // devolvemos ResponseBody y parseamos manualmente

    // ── REFERIDOS ────────────────────────────────────────────────────────────

    @GET("php/referidos_api.php")
    suspend fun referidoMiCodigo(
        @Query("action") action: String = "mi_codigo"
    ): Response<ReferidoMiCodigoResponse>

    /**
     * Here action goes in the query string while codigo goes in the form body. The code is sent
     * exactly as given, with no trimming or case change, so callers should normalise user input
     * before calling.
     */
    @FormUrlEncoded
    @POST("php/referidos_api.php")
    suspend fun referidoAplicar(
        @Query("action")  action: String = "aplicar",
        @Field("codigo")  codigo: String
    ): Response<GenericResponse>

    /**
     * A plain GET with only the action selector. Like ratingPending, its scope comes from the
     * request rather than from any id parameter.
     */
    @GET("php/referidos_api.php")
    suspend fun referidoStats(
        @Query("action") action: String = "stats"
    ): Response<ReferidoStatsResponse>

    /**
     * Shares the script with referidoStats and referidoMiCodigo. Only the action value differs, so
     * a typo in a passed action would silently reach a different or unknown operation.
     */
    @GET("php/referidos_api.php")
    suspend fun referidoMisReferidos(
        @Query("action") action: String = "mis_referidos"
    ): Response<ReferidoListaResponse>

    // ── PAQUETERÍA ───────────────────────────────────────────────────────────

    @FormUrlEncoded
    @POST("php/paqueteria_api.php")
    suspend fun paqueteriaCalcularTarifa(
        @Query("action")        action: String = "calcular_tarifa",
        @Field("distancia_km")  distanciaKm: Double
    ): Response<PaqueteriaTarifaResponse>

    /**
     * The coordinate field names here (origen_lat, destino_lng) differ from crearSolicitud's
     * lat_origen and lng_destino, so they must not be copied between the two. pesoKg,
     * valorDeclarado and instrucciones are omitted from the form when null. fragil is sent as an
     * integer and defaults to 0. The tarifa and distanciaKm sent are whatever the caller supplies.
     * If paqueteriaCalcularTarifa was asked for distancia_km=5.0, passing that same 5.0 and the
     * returned tariff keeps both requests consistent. Doubles are written with their Kotlin string
     * form, e.g. 18.5 becomes "18.5".
     */
    @FormUrlEncoded
    @POST("php/paqueteria_api.php")
    suspend fun paqueteriaCrear(
        @Query("action") action: String = "crear",
        @Field("direccion_origen")        direccionOrigen: String,
        @Field("direccion_destino")       direccionDestino: String,
        @Field("origen_lat")              origenLat: Double,
        @Field("origen_lng")              origenLng: Double,
        @Field("destino_lat")             destinoLat: Double,
        @Field("destino_lng")             destinoLng: Double,
        @Field("tipo_vehiculo")           tipoVehiculo: String,
        @Field("distancia_km")            distanciaKm: Double,
        @Field("tarifa")                  tarifa: Double,
        @Field("descripcion")             descripcion: String,
        @Field("peso_kg")                 pesoKg: Double? = null,
        @Field("valor_declarado")         valorDeclarado: Double? = null,
        @Field("fragil")                  fragil: Int = 0,
        @Field("instrucciones")           instrucciones: String? = null,
        @Field("destinatario_nombre")     destinatarioNombre: String,
        @Field("destinatario_telefono")   destinatarioTelefono: String,
        @Field("metodo_pago")             metodoPago: String = "efectivo"
    ): Response<PaqueteriaCrearResponse>

    /**
     * The id goes in the query string as solicitud_id. solicitudId follows a defaulted action, so
     * it must be passed by name, e.g. paqueteriaDetalle(solicitudId = 7).
     */
    @GET("php/paqueteria_api.php")
    suspend fun paqueteriaDetalle(
        @Query("action")       action: String = "detalle",
        @Query("solicitud_id") solicitudId: Int
    ): Response<PaqueteriaDetalleResponse>

}
