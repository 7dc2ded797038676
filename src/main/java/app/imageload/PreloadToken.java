/*
 * Empty class with no members; UriModelLoader's constructor accepts one as a parameter.
 */
package app.imageload;

public class PreloadToken {
}
