/*
 * Retrofit service interface in which each method maps one endpoint to an RxJava Observable that
 * emits the parsed reply. The form methods all share one shape, so calls differ only in the JSON
 * put into data and in the payload type the converter is asked to build. A raw BaseResponse means
 * the payload is not read as a typed bean. Paths have no leading slash, so Retrofit resolves them
 * relative to its base URL, which must end in a slash. Two methods send a second form field beside
 * data.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.http.api;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.ConfigDemandBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetUserAccountNum;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UnReadFeedbackCountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.oss.GetStsAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNum1Bean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PemDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PhotoResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxTalkBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's HTTP API. Each call posts one form field, "data": the request parameters as JSON,
 * encoded by app.crypto.EncryptUtil (DefaultApiRepository.encryptParams). The path is the
 * method's name under "api/"; the answer is JSON read by app.json.JsonConverterFactory.
 */
public interface Apis {

    @FormUrlEncoded
    @POST("api/makeOrderOfVip")
    Observable<BaseResponse<MakeOrderBean>> makeOrderOfVip(@Field("data") String data);

    /**
     * Raw BaseResponse: the converter gets no payload type, so callers can check the envelope but
     * cannot read typed data. The same holds for every other method here that returns plain
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("api/useDel")
    Observable<BaseResponse> useDel(@Field("data") String data);

    /**
     * The full generic type, a list of HelpListPageBean, reaches the converter, so the payload is
     * read as a JSON array of those beans.
     */
    @FormUrlEncoded
    @POST("api/getHelpListPage")
    Observable<BaseResponse<List<HelpListPageBean>>> getHelpListPage(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/doVerifyCode")
    Observable<BaseResponse> doVerifyCode(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/accountBind")
    Observable<BaseResponse> accountBind(@Field("data") String data);

    /**
     * The payload is an UnReadFeedbackCountBean; editUserAllUnreadFeedback below returns no typed
     * payload.
     */
    @FormUrlEncoded
    @POST("api/userUnreadFeedbackCount")
    Observable<BaseResponse<UnReadFeedbackCountBean>> userUnreadFeedbackCount(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/accountChangeBind")
    Observable<BaseResponse> accountChangeBind(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/goodsList")
    Observable<BaseResponse<GoodListBean>> goodsList(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getCertificateInfo")
    Observable<BaseResponse<PemDetailBean>> getCertificateInfo(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getCommentRandomBean")
    Observable<BaseResponse<GetCommentRandomBean>> getCommentRandomBean(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/login")
    Observable<BaseResponse<LoginBean>> login(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/firstActivationAttribution")
    Observable<BaseResponse> firstActivationAttribution(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/inchPhotoProcessAttr")
    Observable<BaseResponse<PhotoResultBean>> inchPhotoProcessAttr(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getPurchaseHistoryBean")
    Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistoryBean(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/loginAuditModel")
    Observable<BaseResponse<LoginAuditModelBean>> loginAuditModel(@Field("data") String data);

    /**
     * addUserAppNum1 and addUserAppNum below are separate endpoints with separate payload types,
     * AddUserAppNum1Bean and AddUserAppNumBean; calling one in place of the other would parse the
     * reply into the wrong bean.
     */
    @FormUrlEncoded
    @POST("api/addUserAppNum1")
    Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getPopupList")
    Observable<BaseResponse<List<CouponPopupBean>>> getPopupList(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getVerifyCode")
    Observable<BaseResponse> getVerifyCode(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getAccount")
    Observable<BaseResponse<GetAccountBean>> getAccount(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getScanOrClearFilePath")
    Observable<BaseResponse<ScanFilePathBean>> getScanOrClearFilePath(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/bindRegistrationID")
    Observable<BaseResponse> bindRegistrationID(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getUserAccountNumList")
    Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getMarketingResult")
    Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/editUserAllUnreadFeedback")
    Observable<BaseResponse> editUserAllUnreadFeedback(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/accountUnbind")
    Observable<BaseResponse> accountUnbind(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/addUserAppNum")
    Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/couponList")
    Observable<BaseResponse<List<CouponListBean>>> couponList(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/feedBackAdd")
    Observable<BaseResponse> feedBackAdd(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getAd")
    Observable<BaseResponse<List<GetAdBean>>> getAd(@Field("data") String data);

    /**
     * getConfig returns a raw BaseResponse, unlike getConfigDemandList below, which asks for a
     * ConfigDemandBean payload.
     */
    @FormUrlEncoded
    @POST("api/getConfig")
    Observable<BaseResponse> getConfig(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getConfigDemandList")
    Observable<BaseResponse<ConfigDemandBean>> getConfigDemandList(@Field("data") String data);

    /**
     * getGoodsDetailForever and goodsDetailMarketing both parse into GoodsDetailForeverBean, so a
     * field change in that bean affects both endpoints.
     */
    @FormUrlEncoded
    @POST("api/getGoodsDetailForever")
    Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getNewOSSStsAccount")
    Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/goodsDetailMarketing")
    Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/softUpdate")
    Observable<BaseResponse<SoftUpdateBean>> softUpdate(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/logout")
    Observable<BaseResponse> logout(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getCommonList")
    Observable<BaseResponse<List<CommonListBean>>> getCommonList(@Field("data") String data);

    /**
     * Retrofit's RxJava adapter returns cold Observables, so each subscription sends the request
     * again; to share one result, use an operator such as share or cache.
     */
    @FormUrlEncoded
    @POST("api/userDetail")
    Observable<BaseResponse<UserDetailBean>> userDetail(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/reportUserBehaviorTrace")
    Observable<BaseResponse> reportUserBehaviorTrace(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/userFeedbackList")
    Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/getAdTypeRate")
    Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate(@Field("data") String data);

    @FormUrlEncoded
    @POST("api/appInitLogged")
    Observable<BaseResponse> appInitLogged(@Field("data") String data);

    /**
     * area is a separate form field next to data: it goes out as its own parameter and is not part
     * of the data JSON. As with data, Retrofit omits a null area from the form. The payload is a
     * list of GetAdTimePeriodConfigBean.
     */
    @FormUrlEncoded
    @POST("api/getAdConfigList")
    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdConfigList(@Field("data") String data, @Field("area") String area);

    /**
     * order_sn also travels as its own form field beside data, added in declared parameter order;
     * putting it only inside the data JSON would leave this field missing.
     */
    @FormUrlEncoded
    @POST("api/callbackGetOrderDetail")
    Observable<BaseResponse<CallbackGetOrderDetailBean>> callbackGetOrderDetail(@Field("data") String data, @Field("order_sn") String orderSn);

    /** Customer-service message list (plain query, no encoding). */
    @GET("tx/talkList")
    Observable<TxTalkBean> getTxTalkList(@Query("key") String key, @Query("size") int size, @Query("token") String token);

    /** Customer-service token: JSON body {sign, userid}. */
    @POST("tx/token")
    Observable<TxServiceBean> getTxToken(@Body RequestBody body);
}
