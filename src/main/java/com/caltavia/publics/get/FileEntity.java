/*
 * Describes one file for an upload: a field name, a file name, a MIME type that defaults to
 * application/octet-stream, and a source. The source is either an InputStream or a File.
 * getFileBytes reads the whole source into memory in 1024-byte chunks and closes it afterwards,
 * including a stream handed in by the caller. It returns null after printing the trace of any
 * IOException, such as a missing file.
 */
package com.caltavia.publics.get;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileEntity {
    public String mName;
    public String mFileName;
    public String mMime = "application/octet-stream";

    private InputStream mInput;
    private File mFile;

    public void setmFile(File file) {
        mFile = file;
    }

    public void setInput(InputStream input) {
        mInput = input;
    }

    public FileEntity() {

    }

    public FileEntity(String name, String fileName, File file, String mime) {
        this.mName = name;
        this.mFileName = fileName;
        mFile = file;
        mMime = mime;
    }

    public byte[] getFileBytes() {

        InputStream in = null;
        ByteArrayOutputStream bos = null;

        try {
            // A set stream wins over mFile. If neither is set, new FileInputStream(null) throws
            // NullPointerException, which is not an IOException and so escapes this method.
            if (mInput != null) {
                in = mInput;
            } else {
                in = new FileInputStream(mFile);
            }

            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ee) {
                ee.printStackTrace();
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ee) {
                ee.printStackTrace();
            }
        }

        return null;
    }
}
