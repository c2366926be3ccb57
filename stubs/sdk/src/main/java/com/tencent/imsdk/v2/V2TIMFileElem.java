// Stand-in for the IM SDK's V2TIMFileElem: a file attachment.
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    final String path;
    final String fileName;
    final String uuid;
    final int fileSize;

    V2TIMFileElem(String path, String fileName, String uuid, int fileSize) {
        this.path = path;
        this.fileName = fileName;
        this.uuid = uuid;
        this.fileSize = fileSize;
    }

    public String getPath() {
        return local(path);
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        V2TIMCloud.download(uuid, path, callback);
    }

    @Override
    void upload() {
        V2TIMCloud.upload(path, uuid);
    }
}
