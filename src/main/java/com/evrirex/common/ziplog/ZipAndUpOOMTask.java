/*
 * Background thread that sets the given uploader on the shared OOMUploadInstance before retrying
 * every leftover heap-dump zip, since upload skips everything while no uploader is set.
 */
package com.evrirex.common.ziplog;

/**
 * 启动时在后台上传上次留下的 hprof 包
 */
public class ZipAndUpOOMTask extends Thread {
    private final IZipLogUpload uploadImpl;

    public ZipAndUpOOMTask(IZipLogUpload uploadImpl) {
        this.uploadImpl = uploadImpl;
        setName("ZipAndUpOOMTask");
    }

    @Override
    public void run() {
        OOMUploadInstance.getInstance().setIZipLogUpload(uploadImpl);
        OOMUploadInstance.getInstance().uploadOOMLogBylaunch();
    }
}
