/*
 * Accepts entries whose names begin with either of two fixed prefixes; the directory argument is
 * not consulted.
 */
package com.dorvofen.pocketshare;

import java.io.File;
import java.io.FilenameFilter;

class SessionFileFilter implements FilenameFilter
{
    final PocketShareSession session;

    SessionFileFilter(PocketShareSession session)
    {
        this.session = session;
    }

    @Override
    public boolean accept(File dir, String filename)
    {
        // Matching is case-sensitive, so "S_x" is rejected while "s_" alone is accepted.
        return filename.startsWith("s_")
                || filename.startsWith("u_");
    }
}
