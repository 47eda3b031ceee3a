/*
 * Plain holder for one album: its name, image count and image items.
 */
package com.calratra.dangjianyun.ui.imgwall;

import java.util.List;

/**
 * 专辑类，保存图片信息和数量，显示专辑列表的时候使用
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
