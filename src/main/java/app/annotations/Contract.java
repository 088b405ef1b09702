package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the contract of a method or constructor: whether it is pure, its contract clauses and
 * what it mutates.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Contract {

  /**
   * @return whether the method has no side effects
   */
  boolean pure() default false;

  /**
   * @return the contract clauses, empty if unspecified
   */
  String value() default "";

  /**
   * @return what the method mutates, empty if unspecified
   */
  String mutates() default "";
}
