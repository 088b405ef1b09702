/*
 * Annotation type with one required string element, value.
 */
package markers;

public @interface Label
{

    String value();
}
