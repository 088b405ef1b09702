/*
 * Keeps coupon state for the app in memory and in ConfigManager preferences. It holds three kinds
 * of data: a sorted queue of popups, goods coupons of type 2 whose validity windows start at one
 * shared base time, and received-coupon records for types 1 and 3, each limited by a per-cycle
 * count. Most queries return nothing for VIP users. updateGoodsCoupons is the only method that
 * restores the type 1 and 3 records from storage, so findLocalCoupon and canReceiveCoupon see them
 * only after it has run. shouldShowPopup and addPopup share the per-type last-show-time keys: the
 * first writes them and the second reads them when it works out expiry.
 */
package app.coupon;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsCouponBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.LocalCouponBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.CouponAddEvent;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.files.AlertHelper;
import bus.RxBus;

public class CouponManager {

    /**
     * Popups waiting to be shown. addPopup keeps them sorted with a type-4 popup first, and
     * refreshStoredPopups rebuilds the list from storage. Only popups with a non-empty coupon list
     * are ever added.
     */
    public List<CouponPopupBean> popups = new ArrayList<>();
    public boolean enabled = false;
    /**
     * Records of received type-1 and type-3 coupons, stored as JSON under coupon_local_1 and
     * coupon_local_3. They are null until updateGoodsCoupons or recordCouponReceived fills them.
     */
    public LocalCouponBean localCoupon1;
    public LocalCouponBean localCoupon3;
    public List<GoodsCouponBean.GoodsCouponItemBean> goodsCoupons;
    /**
     * Start time in ms of every type-2 validity window checked through isCanUse. Replacing the
     * list or recording a new type-2 coupon resets it to now, which restarts the window for every
     * type-2 coupon still held.
     */
    public long goodsCouponsTime;
    // 支付失败次数，小于0表示尚未从存储读取
    public int payFailCount = -1;

    public static CouponManager instance;

    /**
     * Lazily creates the shared instance on the first call and returns the same one afterwards.
     */
    public static CouponManager getInstance() {
        if (instance==null) {
            instance = new CouponManager();
        }
        return instance;
    }

    /**
     * Reads one popup saved under its per-type key. Any exception while reading or parsing is
     * printed and gives null.
     */
    public static CouponPopupBean loadSavedPopup(int type) {
        try {
            String couponJson= (String) ConfigManager.getPref(
                    "coupon_popup_type_data_" + type, "");
            Gson gson = new Gson();
            return gson.fromJson(couponJson,
                    new TypeToken<CouponPopupBean>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 添加弹窗到管理里
     */
    public void addPopup(CouponPopupBean couponPop) {
        // A null popup or one with no coupons is not added, but the list is still re-sorted and
        // the event is still posted.
        if (couponPop != null && couponPop.getCoupons() != null
                && !couponPop.getCoupons().isEmpty()) {
            for (CouponPopupBean.CouponsBean bean : couponPop
                    .getCoupons()) {
                // 过期时间改为上次显示时间加有效时长
                bean.setCoupon_expire_time(getLastShowTime
                        (couponPop.getPopup_type()) + bean.getCoupon_expire_time() * 1000L);
                bean.setSelected(true);
            }
            if (!isPopupExpired(couponPop)) {
                // 加到弹窗列表里
                if (popups.contains(couponPop)) {
                    popups.remove(couponPop);
                }
                popups.add(couponPop);
            }
        }
        // Sorts ascending by the price of each popup's first coupon, so "5" comes before "10.5".
        // If a price can't be read or parsed, the comparison returns 1.
        Collections.sort(popups, new Comparator<CouponPopupBean>() {
            @Override
            public int compare(CouponPopupBean o1,
                               CouponPopupBean o2) {
                try {
                    // 按照优惠券面值从小到大排序
                    Double price1 = Double.valueOf(o1
                            .getCoupons().get(0).getCoupon_price());
                    Double price2 = Double.valueOf(o2
                            .getCoupons().get(0).getCoupon_price());
                    return Double.compare(price1, price2);
                } catch (Exception e) {
                    return 1;
                }

            }
        });
        // 类型4的弹窗放到最前面
        CouponPopupBean currentCouponPopup = null;
        // The loop keeps the last type-4 popup in sorted order. Only that one moves to index 0,
        // and the rest keep their price order behind it.
        for (CouponPopupBean couponPop1 : popups) {
            if (couponPop1.getPopup_type() == 4) {
                currentCouponPopup = couponPop1;
            }
        }
        if (currentCouponPopup != null) {
            popups.remove(currentCouponPopup);
            popups.add(0, currentCouponPopup);
        }
        // Posted on every call, even when no popup was added.
        RxBus.getInstance().post(new CouponAddEvent());
    }

    public void incrementPayFailCount() {
        // Goes through getPayFailCount so the stored value is loaded before it is incremented. The
        // value is saved as a string.
        payFailCount = getPayFailCount() + 1;
        LogUtils.d("支付失败次数-加1后:" + payFailCount);
        ConfigManager.put("COUPON_LOCAL_2_COUNT", String.valueOf(payFailCount));
    }

    public void clearLocalCoupons() {
        clearLocalCoupon1();
        clearLocalCoupon3();
    }

    /**
     * Counts calls per type per calendar day and returns today's count. If the stored time is
     * today and the count is 2, it returns 3. If the time is 0 or another day, the count restarts
     * at 1 and the time key is set to now. The time key is written only on the first call of a
     * day. Non-numeric stored values throw.
     */
    public int incrementDailyCount(int type) {

        long now = System.currentTimeMillis();
        String timeKey = "coupon_local_day_time_" + type;
        String countKey = "coupon_local_day_count_" + type;

        final String timeStr = (String) ConfigManager.getPref(timeKey, "0");
        final String countStr = (String) ConfigManager.getPref(countKey, "0");
        long lastTime = Long.parseLong(timeStr);
        int count = Integer.parseInt(countStr);
        boolean sameDay = lastTime > 0 && AlertHelper.isSameDay(now, lastTime);
        int result;
        if (sameDay) {
            count += 1;
            result = count;
        } else {
            count = 1;
            result = 1;
            ConfigManager.put(timeKey, String.valueOf(now));
        }
        ConfigManager.put(countKey, String.valueOf(count));
        return result;
    }

    // 根据类型判断是否有优惠券，返回优惠券对象
    public GoodsCouponBean.GoodsCouponItemBean findGoodsCoupon(String type) {
        // A goodsId of -1 fails the goodsId > 0 test, so a coupon for any goods matches.
        return findGoodsCouponForGoods(type, -1);
    }

    // 根据类型和商品查找商品优惠券
    public GoodsCouponBean.GoodsCouponItemBean findGoodsCouponForGoods(String type, int goodsId) {
        if (AppConfig.isVip()) {
            return null;
        }
        if (goodsCoupons == null || goodsCoupons.isEmpty()) {
            return null;
        }
        // For type "2", returns the first matching coupon that is still usable against
        // goodsCouponsTime. Other types return the first matching coupon with no time check.
        // parseInt throws on a non-numeric type, but only when the list is non-empty.
        if ("2".equals(type)) {
            long now = System.currentTimeMillis();
            long baseTime = goodsCouponsTime;
            List<GoodsCouponBean.GoodsCouponItemBean> enabledList = new ArrayList<>();
            for (GoodsCouponBean.GoodsCouponItemBean coupon : goodsCoupons) {
                if (coupon.getCoupon_type() != Integer.parseInt(type)) {
                    continue;
                }
                // A positive goodsId keeps only coupons for that goods item. getGoods() is
                // dereferenced here.
                if (goodsId > 0) {
                    if (goodsId != coupon.getGoods().getId()) {
                        continue;
                    }
                    if (coupon.isCanUse(baseTime, now)) {
                        enabledList.add(coupon);
                    }
                    continue;
                }
                if (coupon.isCanUse(baseTime, now)) {
                    enabledList.add(coupon);
                }
            }
            if (enabledList.isEmpty()) {
                return null;
            }
            return enabledList.get(0);
        }
        for (GoodsCouponBean.GoodsCouponItemBean coupon : goodsCoupons) {
            if (coupon.getCoupon_type() != Integer.parseInt(type)) {
                continue;
            }
            if (goodsId > 0 && goodsId != coupon.getGoods().getId()) {
                continue;
            }
            return coupon;
        }
        return null;
    }

    /**
     * Type 1 returns the stored record only while the coupon is usable from the record's receive
     * time. For type 3, shouldCheck is false, so it returns null. Other types find no record and
     * also return null.
     */
    public LocalCouponBean findLocalCoupon(GoodsCouponBean.GoodsCouponItemBean coupon) {
        if (AppConfig.isVip()) {
            return null;
        }
        LocalCouponBean localCoupon = null;
        boolean shouldCheck = true;
        if (coupon.getCoupon_type() == 1) {
            localCoupon = localCoupon1;
        }
        if (coupon.getCoupon_type() == 3) {
            localCoupon = localCoupon3;
            shouldCheck = false;
        }
        if (localCoupon == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        long getTime = localCoupon.getGetTime();
        if (shouldCheck && getTime > 0 && coupon.isCanUse(getTime, now)) {
            return localCoupon;
        }
        return null;
    }

    public boolean recordCouponReceived(GoodsCouponBean.GoodsCouponItemBean coupon) {
        boolean isLocalCoupondType = true;
        // Type 2 is never limited by cycles. Coupons that are no longer usable are pruned against
        // the old base time, the new coupon is added, the base time moves to now, and the method
        // returns true.
        if (coupon.getCoupon_type() == 2) {
            // 记录新优惠券
            if (goodsCoupons == null) {
                goodsCoupons = new ArrayList<>();
            }
            final long setReceivedAt = System.currentTimeMillis();
            if (!goodsCoupons.isEmpty()) {
                // 移除已失效的优惠券
                long baseTime = goodsCouponsTime;
                Iterator<GoodsCouponBean.GoodsCouponItemBean> it = goodsCoupons.iterator();
                while (it.hasNext()) {
                    GoodsCouponBean.GoodsCouponItemBean curCoupon = it.next();
                    if (curCoupon.getCoupon_type() == 2
                            && !curCoupon.isCanUse(baseTime, setReceivedAt)) {
                        it.remove();
                    }
                }
            }
            goodsCoupons.add(coupon);
            goodsCouponsTime = setReceivedAt;
            return true;
        }
        // For types 1 and 3 the cycle record is reused, or a fresh one is used when none is held.
        // Only types 1 and 3 are saved further down.
        LocalCouponBean localCoupon = null;
        if (coupon.getCoupon_type() == 1) {
            localCoupon = localCoupon1;
        }
        if (coupon.getCoupon_type() == 3) {
            localCoupon = localCoupon3;
            isLocalCoupondType = false;
        }
        if (localCoupon == null) {
            localCoupon = new LocalCouponBean();
        }
        long now = System.currentTimeMillis();
        long getTime = localCoupon.getGetTime();
        long cycleBeginTime = localCoupon.getCycleBeginTime();
        // Cycle length arrives in seconds and is converted to ms to match the timestamps.
        int cycle_time = coupon.getCycle_time() * 1000;
        // 本周期内领取总张数
        int cycleGetCount = localCoupon.getCycleGetCount();
        // 本周期最多领取张数
        int cycle_show_num = coupon.getCycle_show_num();
        // 仍在使用期内，不重复领取
        if (isLocalCoupondType && getTime > 0 && coupon.isCanUse(getTime, now)) {
            // Only type 1 gets this check. Type 3 may be received again while a previous one is
            // still usable, within the cycle limit below.
            return false;
        }
        // startNewCycle=true,是开启新周期
        boolean startNewCycle = false;

        // 在本周期内-获取已达最大领取数
        // 在本周期内-未达最大领取数
        // -周期未开始，说明肯定是开启新周期
        if (cycleBeginTime > 0 && (now < cycleBeginTime + cycle_time)) {
            // 在本周期内-获取已达最大领取数
            if (cycleGetCount >= cycle_show_num) {
                // Inside the current cycle and the count has reached cycle_show_num, so nothing is
                // recorded.
                return false;
            } else {
                // 在本周期内-未达最大领取数
                startNewCycle = false;
            }
        } else {
            // Either no cycle has started or the current one is over. With a begin time of 10,000
            // ms, a 60 s cycle ends at 70,000, so at now = 80,000 a new cycle starts at now with a
            // count of 1.
            startNewCycle = true;
        }

        // 记录优惠券信息
        localCoupon.setCouponId(coupon.getId());
        localCoupon.setCouponType(coupon.getCoupon_type());
        // The receive time is updated on every successful receive. Type 1 measures its usable
        // period from this time.
        localCoupon.setGetTime(now);
        // 保存本周期信息
        if (startNewCycle) {
            // 开启新周期
            localCoupon.setCycleBeginTime(now);
            localCoupon.setCycleGetCount(1);
        } else {
            localCoupon.setCycleGetCount(localCoupon.getCycleGetCount() + 1);
        }
        // Saved under each type's key so updateGoodsCoupons can restore the record after a
        // restart.
        String couponJson = new Gson().toJson(localCoupon);
        if (coupon.getCoupon_type() == 1) {
            ConfigManager.put("coupon_local_1", couponJson);
            localCoupon1 = localCoupon;
        }
        if (coupon.getCoupon_type() == 3) {
            ConfigManager.put("coupon_local_3", couponJson);
            localCoupon3 = localCoupon;
        }
        return true;
    }

    /**
     * For type 2 with a base time, returns the whole seconds left until base + single expiry, and
     * 0 when under one second is left. With a base of 100,000, an expiry of 60 s and now =
     * 130,000, it returns 30. Otherwise it returns the full duration in seconds.
     */
    public long getRemainingSeconds(GoodsCouponBean.GoodsCouponItemBean coupon) {
        if (coupon.getCoupon_type() == 2) {
            long now = System.currentTimeMillis();
            long baseTime = goodsCouponsTime;
            int expireMs = coupon.getCycle_single_expire_time() * 1000;
            if (baseTime > 0) {
                long diff = baseTime + expireMs - now;
                if (diff < 1000) {
                    return 0;
                }
                return diff / 1000;
            }
        }
        return coupon.getCycle_single_expire_time();
    }

    /**
     * Parses the popup list saved under coupon_popup_data and returns the first entry of the given
     * type. A missing list or a parse error returns null.
     */
    public CouponPopupBean findStoredPopup(int type) {
        try {
            // 检查是否有保存的优惠券数据
            String couponJson = (String) ConfigManager.getPref("coupon_popup_data", "");
            Gson gson = new Gson();
            List<CouponPopupBean> couponPopups = gson.fromJson(couponJson, new TypeToken<List<CouponPopupBean>>() {
            }.getType());
            if (couponPopups == null) {
                return null;
            }
            for (CouponPopupBean couponPop : couponPopups) {
                if (couponPop.getPopup_type() == type) {
                    return couponPop;
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Written by shouldShowPopup each time a popup is shown. Returns 0 when the type was never
     * shown.
     */
    public Long getLastShowTime(int type) {
        return (Long) ConfigManager.getPref(
                "coupon_popup_last_show_time_" + type, 0L);
    }

    // 刷新存储的弹窗
    public void refreshStoredPopups() {
        // Rebuilds the queue from storage in the order 4, 2, 1, and type 3 is not reloaded. For
        // types 4 and 2 the JSON is saved after addPopup has rewritten expiry times and selection.
        // For type 1 it is saved before that.
        popups.clear();
        // 依次检测类型4、2、1的弹窗
        CouponPopupBean couponPop = findStoredPopup(4);
        if (couponPop == null || isPopupExpired(couponPop)) {
            ConfigManager.put("coupon_popup_type_data_4", "");
        } else {
            addPopup(couponPop);
            ConfigManager.put("coupon_popup_type_data_4", new Gson().toJson(couponPop));
        }

        couponPop = findStoredPopup(2);
        if (couponPop == null || isPopupExpired(couponPop)) {
            ConfigManager.put("coupon_popup_type_data_2", "");
        } else {
            addPopup(couponPop);
            ConfigManager.put("coupon_popup_type_data_2", new Gson().toJson(couponPop));
        }

        couponPop = findStoredPopup(1);
        if (couponPop == null || isPopupExpired(couponPop)) {
            ConfigManager.put("coupon_popup_type_data_1", "");
        } else {
            ConfigManager.put("coupon_popup_type_data_1", new Gson().toJson(couponPop));
            addPopup(couponPop);
        }
    }

    /**
     * Runs the same checks as recordCouponReceived without changing any state. A type-2 coupon can
     * be received only once it is no longer usable against the current base time.
     */
    public boolean canReceiveCoupon(GoodsCouponBean.GoodsCouponItemBean coupon) {
        if (AppConfig.isVip()) {
            return false;
        }

        if (coupon.getCoupon_type() == 2) {
            long now = System.currentTimeMillis();
            return !coupon.isCanUse(goodsCouponsTime, now);
        }

        LocalCouponBean localCoupon = null;
        if (coupon.getCoupon_type() == 1) {
            localCoupon = localCoupon1;
        }

        boolean isLocalCoupondType = true;
        if (coupon.getCoupon_type() == 3) {
            localCoupon = localCoupon3;
            isLocalCoupondType = false;
        }
        if (localCoupon == null) {
            // With no record held, nothing limits the first receive.
            return true;
        }

        long now = System.currentTimeMillis();
        long getTime = localCoupon.getGetTime();
        long cycleBeginTime = localCoupon.getCycleBeginTime();
        int cycle_time = coupon.getCycle_time() * 1000;
        // 本周期内领取总张数
        int cycleGetCount = localCoupon.getCycleGetCount();
        // 本周期最多领取张数
        int cycle_show_num = coupon.getCycle_show_num();

        // 仍在使用期内，不能再领取
        if (isLocalCoupondType && getTime > 0 && coupon.isCanUse(getTime, now)) {
            return false;
        }

        // 在本周期内-获取已达最大领取数
        // 在本周期内-未达最大领取数
        // -周期未开始，说明肯定是开启新周期
        if ((cycleBeginTime > 0 && (now < cycleBeginTime + cycle_time))) {
            // 在本周期内-获取已达最大领取数
            return cycleGetCount < cycle_show_num;
        }

        // Reached when no cycle is running or the last one has ended, so a new cycle would start.
        return true;
    }

    /**
     * A popup has expired once its last show time plus its single expiry, in seconds converted to
     * ms, is before now. A type never shown has a time of 0, so the sum lands just after the epoch
     * and the popup counts as expired.
     */
    public boolean isPopupExpired(CouponPopupBean couponPop) {
        long lastShowTime = getLastShowTime(couponPop.getPopup_type())
                + couponPop.getCycle_single_expire_time() * 1000;
        long now = System.currentTimeMillis();
        return lastShowTime < now;
    }

    /**
     * Decides whether a popup of this type may be shown now and, when it returns true, records the
     * showing in the per-type cycle keys. Any exception returns false.
     */
    public boolean shouldShowPopup(int type) {
        try {
            if (AppConfig.isVip()) {
                return false;
            }
            CouponPopupBean couponPop = findStoredPopup(type);
            // Copies the type's entry from the shared list into its per-type key. If the entry is
            // missing or has no coupons, the next line blanks the key.
            ConfigManager.put("coupon_popup_type_data_" + type, new Gson().toJson(couponPop));
            if (couponPop == null || couponPop.getCoupons().isEmpty()) {
                ConfigManager.put("coupon_popup_type_data_" + type, "");
                return false;
            }
            if (type == 4) {
                // 如果设置了事件最小数量，此数量未满足，不允许出现本弹窗
                new StringBuilder().append("payFailCount():").append(getPayFailCount());
                new StringBuilder().append("couponPop.getExt_json().getMin_event_count():")
                        .append(couponPop.getExt_json().getMin_event_count());
                // A type-4 popup needs at least min_event_count payment failures before it can
                // appear.
                if (getPayFailCount() < couponPop.getExt_json().getMin_event_count()) {
                    return false;
                }
            }
            // 如果存储中已有更高优先级的在等待显示，本低优先级弹窗就不显示了
            if (findStoredPopup(4) != null && !isPopupExpired(findStoredPopup(4)) && type != 1) {
                // While a stored type-4 popup is still inside its single expiry window, every type
                // except 1 is held back. That includes type 4 itself.
                return false;
            }
            // 最后显示时间
            long lastShowTime = (long) ConfigManager.getPref(
                    "coupon_popup_cycle_show_time_" + type, 0L);
            long now = System.currentTimeMillis();
            // 如果间隔时间已经超过了当前显示周期，那清除显示次数
            if (now - lastShowTime > couponPop.getCycle_time() * 1000) {
                // 存储本弹窗本周期开始时间，而不是显示时间
                ConfigManager.put("coupon_popup_cycle_show_time_" + type, now);
                // First showing of a new cycle. The cycle start and the last show time both become
                // now, and the count restarts at 1.
                ConfigManager.put("coupon_popup_cycle_show_num_" + type, 1);
                ConfigManager.put("coupon_popup_last_show_time_" + type, now);
                return true;
            } else {
                // 记录已经显示的次数
                int show_num = (int) ConfigManager.getPref(
                        "coupon_popup_cycle_show_num_" + type, 0);
                long last_time = (long) ConfigManager.getPref(
                        "coupon_popup_last_show_time_" + type, 0L);
                new StringBuilder().append("show_num:").append(show_num);
                new StringBuilder().append("last_time:").append(last_time);
                // Still under the cycle's show limit. The showing is allowed only after the
                // previous showing's single expiry has passed, except for type 3.
                if (show_num < couponPop.getCycle_show_num()) {
                    // 判断上次的显示的单个过期时间，当前时间减去上次显示时间，如果小于此值，就不弹出

                    if (last_time + couponPop.getCycle_single_expire_time()
                            * 1000 > now) {
                        if (type == 3) {
                            // 类型3在单次有效期内仍然弹出，并累加显示次数
                            ConfigManager.put("coupon_popup_cycle_show_num_" + type,
                                    show_num + 1);
                            return true;
                        }
                        return false;
                    }

                    // An allowed showing increments the count and moves the last show time to now,
                    // which starts a new single expiry window.
                    ConfigManager.put("coupon_popup_cycle_show_num_" + type,
                            show_num + 1);
                    ConfigManager.put("coupon_popup_last_show_time_" + type, now);
                    return true;
                } else {
                    // Limit reached for this cycle. Once the last showing has expired, the
                    // per-type data is blanked.
                    if (isPopupExpired(couponPop)) {
                        ConfigManager.put("coupon_popup_type_data_" + type, "");
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getPayFailCount() {
        // A value below zero means the count has not been loaded yet. It is read from storage once
        // and then kept in memory.
        if (payFailCount < 0) {
            payFailCount = Integer.parseInt((String) ConfigManager.getPref(
                    "COUPON_LOCAL_2_COUNT", "0"));
        }
        LogUtils.d("支付失败次数-当前:" + payFailCount);
        return payFailCount;
    }

    /**
     * Clears both the in-memory record and its stored copy, so a later updateGoodsCoupons restores
     * nothing.
     */
    public final void clearLocalCoupon1() {
        localCoupon1 = null;
        ConfigManager.remove("coupon_local_1");
    }

    public final void clearLocalCoupon3() {
        localCoupon3 = null;
        ConfigManager.remove("coupon_local_3");
    }

    //  重置支付失败次数
    public void resetPayFailCount() {
        // Sets the count to 0 in memory and in storage, so a type-4 popup again needs
        // min_event_count new failures.
        payFailCount = 0;
        LogUtils.d("支付失败次数-重置:" + payFailCount);
        ConfigManager.put("COUPON_LOCAL_2_COUNT", String.valueOf(payFailCount));
    }

    // 全选
    public void selectAllPopupCoupons() {
        for (CouponPopupBean popup : popups) {
            // Safe to iterate because addPopup only adds popups whose coupon list is non-empty.
            for (CouponPopupBean.CouponsBean coupon : popup.getCoupons()) {
                coupon.setSelected(true);
            }
        }
    }

    // 更新商品优惠券
    public void updateGoodsCoupons(List<GoodsCouponBean.GoodsCouponItemBean> coupons) {
        // Keeps the given list and resets the type-2 base time to now.
        goodsCoupons = coupons;
        goodsCouponsTime = System.currentTimeMillis();
        if (localCoupon1 == null) {
            // 从存储恢复本地优惠券
            Object cachedJson = ConfigManager.getPref("coupon_local_1", "000");
            // The "000" default marks a missing key. Anything else is parsed as a saved record.
            if (cachedJson == null || cachedJson.equals("000")) {
                localCoupon1 = null;
            } else {
                localCoupon1 = new Gson().fromJson((String) cachedJson, LocalCouponBean.class);
            }
        }
        // 清除已不在列表中的本地优惠券
        if (localCoupon1 != null) {
            boolean isExist = false;
            if (goodsCoupons != null && !goodsCoupons.isEmpty()) {
                for (GoodsCouponBean.GoodsCouponItemBean coupon : goodsCoupons) {
                    if (coupon.getCoupon_type() == localCoupon1.getCouponType()
                            && coupon.getId() == localCoupon1.getCouponId()) {
                        isExist = true;
                    }
                }
            }
            // A record whose type and id are not in the new list is dropped from memory and
            // storage. A null or empty list drops both records.
            if (!isExist) {
                clearLocalCoupon1();
            }
        }
        if (localCoupon3 == null) {
            // 从存储恢复本地优惠券
            Object cachedJson = ConfigManager.getPref("coupon_local_3", "000");
            if (cachedJson == null || cachedJson.equals("000")) {
                localCoupon3 = null;
            } else {
                localCoupon3 = new Gson().fromJson((String) cachedJson, LocalCouponBean.class);
            }
        }
        // 清除已不在列表中的本地优惠券
        if (localCoupon3 != null) {
            boolean isExist = false;
            if (goodsCoupons != null && !goodsCoupons.isEmpty()) {
                for (GoodsCouponBean.GoodsCouponItemBean coupon : goodsCoupons) {
                    if (coupon.getCoupon_type() == localCoupon3.getCouponType()
                            && coupon.getId() == localCoupon3.getCouponId()) {
                        isExist = true;
                    }
                }
            }
            if (!isExist) {
                clearLocalCoupon3();
            }
        }
    }

    /**
     * Syncs the per-type key with the shared stored list, or blanks it when the type has no
     * coupons. It does not touch the in-memory queue.
     */
    public void refreshPopup(int type) {
        try {
            CouponPopupBean couponPop = findStoredPopup(type);
            ConfigManager.put("coupon_popup_type_data_" + type, new Gson().toJson(couponPop));
            if (couponPop == null || couponPop.getCoupons().isEmpty()) {
                ConfigManager.put("coupon_popup_type_data_" + type, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
