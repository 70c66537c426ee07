/*
 * Uploads one local file to an FTP server on its own thread once start is called. run reads the
 * server address from WallpadStatusData, logs in with the given user and password, moves to
 * ftpPATH, switches to binary mode and stores the file under its last path segment. Each failed
 * step calls ProcUploadFail and stops, while a full upload calls ProcUploadSuccess and then quits
 * the session. Both hooks are empty here and run on the upload thread, so classes that override
 * them receive the result there.
 */
package com.braletor.wallpadimap;

import android.content.Context;

import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.util.LogUtil;

import java.io.FileInputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class WallPadFTPUploader extends Thread {
	private final String TAG = "WallPadFTPUploader";
	FTPClient ftp;
	Context CTX;
	int Index;
	protected String ftpPATH;
	protected String localFile;
	protected String id;
	protected String passwd;
	
	public WallPadFTPUploader(Context ctx, String ftpPath, String User, String Passwd, String LocalFile) {
		this.ftpPATH = ftpPath;
		this.localFile = LocalFile;
		this.CTX = ctx;
		this.id = User;
		this.passwd = Passwd;
	}

	@Override
	public void run() {
		ftp = new FTPClient();
		// Both buffers are 512 * 1024 = 524288 bytes, and if setting the socket buffer fails, run
		// returns without calling either hook.
		ftp.setReceieveDataSocketBufferSize(512 * 1024);
		try {
			ftp.setReceiveBufferSize(512 * 1024);
		} catch (SocketException e1) {
			LogUtil.errorLogInfo("", TAG, e1);
			return;
		}
		
		ftp.getReceiveDataSocketBufferSize();
		
		try {
			// Connect and logon to FTP Server
			String FTPServer;
			WallpadStatusData DBMGR = new WallpadStatusData(CTX);
			FTPServer = DBMGR.GetFTPIP();
			// The database is closed right after the address is read, before any network work
			// starts.
			DBMGR.closeDB();
			
			ftp.connect(FTPServer);
			
			boolean r = false;
			for (int i = 0; i < 1; i++)
				r = ftp.login(id, passwd);

			if (r == false) {
				ProcUploadFail();
				return;
			}

			r = ftp.changeWorkingDirectory(ftpPATH);

			if (r == false) {
				ProcUploadFail();
				return;
			}

			r = ftp.setFileType(FTP.BINARY_FILE_TYPE);

			if (r == false) {
				ProcUploadFail();
				return;
			}

			FileInputStream fis = new FileInputStream(localFile);

			// Keep the original file name
			String[] filename = localFile.split("/");
			// For example, "/sdcard/log/a.txt" is stored as "a.txt", and a path without '/' is
			// used whole.
			r = ftp.storeFile(filename[filename.length - 1], fis);
			fis.close();

			if (r == false) {
				ProcUploadFail();
				return;
			}

		} catch(RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			ProcUploadFail();
			
			return;
		} catch (Exception e) {
			LogUtil.errorLogInfo("", TAG, e);
			ProcUploadFail();

			return;
		}

		// The success hook runs before quit, so a failing quit is only logged.
		ProcUploadSuccess();

		try {
			ftp.quit();
		} catch(RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
		} catch (Exception e) {
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	protected void ProcUploadFail() {

	}

	protected void ProcUploadSuccess() {

	}
}
