/*
 * Models a response made of a numeric code, a message and document entries.
 */
package bean

data class DocBean(
    val code: Int,
    val `data`: List<Data>,
    val msg: String
) {
    /**
     * Each entry holds six non-null strings.
     */
    data class Data(
        val businessKey: String,
        val businessName: String,
        val fileCode: String,
        val filePath: String,
        val fileTitle: String,
        val lanCode: String
    )
}
