/*
 * Clears PocketShareSession's uploading flag when run, usable as an uploader callback.
 */
package com.dorvofen.pocketshare;

class SessionResetTask implements Runnable
{
    final PocketShareSession session;

    SessionResetTask(PocketShareSession session)
    {
        this.session = session;
    }

    @Override
    public void run()
    {
        // Static field, so this resets the flag for every session.
        PocketShareSession.uploading = false;
    }
}
