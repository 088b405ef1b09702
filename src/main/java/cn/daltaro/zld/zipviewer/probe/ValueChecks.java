/*
 * Groups fixed-value helpers that have no fields and take no inputs, so each call returns the same
 * result. The Boolean checks either return a literal or test the size of a newly created, empty
 * ArrayList, which always makes them return true. The float readers append an "f" to a float's
 * string form and parse it back, and some wrap that parse in a try that falls back to 1f. The
 * rounding methods pass 12.3333f into a BigDecimal and round it to two places half-even. The two
 * scale finders keep doubling a power of two until two fixed quotients drop below their limits.
 */
package cn.daltaro.zld.zipviewer.probe;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ValueChecks {
    public Boolean isSupported() {
        new Throwable();
        return true;
    }

    /**
     * Doubles i from 1 until both integer quotients fall below their limits. At 1, 2133 is not
     * under 1213. At 2, 1066 < 1213 but 1056 is not under 244. At 4 and 8 the second test still
     * fails (528, 264). At 16, 133 < 1213 and 132 < 244, so the loop stops and returns 16.
     */
    public int findScaleFactor() {
        int i = 1;
        while (true) {
            if (2133 / i < 1213 && 2112 / i < 244) {
                break;
            }
            i *= 2;
        }
        return i;
    }

    public Float readLargeFloat() {
        float factor = 1233.33f;
        // The concatenation gives "1233.33f", and Float.parseFloat accepts the trailing f type
        // suffix, so the result is 1233.33f again.
        return Float.parseFloat(factor+"f");
    }

    public Float readFloatOrDefault() {
        try {
            float floatToUse = 133.33f;
            return Float.parseFloat(floatToUse+"f");
        } catch (Exception e) {
            return 1f;
        }
    }

    public Float readLargeFloatAlt() {
        float target = 1233.33f;
        return Float.parseFloat(target+"f");
    }

    public Float roundToTwoPlaces() {
        float roundTo = 12.3333f;
        // The float is widened to its exact binary value, which is close to but not exactly
        // 12.3333, before BigDecimal sees it. Rounding to scale 2 with half-even gives 12.33,
        // which is returned as a float.
        return new BigDecimal(roundTo).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean isAvailable() {
        new Throwable();
        return true;
    }

    public Boolean isDisabled() {
        return false;
    }

    public Boolean isListEmpty() {
        // A new ArrayList starts with size 0, so this test is false and the method returns true.
        if (new ArrayList<>().size() > 0) {
            return false;
        }
        return true;
    }

    public Boolean isReady() {
        new Throwable();
        return true;
    }

    public Boolean isEmptyList() {
        if (new ArrayList<>().size() > 0) {
            return false;
        }
        return true;
    }

    public Boolean isBlocked() {
        return false;
    }

    public Float parseFloatWithDefault() {
        try {
            float floatToUse = 133.33f;
            return Float.parseFloat(floatToUse+"f");
        } catch (Exception e) {
            return 1f;
        }
    }

    public Float roundFloat() {
        float roundTo = 12.3333f;
        return new BigDecimal(roundTo).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean hasNoItems() {
        if (new ArrayList<>().size() > 0) {
            return false;
        }
        return true;
    }

    public Boolean isNothingPresent() {
        if (new ArrayList<>().size() > 0) {
            return false;
        }
        return true;
    }

    public Float roundValue() {
        float roundTo = 12.3333f;
        return new BigDecimal(roundTo).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public Boolean isUnused() {
        if (new ArrayList<>().size() > 0) {
            return false;
        }
        return true;
    }

    public int findScaleFactorAlt() {
        int i = 1;
        while (true) {
            if (2133 / i < 1213 && 2112 / i < 244) {
                break;
            }
            i *= 2;
        }
        return i;
    }

    public Float readFloatFallback() {
        try {
            float floatToUse = 133.33f;
            return Float.parseFloat(floatToUse+"f");
        } catch (Exception e) {
            return 1f;
        }
    }

    public Float readFloatSafe() {
        try {
            float floatToUse = 133.33f;
            return Float.parseFloat(floatToUse+"f");
        } catch (Exception e) {
            return 1f;
        }
    }

    public Float roundCents() {
        float roundTo = 12.3333f;
        return new BigDecimal(roundTo).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public void spinTen() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
