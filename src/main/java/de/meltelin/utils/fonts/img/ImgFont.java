/*
 * Declares no fields or methods; it only sits in the img font package.
 */
package de.meltelin.utils.fonts.img;

public class ImgFont {
}
