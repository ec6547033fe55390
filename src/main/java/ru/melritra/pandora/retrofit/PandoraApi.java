/*
 * Declares the server's HTTP requests as Retrofit methods, each returning an RxJava Observable
 * that makes the call when subscribed. Every annotation holds a full address, so these requests do
 * not depend on a base URL. GET methods send their arguments as query parameters; methods marked
 * FormUrlEncoded send them as form fields in the request body. Apart from getToken, login and
 * register, every request declared here sends a session_id, and Retrofit leaves out any query or
 * field whose value is null.
 */
package ru.melritra.pandora.retrofit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import ru.melritra.pandora.model.domains.json.AddDeviceResult;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.BundlesResult;
import ru.melritra.pandora.model.domains.json.DevicesResult;
import ru.melritra.pandora.model.domains.json.DevicesSettingsResult;
import ru.melritra.pandora.model.domains.json.FirmwareResult;
import ru.melritra.pandora.model.domains.json.GeoZoneResult;
import ru.melritra.pandora.model.domains.json.GeoZonesResult;
import ru.melritra.pandora.model.domains.json.LentaResult;
import ru.melritra.pandora.model.domains.json.LoginResult;
import ru.melritra.pandora.model.domains.json.ProfileResult;
import ru.melritra.pandora.model.domains.json.PaymentResult;
import ru.melritra.pandora.model.domains.json.RulesResult;
import ru.melritra.pandora.model.domains.json.ServiceCentersResult;
import ru.melritra.pandora.model.domains.json.StatusResult;
import ru.melritra.pandora.model.domains.json.TokenResult;
import ru.melritra.pandora.model.domains.types.Track;
import rx.Observable;
import unnamed.DocumentApi;

/**
 * The server's account and device requests, and the uploads of documents (DocumentApi).
 */
public interface PandoraApi extends DocumentApi {

    /**
     * Posted with no parameters at all, not even a session id.
     */
    @POST("https://service.example/api/token")
    Observable<TokenResult> getToken();

    /**
     * The login and password go as form fields in the body, so they never appear in the request's
     * query string.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/users/login")
    Observable<LoginResult> login(@Field("login") String login, @Field("password") String password);

    /**
     * A GET, so the session id travels in the query string rather than in a body.
     */
    @GET("https://service.example/api/users/profile")
    Observable<ProfileResult> loadProfile(@Query("session_id") String sessionId);

    /**
     * The profile goes as JSON, the way the profile answer gives it.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/users/profile/save")
    Observable<BaseResult> saveProfile(@Field("session_id") String sessionId, @Field("profile") String profile);

    /**
     * Only the session id is sent; it alone decides which account is deleted.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/users/delete")
    Observable<BaseResult> deleteAccount(@Field("session_id") String sessionId);

    /**
     * Registration takes a token instead of a session id; any of the six fields passed as null is
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/users/register")
    Observable<BaseResult> register(@Field("token") String token, @Field("name") String name,
                                    @Field("phone") String phone, @Field("last_name") String lastName,
                                    @Field("email") String email, @Field("password") String password);

    /**
     * The Java parameter is named token, but its value is sent as the session_id field.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/users/send-pin")
    Observable<BaseResult> sendPin(@Field("session_id") String token, @Field("pin") String pin);

    /**
     * Lists the account's devices; the session id is the only parameter.
     */
    @GET("https://service.example/api/devices")
    Observable<DevicesResult> getDevices(@Query("session_id") String sessionId);

    /**
     * Lists the account's geozones; getGeoZone below fetches a single one by id.
     */
    @GET("https://service.example/api/geozones")
    Observable<GeoZonesResult> getGeoZones(@Query("session_id") String sessionId);

    /**
     * The status of one device, or of every device of the account when the id is null.
     */
    @GET("https://service.example/api/devices/status")
    Observable<StatusResult> getStatus(@Query("session_id") String sessionId, @Query("id") Long deviceId);

    /**
     * The device id and command are primitives, so both fields are always sent; the answer is only
     * a BaseResult.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/devices/command")
    Observable<BaseResult> sendCommand(@Field("session_id") String sessionId, @Field("id") long deviceId,
                                       @Field("command") int command);

    /**
     * The serial, phone and password go as form fields; any of them left null is omitted from the
     * form.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/devices/add")
    Observable<AddDeviceResult> addDevice(@Field("session_id") String sessionId, @Field("serial") String serial,
                                          @Field("phone") String phone, @Field("password") String password);

    /**
     * Moves the device with this serial to the given phone; the answer is only a BaseResult.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/devices/transfer")
    Observable<BaseResult> transferDevice(@Field("session_id") String sessionId, @Field("serial") String serial,
                                          @Field("phone") String phone);

    /**
     * Several devices go in one request as a single ids string built by the caller.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/devices/remove")
    Observable<BaseResult> removeDevices(@Field("session_id") String sessionId, @Field("ids") String ids);

    /**
     * Lists the service centers; the session id is the only parameter.
     */
    @GET("https://service.example/api/service-centers")
    Observable<ServiceCentersResult> getServiceCenters(@Query("session_id") String sessionId);

    /**
     * A device's event feed, newest first, at most limit items.
     */
    @GET("https://service.example/api/lenta")
    Observable<LentaResult> getLenta(@Query("session_id") String sessionId, @Query("id") long deviceId,
                                     @Query("limit") int limit);

    /**
     * The points of one trip of a device.
     */
    @GET("https://service.example/api/tracks")
    Observable<Track> getTrack(@Query("session_id") String sessionId, @Query("id") long deviceId,
                               @Query("track_id") Long trackId);

    /**
     * The id is boxed; a null id is dropped, so the request then goes without an id parameter.
     */
    @GET("https://service.example/api/geozone")
    Observable<GeoZoneResult> getGeoZone(@Query("session_id") String sessionId, @Query("id") Long id);

    /**
     * The model is sent as a string query parameter; the answer is a FirmwareResult.
     */
    @GET("https://service.example/api/firmware")
    Observable<FirmwareResult> checkFirmware(@Query("session_id") String sessionId, @Query("model") String model);

    /**
     * The paid bundles of a device (with the account's own), or of the account when the id is the
     * user's.
     */
    @GET("https://service.example/api/bundles")
    Observable<BundlesResult> getBundles(@Query("session_id") String sessionId, @Query("id") Long id);

    /**
     * Buys a bundle period for a device or the account; a roaming period gives its first and last
     * day (seconds).
     */
    @FormUrlEncoded
    @POST("https://service.example/api/bundles/buy")
    Observable<BaseResult> buyBundle(@Field("session_id") String sessionId, @Field("period_id") Long periodId,
                                     @Field("id") Long id, @Field("start") Long start, @Field("end") Long end);

    /**
     * Opens a payment that tops up the account's balance by the amount (rubles).
     */
    @FormUrlEncoded
    @POST("https://service.example/api/balance/payment")
    Observable<PaymentResult> openPayment(@Field("session_id") String sessionId, @Field("amount") Integer amount);

    /**
     * Seven form fields; a null bundleId or any other null field is left out of the form.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/callback")
    Observable<BaseResult> postBackCall(@Field("session_id") String sessionId, @Field("bundle_id") Integer bundleId,
                                        @Field("name") String name, @Field("email") String email,
                                        @Field("phone") String phone, @Field("message") String message,
                                        @Field("comment") String comment);

    /**
     * A device's settings, by its id.
     */
    @GET("https://service.example/api/devices/settings")
    Observable<DevicesSettingsResult> getDeviceSettings(@Query("session_id") String sessionId, @Query("id") Long deviceId);

    /**
     * Saves a device's settings, given as JSON.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/devices/settings/save")
    Observable<BaseResult> saveDeviceSettings(@Field("session_id") String sessionId, @Field("id") long deviceId,
                                              @Field("settings") String settings);

    /**
     * Reads a device's push rules; here the id is boxed and may be left out, while savePushRules
     * takes a primitive id.
     */
    @GET("https://service.example/api/devices/push-rules")
    Observable<RulesResult> getPushRules(@Query("session_id") String sessionId, @Query("id") Long deviceId);

    /**
     * Saves a device's push rules, their ids separated by commas.
     */
    @FormUrlEncoded
    @POST("https://service.example/api/devices/push-rules/save")
    Observable<BaseResult> savePushRules(@Field("session_id") String sessionId, @Field("id") long deviceId,
                                         @Field("rules") String rules);
}
