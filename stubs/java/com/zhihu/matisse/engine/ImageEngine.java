package com.zhihu.matisse.engine;

/**
 * Stand-in for Matisse's ImageEngine (library not served here): how the picker loads images into
 * its views. The stand-in hands picking to the system picker, which draws its own, so it has no
 * methods.
 */
public interface ImageEngine {
}
