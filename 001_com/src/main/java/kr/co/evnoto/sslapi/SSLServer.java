package kr.co.evnoto.sslapi;

import android.util.Log;

import com.util.LogUtil;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

//서버용 키등록 부분
public class SSLServer
{
	private final String TAG = "SSLServer";
	
	private SSLServerSocket sslServerSocket = null;
	
	/**
	 * A null key_Pass leaves the server socket null; a null key_stream is only warned about, and
	 * load then starts an empty keystore.
	 */
	public SSLServer(int port, InputStream key_stream, String key_Pass){
		if(key_stream == null) Log.w(TAG, "[SSLServer] Param 'key_stream' is null !!!");
		if(key_Pass == null) Log.w(TAG, "[SSLServer] Param 'key_Pass' is null !!!");
		
		KeyStore keystore = null;
		
		try {			
        	if(key_Pass != null){
        		char[] passphrase = key_Pass.toCharArray();
	        	
		    	// Throws if no installed provider offers BKS; the exception is caught below.
		    	keystore = KeyStore.getInstance("BKS");	//BKS 타입의 지정
		    	keystore.load(key_stream, passphrase);//키 스트림에서 메모리에 키파일 로드
		        
		    	KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());//기본 알고리즘의 키매니저 팩토리 생성
		        kmf.init(keystore, passphrase);//서버용 키로 키매니저 팩토리 초기화
		        
		        //키 매니져로 SSL 사용
		    	SSLContext context = SSLContext.getInstance("TLS"); //프로토콜 TLS 를 사용하는 컨텍스트 객체 얻기    	
		    	// Only key managers are set; the socket does not ask clients for certificates
		    	// unless told to.
		    	context.init(kmf.getKeyManagers(),null,null);
		    	
		        //SSL 소켓을 생성하기 위한 서버 팩토리를 SSL 컨텐스트가 제공 ,소켓생성 및 포트할당
		    	sslServerSocket = (SSLServerSocket) (context.getServerSocketFactory()).createServerSocket(port);	        	
        	}		    	
	        
		} catch (RuntimeException re) {
			LogUtil.errorLogInfo("","SSLServer",re);

		} catch(Exception e) {
			Log.e(TAG, "[SSLServer] SSL Socket Make Exception Error");
			LogUtil.errorLogInfo("","SSLServer",e);
	    }	
	}
	
	public SSLServerSocket getServerSocket() {
		return this.sslServerSocket;
	}
}
