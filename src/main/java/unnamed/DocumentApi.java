/*
 * Retrofit declarations for three POST endpoints. Each takes a prebuilt request body and returns
 * the raw response body, so parsing is left to the caller. Because the paths are full URLs, they
 * do not depend on the Retrofit base URL.
 */
package unnamed;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DocumentApi {
    @POST("https://service.example/fastdocsend.php")
    Call<ResponseBody> uploadDocuments(@Body RequestBody fileList);

    @POST("https://service.example/insurance")
    Call<ResponseBody> createRequest(@Body RequestBody fileList);

    @POST("https://service.example/agreement.php")
    Call<ResponseBody> agreement(@Body RequestBody fileList);
}
