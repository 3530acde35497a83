/*
 * Declares the HTTP endpoints of the question-and-answer backend and the vehicle make, model and
 * year catalog as a Retrofit interface. Retrofit generates the implementation, and each method
 * returns a Call that does nothing until it is executed or enqueued. Most question, answer, topic
 * and profile calls pass a userId. The type of userId varies between int and long from method to
 * method, so callers must supply the type each signature declares. Responses are converted into
 * the VO classes named in each Call, with BaseVO used where only a status comes back.
 */
package net.velrotia.wenda.apiservice;

import java.util.Map;

import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.MainVehicleVO;
import net.velrotia.wenda.vo.MineGoodAtVO;
import net.velrotia.wenda.vo.MineVO;
import net.velrotia.wenda.vo.MineVehicleFollowVO;
import net.velrotia.wenda.vo.QuestionAnswerVO;
import net.velrotia.wenda.vo.QuestionAnswersVO;
import net.velrotia.wenda.vo.QuestionBannerVO;
import net.velrotia.wenda.vo.QuestionCoinBountyVO;
import net.velrotia.wenda.vo.QuestionDetailVO;
import net.velrotia.wenda.vo.QuestionFocusVO;
import net.velrotia.wenda.vo.QuestionInviteVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.vo.TopicDetailVO;
import net.velrotia.wenda.vo.TopicGoodAtListVO;
import net.velrotia.wenda.vo.TopicListVO;
import net.velrotia.wenda.vo.VehicleDetailVO;
import net.velrotia.wenda.vo.VehicleModelTopicVO;
import net.velrotia.wenda.vo.VehicleModelVO;
import net.velrotia.wenda.vo.VehicleVO;
import net.velrotia.wenda.vo.VehicleYearVO;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    // 更新问题专题
    @FormUrlEncoded
    @POST("wenda/question/{questionId}/topicEdit.jhtml")
    Call<BaseVO> updateTopics(@Path("questionId") String questionId, @Field("userId") int userId, @Field("topics") String topics);

    // 添加常答专题
    @FormUrlEncoded
    @POST("wenda/user/{userId}/add/user/{id}/goodAt/topic.jhtml")
    Call<BaseVO> addGootAtTopics(@Path("userId") int userId, @Path("id") int id, @Field("topics") String topics);

    // 删除其他用户的常答专题
    @GET("wenda/user/{userId}/delete/user/{id}/goodAt/topic/{topicId}.jhtml")
    Call<BaseVO> deleteOtherGoodAt(@Path("userId") long userId, @Path("id") int id, @Path("topicId") long topicId);

    // 获取其他用户的常答专题
    @GET("wenda/user/{userId}/see/user/{id}/goodAt/topic/list.jhtml")
    Call<MineGoodAtVO> getOtherGoodAt(@Path("userId") long userId, @Path("id") long id);

    // 取消邀请回答
    @GET("wenda/question/{questionId}/unInviteAnswer/user/{unInvitedUserId}.jhtml")
    Call<BaseVO> cancleAsk(@Path("questionId") int questionId, @Path("unInvitedUserId") int unInvitedUserId, @Query("userId") int userId);

    //邀请回答
    @GET("wenda/question/{questionId}/inviteAnswer/user/{invitedUserId}.jhtml")
    Call<BaseVO> askUser(@Path("questionId") int questionId, @Path("invitedUserId") int invitedUserId, @Query("userId") int userId);

    //获取邀请回答列表
    @GET("wenda/question/{questionId}/inviteAnswer/user/list.jhtml")
    Call<QuestionInviteVO> getAskAnsweiList(@Path("questionId") int questionId, @Query("userId") long userId);


    //获取回答的评论列表
    @GET("wenda/answer/{answerId}/comment/list/byDateDesc.jhtml")
    Call<QuestionAnswersVO> getAnswerList(@Path("answerId") String answerId, @Query("userId") int userId, @Query("pageNo") int pageNo);

    //添加回答评论
    @FormUrlEncoded
    @POST("wenda/answer/{answerId}/comment/add.jhtml")
    Call<BaseVO> addAnswerComment(@Path("answerId") String answerId, @Field("userId") int userId, @Field("content") String content);

    //添加回复回答评论
    @FormUrlEncoded
    @POST("wenda/answer/{answerId}/comment/add.jhtml")
    Call<BaseVO> addAnswerComment(@Path("answerId") String answerId, @Field("userId") int userId, @Field("content") String content, @Field("toUserId") String toUserId);

    //首页车辆列表
    @GET("wenda/vehicle/list/plaza.jhtml")
    Call<MainVehicleVO> getMainVehicle(@Query("userId") int userId);

    // 发布问题
    @Multipart
    @POST("wenda/question/add.jhtml")
    Call<BaseVO> createQuestion(@PartMap Map<String, RequestBody> params);

    // 发布回答
    @Multipart
    @POST("wenda/answer/add.jhtml")
    Call<QuestionAnswerVO> questionAnswer(@PartMap Map<String, RequestBody> params);

    // 问题cover
    @GET("middleSlider/hotInfo/wenda.jhtml")
    Call<QuestionBannerVO> getBanner();

    //大家都在问接口
    @FormUrlEncoded
    @POST("wenda/question/list/byDateDesc.jhtml")
    Call<QuestionListVO> getNewQuestion(@Field("userId") int userId, @Field("pageNo") int pageNo);

    //最热问题
    @FormUrlEncoded
    @POST("wenda/question/list/byHotAnswer.jhtml")
    Call<QuestionListVO> getHotAnswer(@Field("userId") int userId, @Field("pageNo") int pageNo);

    //高悬赏接口
    @FormUrlEncoded
    @POST("wenda/question/list/byHighCoinsDesc.jhtml")
    Call<QuestionListVO> getHighOfferQuestion(@Field("userId") int userId, @Field("pageNo") int pageNo);

    //赞同
    @FormUrlEncoded
    @POST("wenda/question/{questionId}/agree.jhtml")
    Call<BaseVO> questionUp(@Path("questionId") long question, @Field("userId") long userId);

    //反对
    @FormUrlEncoded
    @POST("wenda/question/{questionId}/against.jhtml")
    Call<BaseVO> questionDown(@Path("questionId") long questionId, @Field("userId") long userId);

    //问答专题列表接口
    @GET("wenda/topic/list/plaza.jhtml")
    Call<TopicListVO> getTopicList(@Query("userId") long userId);

    //问答专题详情接口
    @GET("wenda/question/list/byTopic/{topticId}.jhtml")
    Call<TopicDetailVO> getTopicDetails(@Path("topticId") long topicId, @Query("userId") long userId, @Query("pageNo") int pageNo);

    //按标题获取专题列表
    @GET("wenda/topic/list/byTitle.jhtml")
    Call<TopicListVO> getTopicByTitle(@Query("userId") long userId, @Query("topicTitle") String topicTitle);

    //获取车型专题
    @GET("wenda/vehicle/list/models.jhtml")
    Call<VehicleModelTopicVO> getVehicleModel(@Query("userId") int userId, @Query("makeId") int makeId);

    //获取车辆问答列表
    @GET("wenda/question/list/byVehicle/{vehicleId}.jhtml")
    Call<VehicleDetailVO> getVehicleDetail(@Path("vehicleId") String vehicleId, @Query("userId") int userId, @Query("pageNo") int pageNo);

    //获取品牌列表
    @FormUrlEncoded
    @POST("shop/vehicle/makes.jhtml")
    Call<VehicleVO> getAllMakes(@Field("isUsed") int isUsed);

    //获取车型列表
    @FormUrlEncoded
    @POST("shop/vehicle/models.jhtml")
    Call<VehicleModelVO> getVehicleModelList(@Field("isUsed") int isUsed, @Field("makeId") int makeId);

    //获取年款列表
    @FormUrlEncoded
    @POST("shop/vehicle/submodels.jhtml")
    Call<VehicleYearVO> getVehicleYear(@Field("makeId") int makeId, @Field("modelId") int modelId);

    //获取问答最热专题列表
    @GET("wenda/topic/list/byHot.jhtml")
    Call<TopicListVO> getWenTopicList(@Query("userId") long userId);

    //获取我的用户信息
    @GET("wenda/user/{userId}/info.jhtml")
    Call<MineVO> getMineUserinfo(@Path("userId") long userId);

    /**
     * Fetches another user's profile into the same MineVO type that getMineUserinfo returns. Both
     * ids are path segments, with userId before id in the URL.
     */
    @GET("wenda/user/{userId}/see/user/{id}/info.jhtml")
    Call<MineVO> getUserInfo(@Path("userId") long userId, @Path("id") long id);

    //获取搜索列表接口
    @GET("wenda/question/searchByName.jhtml")
    Call<QuestionListVO> getSearchList(@Query("userId") long userId, @Query("keywords") String title, @Query("pageNo") int pageNo);

    //获取搜索列表接口
    @GET("wenda/question/searchByNameCombobox.jhtml")
    Call<QuestionListVO> getSearchListByCombobox(@Query("userId") long userId, @Query("keywords") String title);

    //获取悬赏金币设置
    @GET("wenda/question/list/coinBountySet.jhtml")
    Call<QuestionCoinBountyVO> getCoinBounty(@Query("userId") long userId);

    //点赞
    @FormUrlEncoded
    @POST("wenda/answer/{answerId}/agree.jhtml")
    Call<BaseVO> answerUp(@Path("answerId") long answerId, @Field("userId") long userId);

    //反对回答
    @FormUrlEncoded
    @POST("wenda/answer/{answerId}/against.jhtml")
    Call<BaseVO> answerDown(@Path("answerId") long answerId, @Field("userId") long userId);

    //问题举报
    @FormUrlEncoded
    @POST("wenda/question/{questionId}/report.jhtml")
    Call<BaseVO> questionReport(@Path("questionId") long questionId, @Field("userId") long userId, @Field("reason") String content);

    //关注问题
    @FormUrlEncoded
    @POST("wenda/question/{questionId}/focus.jhtml")
    Call<QuestionFocusVO> questionFocus(@Path("questionId") long questionId, @Field("userId") long userId);

    //取消关注问题
    @FormUrlEncoded
    @POST("wenda/question/{questionId}/unFocus.jhtml")
    Call<QuestionFocusVO> questionUnfocus(@Path("questionId") long questionId, @Field("userId") long userId);

    //关注车辆
    @FormUrlEncoded
    @POST("wenda/vehicle/{vehicleId}/focus.jhtml")
    Call<BaseVO> focuVehicle(@Path("vehicleId") String vehicleId, @Field("userId") int userId);

    //关注专题
    @FormUrlEncoded
    @POST("wenda/topic/{topicId}/focus.jhtml")
    Call<BaseVO> focusTopic(@Path("topicId") long topicId, @Field("userId") long userId);

    //取消关注专题
    @FormUrlEncoded
    @POST("/wenda/topic/{topicId}/unFocus.jhtml")
    Call<BaseVO> unfocusTopic(@Path("topicId") long topicId, @Field("userId") long userId);

    //搜索常答专题
    @GET("wenda/user/{userId}/search/user/{id}/goodAt/topic/list.jhtml")
    Call<TopicGoodAtListVO> searchTopicsList(@Path("userId") int userId, @Path("id") int id, @Query("topicTitle") String topicTitle);

    //他人关注的问题列表
    @GET("wenda/user/{userId}/see/user/{id}/care/question/list.jhtml")
    Call<QuestionListVO> getOtherCare(@Path("userId") long userId, @Path("id") long id, @Query("pageNo") int pageNo);

    //他人关注的车辆列表
    @GET("wenda/user/{userId}/see/user/{id}/care/vehicle/list.jhtml")
    Call<MineVehicleFollowVO> getOtherCareVehicle(@Path("userId") long userId, @Path("id") long id);

    //他人关注的专题列表
    @GET("wenda/user/{userId}/see/user/{id}/care/topic/list.jhtml")
    Call<TopicListVO> getOtherCareTopic(@Path("userId") long userId, @Path("id") long id);

    //他人的提问列表
    @GET("wenda/user/{userId}/see/user/{id}/add/question/list.jhtml")
    Call<QuestionListVO> getOtherQuestion(@Path("userId") long userId, @Path("id") long id, @Query("pageNo") int pageNo);

    //根据产品获取问题接口
    @GET("wenda/question/list/byProduct/{productId}.jhtml")
    Call<QuestionListVO> getQuestionAndAnswerList(@Path("productId") int productId, @Query("userId") int userId, @Query("pageNo") int pageNo);

    //问题详情回答列表，按点赞数排序
    @GET("wenda/answer/byQuestion/{questionId}/list/byAgreeCountDesc.jhtml")
    Call<QuestionDetailVO> getQuestionDetailByAgree(@Path("questionId") long questionId, @Query("userId") long userId, @Query("pageNo") int pageNo);

    //问题详情回答列表，按修改时间排序
    @GET("wenda/answer/byQuestion/{questionId}/list/byModifyDateDesc.jhtml")
    Call<QuestionDetailVO> getQuestionDetailByDate(@Path("questionId") long questionId, @Query("userId") long userId, @Query("pageNo") int pageNo);
}
