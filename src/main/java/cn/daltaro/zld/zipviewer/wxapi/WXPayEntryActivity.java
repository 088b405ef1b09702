/*
 * Receives WeChat pay results. The activity builds an IWXAPI handle and passes each launching or
 * new intent to handleIntent, which calls back onReq or onResp with this activity as handler.
 * onResp turns pay outcomes into WXPayEvent posts on RxBus, an analytics event and a toast, then
 * closes the screen.
 */
package cn.daltaro.zld.zipviewer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.daltaro.zld.zipviewer.R;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import bus.RxBus;

import app.files.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent before that intent is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 获取支付结果返回
     *
     * @param resp 返回的处理结果。
     */
    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled. ERR_OK posts code 0, cancel posts nothing, and ERR_COMM
        // logs wx_pay_erro, posts -1 and shows a toast; all three finish, while other error codes
        // leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    RxBus.getInstance().post(new WXPayEvent(0));
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    MobclickAgent.onEvent(this, "wx_pay_erro");
                    RxBus.getInstance().post(new WXPayEvent(-1));
                    ToastUtils.showToast("支付失败");
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
