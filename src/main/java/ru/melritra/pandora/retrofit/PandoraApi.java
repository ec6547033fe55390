package ru.melritra.pandora.retrofit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import ru.melritra.pandora.model.domains.json.AccountResult;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.LoginResult;
import ru.melritra.pandora.model.domains.json.TokenResult;
import rx.Observable;

/**
 * The server's account requests.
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
}
