/*
 * Declares seventeen marker annotation types with no members, nested in one holder class. None
 * sets a retention, so Java's default class-file retention applies, and they cannot be read by
 * reflection at run time.
 */
package markers;

public class Annotations
{
    public @interface Marker01 {}

    public @interface Marker02 {}

    public @interface Marker03 {}

    public @interface Marker04 {}

    public @interface Marker05 {}

    public @interface Marker06 {}

    public @interface Marker07 {}

    public @interface Marker08 {}

    public @interface Marker09 {}

    public @interface Marker10 {}

    public @interface Marker11 {}

    public @interface Marker12 {}

    public @interface Marker13 {}

    public @interface Marker14 {}

    public @interface Marker15 {}

    public @interface Marker16 {}

    public @interface Marker17 {}
}
