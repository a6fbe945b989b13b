package cn.pelveno.tool;

/**
 * The screens' image loader handle; the images themselves are loaded with Glide.
 */
public class ImageLoader {
}
