// Stand-in for the IM SDK's V2TIMImageElem: an image in original, thumbnail and large sizes.
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;
    final String path;
    final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return local(path);
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    @Override
    void upload() {
        String[] uuids = new String[imageList.size()];
        for (int i = 0; i < uuids.length; i++) uuids[i] = imageList.get(i).uuid;
        V2TIMCloud.upload(path, uuids);
    }

    public static class V2TIMImage implements Serializable {
        final String uuid;
        final int type;
        final int size;
        final int width;
        final int height;

        V2TIMImage(String uuid, int type, int size, int width, int height) {
            this.uuid = uuid;
            this.type = type;
            this.size = size;
            this.width = width;
            this.height = height;
        }

        public int getType() {
            return type;
        }

        public String getUUID() {
            return uuid;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            V2TIMCloud.download(uuid, path, callback);
        }
    }
}
