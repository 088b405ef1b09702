/*
 * Runs a fixed batch of constant computations when created. onCreate shows its layout, runs a new
 * CalcHelperA's runAll, then its own runAll, which calls each other helper method once and
 * discards the results. The helpers share no fields and read only literals and fresh locals, so
 * each returns the same value on every call, in any order.
 */
package cn.daltaro.zld.zipviewer.x23;

import android.app.Activity;
import android.os.Bundle;

import cn.daltaro.zld.zipviewer.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class A0Activity extends Activity {
    public A0Activity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zld_zip_cn_daltaro_zld_zipviewer_x23_activity_a0);
        // CalcHelperA's runAll finishes before this class's runAll starts; both run inside
        // onCreate after the layout is set.
        new CalcHelperA().runAll();
        runAll();
    }

    /**
     * A new ArrayList has size 0, so size() <= 0 holds and true comes back; the false branch would
     * need a non-empty list.
     */
    public Boolean isEmptyList() {
        List<String> listA = new ArrayList<>();
        if (listA.size() <= 0) {
            return true;
        }
        return false;
    }

    public Boolean confirmFlag() {
        Throwable throwable = new Throwable();
        return true;
    }

    /**
     * As a float, 12.3333f is exactly about 12.3332996. setScale(2, HALF_EVEN) sees a third digit
     * of 3 and rounds down to 12.33, which floatValue returns as the nearest float.
     */
    public Float roundFloatA() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    /**
     * Float.parseFloat accepts a trailing f suffix, so "133.33f" yields 133.33; the 1.0 fallback
     * applies only if parsing throws.
     */
    public Float parseFloatSafe() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public Float parseFixedFloat() {
        return Float.parseFloat("1233.33f");
    }

    /**
     * Returns "1212", the int 1212 concatenated with an empty string.
     */
    public String buildText() {
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        return 1212 + "";
    }

    public Boolean isDisabled() {
        return false;
    }

    /**
     * With integer division, the quotients run 2133/2112 at i=1, 1066/1056 at 2, 533/528 at 4 and
     * 266/264 at 8, each still meeting a bound. At i=16, 133 < 1213 and 132 < 244, so 16 is
     * returned.
     */
    public int findPowerOfTwoA() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public Float roundFloatB() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean confirmFlagB() {
        Throwable throwable = new Throwable();
        return true;
    }

    public Boolean hasNoItems() {
        List<String> listA = new ArrayList<>();
        if (listA.size() <= 0) {
            return true;
        }
        return false;
    }

    public void runAll() {
        buildText();
        isEmptyList();
        confirmFlag();
        parseFloatSafe();
        parseFixedFloat();
        roundFloatA();
        roundFloatB();
        isDisabled();
        hasNoItems();
        confirmFlagB();
        roundFloatC();
        findPowerOfTwoA();
        confirmFlagC();
        findPowerOfTwoB();
        roundFloatD();
        findPowerOfTwoC();
        isDisabledB();
        isDisabledC();
        findPowerOfTwoD();
        confirmFlagD();
        roundFloatE();
    }

    public Float roundFloatC() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public int findPowerOfTwoB() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public Boolean confirmFlagC() {
        Throwable throwable = new Throwable();
        return true;
    }

    public Boolean isDisabledB() {
        return false;
    }

    public Float roundFloatE() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public int findPowerOfTwoC() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public Float roundFloatD() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean confirmFlagD() {
        Throwable throwable = new Throwable();
        return true;
    }

    public Boolean isDisabledC() {
        return false;
    }

    public int findPowerOfTwoD() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }
}
