// Stand-in for the media player library: the extractors factory.

package q0;

/**
 * Makes no extractors, unlike the library's factory.
 */
public final class l_2 {}
