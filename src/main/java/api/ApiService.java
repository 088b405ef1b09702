/*
 * Gives presenters one object for every server call: each method passes its arguments unchanged to
 * a single DefaultApiRepository method and returns that method's Observable as is, adding no
 * caching, retry or thread choice of its own. Many methods are second or third names for the same
 * repository call, so a change to one request reaches every alias at once. The shared instance is
 * built lazily by getInstance and remembered together with the base URL it was built from.
 * Whenever NetworkManager reports another base URL, a fresh repository over newly created Apis
 * replaces it, while callers holding an older ApiService keep the repository built for the earlier
 * URL.
 */
package api;

import app.network.DefaultApiRepository;
import app.network.NetworkManager;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.ConfigDemandBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxTalkBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * The presenters' face of the server (also named app.api.ApiService and app.main.ApiService by
 * callers): each call goes to DefaultApiRepository over the Apis of NetworkManager. Several
 * names of the callers lead to the same call.
 */
public class ApiService {

    /**
     * The cached shared instance, read and written only inside the synchronized getInstance,
     * together with instanceBaseUrl.
     */
    private static ApiService instance;
    /**
     * Base URL in effect when instance was built, compared on each getInstance call to decide
     * whether to rebuild.
     */
    private static String instanceBaseUrl;

    /**
     * Every method delegates here; it is set once per ApiService, so an instance never follows a
     * later base URL change.
     */
    private final DefaultApiRepository repository;

    /**
     * Public, so a caller can hand in its own repository and skip both the cached instance and the
     * base URL check.
     */
    public ApiService(DefaultApiRepository repository) {
        this.repository = repository;
    }

    /** built again when the base-URL setting has changed (the replacement server was started later) */
    public static synchronized ApiService getInstance() {
        // Read on every call, so a base URL change is picked up on the next getInstance without
        // any reset call.
        String baseUrl = NetworkManager.getBaseUrl();
        // Example: the instance was built with URL A and NetworkManager now returns B; equals
        // fails, so a new instance is made and B is remembered, and a second call with B returns
        // that same object.
        if (instance == null || !baseUrl.equals(instanceBaseUrl)) {
            // createApis runs again here so the new repository uses Apis made for the current URL.
            instance = new ApiService(new DefaultApiRepository(NetworkManager.getInstance().createApis()));
            // Stored only after the build succeeds; if construction throws, the old pair stays and
            // the next call tries again.
            instanceBaseUrl = baseUrl;
        }
        return instance;
    }

    // ---------- 升级、配置 ----------

    public Observable<BaseResponse<SoftUpdateBean>> checkSoftUpdate() {
        return repository.checkSoftUpdate();
    }

    /**
     * Second name for checkSoftUpdate; both send the same update request.
     */
    public Observable<BaseResponse<SoftUpdateBean>> getSoftUpdate() {
        return repository.checkSoftUpdate();
    }

    public Observable<BaseResponse<List<CommonListBean>>> getCommonList() {
        return repository.getCommonList();
    }

    /**
     * Second name for getCommonList.
     */
    public Observable<BaseResponse<List<CommonListBean>>> fetchCommonList() {
        return repository.getCommonList();
    }

    /**
     * Untyped BaseResponse, because the payload's shape depends on configKey and the caller reads
     * it.
     */
    public Observable<BaseResponse> getConfig(String configKey) {
        return repository.getConfig(configKey);
    }

    public Observable<BaseResponse<ConfigDemandBean>> getConfigDemandList(String configKey) {
        return repository.getConfigDemandList(configKey);
    }

    // ---------- 用户 ----------

    public Observable<BaseResponse<UserDetailBean>> getUserDetail() {
        return repository.getUserDetail();
    }

    /**
     * userDetail, getUserInfo and fetchLoginSource below all send this same user-detail request as
     * getUserDetail.
     */
    public Observable<BaseResponse<UserDetailBean>> userDetail() {
        return repository.getUserDetail();
    }

    public Observable<BaseResponse<UserDetailBean>> getUserInfo() {
        return repository.getUserDetail();
    }

    public Observable<BaseResponse<UserDetailBean>> fetchLoginSource() {
        return repository.getUserDetail();
    }

    public Observable<BaseResponse<LoginBean>> login(String type, String nickname, String sex, String avatorUrl,
                                                     String provinceName, String cityName, String openid, String unionid) {
        // Third-party sign-in; loginByThird and thirdPartyLogin below pass the same eight values
        // in the same order.
        return repository.login(type, nickname, sex, avatorUrl, provinceName, cityName, openid, unionid);
    }

    public Observable<BaseResponse<LoginBean>> loginByThird(String type, String nickname, String sex, String avatorUrl,
                                                            String provinceName, String cityName, String openid, String unionid) {
        return repository.login(type, nickname, sex, avatorUrl, provinceName, cityName, openid, unionid);
    }

    public Observable<BaseResponse<LoginBean>> thirdPartyLogin(String type, String nickname, String sex, String avatorUrl,
                                                               String provinceName, String cityName, String openid, String unionid) {
        return repository.login(type, nickname, sex, avatorUrl, provinceName, cityName, openid, unionid);
    }

    public Observable<BaseResponse<LoginAuditModelBean>> getLoginAudit(String userName, String password) {
        // Username and password sign-in goes to the separate loginAudit request, not to login;
        // getLoginAuditModel is the same call.
        return repository.loginAudit(userName, password);
    }

    public Observable<BaseResponse<LoginAuditModelBean>> getLoginAuditModel(String userName, String password) {
        return repository.loginAudit(userName, password);
    }

    public Observable<BaseResponse> logout() {
        return repository.logout();
    }

    public Observable<BaseResponse> accountLogout() {
        // accountLogout sends the delete-account request, which is a different request from logout
        // above.
        return repository.deleteAccount();
    }

    public Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String type) {
        return repository.addUserAppNum(type);
    }

    public Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        return repository.getMarketingResult();
    }

    public Observable<BaseResponse<GetMarketingResultBean>> fetchMarketingResult() {
        return repository.getMarketingResult();
    }

    /** 同意协议：作为行为记录上报 */
    public Observable<BaseResponse> postAgreement() {
        // The fixed trace value "agreement" marks consent; any other trace goes through
        // reportUserBehaviorTrace below.
        return repository.reportUserBehaviorTrace("agreement");
    }

    public Observable<BaseResponse> reportUserBehaviorTrace(String behaviorTrace) {
        return repository.reportUserBehaviorTrace(behaviorTrace);
    }

    // ---------- 商品、订单、优惠券 ----------

    public Observable<BaseResponse<GoodListBean>> goodsList(String goodsType) {
        // The three goods-list shapes reach three different repository requests: by type only, by
        // type and price type, or by type, scene and coupon scene.
        return repository.goodsList(goodsType);
    }

    public Observable<BaseResponse<GoodListBean>> getGoodList(String goodsType, String priceType) {
        return repository.getGoodsListByPriceType(goodsType, priceType);
    }

    public Observable<BaseResponse<GoodListBean>> goodsList(String goodsType, String sceneType, String couponScene) {
        return repository.getGoodsListByScene(goodsType, sceneType, couponScene);
    }

    public Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String goodsType) {
        return repository.goodsDetailMarketing(goodsType);
    }

    public Observable<BaseResponse<MakeOrderBean>> makeOrder(String goodsId, String payChannel) {
        return repository.makeOrder(goodsId, payChannel);
    }

    /** channel 已在公共参数里（ChannelUtil），订单只需商品与支付方式 */
    public Observable<BaseResponse<MakeOrderBean>> createOrder(String goodsId, String payChannel, String channel) {
        return repository.makeOrder(goodsId, payChannel);
    }

    public Observable<BaseResponse<MakeOrderBean>> makeOrderOfVip(String goodsId, String payChannel, String couponId) {
        // With a coupon the order goes to makeOrderWithCoupon; makeOrder and createOrder send no
        // coupon.
        return repository.makeOrderWithCoupon(goodsId, payChannel, couponId);
    }

    public Observable<BaseResponse<CallbackGetOrderDetailBean>> getOrderDetail(String orderId) {
        // getOrderDetail and callbackGetOrderDetail send the same order query by orderId.
        return repository.getCallbackOrderDetail(orderId);
    }

    public Observable<BaseResponse<CallbackGetOrderDetailBean>> callbackGetOrderDetail(String orderId) {
        return repository.getCallbackOrderDetail(orderId);
    }

    public Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory() {
        return repository.getPurchaseHistory();
    }

    public Observable<BaseResponse<List<CouponListBean>>> couponList(String type) {
        return repository.couponList(type);
    }

    public Observable<BaseResponse<List<CouponPopupBean>>> getPopupList() {
        return repository.getCouponPopupList();
    }

    public Observable<BaseResponse<List<CouponPopupBean>>> getCouponPopups() {
        return repository.getCouponPopupList();
    }

    public Observable<BaseResponse<List<GetAdBean>>> getAd(String position) {
        return repository.getAd(position);
    }

    public Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom() {
        return repository.getRandomComment();
    }

    // ---------- 反馈、客服 ----------

    public Observable<BaseResponse> submitFeedback(String content, String contact) {
        return repository.addFeedback(content, contact);
    }

    public Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String page) {
        // page is sent as text, such as "1", not as a number.
        return repository.userFeedbackList(page);
    }

    public Observable<BaseResponse> markFeedbackRead() {
        return repository.markAllFeedbackRead();
    }

    public Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String page, String pageSize) {
        return repository.getHelpList(page, pageSize);
    }

    /**
     * Unlike the other calls, this and getTxToken return the bean itself, not a BaseResponse
     * wrapper, so checks made on BaseResponse do not apply to them.
     */
    public Observable<TxTalkBean> getTxTalkList(String key, int size, String token) {
        return repository.getTxTalkList(key, size, token);
    }

    public Observable<TxServiceBean> getTxToken(RequestBody body) {
        // The caller builds the whole request body, and it is passed on as given.
        return repository.getTxToken(body);
    }
}
