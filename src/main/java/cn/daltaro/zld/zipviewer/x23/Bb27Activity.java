/*
 * On creation, sets its layout and runs two batches of calls: a new CalcHelperD's runAll, then its
 * own runAll. That runAll invokes each local helper once in a fixed order and keeps no return
 * value. The helpers share no state and compute from literals alone, so each result is fixed: true
 * for the list and flag checks, false for the disabled checks, and 12.33, 133.33, 1233.33, 16 or
 * "1212" for the rest.
 */
package cn.daltaro.zld.zipviewer.x23;

import android.app.Activity;
import android.os.Bundle;

import cn.daltaro.zld.zipviewer.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Bb27Activity extends Activity {
    public Bb27Activity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zld_zip_cn_daltaro_zld_zipviewer_x23_activity_bb27);
        // The CalcHelperD pass runs first; this class's runAll starts only after it returns.
        new CalcHelperD().runAll();
        runAll();
    }

    /**
     * Parses "1233.33f" directly; Float.parseFloat allows the f suffix, so 1233.33 is returned.
     */
    public Float parseFixedFloat() {
        return Float.parseFloat("1233.33f");
    }

    /**
     * The loop runs while 2133 / i >= 1213 or 2112 / i >= 244. The integer quotients fall
     * 2133/2112, 1066/1056, 533/528, 266/264, then 133/132 at i=16, where both tests fail, so 16
     * comes back.
     */
    public int findPowerOfTwoB() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public Boolean isDisabledB() {
        return false;
    }

    /**
     * The list is new and empty, so size() is 0, the <= 0 test holds, and true is returned.
     */
    public Boolean isEmptyList() {
        List<String> listA = new ArrayList<>();
        if (listA.size() <= 0) {
            return true;
        }
        return false;
    }

    public int findPowerOfTwoA() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public Float parseFloatSafeB() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * Evaluates 1212 + "", producing the string "1212".
     */
    public String buildText() {
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        return 1212 + "";
    }

    public Float roundFloatE() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean isDisabledA() {
        return false;
    }

    public Boolean confirmFlagB() {
        Throwable throwable = new Throwable();
        return true;
    }

    public int findPowerOfTwoC() {
        int i = 1;
        while (2133 / i >= 1213 || 2112 / i >= 244) {
            i *= 2;
        }
        return i;
    }

    public Boolean isDisabledC() {
        return false;
    }

    public Boolean isDisabledD() {
        return false;
    }

    public void runAll() {
        isDisabledA();
        isDisabledB();
        roundFloatA();
        roundFloatB();
        parseFixedFloat();
        findPowerOfTwoA();
        findPowerOfTwoB();
        parseFloatSafe();
        parseFixedFloatB();
        findPowerOfTwoC();
        isDisabledC();
        isEmptyList();
        isDisabledD();
        buildText();
        confirmFlag();
        roundFloatC();
        roundFloatD();
        parseFloatSafeB();
        roundFloatE();
        confirmFlagB();
        parseFloatSafeC();
    }

    public Float parseFloatSafeC() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * BigDecimal(12.3333f) carries the float's exact value, about 12.3332996. Half-even rounding
     * at scale 2 sees a 3 next, so the value becomes 12.33 before floatValue.
     */
    public Float roundFloatA() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Float roundFloatB() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Float parseFixedFloatB() {
        return Float.parseFloat("1233.33f");
    }

    /**
     * Float.parseFloat accepts a trailing f, so this parse succeeds with 133.33; the catch
     * returning 1.0 covers only a thrown parse error.
     */
    public Float parseFloatSafe() {
        try {
            return Float.parseFloat("133.33f");
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public Boolean confirmFlag() {
        Throwable throwable = new Throwable();
        return true;
    }

    public Float roundFloatD() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Float roundFloatC() {
        BigDecimal bigDecimal = new BigDecimal(12.3333f);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }
}
