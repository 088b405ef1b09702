/*
 * Evaluates a set of constant expressions when the activity is created. After setting its layout,
 * onCreate runs a new CalcHelperC's runAll and then this class's runAll, which calls each helper
 * method once and ignores the results. The helpers use only literals and locals created inside
 * them, so nothing carries over between calls and each call returns the same value.
 */
package cn.daltaro.zld.zipviewer.x23;

import android.app.Activity;
import android.os.Bundle;

import cn.daltaro.zld.zipviewer.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class B1Activity extends Activity {
    public B1Activity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zld_zip_cn_daltaro_zld_zipviewer_x23_activity_b1);
        // CalcHelperC runs to completion on a throwaway instance before the runAll below starts.
        new CalcHelperC().runAll();
        runAll();
    }

    /**
     * Rounds the exact float value of 12.3333f (about 12.3332996) to two decimals, half-even. The
     * next digit is 3, so the result is 12.33, returned as the nearest float.
     */
    public Float roundFloatA() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean confirmFlagB() {
        Throwable throwable = new Throwable();
        return true;
    }

    public Boolean isDisabled() {
        return false;
    }

    /**
     * Float.parseFloat accepts the f suffix in "133.33f", so 133.33 is returned; the 1.0 catch
     * value is a fallback for parse errors.
     */
    public Float parseFloatSafe() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * Tests the list created on the line above; its size is 0, so the <= 0 check passes and the
     * method returns true.
     */
    public Boolean isEmptyList() {
        List<String> listA = new ArrayList<>();
        if (listA.size() <= 0) {
            return true;
        }
        return false;
    }

    public Float parseFloatSafeB() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * Gives "1212": the int 1212 plus an empty string converts to text.
     */
    public String buildText() {
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        return 1212 + "";
    }

    public Float roundFloatB() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean confirmFlagC() {
        Throwable throwable = new Throwable();
        return true;
    }

    public Float parseFloatSafeC() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public Float parseFixedFloat() {
        return Float.parseFloat("1233.33f");
    }

    public Float roundFloatC() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Float roundFloatD() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    /**
     * Always returns true; constructing the Throwable records the current stack but throws
     * nothing.
     */
    public Boolean confirmFlag() {
        Throwable throwable = new Throwable();
        return true;
    }

    public Float parseFloatSafeD() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public Float roundFloatE() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Float roundFloatF() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Float parseFixedFloatC() {
        return Float.parseFloat("1233.33f");
    }

    public void runAll() {
        roundFloatA();
        buildText();
        isDisabled();
        parseFloatSafe();
        parseFloatSafeB();
        parseFixedFloat();
        roundFloatB();
        parseFixedFloatB();
        parseFloatSafeC();
        roundFloatC();
        confirmFlag();
        parseFixedFloatC();
        roundFloatD();
        parseFloatSafeD();
        roundFloatE();
        roundFloatF();
        findPowerOfTwo();
        parseFloatSafeE();
        confirmFlagB();
        isEmptyList();
        confirmFlagC();
    }

    public Float parseFloatSafeE() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * With integer division, the pair 2133 / i and 2112 / i is 2133/2112 at i=1, 1066/1056 at 2,
     * 533/528 at 4, 266/264 at 8 and 133/132 at 16. i=16 is the first value below both 1213 and
     * 244, so 16 is returned.
     */
    public int findPowerOfTwo() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public Float parseFixedFloatB() {
        return Float.parseFloat("1233.33f");
    }
}
