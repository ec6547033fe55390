package ru.melritra.pandora.retrofit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import ru.melritra.pandora.model.domains.json.AccountResult;
import ru.melritra.pandora.model.domains.json.AddDeviceResult;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.DevicesResult;
import ru.melritra.pandora.model.domains.json.DevicesSettingsResult;
import ru.melritra.pandora.model.domains.json.FirmwareResult;
import ru.melritra.pandora.model.domains.json.GeoZonesResult;
import ru.melritra.pandora.model.domains.json.LoginResult;
import ru.melritra.pandora.model.domains.json.RulesResult;
import ru.melritra.pandora.model.domains.json.ServiceCentersResult;
import ru.melritra.pandora.model.domains.json.StatusResult;
import ru.melritra.pandora.model.domains.json.TokenResult;
import rx.Observable;

/**
 * The server's account and device requests.
 */
public interface PandoraApi {

    @POST("https://service.example/api/token")
    Observable<TokenResult> getToken();

    @FormUrlEncoded
    @POST("https://service.example/api/users/login")
    Observable<LoginResult> login(@Field("login") String login, @Field("password") String password);

    @GET("https://service.example/api/users/account")
    Observable<AccountResult> loadAccount(@Query("session_id") String sessionId);

    @FormUrlEncoded
    @POST("https://service.example/api/users/register")
    Observable<BaseResult> register(@Field("token") String token, @Field("name") String name,
                                    @Field("phone") String phone, @Field("last_name") String lastName,
                                    @Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("https://service.example/api/users/send-pin")
    Observable<BaseResult> sendPin(@Field("session_id") String token, @Field("pin") String pin);

    @GET("https://service.example/api/devices")
    Observable<DevicesResult> getDevices(@Query("session_id") String sessionId);

    @GET("https://service.example/api/geozones")
    Observable<GeoZonesResult> getGeoZones(@Query("session_id") String sessionId);

    /**
     * The status of one device, or of every device of the account when the id is null.
     */
    @GET("https://service.example/api/devices/status")
    Observable<StatusResult> getStatus(@Query("session_id") String sessionId, @Query("id") Long deviceId);

    @FormUrlEncoded
    @POST("https://service.example/api/devices/command")
    Observable<BaseResult> sendCommand(@Field("session_id") String sessionId, @Field("id") long deviceId,
                                       @Field("command") int command);

    @FormUrlEncoded
    @POST("https://service.example/api/devices/add")
    Observable<AddDeviceResult> addDevice(@Field("session_id") String sessionId, @Field("serial") String serial,
                                          @Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("https://service.example/api/devices/transfer")
    Observable<BaseResult> transferDevice(@Field("session_id") String sessionId, @Field("serial") String serial,
                                          @Field("phone") String phone);

    @FormUrlEncoded
    @POST("https://service.example/api/devices/remove")
    Observable<BaseResult> removeDevices(@Field("session_id") String sessionId, @Field("ids") String ids);

    @GET("https://service.example/api/service-centers")
    Observable<ServiceCentersResult> getServiceCenters(@Query("session_id") String sessionId);

    @GET("https://service.example/api/firmware")
    Observable<FirmwareResult> checkFirmware(@Query("session_id") String sessionId, @Query("model") String model);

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
