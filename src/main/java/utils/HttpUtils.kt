/*
 * Builds a Ktor CIO client and uses it for one GET against the document service, decoding the JSON
 * reply into DocBean with Gson and printing the status and first entry. getHttpClient returns a
 * new client on each call, so fetchData owns its client and closes it in finally, even when the
 * request or decoding throws.
 */
package utils

import bean.DocBean
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.get
import io.ktor.serialization.gson.gson

object HttpUtils {
    /**
     * Address of the document service: the system property DOC_SERVICE_HOST (scheme, host and
     * port), by default the service's own host.
     */
    val docServiceHost: String
        get() = System.getProperty("DOC_SERVICE_HOST", "https://service.example")

    fun getHttpClient(): HttpClient {
        return HttpClient(CIO) {
            install(ContentNegotiation) {
                gson()
            }
            install(HttpTimeout) {
                // The whole request, including reading the reply, fails after 3000 ms, and
                // fetchData lets that exception pass to its caller.
                requestTimeoutMillis = 3000
            }
            install(Logging) {
                logger = Logger.DEFAULT
                level = LogLevel.BODY
                logger = Logger.DEFAULT
            }
        }
    }

    suspend fun fetchData() {
        val client = getHttpClient()
        try {
            val response = client.get("$docServiceHost/video/diagVideoService/diag/doc/list?businessKey=1")
            val body = response.body<DocBean>()
            println(response.status)
            // Reads data[0], so an empty data list throws an index exception; the client is still
            // closed.
            println("${body.code}   "+ body.msg+ "  "+ body.data[0].fileCode)
        } finally {
            client.close()
        }
    }
}
