/*
 * Computes and prints the square root of the field element made from the integer 2 for
 * characteristic-2 curves, then checks that squaring it gives 2 back. verifyAllSqrt resolves every
 * registered curve name and sends the characteristic-2 ones through verifySqrt, while
 * verifyCheckedSqrt rejects other fields before doing the same for one curve.
 */
package app.crypto.gf2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.TreeSet;

import app.crypto.curves.EllipticCurveSpec;
import app.crypto.curves.ProviderRegistry;
import app.crypto.custom.CurveRegistry;
import app.crypto.field.FieldElement;
import app.crypto.field.FieldUtil;

/**
 * Prints the square root of the field element 2 for characteristic-2 curves and checks that it
 * squares back to 2.
 */
public class SqrtCheck {
  
  /**
   * Drains the enumeration into a raw list in the order it yields elements.
   */
  public static ArrayList toList(Enumeration enumeration){
    ArrayList list = new ArrayList();
    while(enumeration.hasMoreElements())
      list.add(enumeration.nextElement());
    return list;
  }

  public static void verifySqrt(EllipticCurveSpec curve) {
    FieldElement yi = curve.getField().fromBigInteger(BigInteger.valueOf(2));
    FieldElement co = yi.sqrt();
    System.out.println( co.toBigInteger().toString(16).toUpperCase() );
    if(!co.square().equals(yi))
      throw new IllegalStateException("Optimized-sqrt sanity check failed");
  }
  
  public static void verifyAllSqrt(String[] args) {
    // The TreeSet sorts the names and drops any name found in both registries, so each curve is
    // checked once; CurveRegistry is tried first on lookup.
    SortedSet allCurves = new TreeSet( toList(ProviderRegistry.getNames()) );
    allCurves.addAll( toList(CurveRegistry.getNames()) );
    for(String key : (SortedSet<String>) allCurves) {
      EllipticCurveSpec curve = CurveRegistry.getByName(key);
      if(curve==null)
        curve = ProviderRegistry.getByName(key);
      if(curve==null || !FieldUtil.isCharacteristicTwo( curve.getField() ))
        continue;
      System.out.print(key+":");
      verifySqrt(curve);
    }
  }

  public static void verifyCheckedSqrt(EllipticCurveSpec curve) {
    if(!FieldUtil.isCharacteristicTwo( curve.getField() ))
      throw new IllegalArgumentException("Sqrt optimization only defined over characteristic-2 fields");
    else
      verifySqrt(curve);
  }

}
