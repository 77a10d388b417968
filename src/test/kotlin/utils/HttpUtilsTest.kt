/*
 * Runs a JDK HttpServer on loopback, points DOC_SERVICE_HOST at it, and captures System.out while
 * HttpUtils.fetchData runs. It then checks the query sent and the printed status and row.
 */
package utils

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job: the document list is read from the server the DOC_SERVICE_HOST setting names. */
class HttpUtilsTest {
    @Test
    fun fetchDataReadsDocumentListFromLocalServer() {
        var query: String? = null
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/video/diagVideoService/diag/doc/list") { ex ->
            query = ex.requestURI.query
            val body = """{"code":0,"msg":"ok","data":[{"businessKey":"1","businessName":"diag",
                "fileCode":"F-7","filePath":"/d/f7.pdf","fileTitle":"Guide","lanCode":"en"}]}""".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            // The exact length is sent, so the body is not chunked.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        val out = ByteArrayOutputStream()
        val console = System.out
        try {
            System.setProperty("DOC_SERVICE_HOST", "http://localhost:${server.address.port}")
            System.setOut(PrintStream(out, true))
            runBlocking { HttpUtils.fetchData() }
        } finally {
            System.setOut(console)
            System.clearProperty("DOC_SERVICE_HOST")
            server.stop(0)
        }
        assertEquals("businessKey=1", query)
        val printed = out.toString()
        assertTrue(printed, printed.contains("200 OK"))
        // Expects the code, msg and fileCode printed in one space-aligned row.
        assertTrue(printed, printed.contains("0   ok  F-7"))
    }
}
