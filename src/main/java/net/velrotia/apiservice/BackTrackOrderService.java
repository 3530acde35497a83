/*
 * Declares Retrofit POST endpoints that fetch a page of back-track orders and the detail of one
 * order, both sent as form fields.
 */
package net.velrotia.apiservice;

import net.velrotia.bean.BackTrackOrderDetailVO;
import net.velrotia.bean.BackTrackOrderListVO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BackTrackOrderService {

    /**
     * pageNumber is sent as a string form field, so callers convert the page index to text before
     * calling.
     */
    @POST("admin/backtrackOrder/list.jhtml")
    @FormUrlEncoded
    Call<BackTrackOrderListVO> getBackTrackOrderList(@Field("userId") String userId, @Field("pageNumber") String pageNumber);

    @POST("admin/backtrackOrder/info.jhtml")
    @FormUrlEncoded
    Call<BackTrackOrderDetailVO> getBackTrackOrderDetail(@Field("userId") String userId, @Field("backtrackOrderId") String backtrackOrderId);

}
