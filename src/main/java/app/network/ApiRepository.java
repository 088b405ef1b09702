/*
 * Declares the app's server calls as RxJava Observables, one method per call, each taking its
 * request fields as plain arguments. Every result but two comes wrapped in BaseResponse, either
 * typed with a payload bean or raw where no payload is read. getTxTalkList and getTxToken return
 * their beans directly. Many parameters share the String type, so argument order, not the
 * compiler, keeps fields in place.
 */
package app.network;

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

/**
 * The app's server calls, with request parameters as arguments (DefaultApiRepository encodes them).
 */
public interface ApiRepository {

    /**
     * Same MakeOrderBean result as makeOrder, with the coupon id as an extra third argument.
     */
    Observable<BaseResponse<MakeOrderBean>> makeOrderWithCoupon(String goodsId, String payChannel, String couponId);

    /**
     * Raw BaseResponse: callers get the response envelope but no typed payload.
     */
    Observable<BaseResponse> deleteAccount();

    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfigs();

    /**
     * page and pageSize are passed as Strings, not ints, so callers convert the numbers
     * themselves.
     */
    Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String page, String pageSize);

    /**
     * verifyType is an int ahead of two Strings; requestVerifyCode takes the same verifyType and
     * mobile pair.
     */
    Observable<BaseResponse> verifyCode(int verifyType, String mobile, String verifyCode);

    Observable<BaseResponse> bindAccount(String bindType, String bindOpenid, String verifyCode, String nickname);

    Observable<BaseResponse<UnReadFeedbackCountBean>> getUnreadFeedbackCount();

    /**
     * Takes six String parameters: the first four follow bindAccount's order, then come the old
     * phone number and its verification code.
     */
    Observable<BaseResponse> changeAccountBind(String bindType, String bindOpenid, String verifyCode, String nickname, String oldPhone, String oldVerifyCode);

    Observable<BaseResponse<GoodListBean>> getGoodsListByPriceType(String goodsType, String priceType);

    Observable<BaseResponse<PemDetailBean>> getCertificateInfo();

    Observable<BaseResponse<GetCommentRandomBean>> getRandomComment();

    /**
     * Eight String parameters in a row; swapping two of them still compiles, so call sites must
     * keep this order.
     */
    Observable<BaseResponse<LoginBean>> login(String type, String nickname, String sex, String avatorUrl, String provinceName, String cityName, String openid, String unionid);

    Observable<BaseResponse> reportFirstActivation(String type, String intelligencePackage, String oaidSuccessTime, String intelligencePackageLog);

    /**
     * fileSize is an int, while the image is given by its remote URL string.
     */
    Observable<BaseResponse<PhotoResultBean>> processPhotoSize(String remoteImageUrl, int fileSize);

    Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory();

    Observable<BaseResponse<LoginAuditModelBean>> loginAudit(String userName, String password);

    Observable<BaseResponse<GoodListBean>> getGoodsListByScene(String goodsType, String sceneType, String couponScene);

    /**
     * Takes a count and returns AddUserAppNum1Bean, a different bean from the one addUserAppNum
     * returns.
     */
    Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNumCount(String type, int num);

    Observable<BaseResponse<List<CouponPopupBean>>> getCouponPopupList();

    Observable<BaseResponse> requestVerifyCode(int verifyType, String mobile);

    Observable<BaseResponse<GetAccountBean>> getAccount();

    Observable<BaseResponse<ScanFilePathBean>> getScanFilePath();

    Observable<BaseResponse> bindRegistrationId(String registrationId, String phoneInfo);

    Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList();

    Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult();

    Observable<BaseResponse> markAllFeedbackRead();

    Observable<BaseResponse> accountUnbind(String bindType);

    Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String type);

    Observable<BaseResponse<List<CouponListBean>>> couponList(String type);

    Observable<BaseResponse> addFeedback(String content, String contact);

    Observable<BaseResponse<List<GetAdBean>>> getAd(String position);

    /**
     * Returns a raw BaseResponse for a config key, unlike getConfigDemandList, which takes the
     * same key and returns a ConfigDemandBean.
     */
    Observable<BaseResponse> getConfig(String configKey);

    Observable<BaseResponse<ConfigDemandBean>> getConfigDemandList(String configKey);

    /**
     * Returns the same GoodsDetailForeverBean type as goodsDetailMarketing for a goods type.
     */
    Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String goodsType);

    Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String fnType);

    /**
     * Returns TxTalkBean directly, outside the BaseResponse envelope, and takes its own token
     * argument.
     */
    Observable<TxTalkBean> getTxTalkList(String key, int size, String token);

    /**
     * The caller builds the RequestBody itself, and the result is TxServiceBean without the
     * BaseResponse envelope.
     */
    Observable<TxServiceBean> getTxToken(RequestBody body);

    Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String goodsType);

    /**
     * One of three calls returning GoodListBean, next to getGoodsListByPriceType and
     * getGoodsListByScene, which take further filter strings.
     */
    Observable<BaseResponse<GoodListBean>> goodsList(String goodsType);

    Observable<BaseResponse<SoftUpdateBean>> checkSoftUpdate();

    Observable<BaseResponse> logout();

    Observable<BaseResponse<List<CommonListBean>>> getCommonList();

    Observable<BaseResponse<UserDetailBean>> getUserDetail();

    /**
     * The behavior trace goes as one String; any structure inside it is the caller's encoding.
     */
    Observable<BaseResponse> reportUserBehaviorTrace(String behaviorTrace);

    /**
     * Takes a page but no page size, unlike getHelpList.
     */
    Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String page);

    Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate();

    Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String orderId);

    Observable<BaseResponse<MakeOrderBean>> makeOrder(String goodsId, String payChannel);

    /**
     * Takes no arguments and returns a raw BaseResponse, as do deleteAccount, logout and
     * markAllFeedbackRead.
     */
    Observable<BaseResponse> reportAppInit();

}
