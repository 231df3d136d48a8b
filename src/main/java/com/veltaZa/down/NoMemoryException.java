/*
 * DownloadException subtype with only a message, so getExtra returns null.
 */
package com.veltaZa.down;

public class NoMemoryException extends DownloadException {

    public NoMemoryException(String sMsg) {
        super(sMsg);

    }


}
