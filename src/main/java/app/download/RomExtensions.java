/*
 * File suffixes treated as ROM images, each with its leading dot.
 */
package app.download;

public class RomExtensions {
    public static final String[] extensions = new String[]{".v64", ".z64", ".n64", ".bin", ".rom"};
}
