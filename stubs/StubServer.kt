// Stand-in for the app's servers, used by tests and the start command; not the real servers. One
// in-process HTTPS server on 127.0.0.1 answers for api.example and api.viajes-demo.example (the PHP
// backend, see Backend.kt, and the places proxy) and for maps.googleapis.com (see Maps.kt); those
// hosts are pointed here by stubs/hosts (-Djdk.net.hosts.file). Requests are routed by path only.
//
// System properties: stub.port (default 443), stub.keystore (PKCS12 file with the server
// certificate), stub.keystore.password (default "changeit"), stub.places (default
// stubs/places.tsv), stub.log=true to print each request; stub.started is set once running.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.Security
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONObject

object StubServer {
    val backend = Backend()
    lateinit var maps: Maps
        private set
    val port: Int get() = Integer.getInteger("stub.port", 443)

    private var started = false
    private var server: HttpsServer? = null

    /** Starts the server once per JVM; later calls do nothing. */
    @Synchronized
    fun start() {
        if (started || System.getProperty("stub.started") == "true") return
        maps = Maps.load()
        val password = (System.getProperty("stub.keystore.password") ?: "changeit").toCharArray()
        val keystorePath = System.getProperty("stub.keystore") ?: error("Falta -Dstub.keystore (archivo PKCS12 del certificado)")
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(keystorePath).use { keyStore.load(it, password) }
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE")
        kmf.init(keyStore, password)
        // Under Robolectric the Conscrypt provider must be used: SunJSSE there breaks the JVM.
        val conscrypt = Security.getProvider("Conscrypt")
        val ssl = if (conscrypt != null) SSLContext.getInstance("TLS", conscrypt) else SSLContext.getInstance("TLS")
        ssl.init(kmf.keyManagers, null, null)

        val srv = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        srv.httpsConfigurator = HttpsConfigurator(ssl)
        srv.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        srv.createContext("/") { ex -> serve(ex) }
        srv.start()
        server = srv
        started = true
        System.setProperty("stub.started", "true")
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        started = false
        System.clearProperty("stub.started")
    }

    private fun serve(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val params = parseParams(ex)
            val token = ex.requestHeaders["Cookie"].orEmpty()
                .flatMap { it.split(';') }
                .map { it.trim() }
                .firstOrNull { it.startsWith("${Backend.COOKIE}=") }
                ?.substringAfter('=')
            val reply = try {
                route(path, params, token)
            } catch (e: Exception) {
                e.printStackTrace()
                Reply(500, JSONObject().put("success", false).put("ok", false).put("message", "Error interno: ${e.message}"))
            }
            if (java.lang.Boolean.getBoolean("stub.log")) System.err.println("[stub] ${ex.requestMethod} $path $params -> ${reply.status}")
            val bytes = reply.json.toString().toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            reply.setCookie?.let { ex.responseHeaders.add("Set-Cookie", it) }
            ex.sendResponseHeaders(reply.status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        } catch (_: java.io.IOException) {
            // The client went away before the answer was written (e.g. a test that ended).
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ex.close()
        }
    }

    private fun route(path: String, params: Map<String, String>, token: String?): Reply = when {
        path == "/php/places_proxy.php" -> Reply(200, maps.proxy(params))
        path.startsWith("/php/") && path.endsWith(".php") -> backend.handle(path.removePrefix("/php/").removeSuffix(".php"), params, token)
        path == "/maps/api/geocode/json" -> Reply(200, maps.geocode(params))
        path == "/maps/api/directions/json" -> Reply(200, maps.directions(params))
        path == "/maps/api/place/autocomplete/json" -> Reply(200, maps.autocomplete(params))
        path == "/maps/api/place/details/json" -> Reply(200, maps.details(params))
        else -> Reply(404, JSONObject().put("success", false).put("status", "NOT_FOUND").put("message", "No encontrado: $path"))
    }

    /** Query string and application/x-www-form-urlencoded body, URL-decoded UTF-8; the body wins. */
    private fun parseParams(ex: HttpExchange): Map<String, String> {
        val out = linkedMapOf<String, String>()
        decodeInto(ex.requestURI.rawQuery, out)
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = ex.requestBody.readBytes()
        if (type.startsWith("application/x-www-form-urlencoded")) decodeInto(String(body, Charsets.UTF_8), out)
        return out
    }

    private fun decodeInto(raw: String?, out: MutableMap<String, String>) {
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach { pair ->
            val k = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            val v = if ('=' in pair) URLDecoder.decode(pair.substringAfter('='), "UTF-8") else ""
            out[k] = v
        }
    }
}
