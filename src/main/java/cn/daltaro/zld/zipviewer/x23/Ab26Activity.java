/*
 * Runs helper methods built only from constants at startup. onCreate sets its layout, runs a fresh
 * CalcHelperB's runAll, then its own runAll. That method calls each helper once in a fixed order
 * and ignores what comes back. No helper touches a field, so results are the same on every call
 * and in any order.
 */
package cn.daltaro.zld.zipviewer.x23;

import android.app.Activity;
import android.os.Bundle;

import cn.daltaro.zld.zipviewer.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Ab26Activity extends Activity {
    public Ab26Activity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zld_zip_cn_daltaro_zld_zipviewer_x23_activity_ab26);
        // The CalcHelperB instance is created, run and dropped, with no reference kept, before
        // this activity's runAll.
        new CalcHelperB().runAll();
        runAll();
    }

    /**
     * Float.parseFloat allows the f type suffix, so "133.33f" gives 133.33; the catch returning
     * 1.0 is reached only on a parse exception.
     */
    public Float parseFloatSafe() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * new BigDecimal(12.3333f) holds the float's exact value, just under 12.3333. Half-even
     * rounding to two places looks at the third decimal, a 3, rounds down, and yields 12.33 as a
     * float.
     */
    public Float roundFloatA() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    /**
     * The result is "1212", built by appending the int 1212 to an empty string.
     */
    public String buildText() {
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        return 1212 + "";
    }

    /**
     * Unlike parseFloatSafe, this has no try block; "1233.33f" still parses because the f suffix
     * is accepted, giving 1233.33.
     */
    public Float parseFixedFloat() {
        return Float.parseFloat("1233.33f");
    }

    public Boolean confirmFlag() {
        Throwable throwable = new Throwable();
        return true;
    }

    public Float roundFloatB() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean isDisabled() {
        return false;
    }

    /**
     * Doubles i while 2133 / i >= 1213 or 2112 / i >= 244. With integer division the quotients run
     * 2133/2112, 1066/1056, 533/528, 266/264, then 133/132, so the loop stops at i=16.
     */
    public int findPowerOfTwoA() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    /**
     * The fresh list has size() 0, which satisfies <= 0, so this returns true.
     */
    public Boolean isEmptyList() {
        List<String> listA = new ArrayList<>();
        if (listA.size() <= 0) {
            return true;
        }
        return false;
    }

    public Float parseFixedFloatB() {
        return Float.parseFloat("1233.33f");
    }

    public Float parseFloatSafeB() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public Float roundFloatD() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean isEmptyListB() {
        List<String> listA = new ArrayList<>();
        if (listA.size() <= 0) {
            return true;
        }
        return false;
    }

    public Float parseFloatSafeC() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public void runAll() {
        buildText();
        parseFixedFloat();
        isEmptyList();
        findPowerOfTwoA();
        roundFloatA();
        parseFixedFloatB();
        confirmFlag();
        roundFloatB();
        parseFloatSafe();
        findPowerOfTwoB();
        parseFixedFloatC();
        findPowerOfTwoC();
        roundFloatC();
        isDisabled();
        buildTextB();
        parseFloatSafeB();
        isDisabledB();
        isEmptyListB();
        isEmptyListC();
        parseFloatSafeC();
        roundFloatD();
    }

    public Float parseFixedFloatC() {
        return Float.parseFloat("1233.33f");
    }

    public int findPowerOfTwoC() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public int findPowerOfTwoB() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public Float roundFloatC() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public String buildTextB() {
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        return 1212 + "";
    }

    public Boolean isEmptyListC() {
        List<String> listA = new ArrayList<>();
        if (listA.size() <= 0) {
            return true;
        }
        return false;
    }

    public Boolean isDisabledB() {
        return false;
    }
}
