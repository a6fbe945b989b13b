package cn.v2.utils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 的图片加载引擎
 */
public class GlideEngine implements ImageEngine {
}
