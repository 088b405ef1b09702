/*
 * Two marker annotations with no members, usable on methods, constructors and parameters.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotations for methods, constructors and parameters, kept in class files.
 */
public interface Annotations {

  /**
   * CLASS retention keeps it in class files but hides it from reflection at run time.
   */
  @Retention(RetentionPolicy.CLASS)
  @Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
  public @interface Marker { }
  

  @Retention(RetentionPolicy.CLASS)
  @Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
  public @interface Sentinel { }
}
