package pl.zenteno.android.smartpush.network;

import com.zenteno.weather.NotificationPayload;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The SmartPush server: the push due for a developer id, and the clicks on pushes.
 */
public interface SmartpushApiService {
    /**
     * Both values go as query parameters; Retrofit leaves out a query parameter whose value is
     * null.
     */
    @GET("push")
    Call<NotificationPayload> getPush(@Query("developer_id") String developerId, @Query("rodo") String rodoStatus);

    /**
     * All clicks go in one form field, so several clicks must be packed into the one string.
     */
    @FormUrlEncoded
    @POST("clicks")
    Call<ResponseBody> sendClicks(@Field("clicks") String clicks);
}
