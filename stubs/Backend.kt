// Stand-in for the app's PHP backend (php/*.php: login, logout, register, solicitud, rt_api,
// chat_api, wallet_api, account_update, rating_api, presence_api, referidos_api, paqueteria_api)
// used by tests and the start command; not the real server. All state is in memory and every
// answer is computed from earlier requests. The driver's side (another app) is played in-process
// with plain calls: driverCounterOffer, driverAccept, driverMove, driverStart, driverCompleteStop,
// driverComplete, driverSendMessage, rateAsDriver.
package stubs

import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.roundToLong
import org.json.JSONArray
import org.json.JSONObject

/** One HTTP answer: status code, JSON body and an optional Set-Cookie header. */
class Reply(val status: Int, val json: JSONObject, val setCookie: String? = null)

class User(
    val id: Int, var nombre: String, var apellido: String, var email: String, var password: String,
    var telefono: String, val tipoUsuarioId: Int, val codigo: String, val fechaCreacion: String,
) {
    var activo = true
    /** Drivers only: vehicle and last known position. */
    var placa: String? = null; var marca: String? = null; var modelo: String? = null; var color: String? = null
    var lat: Double? = null; var lng: Double? = null
}

class Stop(val orden: Int, val direccion: String, val lat: Double?, val lng: Double?) { var estado = "pendiente" }

class Paquete(
    val descripcion: String, val pesoKg: Double?, val valorDeclarado: Double?, val fragil: Int, val instrucciones: String?,
    val destinatarioNombre: String, val destinatarioTelefono: String, val codigoEntrega: String,
)

class Ride(
    val id: Int, val clienteId: Int, val tipoServicio: String,
    val direccionOrigen: String, val latOrigen: Double, val lngOrigen: Double,
    val direccionDestino: String, val latDestino: Double, val lngDestino: Double,
    val paradas: List<Stop>, val precioOfertado: Double?, val numeroPasajeros: Int, val metodoPago: String,
    val sector: String, val tipoVehiculo: String, val fechaHora: String, val distanciaKm: Double,
    val fechaCreacion: String, val shareToken: String, val paquete: Paquete? = null,
) {
    var estado = "pendiente"
    var tarifa: Double? = null
    var precioConductor: Double? = null
    var ofertaConductorId: Int? = null
    var conductorId: Int? = null
    var codigoInicio: String? = null
    var conversationId: Int? = null
    var fechaFin: String? = null
    val activa get() = estado in ACTIVE
}

class Conversation(val id: Int, val tipo: String, val participantes: Set<Int>, val solicitudId: Int?)
class Message(val id: Int, val conversationId: Int, val senderId: Int, val message: String, val createdAt: String)
class Transaction(val id: Int, val usuarioId: Int, val tipo: String, val monto: Double, val balancePost: Double, val descripcion: String, val fecha: String)
class Recarga(val id: Int, val usuarioId: Int, val monto: Double, val banco: String, val referencia: String, val fechaSolic: String) { var estado = "pendiente" }
class Rating(
    val id: Int, val solicitudId: Int, val calificadorId: Int, val calificadorRol: String,
    val calificadoId: Int, val calificadoRol: String, val estrellas: Int, val comentario: String?, val fecha: String,
)
class Referral(val id: Int, val referidorId: Int, val referidoId: Int, val fecha: String) { var estado = "pendiente"; var recompensa: Double? = null }

private val ACTIVE = setOf("pendiente", "con_contraoferta", "asignada", "en_proceso")

class Backend {
    companion object {
        const val PAQ_TARIFA_BASE = 100.0
        const val PAQ_TARIFA_KM = 25.0
        const val RECOMPENSA_REFERIDO = 100.0
        const val MAX_PARADAS = 4
        const val COOKIE = "PHPSESSID"
    }

    private val users = linkedMapOf<Int, User>()
    private val sessions = mutableMapOf<String, Int>()
    private val rides = linkedMapOf<Int, Ride>()
    private val conversations = linkedMapOf<Int, Conversation>()
    private val messages = mutableListOf<Message>()
    private val transactions = mutableListOf<Transaction>()
    private val recargas = mutableListOf<Recarga>()
    private val ratings = mutableListOf<Rating>()
    private val referrals = mutableListOf<Referral>()
    private var nextId = 1
    private var defaultDriverId: Int? = null
    private var supportAgentId: Int? = null
    private val random = SecureRandom()

    private fun newId() = nextId++
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    private fun digits(n: Int) = (1..n).map { '0' + random.nextInt(10) }.joinToString("")
    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun round2(x: Double) = (x * 100).roundToLong() / 100.0

    // ── HTTP entry ────────────────────────────────────────────────────────────────────────────

    /** [script] is the php file name without ".php"; [token] is the PHPSESSID cookie. */
    @Synchronized
    fun handle(script: String, p: Map<String, String>, token: String?): Reply {
        when (script) {
            "login" -> return login(p)
            "register" -> return register(p)
            "logout" -> { token?.let { sessions.remove(it) }; return ok("Sesión cerrada") }
        }
        val me = token?.let { sessions[it] }?.let { users[it] }?.takeIf { it.activo }
            ?: return Reply(401, JSONObject().put("success", false).put("ok", false).put("message", "No autenticado"))
        val action = p["action"].orEmpty()
        return when ("$script/$action") {
            "solicitud/" -> crearSolicitud(me, p)
            "wallet_api/balance" -> wallet(me)
            "wallet_api/historial" -> historial(me)
            "wallet_api/solicitar_recarga" -> solicitarRecarga(me, p)
            "rt_api/my_ride_status" -> myRideStatus(me)
            "rt_api/cancel_ride" -> cancelRide(me, p)
            "rt_api/my_trips" -> myTrips(me, p)
            "rt_api/accept_counter_offer" -> acceptCounterOffer(me, p)
            "rt_api/reject_counter_offer" -> rejectCounterOffer(me, p)
            "rt_api/delete_account" -> deleteAccount(me)
            "chat_api/get_messages" -> getMessages(me, p)
            "chat_api/send_message" -> sendMessageHttp(me, p)
            "chat_api/get_support_conversation" -> supportConversation(me)
            "account_update/change_email" -> changeEmail(me, p)
            "account_update/change_password" -> changePassword(me, p)
            "account_update/change_phone" -> changePhone(me, p)
            "rating_api/submit" -> ratingSubmit(me, p)
            "rating_api/get_for_ride" -> ratingsForRide(p)
            "rating_api/summary" -> ratingSummary(p)
            "rating_api/pending" -> ratingPending(me)
            "presence_api/list" -> presence(p)
            "referidos_api/mi_codigo" -> miCodigo(me)
            "referidos_api/aplicar" -> aplicarCodigo(me, p)
            "referidos_api/stats" -> referidoStats(me)
            "referidos_api/mis_referidos" -> misReferidos(me)
            "paqueteria_api/calcular_tarifa" -> calcularTarifa(p)
            "paqueteria_api/crear" -> crearPaquete(me, p)
            "paqueteria_api/detalle" -> detallePaquete(me, p)
            else -> Reply(404, JSONObject().put("success", false).put("ok", false).put("message", "Acción no disponible: $script $action"))
        }
    }

    private fun ok(message: String? = null, data: Any? = null): Reply =
        Reply(200, JSONObject().put("success", true).putOpt("message", message).putOpt("data", data))

    private fun fail(message: String): Reply = Reply(200, JSONObject().put("success", false).put("message", message))

    private fun Map<String, String>.string(k: String) = this[k]?.trim().orEmpty()
    private fun Map<String, String>.double(k: String) = this[k]?.trim()?.toDoubleOrNull()?.takeIf { it.isFinite() }
    private fun Map<String, String>.int(k: String) = this[k]?.trim()?.toIntOrNull()

    private fun activeUserByEmail(email: String) = users.values.firstOrNull { it.activo && it.email.equals(email.trim(), ignoreCase = true) }

    // ── Auth ──────────────────────────────────────────────────────────────────────────────────

    private fun userJson(u: User) = JSONObject().put("id", u.id).put("nombre", u.nombre).put("apellido", u.apellido)
        .put("email", u.email).put("telefono", u.telefono).put("tipo_usuario_id", u.tipoUsuarioId)

    private fun login(p: Map<String, String>): Reply {
        if (p.string("email").isEmpty() || p["password"].isNullOrEmpty()) return fail("Ingresa email y contraseña")
        val u = activeUserByEmail(p.string("email"))
        if (u == null || u.password != p["password"]) return fail("Credenciales incorrectas")
        val token = hex(16)
        sessions[token] = u.id
        return Reply(200, JSONObject().put("success", true).put("message", "Bienvenido, ${u.nombre}")
            .put("data", JSONObject().put("token", token).put("user", userJson(u))), "$COOKIE=$token; Path=/")
    }

    private fun register(p: Map<String, String>): Reply {
        if (p.string("nombre").isEmpty() || p.string("email").isEmpty() || p["password"].isNullOrEmpty())
            return fail("Nombre, email y contraseña son obligatorios")
        if (!p.string("email").contains('@')) return fail("El email no es válido")
        if (activeUserByEmail(p.string("email")) != null) return fail("Ese email ya está registrado")
        val id = addUser(p.string("nombre"), p.string("apellido"), p.string("email"), p["password"]!!, p.string("telefono"), p.int("tipo_usuario_id") ?: 1)
        return Reply(200, JSONObject().put("success", true).put("message", "Registro exitoso").put("user_id", id))
    }

    // ── Rides ─────────────────────────────────────────────────────────────────────────────────

    private fun routeKm(points: List<Pair<Double, Double>>) =
        round2(points.zipWithNext().sumOf { (a, b) -> Maps.distanceM(a.first, a.second, b.first, b.second) } / 1000.0)

    private fun crearSolicitud(me: User, p: Map<String, String>): Reply {
        val latO = p.double("lat_origen"); val lngO = p.double("lng_origen"); val latD = p.double("lat_destino"); val lngD = p.double("lng_destino")
        if (p.string("direccion_origen").isEmpty() || p.string("direccion_destino").isEmpty() || latO == null || lngO == null || latD == null || lngD == null)
            return fail("Faltan datos de origen o destino")
        val precio = p.double("precio_ofertado")
        if (precio == null || precio <= 0) return fail("Ingresa un precio ofertado válido")
        val pasajeros = p.int("numero_pasajeros") ?: 1
        if (pasajeros < 1) return fail("Número de pasajeros inválido")
        val paradas = mutableListOf<Stop>()
        if (p.string("paradas_json").isNotEmpty()) {
            try {
                val arr = JSONArray(p.string("paradas_json"))
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    val dir = o.optString("direccion", "").trim()
                    if (dir.isEmpty()) return fail("Cada parada necesita una dirección")
                    val lat = o.optDouble("lat").takeIf { !it.isNaN() }
                    val lng = o.optDouble("lng").takeIf { !it.isNaN() }
                    paradas += Stop(o.optInt("orden", i + 1), dir, lat, lng)
                }
            } catch (e: Exception) {
                return fail("Formato de paradas inválido")
            }
        }
        if (paradas.size > MAX_PARADAS) return fail("Máximo $MAX_PARADAS paradas intermedias")
        paradas.sortBy { it.orden }
        if (rides.values.any { it.clienteId == me.id && it.tipoServicio == "viaje" && it.activa })
            return fail("Ya tienes un viaje activo")
        val metodo = p.string("metodo_pago").ifEmpty { "efectivo" }
        if (metodo == "wallet" && balanceOf(me.id) < precio) return fail("Saldo insuficiente en tu wallet")
        val points = listOf(latO to lngO) + paradas.filter { it.lat != null && it.lng != null }.map { it.lat!! to it.lng!! } + (latD to lngD)
        val ride = Ride(newId(), me.id, "viaje", p.string("direccion_origen"), latO, lngO, p.string("direccion_destino"), latD, lngD,
            paradas, precio, pasajeros, metodo, p.string("sector"), p.string("tipo_vehiculo").ifEmpty { "moto" }, p.string("fecha_hora"),
            routeKm(points), now(), hex(8))
        rides[ride.id] = ride
        return ok("Solicitud creada. Buscando conductor...", JSONObject().put("solicitud_id", ride.id))
    }

    private fun rideJson(r: Ride): JSONObject {
        val o = JSONObject().put("id", r.id).put("estado", r.estado).put("tipo_servicio", r.tipoServicio)
            .put("cliente_id", r.clienteId)
            .put("direccion_origen", r.direccionOrigen).put("lat_origen", r.latOrigen).put("lng_origen", r.lngOrigen)
            .put("direccion_destino", r.direccionDestino).put("lat_destino", r.latDestino).put("lng_destino", r.lngDestino)
            .put("metodo_pago", r.metodoPago).put("numero_pasajeros", r.numeroPasajeros).put("tipo_vehiculo", r.tipoVehiculo)
            .put("distancia_km", r.distanciaKm).put("fecha_creacion", r.fechaCreacion).put("share_token", r.shareToken)
            .putOpt("sector", r.sector.ifEmpty { null }).putOpt("fecha_hora", r.fechaHora.ifEmpty { null })
            .putOpt("precio_ofertado", r.precioOfertado).putOpt("precio_conductor", r.precioConductor).putOpt("tarifa", r.tarifa)
            .putOpt("codigo_inicio", r.codigoInicio).putOpt("conversation_id", r.conversationId).putOpt("fecha_fin", r.fechaFin)
        val paradas = JSONArray()
        r.paradas.forEach { s ->
            paradas.put(JSONObject().put("orden", s.orden).put("direccion", s.direccion).putOpt("lat", s.lat).putOpt("lng", s.lng).put("estado", s.estado))
        }
        o.put("paradas", paradas)
        if (r.estado == "en_proceso" && r.paradas.isNotEmpty()) {
            o.putOpt("parada_actual", r.paradas.firstOrNull { it.estado != "completada" }?.orden)
            o.put("parada_actual_total", r.paradas.size)
            o.put("destino_final", r.paradas.all { it.estado == "completada" })
        }
        r.conductorId?.let { users[it] }?.let { d ->
            o.put("conductor_id", d.id).put("conductor_nombre", d.nombre).put("conductor_apellido", d.apellido)
                .put("conductor_telefono", d.telefono).putOpt("placa_moto", d.placa).putOpt("marca_moto", d.marca)
                .putOpt("modelo_moto", d.modelo).putOpt("color_moto", d.color)
            if (r.activa) o.putOpt("conductor_lat", d.lat).putOpt("conductor_lng", d.lng)
        }
        r.paquete?.let { q ->
            o.put("codigo_entrega", q.codigoEntrega).put("descripcion", q.descripcion)
                .put("destinatario_nombre", q.destinatarioNombre).put("destinatario_telefono", q.destinatarioTelefono)
        }
        return o
    }

    private fun myRideStatus(me: User): Reply {
        val r = rides.values.lastOrNull { it.clienteId == me.id && it.tipoServicio == "viaje" && it.activa }
            ?: return Reply(200, JSONObject().put("success", false).put("no_active_ride", true).put("message", "No tienes un viaje activo"))
        return ok(data = rideJson(r))
    }

    private fun myTrips(me: User, p: Map<String, String>): Reply {
        val limit = (p.int("limit") ?: 20).coerceIn(1, 200)
        val arr = JSONArray()
        rides.values.filter { it.clienteId == me.id }.reversed().take(limit).forEach { arr.put(rideJson(it)) }
        return ok(data = arr)
    }

    /** The ride [solicitud_id] of this client, or a failure reply. */
    private fun ownRide(me: User, p: Map<String, String>): Pair<Ride?, Reply?> {
        val id = p.int("solicitud_id") ?: return null to fail("Falta solicitud_id")
        val r = rides[id]?.takeIf { it.clienteId == me.id } ?: return null to fail("Solicitud no encontrada")
        return r to null
    }

    private fun cancelRide(me: User, p: Map<String, String>): Reply {
        val (r, err) = ownRide(me, p); r ?: return err!!
        if (r.estado == "en_proceso") return fail("No puedes cancelar un viaje en curso")
        if (!r.activa) return fail("La solicitud ya no está activa")
        r.estado = "cancelada"
        r.fechaFin = now()
        return ok("Solicitud cancelada")
    }

    private fun acceptCounterOffer(me: User, p: Map<String, String>): Reply {
        val (r, err) = ownRide(me, p); r ?: return err!!
        if (r.estado != "con_contraoferta") return fail("No hay una contraoferta pendiente")
        assign(r, r.ofertaConductorId!!, r.precioConductor!!)
        return ok("Contraoferta aceptada")
    }

    private fun rejectCounterOffer(me: User, p: Map<String, String>): Reply {
        val (r, err) = ownRide(me, p); r ?: return err!!
        if (r.estado != "con_contraoferta") return fail("No hay una contraoferta pendiente")
        r.estado = "pendiente"
        r.precioConductor = null
        r.ofertaConductorId = null
        return Reply(200, JSONObject().put("success", true).put("relaunched", true).put("message", "Oferta rechazada. Buscando otro conductor..."))
    }

    private fun deleteAccount(me: User): Reply {
        me.activo = false
        sessions.values.removeAll { it == me.id }
        rides.values.filter { it.clienteId == me.id && it.activa }.forEach { it.estado = "cancelada"; it.fechaFin = now() }
        return ok("Cuenta eliminada")
    }

    // ── Wallet ────────────────────────────────────────────────────────────────────────────────

    private fun balanceOf(userId: Int) = round2(transactions.filter { it.usuarioId == userId }.sumOf { it.monto })

    private fun addTransaction(userId: Int, tipo: String, monto: Double, descripcion: String) {
        transactions += Transaction(newId(), userId, tipo, monto, round2(balanceOf(userId) + monto), descripcion, now())
    }

    private fun wallet(me: User): Reply {
        val hoy = LocalDate.now().toString()
        val balanceHoy = round2(transactions.filter { it.usuarioId == me.id && it.fecha.startsWith(hoy) }.sumOf { it.monto })
        return Reply(200, JSONObject().put("ok", true).put("balance", balanceOf(me.id)).put("balance_hoy", balanceHoy).put("topup_enabled", true))
    }

    private fun historial(me: User): Reply {
        val tx = JSONArray()
        transactions.filter { it.usuarioId == me.id }.reversed().forEach { t ->
            tx.put(JSONObject().put("id", t.id).put("tipo", t.tipo).put("monto", t.monto).put("balance_post", t.balancePost)
                .put("descripcion", t.descripcion).put("estado", "completada").put("fecha", t.fecha))
        }
        val rec = JSONArray()
        recargas.filter { it.usuarioId == me.id }.reversed().forEach { r ->
            rec.put(JSONObject().put("id", r.id).put("monto", r.monto).put("banco", r.banco).put("referencia", r.referencia)
                .put("estado", r.estado).put("fecha_solic", r.fechaSolic))
        }
        return Reply(200, JSONObject().put("ok", true).put("transacciones", tx).put("recargas", rec))
    }

    private fun solicitarRecarga(me: User, p: Map<String, String>): Reply {
        val monto = p.double("monto")
        if (monto == null || monto <= 0) return fail("El monto debe ser mayor a 0")
        if (p.string("banco").isEmpty() || p.string("referencia").isEmpty()) return fail("Banco y referencia son obligatorios")
        if (recargas.any { it.referencia.equals(p.string("referencia"), ignoreCase = true) }) return fail("Esa referencia ya fue registrada")
        val r = Recarga(newId(), me.id, monto, p.string("banco"), p.string("referencia"), now())
        recargas += r
        return Reply(200, JSONObject().put("success", true).put("message", "Solicitud de recarga enviada").put("recarga_id", r.id))
    }

    // ── Chat ──────────────────────────────────────────────────────────────────────────────────

    private fun messageJson(m: Message) = JSONObject().put("id", m.id).put("sender_id", m.senderId).put("message", m.message).put("created_at", m.createdAt)

    private fun getMessages(me: User, p: Map<String, String>): Reply {
        val c = p.int("conversation_id")?.let { conversations[it] } ?: return fail("Conversación no encontrada")
        if (me.id !in c.participantes) return fail("No tienes acceso a esta conversación")
        val since = p.int("since_id") ?: 0
        val arr = JSONArray()
        messages.filter { it.conversationId == c.id && it.id > since }.forEach { arr.put(messageJson(it)) }
        return Reply(200, JSONObject().put("success", true).put("messages", arr))
    }

    private fun sendMessageHttp(me: User, p: Map<String, String>): Reply {
        val c = p.int("conversation_id")?.let { conversations[it] } ?: return fail("Conversación no encontrada")
        if (me.id !in c.participantes) return fail("No tienes acceso a esta conversación")
        if (p.string("message").isEmpty()) return fail("El mensaje está vacío")
        val id = sendMessage(c.id, me.id, p.string("message"))
        return Reply(200, JSONObject().put("success", true).put("message", "Mensaje enviado").put("message_id", id))
    }

    private fun supportConversation(me: User): Reply {
        val agent = supportAgentId ?: addUser("Soporte", "", "soporte@soporte.example", hex(8), "", 3).also { supportAgentId = it }
        val c = conversations.values.firstOrNull { it.tipo == "soporte" && me.id in it.participantes }
            ?: Conversation(newId(), "soporte", setOf(me.id, agent), null).also { conversations[it.id] = it }
        return Reply(200, JSONObject().put("success", true).put("conversation_id", c.id))
    }

    // ── Account ───────────────────────────────────────────────────────────────────────────────

    private fun changeEmail(me: User, p: Map<String, String>): Reply {
        if (me.password != p["current_password"]) return fail("La contraseña actual es incorrecta")
        val email = p.string("new_email")
        if (!email.contains('@')) return fail("El email no es válido")
        if (activeUserByEmail(email)?.let { it.id != me.id } == true) return fail("Ese email ya está registrado")
        me.email = email
        return ok("Email actualizado")
    }

    private fun changePassword(me: User, p: Map<String, String>): Reply {
        if (me.password != p["current_password"]) return fail("La contraseña actual es incorrecta")
        if (p["new_password"].isNullOrBlank()) return fail("La nueva contraseña no puede estar vacía")
        me.password = p["new_password"]!!
        return ok("Contraseña actualizada")
    }

    private fun changePhone(me: User, p: Map<String, String>): Reply {
        if (p.string("new_phone").isEmpty()) return fail("Ingresa un teléfono válido")
        me.telefono = p.string("new_phone")
        return ok("Teléfono actualizado")
    }

    // ── Ratings ───────────────────────────────────────────────────────────────────────────────

    private fun ratingJson(r: Rating) = JSONObject().put("id", r.id).put("solicitud_id", r.solicitudId)
        .put("calificador_id", r.calificadorId).put("calificador_rol", r.calificadorRol)
        .put("calificado_id", r.calificadoId).put("calificado_rol", r.calificadoRol)
        .put("estrellas", r.estrellas).putOpt("comentario", r.comentario).put("fecha_creacion", r.fecha)

    /** Rating by [raterId] on ride [rideId]; returns the new rating's id and null when stored, else null and the error message. */
    private fun rate(raterId: Int, rideId: Int?, estrellas: Int?, comentario: String?): Pair<Int?, String?> {
        val r = rideId?.let { rides[it] } ?: return null to "Solicitud no encontrada"
        val rol = when (raterId) { r.clienteId -> "cliente"; r.conductorId -> "conductor"; else -> return null to "No participaste en este viaje" }
        if (r.estado != "completada" || r.conductorId == null) return null to "Solo puedes calificar viajes completados"
        if (estrellas == null || estrellas !in 1..5) return null to "La calificación debe ser de 1 a 5 estrellas"
        if (ratings.any { it.solicitudId == r.id && it.calificadorId == raterId }) return null to "Ya calificaste este viaje"
        val (calificado, calificadoRol) = if (rol == "cliente") r.conductorId!! to "conductor" else r.clienteId to "cliente"
        val rating = Rating(newId(), r.id, raterId, rol, calificado, calificadoRol, estrellas, comentario?.trim()?.ifEmpty { null }, now())
        ratings += rating
        return rating.id to null
    }

    private fun ratingSubmit(me: User, p: Map<String, String>): Reply {
        val (_, err) = rate(me.id, p.int("solicitud_id"), p.int("estrellas"), p["comentario"])
        if (err == null) return ok("¡Gracias por tu calificación!")
        val json = JSONObject().put("success", false).put("message", err)
        if (err == "Ya calificaste este viaje") json.put("already_rated", true)
        return Reply(200, json)
    }

    private fun ratingsForRide(p: Map<String, String>): Reply {
        val id = p.int("solicitud_id") ?: return fail("Falta solicitud_id")
        val arr = JSONArray()
        ratings.filter { it.solicitudId == id }.forEach { arr.put(ratingJson(it)) }
        return ok(data = JSONObject().put("calificaciones", arr))
    }

    private fun ratingSummary(p: Map<String, String>): Reply {
        val id = p.int("usuario_id") ?: return fail("Falta usuario_id")
        val mine = ratings.filter { it.calificadoId == id }
        val dist = JSONObject()
        (1..5).forEach { n -> dist.put(n.toString(), mine.count { it.estrellas == n }) }
        val promedio = if (mine.isEmpty()) 0.0 else round2(mine.map { it.estrellas }.average())
        return ok(data = JSONObject().put("promedio", promedio).put("total", mine.size).put("distribucion", dist))
    }

    private fun ratingPending(me: User): Reply {
        val arr = JSONArray()
        rides.values.filter { (it.clienteId == me.id || it.conductorId == me.id) && it.estado == "completada" && it.conductorId != null }
            .filter { r -> ratings.none { it.solicitudId == r.id && it.calificadorId == me.id } }
            .reversed()
            .forEach { r ->
                val c = users[r.clienteId]!!; val d = users[r.conductorId!!]!!
                arr.put(JSONObject().put("id", r.id).put("cliente_id", c.id).put("conductor_id", d.id)
                    .put("cliente_nom", c.nombre).put("cliente_ap", c.apellido)
                    .put("conductor_nom", d.nombre).put("conductor_ap", d.apellido)
                    .put("fecha_creacion", r.fechaCreacion).putOpt("tarifa", r.tarifa))
            }
        return ok(data = JSONObject().put("pendientes", arr))
    }

    // ── Presence ──────────────────────────────────────────────────────────────────────────────

    private fun presence(p: Map<String, String>): Reply {
        val only = p.int("conductor_id")
        val includeBusy = (p.int("include_busy") ?: 1) != 0
        val arr = JSONArray()
        users.values.filter { it.activo && it.tipoUsuarioId == 2 && it.lat != null && it.lng != null && (only == null || it.id == only) }
            .map { d -> d to rides.values.any { it.conductorId == d.id && it.activa } }
            .filter { (_, busy) -> includeBusy || !busy }
            .take((p.int("limit") ?: 200).coerceAtLeast(1))
            .forEach { (d, busy) ->
                arr.put(JSONObject().put("conductor_id", d.id).put("nombre", d.nombre).put("apellido", d.apellido)
                    .put("ocupado", busy).putOpt("placa_moto", d.placa)
                    .put("ubicacion", JSONObject().put("lat", d.lat!!).put("lng", d.lng!!)))
            }
        return ok(data = JSONObject().put("conductores", arr).put("total", arr.length()))
    }

    // ── Referrals ─────────────────────────────────────────────────────────────────────────────

    private fun miCodigo(me: User) =
        ok(data = JSONObject().put("codigo", me.codigo).put("link", "https://api.example/registro?ref=${me.codigo}"))

    private fun aplicarCodigo(me: User, p: Map<String, String>): Reply {
        val codigo = p.string("codigo")
        if (codigo.isEmpty()) return fail("Ingresa un código")
        val referidor = users.values.firstOrNull { it.activo && it.codigo.equals(codigo, ignoreCase = true) }
            ?: return fail("Código no válido")
        if (referidor.id == me.id) return fail("No puedes usar tu propio código")
        if (referrals.any { it.referidoId == me.id }) return fail("Ya aplicaste un código de referido")
        referrals += Referral(newId(), referidor.id, me.id, now())
        return ok("Código aplicado. Te invitó ${referidor.nombre}")
    }

    private fun referidoStats(me: User): Reply {
        val mine = referrals.filter { it.referidorId == me.id }
        val stats = JSONObject().put("total", mine.size)
            .put("pendientes", mine.count { it.estado == "pendiente" })
            .put("validados", mine.count { it.estado != "pendiente" })
            .put("recompensados", mine.count { it.estado == "recompensado" })
            .put("ganancia_acreditada", round2(mine.sumOf { it.recompensa ?: 0.0 }))
        return ok(data = JSONObject().put("codigo", me.codigo).put("stats", stats))
    }

    private fun misReferidos(me: User): Reply {
        val arr = JSONArray()
        referrals.filter { it.referidorId == me.id }.reversed().forEach { r ->
            val u = users[r.referidoId]!!
            arr.put(JSONObject().put("id", u.id).put("nombre", "${u.nombre} ${u.apellido}".trim()).put("estado", r.estado)
                .put("fecha_creacion", r.fecha).putOpt("recompensa_referidor", r.recompensa))
        }
        return ok(data = arr)
    }

    // ── Parcels ───────────────────────────────────────────────────────────────────────────────

    private fun tarifaPaquete(km: Double) = (PAQ_TARIFA_BASE + PAQ_TARIFA_KM * km).roundToLong().toDouble()

    private fun calcularTarifa(p: Map<String, String>): Reply {
        val km = p.double("distancia_km")
        if (km == null || km < 0) return fail("Distancia inválida")
        return ok(data = JSONObject().put("tarifa", tarifaPaquete(km)).put("tarifa_base", PAQ_TARIFA_BASE)
            .put("tarifa_km", PAQ_TARIFA_KM).put("distancia_km", round2(km)))
    }

    private fun crearPaquete(me: User, p: Map<String, String>): Reply {
        val latO = p.double("origen_lat"); val lngO = p.double("origen_lng"); val latD = p.double("destino_lat"); val lngD = p.double("destino_lng")
        if (p.string("direccion_origen").isEmpty() || p.string("direccion_destino").isEmpty() || latO == null || lngO == null || latD == null || lngD == null)
            return fail("Ingresa origen y destino")
        if (p.string("descripcion").isEmpty() || p.string("destinatario_nombre").isEmpty() || p.string("destinatario_telefono").isEmpty())
            return fail("Completa los datos del paquete y destinatario")
        val km = p.double("distancia_km")?.takeIf { it >= 0 } ?: routeKm(listOf(latO to lngO, latD to lngD))
        val tarifa = tarifaPaquete(km)
        val metodo = p.string("metodo_pago").ifEmpty { "efectivo" }
        if (metodo == "wallet" && balanceOf(me.id) < tarifa) return fail("Saldo insuficiente en tu wallet")
        val paquete = Paquete(p.string("descripcion"), p.double("peso_kg"), p.double("valor_declarado"), if (p.int("fragil") == 1) 1 else 0,
            p.string("instrucciones").ifEmpty { null }, p.string("destinatario_nombre"), p.string("destinatario_telefono"), digits(6))
        val ride = Ride(newId(), me.id, "paquete", p.string("direccion_origen"), latO, lngO, p.string("direccion_destino"), latD, lngD,
            emptyList(), null, 1, metodo, "", p.string("tipo_vehiculo").ifEmpty { "moto" }, "", round2(km), now(), hex(8), paquete)
        ride.tarifa = tarifa
        rides[ride.id] = ride
        return ok("Envío creado", JSONObject().put("solicitud_id", ride.id).put("codigo_entrega", paquete.codigoEntrega).put("tarifa", tarifa))
    }

    private fun detallePaquete(me: User, p: Map<String, String>): Reply {
        val r = p.int("solicitud_id")?.let { rides[it] }?.takeIf { it.paquete != null && (it.clienteId == me.id || it.conductorId == me.id) }
            ?: return fail("Envío no encontrado")
        val q = r.paquete!!
        val estadoEntrega = when (r.estado) { "en_proceso" -> "en_camino"; "completada" -> "entregado"; "cancelada" -> "cancelado"; else -> "pendiente" }
        return ok(data = JSONObject().put("solicitud_id", r.id).put("descripcion", q.descripcion).putOpt("peso_kg", q.pesoKg)
            .putOpt("valor_declarado", q.valorDeclarado).put("fragil", q.fragil).putOpt("instrucciones", q.instrucciones)
            .put("destinatario_nombre", q.destinatarioNombre).put("destinatario_telefono", q.destinatarioTelefono)
            .put("codigo_entrega", q.codigoEntrega).put("estado_entrega", estadoEntrega)
            .putOpt("fecha_entrega", if (r.estado == "completada") r.fechaFin else null))
    }

    // ── Plain calls for tests and runs (the driver's app, an admin, assertions) ─────────────────

    /** Creates a user (tipo 1 client, 2 driver, 3 support) and returns its id. The referral code is built from the name and id. */
    @Synchronized
    fun addUser(nombre: String, apellido: String, email: String, password: String, telefono: String, tipoUsuarioId: Int = 1): Int {
        val id = newId()
        val letters = Maps.norm(nombre).replace(" ", "").uppercase().take(4).padEnd(4, 'X')
        users[id] = User(id, nombre, apellido, email.trim(), password, telefono, tipoUsuarioId, "$letters%04d".format(id), now())
        return id
    }

    /** Creates a driver (tipo_usuario_id 2) with a motorcycle and returns its id. */
    @Synchronized
    fun addDriver(
        nombre: String = "Carlos", apellido: String = "Pérez", telefono: String = "8095550101",
        placa: String = "K123456", marca: String = "Honda", modelo: String = "CB 125F", color: String = "Rojo",
    ): Int {
        val id = addUser(nombre, apellido, "conductor${nextId}@conductores.example", hex(8), telefono, 2)
        users[id]!!.apply { this.placa = placa; this.marca = marca; this.modelo = modelo; this.color = color }
        return id
    }

    private fun driver(driverId: Int?): Int = driverId
        ?: defaultDriverId?.takeIf { users[it]?.activo == true }
        ?: addDriver().also { defaultDriverId = it }

    private fun ride(rideId: Int, vararg estados: String): Ride {
        val r = rides[rideId] ?: throw IllegalStateException("Solicitud $rideId no existe")
        check(estados.isEmpty() || r.estado in estados) { "Solicitud $rideId está ${r.estado}, se esperaba ${estados.joinToString("/")}" }
        return r
    }

    private fun assign(r: Ride, driverId: Int, tarifa: Double) {
        val d = users[driverId] ?: throw IllegalStateException("Conductor $driverId no existe")
        r.conductorId = driverId
        r.tarifa = tarifa
        r.estado = "asignada"
        r.codigoInicio = digits(4)
        if (d.lat == null || d.lng == null) { d.lat = r.latOrigen + 0.004; d.lng = r.lngOrigen + 0.003 }
        val c = Conversation(newId(), "viaje", setOf(r.clienteId, driverId), r.id)
        conversations[c.id] = c
        r.conversationId = c.id
    }

    /** The driver offers [precio] instead of the client's price: estado con_contraoferta. Returns the driver id. */
    @Synchronized
    fun driverCounterOffer(rideId: Int, precio: Double, driverId: Int? = null): Int {
        val r = ride(rideId, "pendiente")
        r.ofertaConductorId = driver(driverId)
        r.precioConductor = precio
        r.estado = "con_contraoferta"
        return r.ofertaConductorId!!
    }

    /**
     * A driver takes the ride at the client's price: estado asignada, tarifa = precio_ofertado,
     * codigo_inicio, a client-driver conversation and a position ~500 m from the pickup unless the
     * driver already has one. Returns the driver id.
     */
    @Synchronized
    fun driverAccept(rideId: Int, driverId: Int? = null): Int {
        val r = ride(rideId, "pendiente", "con_contraoferta")
        val d = driver(driverId)
        r.ofertaConductorId = null
        r.precioConductor = null
        assign(r, d, r.tarifa ?: r.precioOfertado ?: 0.0)
        return d
    }

    @Synchronized
    fun driverMove(rideId: Int, lat: Double, lng: Double) {
        val d = users[ride(rideId).conductorId ?: throw IllegalStateException("Solicitud $rideId sin conductor")]!!
        d.lat = lat; d.lng = lng
    }

    /** Pickup done: estado en_proceso, the driver at the origin. */
    @Synchronized
    fun driverStart(rideId: Int) {
        val r = ride(rideId, "asignada")
        r.estado = "en_proceso"
        users[r.conductorId!!]!!.apply { lat = r.latOrigen; lng = r.lngOrigen }
    }

    /** Stop [orden] reached: its estado becomes completada, the driver at the stop. */
    @Synchronized
    fun driverCompleteStop(rideId: Int, orden: Int) {
        val r = ride(rideId, "en_proceso")
        val s = r.paradas.firstOrNull { it.orden == orden } ?: throw IllegalStateException("Parada $orden no existe")
        s.estado = "completada"
        if (s.lat != null && s.lng != null) users[r.conductorId!!]!!.apply { lat = s.lat; lng = s.lng }
    }

    /**
     * Drop-off: estado completada, every stop completada, the driver at the destination. A wallet
     * ride is charged its tarifa; a referred client's first completed ride rewards the referrer.
     */
    @Synchronized
    fun driverComplete(rideId: Int) {
        val r = ride(rideId, "asignada", "en_proceso")
        r.estado = "completada"
        r.fechaFin = now()
        r.paradas.forEach { it.estado = "completada" }
        users[r.conductorId!!]!!.apply { lat = r.latDestino; lng = r.lngDestino }
        if (r.metodoPago == "wallet") addTransaction(r.clienteId, "pago_viaje", -(r.tarifa ?: 0.0), "Pago de viaje #${r.id}")
        val ref = referrals.firstOrNull { it.referidoId == r.clienteId && it.estado == "pendiente" }
        if (ref != null) {
            ref.estado = "recompensado"
            ref.recompensa = RECOMPENSA_REFERIDO
            addTransaction(ref.referidorId, "bono_referido", RECOMPENSA_REFERIDO, "Bono por referido #${r.clienteId}")
        }
    }

    /** The assigned driver writes [text] in the ride's conversation. Returns the message id. */
    @Synchronized
    fun driverSendMessage(rideId: Int, text: String): Int {
        val r = ride(rideId)
        return sendMessage(r.conversationId ?: throw IllegalStateException("Solicitud $rideId sin conversación"), r.conductorId!!, text)
    }

    /** Any participant writes in a conversation (e.g. the support agent). Returns the message id. */
    @Synchronized
    fun sendMessage(conversationId: Int, senderId: Int, text: String): Int {
        val c = conversations[conversationId] ?: throw IllegalStateException("Conversación $conversationId no existe")
        check(senderId in c.participantes) { "Usuario $senderId no participa en la conversación $conversationId" }
        val m = Message(newId(), c.id, senderId, text, now())
        messages += m
        return m.id
    }

    /** The driver rates the client of a completed ride. Returns the rating id. */
    @Synchronized
    fun rateAsDriver(rideId: Int, estrellas: Int, comentario: String? = null): Int {
        val (id, err) = rate(ride(rideId).conductorId ?: -1, rideId, estrellas, comentario)
        return id ?: throw IllegalStateException(err)
    }

    /** An admin approves a top-up request: estado aprobada and the amount credited. */
    @Synchronized
    fun approveRecarga(recargaId: Int) {
        val r = recargas.firstOrNull { it.id == recargaId } ?: throw IllegalStateException("Recarga $recargaId no existe")
        check(r.estado == "pendiente") { "Recarga $recargaId ya está ${r.estado}" }
        r.estado = "aprobada"
        addTransaction(r.usuarioId, "recarga", r.monto, "Recarga ${r.banco} ${r.referencia}")
    }

    @Synchronized fun userByEmail(email: String): User? = activeUserByEmail(email)
    @Synchronized fun rideById(rideId: Int): Ride? = rides[rideId]
    /** Newest first. */
    @Synchronized fun ridesOf(email: String): List<Ride> = userByEmail(email)?.let { u -> rides.values.filter { it.clienteId == u.id }.reversed() } ?: emptyList()
    @Synchronized fun lastRideOf(email: String): Ride? = ridesOf(email).firstOrNull()
    @Synchronized fun messagesOf(conversationId: Int): List<Message> = messages.filter { it.conversationId == conversationId }
    @Synchronized fun recargasOf(email: String): List<Recarga> = userByEmail(email)?.let { u -> recargas.filter { it.usuarioId == u.id } } ?: emptyList()
    @Synchronized fun transactionsOf(email: String): List<Transaction> = userByEmail(email)?.let { u -> transactions.filter { it.usuarioId == u.id } } ?: emptyList()
    @Synchronized fun balanceOf(email: String): Double = userByEmail(email)?.let { balanceOf(it.id) } ?: 0.0
    @Synchronized fun ratingsOf(rideId: Int): List<Rating> = ratings.filter { it.solicitudId == rideId }
    @Synchronized fun referralsOf(email: String): List<Referral> = userByEmail(email)?.let { u -> referrals.filter { it.referidorId == u.id } } ?: emptyList()

    /** Forgets every user, session, ride, message, wallet movement, rating and referral. */
    @Synchronized
    fun reset() {
        users.clear(); sessions.clear(); rides.clear(); conversations.clear(); messages.clear()
        transactions.clear(); recargas.clear(); ratings.clear(); referrals.clear()
        nextId = 1; defaultDriverId = null; supportAgentId = null
    }
}
