/*
 * Picks out the archive-prefixed files that AnalyticsUploader.run concatenates, uploads, and
 * deletes only after a successful upload.
 */
package com.dorvofen.pocketshare;

import java.io.File;
import java.io.FilenameFilter;

class ArchivePrefixFilter implements FilenameFilter
{
    final AnalyticsUploader uploader;

    ArchivePrefixFilter(AnalyticsUploader uploader)
    {
        this.uploader = uploader;
    }

    @Override
    public boolean accept(File dir, String filename)
    {
        // The prefix is read from the uploader on every call.
        return filename.startsWith(this.uploader.archivePrefix);
    }
}
