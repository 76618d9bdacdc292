/*
 * Picks out source-prefixed files for AnalyticsUploader.moveFiles, which merges each into a
 * matching archive file.
 */
package com.dorvofen.pocketshare;

import java.io.File;
import java.io.FilenameFilter;

class SourcePrefixFilter implements FilenameFilter
{
    final AnalyticsUploader uploader;

    SourcePrefixFilter(AnalyticsUploader uploader)
    {
        this.uploader = uploader;
    }

    @Override
    public boolean accept(File dir, String filename)
    {
        // A match "src_a" becomes archivePrefix + "src_a", keeping its full name.
        return filename.startsWith(this.uploader.sourcePrefix);
    }
}
