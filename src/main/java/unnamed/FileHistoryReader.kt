/*
 * Reads four kinds of JSON record from files named by path, deletes a file, and writes a history
 * record to a new file in the app cache. The four readers share one path: stream every byte into a
 * memory buffer, close the streams, rethrow any kept failure, then decode and parse with a fresh
 * Gson. saveHistory keeps failures the same way while writing, but hands them back as its return
 * value instead of throwing.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.math.AiVoiceDnItemResponse
import com.sun.math.ConfigResponse
import com.sun.math.SaveHistoryInfo
import com.sun.math.SpeechKeyResponse
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * Each reader decodes a whole UTF-8 file into one string, then parses it with Gson. A missing or
 * empty file throws EOFException.
 */
object FileHistoryReader {

    /**
     * Any exception from opening or reading is kept, the streams are closed, and only then is it
     * rethrown; an IOException from closing replaces it, so the last failure wins.
     */
    fun readHistoryInfo(fileUrl: String): SaveHistoryInfo {
        val data = File(fileUrl)
        val bytes = ByteArrayOutputStream()
        var inputStream: FileInputStream? = null
        var bis: BufferedInputStream? = null
        var exception: Exception? = null
        try {
            // When this check fails nothing is read, and the empty text, which Gson reads as null,
            // ends in EOFException.
            if (data.fileExists()) {
                inputStream = FileInputStream(data)
                bis = BufferedInputStream(inputStream)
                val b = ByteArray(2048)
                while (true) {
                    // Each pass reads at most 2048 bytes; read returns -1 only at end of file. The
                    // bytes are decoded once at the end, so no character is split between passes.
                    var l = bis.read(b)
                    if (l != -1) {
                        bytes.write(b, 0, l)
                    }
                    if (l == -1) {
                        break
                    }
                }
                bis.close()
                inputStream.close()
            }
        } catch (e: Exception) {
            // Kept instead of thrown so the finally block can release both streams before the
            // caller sees it.
            exception = e
        } finally {
            try {
                // Needed when reading threw before the closes above ran; the buffered stream is
                // closed before the file stream it wraps.
                bis?.close()
                inputStream?.close()
            } catch (e: IOException) {
                exception = e
            }
        }
        // The kept exception is thrown unwrapped, so callers catch IOException or runtime
        // exceptions directly.
        exception?.run {
            throw this
        }
        // A 5000-byte file arrives in passes of 2048, 2048 and 904 bytes and is decoded here at
        // once; malformed JSON throws Gson's own exception, not EOFException.
        return Gson().fromJson(bytes.toString("utf-8"), SaveHistoryInfo::class.java)
            ?: throw EOFException("No JSON in $fileUrl")
    }


    /**
     * Same read, close, rethrow and parse steps as readHistoryInfo, yielding a ConfigResponse.
     */
    fun readConfig(fileUrl: String): ConfigResponse {
        val data = File(fileUrl)
        val bytes = ByteArrayOutputStream()
        var inputStream: FileInputStream? = null
        var bis: BufferedInputStream? = null
        var exception: Exception? = null
        try {
            if (data.fileExists()) {
                inputStream = FileInputStream(data)
                bis = BufferedInputStream(inputStream)
                val b = ByteArray(2048)
                while (true) {
                    var l = bis.read(b)
                    if (l != -1) {
                        bytes.write(b, 0, l)
                    }
                    if (l == -1) {
                        break
                    }
                }
                bis.close()
                inputStream.close()
            }
        } catch (e: Exception) {
            exception = e
        } finally {
            try {
                bis?.close()
                inputStream?.close()
            } catch (e: IOException) {
                exception = e
            }
        }
        exception?.run {
            throw this
        }
        return Gson().fromJson(bytes.toString("utf-8"), ConfigResponse::class.java)
            ?: throw EOFException("No JSON in $fileUrl")
    }

    /**
     * Same steps, but the JSON must be an array; the TypeToken keeps the element type that a class
     * literal would lose to erasure.
     */
    fun readAiVoiceItems(fileUrl: String): List<AiVoiceDnItemResponse> {
        val data = File(fileUrl)
        val bytes = ByteArrayOutputStream()
        var inputStream: FileInputStream? = null
        var bis: BufferedInputStream? = null
        var exception: Exception? = null
        try {
            if (data.fileExists()) {
                inputStream = FileInputStream(data)
                bis = BufferedInputStream(inputStream)
                val b = ByteArray(2048)
                while (true) {
                    var l = bis.read(b)
                    if (l != -1) {
                        bytes.write(b, 0, l)
                    }
                    if (l == -1) {
                        break
                    }
                }
                bis.close()
                inputStream.close()
            }
        } catch (e: Exception) {
            exception = e
        } finally {
            try {
                bis?.close()
                inputStream?.close()
            } catch (e: IOException) {
                exception = e
            }
        }
        exception?.run {
            throw this
        }
        // Empty text or a JSON null gives null and so EOFException, while [] gives an empty list,
        // which is returned.
        return Gson().fromJson<List<AiVoiceDnItemResponse>>(
            bytes.toString("utf-8"),
            object : TypeToken<List<AiVoiceDnItemResponse>?>() {}.type
        ) ?: throw EOFException("No JSON in $fileUrl")
    }

    /**
     * Same steps as readHistoryInfo, yielding a SpeechKeyResponse.
     */
    fun readSpeechKey(fileUrl: String): SpeechKeyResponse {
        val data = File(fileUrl)
        val bytes = ByteArrayOutputStream()
        var inputStream: FileInputStream? = null
        var bis: BufferedInputStream? = null
        var exception: Exception? = null
        try {
            if (data.fileExists()) {
                inputStream = FileInputStream(data)
                bis = BufferedInputStream(inputStream)
                val b = ByteArray(2048)
                while (true) {
                    var l = bis.read(b)
                    if (l != -1) {
                        bytes.write(b, 0, l)
                    }
                    if (l == -1) {
                        break
                    }
                }
                bis.close()
                inputStream.close()
            }
        } catch (e: Exception) {
            exception = e
        } finally {
            try {
                bis?.close()
                inputStream?.close()
            } catch (e: IOException) {
                exception = e
            }
        }
        exception?.run {
            throw this
        }
        return Gson().fromJson(bytes.toString("utf-8"), SpeechKeyResponse::class.java)
            ?: throw EOFException("No JSON in $fileUrl")
    }

    /**
     * Deletes only an existing path and returns nothing, so a missing file and a removed one look
     * the same to the caller.
     */
    fun deleteFile(filePath: String) {
        val newFile = File(filePath)
        if (newFile.exists()) {
            newFile.delete()
        }
    }

    /**
     * Returns true when the write completes, or the caught Exception when creating, opening or
     * writing fails; it does not throw for those failures.
     */
    fun saveHistory(saveHistoryInfo: SaveHistoryInfo, context: Context): Any? {
        // Serialization runs before the try, so a failure here propagates as a thrown exception
        // rather than a return value.
        val string = Gson().toJson(saveHistoryInfo)
        // The name is the current time in milliseconds, so two saves in the same millisecond share
        // one file and the second replaces the first.
        val data = File("${context.cacheDir}/deepseek/", System.currentTimeMillis().toString())
        var fos: FileOutputStream? = null
        var os: BufferedOutputStream? = null
        var exception: Exception? = null
        try {
            if (data.exists()) {
                data.delete()
            }
            data.createFile()
            //输出流
            fos = FileOutputStream(data)
            os = BufferedOutputStream(fos)
            // Encodes as UTF-8, matching the decoding the readers apply.
            os.write(string.toByteArray(Charset.forName("utf-8")))
            os.close()
            fos.close()
        } catch (e: Exception) {
            exception = e
        } finally {
            try {
                os?.close()
                fos?.close()
            } catch (e: IOException) {
                exception = e
            }
        }
        // The exception object becomes the result, so callers must test for an Exception rather
        // than expect true.
        exception?.run {
            return this
        }
        return true


    }

}
