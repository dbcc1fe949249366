package com.melvelin.core;

import com.zhongjh.common.engine.ImageEngine;

/**
 * The album picker's image engine (GlobalSetting.imageEngine). The picker draws no thumbnails of
 * its own here (it hands over to the system picker), so it asks nothing of the engine.
 */
public class Glide4Engine implements ImageEngine {
}
