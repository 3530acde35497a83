/*
 * Declares the Retrofit endpoints for admin login, image upload and the wenda login, each sent as
 * a POST relative to the Retrofit base URL. login returns an RxJava Observable, while the other
 * two return Calls that do nothing until they are executed or enqueued.
 */
package net.velrotia.apiservice;

import net.velrotia.model.VO.LoginVO;
import net.velrotia.model.VO.UpImageVO;
import net.velrotia.wenda.vo.WendaLoginVO;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface ApiService {
    @POST("admin/login.jhtml")
    @FormUrlEncoded
    Observable<LoginVO> login(@Field("username") String username,
                            @Field("password") String password);

    /**
     * The file goes in its own multipart part, so callers must wrap userId in a RequestBody to
     * send it as the second part.
     */
    @Multipart
    @POST("member/acquisition/uploadImage.jhtml")
    Call<UpImageVO> upImage(@Part MultipartBody.Part file,
                            @Part("userId") RequestBody userId);

    @FormUrlEncoded
    @POST("wenda/user/login.jhtml")
    Call<WendaLoginVO> getWendaId(@Field("userId") String userId, @Field("userType") String type);
}
