package com.dorvofen.pocketshare;

import android.content.Context;
import android.util.Log;

import com.dorvofen.phuncore.configmanager.ConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class uploads app analytics data in the background. Files are told apart by 3 prefixes:
 *  Source prefix- these files are appended to (or renamed to) an archive file named with the archive prefix.
 *  Old prefix- these files get the source prefix in place of the old one and are then moved to an archive file.
 *  Archive prefix- all files with this prefix are concatenated and uploaded, then deleted on success.
 */
class AnalyticsUploader extends Thread {
	private static final String TAG = "PocketShare";
	
	private static final int BUFFER_SIZE = 1024;
	private File dir;
	String sourcePrefix;
	String archivePrefix;
	String oldPrefix;
	private Runnable callback;
	private Context context;
	
	private String serverUrl;
	
	/**
	 * @param dir The directory holding the analytics files
	 * @param callback Run after the upload attempt, may be null
	 */
	public AnalyticsUploader(File dir, String sourceFilePrefix, String archiveFilePrefix, String oldFilePrefix, Runnable callback, Context context) {
		this.dir = dir;
		this.sourcePrefix = sourceFilePrefix;
		this.archivePrefix = archiveFilePrefix;
		this.oldPrefix = oldFilePrefix;
		this.callback = callback;
		this.context = context;
		// The upload URL comes from services.analyticsServer in the shared JSON config.
		JSONObject config = ConfigManager.getConfigManager().getJSONConfig();
		JSONObject servicesObj;
		try {
			servicesObj = config.getJSONObject("services");
			this.serverUrl = servicesObj.getString("analyticsServer");
		} catch (JSONException e) {
			// A missing services object or analyticsServer key leaves serverUrl null, and the
			// error is only logged.
			this.serverUrl = null;
			Log.v(TAG, "Could not parse server information, data will not be sent");
			e.printStackTrace();
		}
	}
	
	public void run() {
		try
		{
			if ( this.dir != null && this.dir.exists() ) {
				String dirString = this.dir.getAbsolutePath();
				
				// move all source files to upload file
				moveFiles(dirString);
				// move all old files to upload file
				renameFiles(dirString);
				// concat all analytics data in to upload file and upload
				ArchivePrefixFilter prefixFilter = new ArchivePrefixFilter(this);
				// Listed only after both passes, so moved and renamed data is part of this upload.
				String[] uploadFiles = dir.list(prefixFilter);
				String content = concatFiles(dirString,uploadFiles);
				boolean success = upload(content);
				// delete uploaded analytics data files
				if ( success ) {
					// Only files listed above are deleted; archive files created after the listing
					// are kept for a later run.
					for( int i = 0; i < uploadFiles.length; i++ ) {
						File file = new File(dirString + "/" + uploadFiles[i]);
						file.delete();
					}
				}
			}
			// Runs whether or not the upload succeeded or the directory exists, but is skipped if
			// an exception escapes above.
			if ( this.callback != null ) {
				this.callback.run();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.v(TAG, "Swallowing exception: " + e.getMessage());
		}
		
	}
	
	private void moveFiles(String dirString) {
		// get all files starting with sourcePrefix
		SourcePrefixFilter prefixFilter = new SourcePrefixFilter(this);
		
		String[] newFiles = dir.list(prefixFilter);
		
		// add to the master file
		for ( int i = 0; i < newFiles.length; i++ ) {
			String currentFileName = dirString + "/" + newFiles[i];
			// The archive name keeps the whole source name, so with prefixes "s_" and "a_", "s_1"
			// becomes "a_s_1".
			String masterFileName = dirString + "/" + this.archivePrefix + newFiles[i];
			appendAndDelete(new File(currentFileName), new File(masterFileName));
		}
	}
	
	private void renameFiles(String dirString) {
		OldPrefixFilter prefixFilter = new OldPrefixFilter(this);
		String[] oldFiles = dir.list(prefixFilter);
		
		// add to the master file
		for ( int i = 0; i < oldFiles.length; i++ ) {
			String oldFileName = dirString + "/" + oldFiles[i];
			String newFileName = dirString + "/" + this.archivePrefix + renamedName(oldFiles[i]);
			appendAndDelete(new File(oldFileName), new File(newFileName));
		}
	}
	
	private String renamedName(String filename) {
		// Swaps oldPrefix for sourcePrefix: with "o_" and "s_", "o_1" becomes "s_1", so it shares
		// the archive of source file "s_1".
		return this.sourcePrefix + filename.substring(oldPrefix.length());
	}
	
	// appends oldFile to newFile and then deletes oldfile
	private static void appendAndDelete(File oldFile, File newFile) {
		// Appends when the archive exists, else renames; oldFile is deleted only after its bytes
		// are fully copied.
		if ( newFile.exists() ) {
			InputStream is;
			try {
				is = new FileInputStream(oldFile);
				OutputStream os = new FileOutputStream(newFile,true);

		        byte[] bytes = new byte[BUFFER_SIZE];
		        int bytesRead;
		        // read returns -1 at end of file, which ends the loop.
		        while ((bytesRead = is.read(bytes)) > 0) {
		            os.write(bytes, 0, bytesRead);
		        }
		        is.close();
		        os.close();
		        oldFile.delete();
			} catch (FileNotFoundException e) {
				Log.v(TAG, "File not found.");
			} catch (IOException e) {
				Log.v(TAG,"IO Exception: " + e.getMessage());
			}
		} else {
			oldFile.renameTo(newFile);
		}
	}
	
	private String concatFiles(String dirString, String[] filenames) {
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < filenames.length; i++) {
			File file = new File(dirString + "/" + filenames[i]);
			BufferedReader br = null;
			try {
				// Files are decoded as UTF-8 and joined in list order with no separator;
				// unreadable files are skipped.
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"), BUFFER_SIZE);
				char[] inputBuffer = new char[BUFFER_SIZE];
				int charsRead;
				while ((charsRead = br.read(inputBuffer)) > 0)  {                
					sb.append(inputBuffer, 0, charsRead);
				}
				br.close();
			} catch (FileNotFoundException e) {
				Log.v(TAG,"File Not Found");
			} catch (IOException e) {
				Log.v(TAG,"IOException: " +  e.getMessage());
				try {
					br.close();
				} catch (IOException e1) { }
			}
		}
		return sb.toString();
	}
	
	private boolean upload(String text) {
		boolean success = false;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(this.serverUrl);
		StringEntity se;
		try {
			se = new StringEntity(text,"utf8");
			post.setEntity(se);
			HttpResponse response = client.execute(post);
			StatusLine status = response.getStatusLine();
			Log.v(TAG,"Upload complete. Status: " + status.getStatusCode());
			// A 400 response also counts as success, so the sent files are deleted and not resent.
			if ( status.getStatusCode() == HttpStatus.SC_OK || status.getStatusCode() == HttpStatus.SC_BAD_REQUEST ) {
				success = true;
			}
		} catch (UnsupportedEncodingException e) {
			Log.v(TAG, "UnsuppEncodingException: " + e.getMessage());
		} catch (ClientProtocolException e) {
			Log.v(TAG, "ClientProtocolException: " + e.getMessage());
		} catch (IOException e) {
			Log.v(TAG, "IOException: " + e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return success;
	}
}
