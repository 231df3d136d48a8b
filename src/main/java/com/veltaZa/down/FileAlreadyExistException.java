/*
 * DownloadException subtype with only a message, so its extra string stays null.
 */
package com.veltaZa.down;

public class FileAlreadyExistException extends DownloadException {

    public FileAlreadyExistException(String sMsg) {
        super(sMsg);

    }

}
