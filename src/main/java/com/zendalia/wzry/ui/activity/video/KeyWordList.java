package com.zendalia.wzry.ui.activity.video;

import java.io.Serializable;

/**
 * 视频的关键字标签。
 */
public class KeyWordList implements Serializable {
    public String k_id;
    public String k_name;
}
