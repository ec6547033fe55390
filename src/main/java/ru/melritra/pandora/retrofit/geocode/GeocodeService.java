package ru.melritra.pandora.retrofit.geocode;

import retrofit2.http.GET;
import retrofit2.http.Query;
import ru.melritra.pandora.retrofit.geocode.pandora.MelritraGeoResult;
import rx.Observable;

/**
 * The server's address lookup: coordinates to an address in the given language.
 */
public interface GeocodeService {

    @GET("https://service.example/api/geo/address")
    Observable<MelritraGeoResult> melritra(@Query("lat") String latitude, @Query("lng") String longitude,
                                           @Query("lang") String language, @Query("session_id") String sessionId);
}
