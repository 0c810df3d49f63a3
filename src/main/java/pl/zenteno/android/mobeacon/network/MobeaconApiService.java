package pl.zenteno.android.mobeacon.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The Mobeacon server: it receives the clicks on beacon notifications, with the device they came
 * from.
 */
public interface MobeaconApiService {
    /**
     * Form-encoded POST to "clicks", relative to the client's base URL; both fields go in the
     * body.
     */
    @FormUrlEncoded
    @POST("clicks")
    Call<ResponseBody> sendSavedClicks(@Field("clicks") String clicks, @Field("device") String deviceInfo);
}
