/*
 * Sends the app's requests to the server through the Retrofit interface Apis. Nearly every method
 * follows the same path: buildCommonParams makes a sorted map of device, app and session fields,
 * the method adds its own request fields, and encryptParams turns the map into JSON and then into
 * one encrypted string. That string is passed to one Apis method, and its Observable is returned
 * unchanged. The Tencent methods are the exception: they forward their arguments straight to Apis.
 * Nothing is kept between calls except the Apis instance; every common field is read again from
 * AppConfig and the device on each request.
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
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;

import app.config.AppConfig;
import app.AppContext;
import app.crypto.EncryptUtil;
import app.files.ChannelUtil;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DefaultApiRepository implements ApiRepository {

    /**
     * Endpoint interface given to the constructor; every request method ends in exactly one call
     * on it.
     */
    public Apis apis;

    public static final String typeCode = "15";

    /**
     * Takes any Apis implementation, such as the one from NetworkManager.createApis, so a test can
     * supply a replacement.
     */
    public DefaultApiRepository(Apis apis) {
        this.apis = apis;
    }

    /**
     * Common params (device, tokens, app info) kept in one place
     */
    public static Map buildCommonParams() {
        // A TreeMap keeps its keys sorted, so the JSON made later lists fields in alphabetical
        // order. This holds whatever order the fields were put in, including the request fields
        // each caller adds to this same map.
        Map params = new TreeMap();
        params.put("package_name", AppContext.getContext().getPackageName());
        params.put("platform", "android");
        params.put("channel", ChannelUtil.getChannel(AppContext.getContext()));
        // The version name is looked up by this app's own package name, so it is the running app's
        // version.
        params.put("version", AppUtils.getAppVersionName(AppContext.getContext().getPackageName()));
        // The Android id is sent under two keys, equipment_id here and android_id below.
        params.put("equipment_id", AppConfig.getAndroidId());
        // A stored user id of "tmp" is sent as an empty user_id, and any other value is sent as
        // stored. getUserId must not return null, since equals is called on its result.
        if(AppConfig.getUserId().equals("tmp")){
            params.put("user_id", "");
        }else{
            params.put("user_id", AppConfig.getUserId());
        }
        params.put("token", AppConfig.getToken());
        params.put("oaid", AppConfig.getOaid());
        params.put("android_id", AppConfig.getAndroidId());
        params.put("mac", AppConfig.getMacAddress());
        // The idfa and caid keys are always present, with empty values.
        params.put("idfa", "");
        params.put("caid", "");
        params.put("model", AppConfig.getModel());
        params.put("", AppConfig.getDeviceId());
        params.put("model_second", AppConfig.getModelSecond());
        // The map is new on each call, so callers can add their own fields without touching any
        // other request.
        return params;
    }

    /**
     * Encrypt params into single string
     */
    public static String encryptParams(Map<String, String> params) {
        // The whole map becomes one JSON object. Values keep their Java types, so Integer values
        // such as verify_type, num or dpi are written as JSON numbers and Strings as JSON strings.
        String json = GsonUtils.toJson(params);
        try {
            return EncryptUtil.encrypt(json, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeOrderWithCoupon(String goodsId, String payChannel, String couponId) {
        Map commons = buildCommonParams();
        commons.put("goods_id", goodsId);
        commons.put("pay_channel", payChannel);
        commons.put("coupon_id", couponId);
        String body = encryptParams(commons);
        return apis.makeOrderOfVip(body);
    }

    @Override
    public Observable<BaseResponse> deleteAccount() {
        String body = encryptParams(buildCommonParams());
        return apis.useDel(body);
    }

    @Override
    public Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfigs() {
        String body = encryptParams(buildCommonParams());
        // The region "china" goes to Apis as a separate argument, outside the encrypted body.
        return apis.getAdConfigList(body, "china");
    }

    @Override
    public Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String page, String pageSize) {
        Map commons = buildCommonParams();
        commons.put("page", page);
        commons.put("page_size", pageSize);
        String body = encryptParams(commons);
        return apis.getHelpListPage(body);
    }

    @Override
    public Observable<BaseResponse> verifyCode(int verifyType, String mobile, String verifyCode) {
        Map params = buildCommonParams();
        // verifyType is boxed to an Integer, so it is written as a JSON number, while mobile and
        // verifyCode stay strings.
        params.put("verify_type", verifyType);
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        String body = encryptParams(params);
        return apis.doVerifyCode(body);
    }

    @Override
    public Observable<BaseResponse> bindAccount(String bindType, String bindOpenid, String verifyCode, String nickname) {
        Map params = buildCommonParams();
        params.put("bind_type", bindType);
        params.put("bind_openid", bindOpenid);
        params.put("verify_code", verifyCode);
        params.put("nickname", nickname);
        String body = encryptParams(params);
        return apis.accountBind(body);
    }

    @Override
    public Observable<BaseResponse<UnReadFeedbackCountBean>> getUnreadFeedbackCount() {
        String body = encryptParams(buildCommonParams());
        return apis.userUnreadFeedbackCount(body);
    }

    @Override
    public Observable<BaseResponse> changeAccountBind(String bindType, String bindOpenid, String verifyCode, String nickname, String oldPhone, String oldVerifyCode) {
        Map params = buildCommonParams();
        params.put("bind_type", bindType);
        params.put("bind_openid", bindOpenid);
        params.put("verify_code", verifyCode);
        params.put("nickname", nickname);
        params.put("old_phone", oldPhone);
        params.put("old_verify_code", oldVerifyCode);
        String body = encryptParams(params);
        return apis.accountChangeBind(body);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> getGoodsListByPriceType(String goodsType, String priceType) {
        Map params = buildCommonParams();
        params.put("goods_type", goodsType);
        params.put("price_type", priceType);
        String body = encryptParams(params);
        return apis.goodsList(body);
    }

    @Override
    public Observable<BaseResponse<PemDetailBean>> getCertificateInfo() {
        String body = encryptParams(buildCommonParams());
        return apis.getCertificateInfo(body);
    }

    @Override
    public Observable<BaseResponse<GetCommentRandomBean>> getRandomComment() {
        String body = encryptParams(buildCommonParams());
        return apis.getCommentRandomBean(body);
    }

    @Override
    public Observable<BaseResponse<LoginBean>> login(String type, String nickname, String sex, String avatorUrl, String provinceName, String cityName, String openid, String unionid) {
        Map params = buildCommonParams();
        params.put("type", type);
        params.put("nickname", nickname);
        params.put("", sex);
        params.put("avator_url", avatorUrl);
        params.put("province_name", provinceName);
        params.put("city_name", cityName);
        params.put("openid", openid);
        params.put("unionid", unionid);
        String body = encryptParams(params);
        return apis.login(body);
    }

    @Override
    public Observable<BaseResponse> reportFirstActivation(String type, String intelligencePackage, String oaidSuccessTime, String intelligencePackageLog) {
        Map params = buildCommonParams();
        // Adds the OS version name and the IMEI to the common fields. The type,
        // intelligence-package, package-log and OAID-timing values come from the caller.
        params.put("os_version", DeviceUtils.getSDKVersionName());
        params.put("imei", AppConfig.getImei());
        params.put("type", type);
        params.put("intelligence_package", intelligencePackage);
        params.put("intelligence_package_log", intelligencePackageLog);
        params.put("oaid_success_time", oaidSuccessTime);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(params.toString());
        // Only params is encrypted and sent.
        String body = encryptParams(params);
        return apis.firstActivationAttribution(body);
    }

    @Override
    public Observable<BaseResponse<PhotoResultBean>> processPhotoSize(String remoteImageUrl, int fileSize) {
        // Caps the maximum at 300 and leaves smaller values as they are. For example, fileSize 450
        // gives file_size_max 300, and fileSize 120 gives 120. The minimum is fixed at 5 and dpi
        // at 72. All three are sent as JSON numbers.
        int fileSizeMax = (fileSize >= 300) ? 300 : fileSize;
        Map params = buildCommonParams();
        params.put("remote_image_url", remoteImageUrl);
        params.put("file_size_max", fileSizeMax);
        params.put("file_size_min", 5);
        params.put("dpi", 72);
        String body = encryptParams(params);
        return apis.inchPhotoProcessAttr(body);
    }

    @Override
    public Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory() {
        String body = encryptParams(buildCommonParams());
        return apis.getPurchaseHistoryBean(body);
    }

    @Override
    public Observable<BaseResponse<LoginAuditModelBean>> loginAudit(String userName, String password) {
        // The user name and password go into the encrypted body like every other field.
        Map params = buildCommonParams();
        params.put("user_name", userName);
        params.put("password", password);
        String body = encryptParams(params);
        return apis.loginAuditModel(body);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> getGoodsListByScene(String goodsType, String sceneType, String couponScene) {
        Map params = buildCommonParams();
        params.put("goods_type", goodsType);
        params.put("scene_type", sceneType);
        params.put("coupon_scene", couponScene);
        String body = encryptParams(params);
        return apis.goodsList(body);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNumCount(String type, int num) {
        Map params = buildCommonParams();
        params.put("type", type);
        params.put("num", num);
        String body = encryptParams(params);
        return apis.addUserAppNum1(body);
    }

    @Override
    public Observable<BaseResponse<List<CouponPopupBean>>> getCouponPopupList() {
        String body = encryptParams(buildCommonParams());
        return apis.getPopupList(body);
    }

    @Override
    public Observable<BaseResponse> requestVerifyCode(int verifyType, String mobile) {
        Map params = buildCommonParams();
        // Same verify_type and mobile fields as verifyCode, but without a code. It asks for a
        // code, and verifyCode then submits it.
        params.put("verify_type", verifyType);
        params.put("mobile", mobile);
        String body = encryptParams(params);
        return apis.getVerifyCode(body);
    }

    @Override
    public Observable<BaseResponse<GetAccountBean>> getAccount() {
        String body = encryptParams(buildCommonParams());
        return apis.getAccount(body);
    }

    @Override
    public Observable<BaseResponse<ScanFilePathBean>> getScanFilePath() {
        String body = encryptParams(buildCommonParams());
        return apis.getScanOrClearFilePath(body);
    }

    @Override
    public Observable<BaseResponse> bindRegistrationId(String registrationId, String phoneInfo) {
        // registrationId and phoneInfo come from the caller. reportAppInit builds its own
        // phone_info string under the same key.
        Map params = buildCommonParams();
        params.put("registration_id", registrationId);
        params.put("phone_info", phoneInfo);
        String body = encryptParams(params);
        return apis.bindRegistrationID(body);
    }

    @Override
    public Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList() {
        String body = encryptParams(buildCommonParams());
        return apis.getUserAccountNumList(body);
    }

    @Override
    public Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        String body = encryptParams(buildCommonParams());
        return apis.getMarketingResult(body);
    }

    @Override
    public Observable<BaseResponse> markAllFeedbackRead() {
        String body = encryptParams(buildCommonParams());
        return apis.editUserAllUnreadFeedback(body);
    }

    @Override
    public Observable<BaseResponse> accountUnbind(String bindType) {
        Map params = buildCommonParams();
        // bindType is the only field added; the bound id is not sent.
        params.put("bind_type", bindType);
        String body = encryptParams(params);
        return apis.accountUnbind(body);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String type) {
        Map params = buildCommonParams();
        params.put("type", type);
        String body = encryptParams(params);
        return apis.addUserAppNum(body);
    }

    /**
     * Builds a plain JSON body without the common fields and without encryption. A null or empty
     * map gives an empty body rather than "{}". Otherwise the map is serialized by Gson as it is.
     */
    public final RequestBody buildJsonBody(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        }
        String json = GsonUtils.toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    @Override
    public Observable<BaseResponse<List<CouponListBean>>> couponList(String type) {

        Map params = buildCommonParams();
        // The coupon list type is the only field added.
        params.put("type", type);
        String body = encryptParams(params);
        return apis.couponList(body);
    }

    @Override
    public Observable<BaseResponse> addFeedback(String content, String contact) {
        Map params = buildCommonParams();
        // The content and contact strings are passed through as given; either may be null or
        // empty.
        params.put("content", content);
        params.put("contact", contact);
        String body = encryptParams(params);
        return apis.feedBackAdd(body);
    }

    @Override
    public Observable<BaseResponse<List<GetAdBean>>> getAd(String position) {
        Map params = buildCommonParams();
        // position picks which ad slot's list is requested.
        params.put("position", position);
        String body = encryptParams(params);
        return apis.getAd(body);
    }

    @Override
    public Observable<BaseResponse> getConfig(String configKey) {
        // Sends the same config_key field as getConfigDemandList, but returns an untyped
        // BaseResponse.
        Map params = buildCommonParams();
        params.put("config_key", configKey);
        String body = encryptParams(params);
        return apis.getConfig(body);
    }

    @Override
    public Observable<BaseResponse<ConfigDemandBean>> getConfigDemandList(String configKey) {
        Map params = buildCommonParams();
        // Same request body as getConfig, sent to a different endpoint, with the result parsed as
        // ConfigDemandBean.
        params.put("config_key", configKey);
        String body = encryptParams(params);
        return apis.getConfigDemandList(body);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String goodsType) {
        Map params = buildCommonParams();
        params.put("goods_type", goodsType);
        String body = encryptParams(params);
        return apis.getGoodsDetailForever(body);
    }

    @Override
    public Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String fnType) {
        Map params = buildCommonParams();
        // fn_type is forwarded as given to fetch a GetStsAccountBean for object storage access.
        params.put("fn_type", fnType);
        String body = encryptParams(params);
        return apis.getNewOSSStsAccount(body);
    }

    @Override
    public Observable<TxTalkBean> getTxTalkList(String key, int size, String token) {
        return apis.getTxTalkList(key, size, token);
    }

    @Override
    public Observable<TxServiceBean> getTxToken(RequestBody body) {
        return apis.getTxToken(body);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String goodsType) {
        Map params = buildCommonParams();
        params.put("goods_type", goodsType);
        String body = encryptParams(params);
        return apis.goodsDetailMarketing(body);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> goodsList(String goodsType) {
        // The simplest goods list request: goods_type only, with no price or scene filter.
        Map params = buildCommonParams();
        params.put("goods_type", goodsType);
        String body = encryptParams(params);
        return apis.goodsList(body);
    }

    @Override
    public Observable<BaseResponse<SoftUpdateBean>> checkSoftUpdate() {
        String body = encryptParams(buildCommonParams());
        return apis.softUpdate(body);
    }

    @Override
    public Observable<BaseResponse> logout() {
        String body = encryptParams(buildCommonParams());
        return apis.logout(body);
    }

    @Override
    public Observable<BaseResponse<List<CommonListBean>>> getCommonList() {
        String body = encryptParams(buildCommonParams());
        return apis.getCommonList(body);
    }

    @Override
    public Observable<BaseResponse<UserDetailBean>> getUserDetail() {
        String body = encryptParams(buildCommonParams());
        return apis.userDetail(body);
    }

    @Override
    public Observable<BaseResponse> reportUserBehaviorTrace(String behaviorTrace) {
        Map params = buildCommonParams();
        params.put("behavior_trace", behaviorTrace);
        String body = encryptParams(params);
        return apis.reportUserBehaviorTrace(body);
    }

    @Override
    public Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String page) {
        Map params = buildCommonParams();
        // page_size is fixed at the string "1000"; only the page number comes from the caller.
        params.put("page", page);
        params.put("page_size", "1000");
        String body = encryptParams(params);
        return apis.userFeedbackList(body);
    }

    @Override
    public Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate() {
        // Same common-fields-only request as the others, written inline.
        return apis.getAdTypeRate(encryptParams(buildCommonParams()));
    }

    @Override
    public Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String orderId) {
        // orderId goes to Apis as a separate argument, not inside the encrypted body.
        String body = encryptParams(buildCommonParams());
        return apis.callbackGetOrderDetail(body, orderId);
    }

    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeOrder(String goodsId, String payChannel) {
        // Order request without a coupon. It is otherwise identical to makeOrderWithCoupon.
        Map commons = buildCommonParams();
        commons.put("goods_id", goodsId);
        commons.put("pay_channel", payChannel);
        String body = encryptParams(commons);
        return apis.makeOrderOfVip(body);
    }

    @Override
    public Observable<BaseResponse> reportAppInit() {
        // Builds phone_info as one pipe-separated string: the manufacturer, then "|model=" and the
        // model, "|android_version=" and the SDK version name, and "|android_sdk=" and the API
        // level. For example: manufacturer|model=X|android_version=11|android_sdk=30.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(DeviceUtils.getManufacturer());
        sb.append("|model=");
        sb.append(DeviceUtils.getModel());
        sb.append("|android_version=");
        sb.append(DeviceUtils.getSDKVersionName());
        sb.append("|android_sdk=");
        sb.append(DeviceUtils.getSDKVersionCode());
        String phoneInfo = sb.toString();

        Map params = buildCommonParams();
        params.put("phone_info", phoneInfo);
        String body = encryptParams(params);
        return apis.appInitLogged(body);
    }
}
