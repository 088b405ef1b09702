/*
 * Declares an empty class with no fields or methods.
 */
package app.files;

public class Placeholder {
}
