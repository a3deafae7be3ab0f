/*
 * Builds one Retrofit ServerApi on the first getApi call and hands out that same instance
 * afterwards. Each request passes through OkHttp interceptors in the order added: logging, then
 * AuthInterceptor for headers and an encrypted timestamp, then CacheControlInterceptor for
 * response caching headers. A 10 MiB disk cache sits underneath. The package name, keys and
 * api_url preference read on that first call stay fixed for the rest of the process.
 */
package app.network

import android.content.Context
import android.util.Base64
import app.util.secureRandom
import com.brilelin.adapters.BooleanTypeAdapter
import com.brilelin.secrets.Secrets
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import storage.AppPreferences
import util.HttpCache
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList
import javax.crypto.Cipher

object ApiProvider {
    private const val baseUrl = "https://api.example/"

    /**
     * Volatile so a thread reading outside the lock sees an instance fully published from inside
     * it.
     */
    @Volatile
    private var serverApiInstance: ServerApi? = null

    class ApiClientFactory {
        /**
         * Adds the Authorization and User-Agent headers and a t query parameter to every request
         * that passes through.
         */
        internal class AuthInterceptor(private val apiKey: String, private val packageName: String) : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                val modifiedHeaders = original.headers.newBuilder()
                        .add("Authorization", apiKey)
                        .add("User-Agent", packageName)
                        .build()

                val timestamp = System.currentTimeMillis().toString()
                val publicKey = Secrets().getPublicKey("com.brilelin")
                val encoded = try {
                    // The key string must be Base64 of an X.509-encoded RSA public key; anything
                    // else throws and ends up in the catch.
                    val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
                    val pub = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
                    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING")
                    cipher.init(Cipher.ENCRYPT_MODE, pub)

                    val characterPattern = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$*"
                    // every digit of the timestamp is followed by one random character
                    val saltedTimestamp = timestamp.mapTo(ArrayList(timestamp.length)) { "${it}${characterPattern[secureRandom.nextInt(characterPattern.length)]}" }
                            .joinToString("")
                            .encodeToByteArray()

                    Base64.encodeToString(cipher.doFinal(saltedTimestamp), Base64.DEFAULT)
                } catch (e: Exception) {

                    // On any failure the error is printed and an empty string is sent as t, so the
                    // request still goes ahead.
                    e.printStackTrace()
                    ""
                }

                val url = original.url
                        .newBuilder()
                        .addQueryParameter(
                                "t",
                                URLEncoder.encode(encoded, StandardCharsets.UTF_8.displayName()))
                        .build()
                return chain.proceed(original
                        .newBuilder()
                        .url(url)
                        .headers(modifiedHeaders)
                        .build())
            }
        }

        /**
         * Returns the shared ServerApi, building it under a lock on this factory the first time;
         * later calls return the cached instance and ignore their context.
         */
        fun getApi(context: Context): ServerApi {
            var localInstance = serverApiInstance
            if (localInstance == null) {
                synchronized(this) {
                    // Another thread may have built it while this one waited for the lock.
                    serverApiInstance?.let { return it }
                    val loggingInterceptor = HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.NONE
                    }

                    val packageName = context.packageName
                    val apiKey: String
                    // Two known package names each get their key from Secrets through a separate
                    // getter; any other package sends the literal "authorized".
                    when (packageName) {
                        "com.brilelin.vpn" -> {
                            apiKey = Secrets().getApiKey(packageName)
                        }
                        "com.brilelin.vpnz" -> {
                            apiKey = Secrets().getApiKeyZ(packageName)
                        }

                        else -> apiKey = "authorized"
                    }

                    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                            .addInterceptor(loggingInterceptor)
                            .addInterceptor(AuthInterceptor(apiKey, packageName))
                            .addInterceptor(CacheControlInterceptor())
                            .cache(Cache(File(context.cacheDir, "http-cache"), (10 * 1024 * 1024).toLong()).also { HttpCache.cache = it })
                            .build()

                    // Boolean::class.java is the primitive boolean class, so the adapter covers
                    // primitive boolean fields.
                    val gson = GsonBuilder().registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter()).create()

                    val retrofit = Retrofit.Builder()
                            .baseUrl(AppPreferences.getPreferences().getString("api_url", null) ?: "${baseUrl}api/v1/")
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(okHttpClient)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build()
                    serverApiInstance = retrofit.create(ServerApi::class.java)
                    localInstance = serverApiInstance
                }
            }
            return localInstance!!
        }
    }


    val FACTORY: ApiClientFactory = ApiClientFactory()
}
