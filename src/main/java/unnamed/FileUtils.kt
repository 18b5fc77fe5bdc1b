package unnamed

import java.io.File

/**
 * Creates a file together with its missing parent folders.
 */
object FileUtils {
    @JvmStatic
    fun createFile(file: File): Boolean = file.createFile()
}

fun File.fileExists(): Boolean = isFile

fun File.createFile(): Boolean {
    parentFile?.mkdirs()
    return createNewFile()
}
