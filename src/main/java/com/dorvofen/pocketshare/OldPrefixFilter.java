/*
 * Picks out old-prefixed files for AnalyticsUploader.renameFiles, which appends each to its
 * archive-prefixed, source-renamed target.
 */
package com.dorvofen.pocketshare;

import java.io.File;
import java.io.FilenameFilter;

class OldPrefixFilter implements FilenameFilter
{
    final AnalyticsUploader uploader;

    OldPrefixFilter(AnalyticsUploader uploader)
    {
        this.uploader = uploader;
    }

    @Override
    public boolean accept(File dir, String filename)
    {
        // renamedName cuts oldPrefix.length() characters, which relies on this prefix match.
        return filename.startsWith(this.uploader.oldPrefix);
    }
}
