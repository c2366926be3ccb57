// Stand-in for the IM SDK's V2TIMSoundElem: a voice clip.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    final String path;
    final String uuid;
    final int dataSize;
    final int duration;

    V2TIMSoundElem(String path, String uuid, int dataSize, int duration) {
        this.path = path;
        this.uuid = uuid;
        this.dataSize = dataSize;
        this.duration = duration;
    }

    public String getPath() {
        return local(path);
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        V2TIMCloud.download(uuid, path, callback);
    }

    @Override
    void upload() {
        V2TIMCloud.upload(path, uuid);
    }
}
