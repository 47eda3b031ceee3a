/*
 * Serializable record for one photo in an album, with its id, two paths and a selection flag.
 */
package com.calratra.dangjianyun.ui.imgwall;

import java.io.Serializable;

/**
 * 专辑列表，每个专辑里面的照片信息
 */
public class ImageItem implements Serializable{
    public String imageId;        //专辑中的ID
    public String thumbnailPath;//缩略图路径
    public String imagePath;    //原始图地址
    public boolean isSelected=false;    //是否已经被选中
}
