package com.zendalia.wzry.framework.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a body so that each read reports progress to the listener.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final DownloadProgressListener progressListener;
    private BufferedSource bufferedSource ;

    public  ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so repeated source() calls share one running byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {

        return new ForwardingSource(source) {
            long totalBytesRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead = bytesRead!=-1? totalBytesRead+=bytesRead : (totalBytesRead+=0);
                // done is true only on the -1 read. contentLength() is -1 when the length is
                // unknown.
                progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                if (bytesRead== -1){
                    // Completes only when the count equals the declared length, or the length is
                    // unknown, and is non-zero. For example, 1000 of 1000 bytes gives onComplete,
                    // while 900 bytes or an empty body gives onError.
                    if ((totalBytesRead==responseBody.contentLength() || responseBody.contentLength()==-1) && totalBytesRead!=0){
                        progressListener.onComplete();
                    }else {
                        progressListener.onError("下载失败");
                    }
                }
                return bytesRead;
            }
        };
    }

}
