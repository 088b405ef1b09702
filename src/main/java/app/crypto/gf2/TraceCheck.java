/*
 * Finds which single-bit elements of a characteristic-2 field have trace 1, prints their bit
 * indices, then checks on 1000 random elements that the XOR of those bits equals the full trace.
 * trace serves both steps; verifyAllTrace walks the sorted union of registry names and checkTrace
 * guards a single curve.
 */
package app.crypto.gf2;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.TreeSet;

import app.crypto.curves.EllipticCurveSpec;
import app.crypto.curves.ProviderRegistry;
import app.crypto.custom.CurveRegistry;
import app.crypto.field.FieldElement;
import app.crypto.field.FieldFactory;
import app.crypto.field.FieldUtil;

/**
 * Finds the basis bits with a non-zero trace for characteristic-2 curves, prints them and checks on
 * random elements that the parity of those bits matches the full trace.
 */
public class TraceCheck {

  public static final BigInteger ONE = BigInteger.valueOf(1);

  public static final SecureRandom random = new SecureRandom();

  /**
   * Sums x, x^2, x^4 and so on up to x^(2^(dim-1)) by repeated squaring; for dim 3 the loop runs
   * twice, adding x^2 and x^4 to x. Over GF(2^dim) this is 0 or 1, so a wider result throws.
   */
  public static int trace(FieldElement yi) {
    int dim = yi.getFieldSize();
    FieldElement co = yi;
    for(int i = 1; i < dim; i++) {
      co = co.square();
      yi = yi.add(co);
    }
    BigInteger result = yi.toBigInteger();
    if(result.bitLength() > 1)
      throw new IllegalStateException();
    else
      return result.intValue();
  }
  
  public static ArrayList toList(Enumeration enumeration){
    ArrayList list = new ArrayList();
    while(enumeration.hasMoreElements())
      list.add(enumeration.nextElement());
    return list;
  }

  public static void verifyTrace(EllipticCurveSpec curve) {

    FieldFactory factory = curve.getField();
    int dim = factory.getFieldSize();
    ArrayList traceBits = new ArrayList();
    for(int bi = 0; bi < dim; bi++)
    {
      // Because the trace is linear over GF(2), the trace of any element is the XOR of the traces
      // of its set bits, so only bits whose element has trace 1 matter.
      FieldElement biv = factory.fromBigInteger(ONE.shiftLeft(bi));
      if(0 != trace(biv)) {
        traceBits.add(org.bouncycastle.util.f_2.c(bi));
        System.out.print(" " + bi);
      }
    }
    System.out.println();
    BigInteger randomElement;
    int cbit;
    int cac;
    for(int test = 0; test < 1000; test++)
    {
      // A random value below 2^dim, so every tested bit index lies within the field size.
      randomElement = new BigInteger(dim, random);
      cac = trace(factory.fromBigInteger(randomElement));
      cbit = 0;
      for(int ti = 0; ti < traceBits.size(); ti++)
      {
        // Each stored entry is read back as an Integer bit index.
        if(randomElement.testBit((Integer) traceBits.get(ti)))
          cbit ^= 1;
      }
      if(cac != cbit)
        throw new IllegalStateException("Optimized-trace sanity check failed");
    }
  }

  public static void verifyAllTrace(String[] args) {
    SortedSet allCurves = new TreeSet( toList(ProviderRegistry.getNames()) );
    allCurves.addAll( toList(CurveRegistry.getNames()) );
    for(String key : (SortedSet<String>) allCurves) {
      EllipticCurveSpec curve = CurveRegistry.getByName(key);
      if(curve==null)
        curve = ProviderRegistry.getByName(key);
      if(curve==null || !FieldUtil.isCharacteristicTwo( curve.getField() ))
        continue;
      System.out.print(key+":");
      verifyTrace(curve);
    }
  }

  public static void checkTrace(EllipticCurveSpec curve) {
    if(!FieldUtil.isCharacteristicTwo( curve.getField() ))
      throw new IllegalArgumentException("Trace only defined over characteristic-2 fields");
    else
      verifyTrace(curve);
  }

}
