/*
 * Declares one callback that receives the current list of PhotoInfo entries.
 */
package com.zendalia.wzry.picture;

import com.zendalia.wzry.picture.model.PhotoInfo;

import java.util.ArrayList;

public interface ImageNumListener {

	public void setImageNum(ArrayList<PhotoInfo> list);
}
