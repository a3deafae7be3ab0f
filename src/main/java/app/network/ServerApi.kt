/*
 * Declares the server endpoints as a Retrofit interface, resolved against the client's base URL.
 * The suspend methods return a Response directly inside a coroutine, while the methods returning
 * Call must be executed or enqueued by the caller. Because the scalars converter is registered
 * first, String and Int bodies are read as plain text and model types go through Gson. Methods
 * marked Cache-Control: no-cache make the cache revalidate with the server; getServer and getBest
 * send no such header.
 */
package app.network

import com.brilelin.data.models.CheckPurchaseResponse
import com.brilelin.data.models.ServersResult
import com.brilelin.data.models.Setting
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ServerApi {
    @GET("list-check")
    @Headers("Cache-Control: no-cache")
    suspend fun getServerList(
        @Query("it") token: String,
        @Query("fid") firebaseId: String,
        @Query("nid") nonceId: Int,
        @Query("dn") deviceName: String,
        @Query("dm") deviceManufacturer: String,
        @Query("android") androidApi: Int,
        @Query("v") version: Int
    ): Response<ServersResult>

    @GET("get")
    suspend fun getServer(
        @Query("id") serverId: Int,
        @Query("fid") firebaseId: String
    ): Response<String>

    /**
     * fetchServers and getServers hit the same get-servers endpoint with the same parameters, one
     * as a suspend function and one as a Call.
     */
    @GET("get-servers")
    @Headers("Cache-Control: no-cache")
    suspend fun fetchServers(
        @Query("fid") firebaseId: String,
        @Query("v") version: Int
    ): Response<ServersResult>

    @GET("request-ip")
    @Headers("Cache-Control: no-cache")
    suspend fun requestIp(): Response<Setting>

    @FormUrlEncoded
    @POST("check-error")
    @Headers("Cache-Control: no-cache")
    suspend fun reportError(
        @Field("nid") nonceId: Int,
        @Field("s") status: String
    ): Response<Void?>

    @GET("best")
    suspend fun getBest(
        @Query("v") version: Int,
        @Query("s") subscribed: Int
    ): Response<Int>

    /**
     * Boolean fields such as is_auto go into the form body as the text true or false.
     */
    @FormUrlEncoded
    @POST("log-connect")
    @Headers("Cache-Control: no-cache")
    fun logConnect(
        @Field("server_id") serverId: Int,
        @Field("device_id") deviceId: String?,
        @Field("ip") ip: String?,
        @Field("is_auto") isAuto: Boolean
    ): Call<Void?>

    @FormUrlEncoded
    @POST("log-disconnect")
    @Headers("Cache-Control: no-cache")
    fun logDisconnect(
        @Field("device_id") deviceId: String?,
        @Field("server_id") serverId: Int
    ): Call<Void?>

    @GET("get-servers")
    @Headers("Cache-Control: no-cache")
    fun getServers(
        @Query("fid") firebaseId: String,
        @Query("v") version: Int
    ): Call<ServersResult?>?

    @FormUrlEncoded
    @POST("acknowledged-subs")
    @Headers("Cache-Control: no-cache")
    fun acknowledgeSubscription(
        @Field("fid") deviceId: String,
        @Field("t") token: String,
        @Field("s") status: Boolean
    ): Call<CheckPurchaseResponse?>?

    @FormUrlEncoded
    @POST("check-subs")
    @Headers("Cache-Control: no-cache")
    suspend fun checkSubscription(
        @Field("fid") deviceId: String,
        @Field("p") purchase: String
    ): Response<String?>?
}
