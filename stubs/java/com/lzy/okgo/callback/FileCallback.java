// Stand-in for OkGo's FileCallback (see com.lzy.okgo.OkGo): writes the body to a file in the given
// folder, reporting the progress on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, fileName);
        long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                Progress progress = new Progress();
                // Only the fraction is filled in here. OkGo's own Progress also carries the
                // current size, the total size and the speed.
                progress.fraction = total > 0 ? (float) done / total : 0;
                OkGo.getInstance().mainHandler.post(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
